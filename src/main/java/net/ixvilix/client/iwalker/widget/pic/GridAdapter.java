/*
 * Binds a list of SettingsSnapshot items to grid cells, starts each thumbnail load through a
 * BitmapCache, and draws the selection mark from each item's flag. Each cell's image gets a
 * GridItemClickListener that toggles the selection and updates the count, map and listener.
 * GridImageCallback places the loaded bitmaps. The shared handler receives message 0 when an
 * unselected item is clicked at the selection cap.
 */
package net.ixvilix.client.iwalker.widget.pic;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.data.entity.SettingsSnapshot;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.pic.BitmapCache;

/**
 * A grid of selectable images. Each SettingsSnapshot's selected flag marks it as selected, and
 * selectedCount and selectedMap (path to path) track the selections made here.
 */
public class GridAdapter extends BaseAdapter {
    /**
     * Stays null until setSelectionListener is called; the click listener checks for null before
     * notifying.
     */
    SelectionListener selectionListener = null;
    final String tag = getClass().getSimpleName();
    public Map<String, String> selectedMap = new HashMap<>();
    /**
     * Counts the selections toggled in this adapter; GridItemClickListener changes it by one on
     * each click.
     */
    int selectedCount = 0;

    BitmapCache.ImageCallback callback = new GridImageCallback(this);

    Activity activity;
    List items;

    BitmapCache bitmapCache;
    /**
     * Target of message 0, which GridItemClickListener sends when a new selection is refused.
     */
    Handler handler;

    public GridAdapter(Activity act, List items, Handler h) {
        activity = act;
        this.items = items;
        bitmapCache = new BitmapCache();
        handler = h;
    }

    public void setSelectionListener(SelectionListener listener) {
        selectionListener = listener;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridViewHolder holder = null;
        // Creates and tags a new holder only when there is no recycled row to reuse.
        if (convertView == null) {
            holder = new GridViewHolder();
            convertView = View.inflate(activity, R.layout.item_image_grid, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.selectedMark = (ImageView) convertView.findViewById(R.id.isselected);
            holder.text = (TextView) convertView.findViewById(R.id.item_image_grid_text);
            convertView.setTag(holder);
        } else {
            holder = (GridViewHolder) convertView.getTag();
        }

        SettingsSnapshot item = (SettingsSnapshot) items.get(position);
        // The tag is set before display starts, so the callback can compare it with the path the
        // load was for.
        holder.image.setTag(item.imagePath);
        bitmapCache.display(holder.image, item.thumbnailPath, item.imagePath, callback);
        // A recycled row may still show another item's mark and text background.
        if (!item.selected) {
            holder.selectedMark.setImageDrawable(null);
            holder.text.setBackgroundColor(0);
        } else {
            holder.selectedMark.setImageResource(R.drawable.icon_data_select);
            holder.text.setBackgroundResource(R.drawable.bgd_relatly_line);
        }

        // A new listener on each bind captures this row's position, item and holder, so a recycled
        // row never acts on its earlier item.
        holder.image.setOnClickListener(new GridItemClickListener(this,position,item, holder));

        return convertView;
    }

    public interface SelectionListener {
        public void onSelectionChanged(int count);
    }

    class GridViewHolder {
        private ImageView image;
        ImageView selectedMark;
        TextView text;
    }
}
