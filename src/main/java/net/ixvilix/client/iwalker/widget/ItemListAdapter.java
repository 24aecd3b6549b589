/*
 * Holds rows as maps and inflates a fresh view from a single layout id for every position. getView
 * uses neither the recycled view nor the row's map, so each row shows the layout as inflated, and
 * item ids are just positions.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ItemListAdapter extends BaseAdapter {
	private List<Map> items = new ArrayList<Map>();
	private Context context;
	private int layoutId;

	public ItemListAdapter(Context context, int layoutId) {
		super();
		this.context  = context;
		this.layoutId = layoutId;
	}
	
	/**
	 * Adding does not notify observers, so callers must call notifyDataSetChanged after addItem or
	 * clear for the list to update.
	 */
	public void addItem(Map map) {
		items.add(map);
	}
	
	public void clear() {
		items.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
		// Because the parent passed is null, the layout parameters of the layout's root are not
		// resolved against the list.
		convertView = inflater.inflate(layoutId, null);
		return convertView;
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
}
