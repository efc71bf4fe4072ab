/*
 * Fills each row of a location score list from PwmLocRatingData, reusing the row_facebook_scores
 * layout and its view ids. A null entry becomes a separator. Other entries set the place, name,
 * record count, a score split over two rows, the city, a highlight for the current user and a
 * photo, each to a value or to empty so reused views carry nothing over. Unlike the Facebook score
 * rows, there is no club field here, and a null record counter simply gives an empty prefix. The
 * typefaces are static and shared by every instance.
 */
package az.ustad.millionaire.Adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import az.ustad.millionaire.R;
import az.ustad.millionaire.Service.FacebookHelper;
import az.ustad.millionaire.Service.UtilHelper;
import az.ustad.millionaire.webmodel.PwmLocRatingData;
import az.ustad.milyonculibrary.Util.CircleImageView;

import com.squareup.picasso.Picasso;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class MapScoreAdapter extends BaseAdapter {

    Context context = null;
    List<PwmLocRatingData> data = null;

    /**
     * Created once at class initialization: font is used for the name, score and city, and
     * fontBold for the place.
     */
    static Typeface font = UtilHelper.GetTypeface(UtilHelper.Fonts.LatoMedium),
            fontBold = UtilHelper.GetTypeface(UtilHelper.Fonts.LatoBold);

    public MapScoreAdapter(Context context, List<PwmLocRatingData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows share id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a missing convertView is inflated; a reused one still holds the previous item's
        // values until they are overwritten below.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.row_facebook_scores, null);
        }

        final PwmLocRatingData rating = data.get(position);

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.rowfacebookscores_layout);
        LinearLayout layoutSeparator = (LinearLayout) convertView.findViewById(R.id.rowfacebookscores_layoutSeperator);

        // A null entry shows only the separator layout and returns before any row field is
        // touched.
        if (rating == null) {
            layoutSeparator.setVisibility(View.VISIBLE);
            layout.setVisibility(View.GONE);
            return convertView;
        } else {
            layoutSeparator.setVisibility(View.GONE);
            layout.setVisibility(View.VISIBLE);
        }

        TextView tvIndex = (TextView) convertView.findViewById(R.id.rowfacebookscores_tvIndex);
        TextView tvName = (TextView) convertView.findViewById(R.id.rowfacebookscores_tvName);
        TextView tvScoreRow0 = (TextView) convertView.findViewById(R.id.rowfacebookscores_tvScoreRow0);
        TextView tvScoreRow1 = (TextView) convertView.findViewById(R.id.rowfacebookscores_tvScoreRow1);
        TextView tvScoreRow2 = (TextView) convertView.findViewById(R.id.rowfacebookscores_tvScoreRow2);
        TextView tvLocation = (TextView) convertView.findViewById(R.id.rowfacebookscores_tvLocation);
        ImageView imgLocationIcon = (ImageView) convertView.findViewById(R.id.rowfacebookscores_imgLocationIcon);
        CircleImageView img = (CircleImageView) convertView.findViewById(R.id.rowfacebookscores_img);

        if (rating.getUserPlace() != null) {
            tvIndex.setText(UtilHelper.convertNumbersToLocale(String.valueOf(rating.getUserPlace())));
            tvIndex.setTypeface(fontBold);

            // From 10000 up, the digitX dimension is used, converted from pixels to sp by dividing
            // by density.
            if (rating.getUserPlace().intValue() >= 10000) {
                tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, context.getResources().getDimension(R.dimen.row_facebook_scores_index_textsize_digitX) / context.getResources().getDisplayMetrics().density);
            } else {
                // Below 10000 the dimension is found by name from the digit count, for example
                // row_facebook_scores_index_textsize_digit4 for place 1234. setTextSize(float) is
                // in sp, matching the density division.
                int count = String.valueOf(rating.getUserPlace()).length();
                int resid = context.getResources().getIdentifier("row_facebook_scores_index_textsize_digit" + String.valueOf(count), "dimen", context.getPackageName());
                if (count > 4)
                    resid = R.dimen.row_facebook_scores_index_textsize_digitX;
                tvIndex.setTextSize(context.getResources().getDimension(resid) / context.getResources().getDisplayMetrics().density);
            }
        } else
            tvIndex.setText("");

        tvName.setText(rating.getUserName());
        tvName.setTypeface(font);

        List<String> parts = null;

        // compareTo returning 1 means greater. Above 999999 the cut is at the length minus 6, for
        // example 3 for 123456789; above 999 it is at the length minus 3. Up to 999 the first part
        // is empty and the second is the whole score.
        if (rating.getUserRating().compareTo(new BigInteger("999999")) == 1)
            parts = UtilHelper.DivideString(rating.getUserRating().toString(), rating.getUserRating().toString().length() - 6);
        else if (rating.getUserRating().compareTo(new BigInteger("999")) == 1)
            parts = UtilHelper.DivideString(rating.getUserRating().toString(), rating.getUserRating().toString().length() - 3);
        else {
            parts = new ArrayList<String>();
            parts.add("");
            parts.add(rating.getUserRating().toString());
        }

        // With a null counter, or a counter of 1 or less, the prefix is empty; above 1 it reads,
        // for example, "(2) ".
        tvScoreRow0.setText(UtilHelper.convertNumbersToLocale((rating.getUserRecordCounter() != null ? (rating.getUserRecordCounter().intValue() > 1 ? "(" + rating.getUserRecordCounter() + ") " : "") : "")));

        // The first and second parts go to the two score rows, each passed through
        // InsetStringRight with a space and 3 and then converted to locale digits.
        tvScoreRow1.setText(UtilHelper.convertNumbersToLocale(UtilHelper.InsetStringRight(parts.get(0), " ", 3)));
        tvScoreRow2.setText(UtilHelper.convertNumbersToLocale(UtilHelper.InsetStringRight(parts.get(1), " ", 3)));

        // Game mode "3" with a score longer than 8 digits overrides the split: the whole score
        // goes on the second row, and the first row is blanked.
        if (rating.getUserRating().toString().length() > 8 && UtilHelper.settings.GameMode.equals("3")) {
            tvScoreRow2.setText(UtilHelper.convertNumbersToLocale(UtilHelper.InsetStringRight(rating.getUserRating().toString(), " ", 3)));
            tvScoreRow1.setText("");
        }

        tvScoreRow1.setTypeface(font);
        tvScoreRow2.setTypeface(font);

        tvLocation.setText(rating.getUserCity());
        tvLocation.setTypeface(font);

        img.setVerticalScrollbarPosition(position);

        // A missing or empty city hides the city text and icon with INVISIBLE, which keeps their
        // space in the row.
        if (rating.getUserCity() == null || rating.getUserCity().equals("")) {
            tvLocation.setVisibility(View.INVISIBLE);
            imgLocationIcon.setVisibility(View.INVISIBLE);
        } else {
            tvLocation.setVisibility(View.VISIBLE);
            imgLocationIcon.setVisibility(View.VISIBLE);
        }


        // A null user id or another failure is logged, and the row gets the normal background.
        try {
            if (rating.getUserId().equals(UtilHelper.GetUserId()))
                layout.setBackgroundResource(R.drawable.scores_row_highlight);
            else
                layout.setBackgroundResource(R.drawable.scores_row_normal);
        } catch (Exception e) {
            Log.i("rating exception", e.toString());
            layout.setBackgroundResource(R.drawable.scores_row_normal);
        }
        String photoUrl = "";

        // A photo URL comes first. Any non-null Facebook id, zero included, is turned into a URL
        // by FacebookHelper. Otherwise the URL stays empty.
        if (rating.getUserPhotoUrl() != null)
            photoUrl = rating.getUserPhotoUrl();
        else if (rating.getFbId() != null) {
            photoUrl = FacebookHelper.GetUserPhoto(rating.getFbId().toString());
        }

        // An empty URL loads the placeholder, so a reused image view does not keep an earlier
        // user's photo.
        if (!photoUrl.equals(""))
            Picasso.get().load(photoUrl).into(img);
        else
            Picasso.get().load(R.drawable.profile_emty).into(img);


        return convertView;
    }
}
