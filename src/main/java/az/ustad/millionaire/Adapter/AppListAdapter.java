/*
 * Each row of the list shows one AppItem, found by its position in data. Rows the list offers back
 * for reuse are filled again instead of inflated anew. Each icon is loaded from its URL by
 * Picasso.
 */
package az.ustad.millionaire.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import az.ustad.millionaire.Model.AppItem;
import az.ustad.millionaire.R;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * List adapter for the gift apps: icon, name and description of each AppItem.
 */
public class AppListAdapter extends BaseAdapter {

    Context context = null;
    /**
     * The caller's list is kept by reference, so changes to it show up only after the list is told
     * that its data changed.
     */
    List<AppItem> data = null;

    public AppListAdapter(Context context, List<AppItem> data) {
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
        // The id is just the position, so ids are not stable when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no row to reuse, so a new one is inflated. Otherwise
        // the old row is overwritten field by field.
        if (convertView == null) {
            // Passing false uses the parent's layout params without attaching the row, because the
            // list attaches the returned view itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.row_app_list, parent, false);
        }

        AppItem item = data.get(position);

        ImageView img = (ImageView) convertView.findViewById(R.id.rowapp_img);
        TextView tvName = (TextView) convertView.findViewById(R.id.rowapp_tvName);
        TextView tvDescription = (TextView) convertView.findViewById(R.id.rowapp_tvDescription);

        // Picasso loads in the background and drops an earlier load into the same ImageView, so a
        // reused row does not end up showing another item's icon.
        Picasso.get().load(item.IconUrl).into(img);
        tvName.setText(item.Name);
        tvDescription.setText(item.Description);

        return convertView;
    }
}
