/*
 * Binds the image cells of the ActivityEdonation list: a CachedImageView gets the row value, cast
 * to String, as its image URL.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.SimpleAdapter;

import net.ixvilix.client.iwalker.widget.CachedImageView;

class EdonationViewBinder implements SimpleAdapter.ViewBinder {
	final ActivityEdonation activity;
	EdonationViewBinder(ActivityEdonation activity)
	{
		this.activity=activity;
	}

	@Override
	public boolean setViewValue(View view, Object data, String textRepresentation) {
		boolean bind = false;
		if (view instanceof CachedImageView) {
			CachedImageView iv = (CachedImageView) view;
			iv.setImageUrl((String) data);
			bind = true;
		}
		// Returning false for any other view leaves it to SimpleAdapter's default binding.
		return bind;
	}

}
