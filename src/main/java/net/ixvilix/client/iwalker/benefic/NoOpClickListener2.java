/*
 * Click listener with an empty body that holds an adapter reference; clicks do nothing.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.BaseAdapter;

class NoOpClickListener2 implements View.OnClickListener {
	final BaseAdapter owner;

	NoOpClickListener2(BaseAdapter owner) {
		this.owner = owner;
	}

	public void onClick(View v) {
	}
}
