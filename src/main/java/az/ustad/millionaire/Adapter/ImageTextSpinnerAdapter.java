/*
 * Spinner adapter that hands its SimpleAdapter superclass a list of maps, but reads the count,
 * items and row contents from its own ImageTextItem list. ConvertHashMapList builds the map list
 * from the same items in the same order. getView inflates item_imagetextspinner and sets the text,
 * language and icon for each position.
 */
package az.ustad.millionaire.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import az.ustad.millionaire.Model.ImageTextItem;
import az.ustad.millionaire.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ImageTextSpinnerAdapter extends SimpleAdapter {
    /**
     * Source for getCount, getItem and getView; these overrides do not read the map list given to
     * super.
     */
    private List<ImageTextItem> data;
    LayoutInflater mInflater;

    public ImageTextSpinnerAdapter(Context context, List<ImageTextItem> list,
                                   List<HashMap<String, Object>> data,
                                   int resource, String[] from, int[] to) {
        super(context, data, resource, from, to);

        this.data = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public Object getItem(int position) {
        // An empty list or a position past the end gives null instead of throwing.
        if (data.size() == 0 || position >= getCount())
            return null;

        return data.get(position);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_imagetextspinner, null);
        }

        // A position past the end leaves the inflated or reused view unfilled.
        if (position < getCount()) {
            TextView tv = (TextView) convertView.findViewById(R.id.item_imagetextspinner_tv);
            tv.setText(data.get(position).Text);

            TextView tvLan =(TextView)convertView.findViewById(R.id.item_imagetextspinner_language);
            tvLan.setText(data.get(position).Language);

            // An ImgResId of 0 means no icon and hides the image; an icon shows it again, so a
            // recycled view that was hidden shows the later item's icon.
            if (data.get(position).ImgResId != 0) {
                ImageView img = (ImageView) convertView.findViewById(R.id.item_imagetextspinner_img);
                img.setBackgroundResource(data.get(position).ImgResId);
                img.setVisibility(View.VISIBLE);
            } else {
                ImageView img = (ImageView) convertView.findViewById(R.id.item_imagetextspinner_img);
                img.setVisibility(View.GONE);
            }
        }

        return convertView;
    }


    /**
     * Each item becomes one map with keys Name, Icon and Language, holding its Text, ImgResId and
     * Language, in the same order as the source list.
     */
    public static List<HashMap<String, Object>> ConvertHashMapList(
            List<ImageTextItem> listSource) {
        List<HashMap<String, Object>> result = new ArrayList<HashMap<String, Object>>();

        for (int i = 0; i < listSource.size(); i++) {
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("Name", listSource.get(i).Text);
            hm.put("Icon", listSource.get(i).ImgResId);
            hm.put("Language", listSource.get(i).Language);
            result.add(hm);
        }

        return result;
    }

}
