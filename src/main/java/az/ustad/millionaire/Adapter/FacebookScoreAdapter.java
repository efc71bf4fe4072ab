/*
 * Fills each row of a score list from a list of PwmRatingData, inflating row_facebook_scores only
 * when no recycled view is passed in. A null entry in the list turns the row into a separator.
 * Otherwise getView sets the place, name, an optional club, a record count, the score split over
 * two rows, the city, a highlight for the current user and a photo. For a non-null entry each
 * text, background and photo is set on every call, to a value or to empty, so a reused view keeps
 * nothing from its earlier item. The two typefaces are static and shared by all instances.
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
import az.ustad.millionaire.webmodel.PwmRatingData;
import az.ustad.milyonculibrary.Util.CircleImageView;

import com.squareup.picasso.Picasso;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

public class FacebookScoreAdapter extends BaseAdapter {

    Context context = null;
    List<PwmRatingData> data = null;

    /**
     * Loaded once when the class is initialized and shared by every instance: font is used for the
     * name, club, score and city, and fontBold for the place.
     */
    static Typeface font = UtilHelper.GetTypeface(UtilHelper.Fonts.LatoMedium),
            fontBold = UtilHelper.GetTypeface(UtilHelper.Fonts.LatoBold);

    public FacebookScoreAdapter(Context context, List<PwmRatingData> data) {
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
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Views are reused, and only a missing convertView is inflated, so every step below must
        // overwrite what an earlier item set.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            convertView = inflater.inflate(R.layout.row_facebook_scores, null);
        }

        final PwmRatingData rating = data.get(position);

        LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.rowfacebookscores_layout);
        LinearLayout layoutSeparator = (LinearLayout) convertView.findViewById(R.id.rowfacebookscores_layoutSeperator);

        // A null entry marks a separator: only the separator layout shows, and filling the rest of
        // the row is skipped.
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
        TextView tvClub = (TextView) convertView.findViewById(R.id.rowfacebookscores_tvClub);

        // The club text shows only when the app's package name equals the package_futbol string;
        // in other builds it is hidden.
        if (UtilHelper.GetPackageName().equals(context.getString(R.string.package_futbol))) {
            tvClub.setText(rating.getUserClub());
            tvClub.setTypeface(font);
            tvClub.setVisibility(View.VISIBLE);
        } else
            tvClub.setVisibility(View.GONE);

        if (rating.getUserPlace() != null) {
            tvIndex.setText(UtilHelper.convertNumbersToLocale(String.valueOf(rating.getUserPlace())));
            tvIndex.setTypeface(fontBold);

            // Places of 10000 or more use the digitX size. setTextSize with COMPLEX_UNIT_SP gets
            // the dimension's pixel value divided by the screen density.
            if (rating.getUserPlace().intValue() >= 10000) {
                tvIndex.setTextSize(TypedValue.COMPLEX_UNIT_SP, context.getResources().getDimension(R.dimen.row_facebook_scores_index_textsize_digitX) / context.getResources().getDisplayMetrics().density);
            } else {
                // Smaller places pick a dimension by digit count: for example, place 42 has 2
                // digits and uses row_facebook_scores_index_textsize_digit2. The one-argument
                // setTextSize also takes sp, so both branches convert pixels back by dividing by
                // density.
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

        // BigInteger.compareTo returns 1 when greater. Above 999999 the cut index is the length
        // minus 6, for example 1 for 1234567; above 999 it is the length minus 3, for example 2
        // for 12345. Scores up to 999 get an empty first part and the whole number second, the
        // same two-entry shape that is read below.
        if (rating.getUserRating() != null) {
            if (rating.getUserRating().compareTo(new BigInteger("999999")) == 1)
                parts = UtilHelper.DivideString(rating.getUserRating().toString(), rating.getUserRating().toString().length() - 6);
            else if (rating.getUserRating().compareTo(new BigInteger("999")) == 1)
                parts = UtilHelper.DivideString(rating.getUserRating().toString(), rating.getUserRating().toString().length() - 3);
            else {
                parts = new ArrayList<String>();
                parts.add("");
                parts.add(rating.getUserRating().toString());
            }
        }

        // A record counter above 1 shows as a prefix such as "(3) "; a counter of 1 or less gives
        // empty text.
        tvScoreRow0.setText(UtilHelper.convertNumbersToLocale(rating.getUserRecordCounter().intValue() > 1 ? "(" + rating.getUserRecordCounter() + ") " : ""));


        // parts.get(0) goes to the first score row and parts.get(1) to the second, each through
        // InsetStringRight with a space and 3 and then convertNumbersToLocale.
        if (parts != null) {
            tvScoreRow1.setText(UtilHelper.convertNumbersToLocale(UtilHelper.InsetStringRight(parts.get(0), " ", 3)));
            tvScoreRow2.setText(UtilHelper.convertNumbersToLocale(UtilHelper.InsetStringRight(parts.get(1), " ", 3)));


            // In game mode "3", a score of more than 8 digits is shown whole on the second row,
            // and the first row is cleared.
            if (rating.getUserRating().toString().length() > 8 && UtilHelper.settings.GameMode.equals("3")) {
                tvScoreRow2.setText(UtilHelper.convertNumbersToLocale(UtilHelper.InsetStringRight(rating.getUserRating().toString(), " ", 3)));
                tvScoreRow1.setText("");
            }
        } else {
            // With no rating, both score rows are emptied so a reused view shows no old score.
            tvScoreRow1.setText("");
            tvScoreRow2.setText("");
        }

        tvScoreRow1.setTypeface(font);
        tvScoreRow2.setTypeface(font);

        tvLocation.setText(rating.getUserCity());
        tvLocation.setTypeface(font);

        img.setVerticalScrollbarPosition(position);

        // INVISIBLE rather than GONE keeps the space of the city and its icon, so a row without a
        // city keeps the same layout.
        if (rating.getUserCity() == null || rating.getUserCity().equals("")) {
            tvLocation.setVisibility(View.INVISIBLE);
            imgLocationIcon.setVisibility(View.INVISIBLE);
        } else {
            tvLocation.setVisibility(View.VISIBLE);
            imgLocationIcon.setVisibility(View.VISIBLE);
        }


        // Exceptions here, such as a null user id, are logged and give the normal background so
        // that drawing the row can go on.
        try {
            // The current user's own row is highlighted by comparing its user id with
            // UtilHelper.GetUserId().
            if (rating.getUserId().equals(UtilHelper.GetUserId()))
                layout.setBackgroundResource(R.drawable.scores_row_highlight);
            else
                layout.setBackgroundResource(R.drawable.scores_row_normal);
        } catch (Exception e) {
            Log.i("rating exception", e.toString());
            layout.setBackgroundResource(R.drawable.scores_row_normal);
        }
        String photoUrl = "";

        // A given photo URL comes first. Otherwise a Facebook id that is set and not
        // BigDecimal.ZERO is turned into a URL by FacebookHelper. With neither, the URL stays
        // empty.
        if (rating.getUserPhotoUrl() != null)
            photoUrl = rating.getUserPhotoUrl();
        else if (rating.getFbId() != null && !rating.getFbId().equals(BigDecimal.ZERO)) {
            photoUrl = FacebookHelper.GetUserPhoto(rating.getFbId().toString());
        }

        // The placeholder is loaded whenever there is no URL, so it replaces any earlier user's
        // photo in a reused image view.
        if (!photoUrl.equals(""))
            Picasso.get().load(photoUrl).into(img);
        else
            Picasso.get().load(R.drawable.profile_emty).into(img);


        return convertView;
    }
}
