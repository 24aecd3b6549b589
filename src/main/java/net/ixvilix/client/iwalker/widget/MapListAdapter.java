package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter over a list of Maps, one per row, with the row layout given at construction. Subclasses
 * bind a row in getView; clear and addItem change the list without notifying, so the caller calls
 * notifyDataSetChanged when it is done.
 */
public abstract class MapListAdapter extends BaseAdapter {
	protected final Context context;
	protected final int layoutId;
	private final List<Map> items = new ArrayList<Map>();

	public MapListAdapter(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
	}

	public void clear() {
		items.clear();
	}

	public void addItem(Map item) {
		items.add(item);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** Inflates a new row from the layout, attached to parent's layout params. */
	protected View inflate(ViewGroup parent) {
		return LayoutInflater.from(context).inflate(layoutId, parent, false);
	}
}
