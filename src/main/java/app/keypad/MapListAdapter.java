/*
 * Shows a list of maps as MapItemView rows, one per element in list order, and uses the position
 * as the item id.
 */
package app.keypad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

public final class MapListAdapter extends BaseAdapter {
    private List items;
    private Context context;
    public MapListAdapter(Context context, List items) {
        this.items = items;
        this.context = context;
    }
    @Override
    public final int getCount() {
        return items.size();
    }
    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }
    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public final View getView(int position, View view, ViewGroup parent) {
        View v = view;
        // Reuses the recycled row when one is given; otherwise it builds a new MapItemView.
        if (v == null) {
            v = new MapItemView(context);
        }
        Map data = (Map) items.get(position);
        // Null entries and recycled views of another type are returned unbound, so they keep
        // whatever text they showed before.
        if (data != null) {
            MapItemView mapItemView = null;
            if (v instanceof MapItemView) {
                mapItemView = (MapItemView) v;
            }
            if (mapItemView != null) {
                mapItemView.bind(data);
            }
        }
        return v;
    }
}
