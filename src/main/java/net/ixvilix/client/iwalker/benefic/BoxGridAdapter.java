package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.widget.CachedImageView;
import net.ixvilix.client.iwalker.widget.MapListAdapter;

/**
 * Grid cells of the boxes screen. An unopened box ("isBox" true) shows the box picture and the
 * box label; a treasure shows its picture ("body_img") and its title.
 */
class BoxGridAdapter extends MapListAdapter {
	final ActivityBoxs activity;

	BoxGridAdapter(ActivityBoxs activity, Context context, int layoutId) {
		super(context, layoutId);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView != null ? convertView : inflate(parent);
		Map item = (Map) getItem(position);
		CachedImageView image = (CachedImageView) v.findViewById(R.id.ivbox);
		TextView text = (TextView) v.findViewById(R.id.tvbox);
		if (((Boolean) item.get("isBox")).booleanValue()) {
			image.setImageResource(R.drawable.bx);
			text.setText(R.string.tbox);
		} else {
			image.setImageUrl((String) item.get("body_img"));
			text.setText((String) item.get("title"));
		}
		return v;
	}
}
