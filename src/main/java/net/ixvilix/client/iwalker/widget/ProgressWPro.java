/*
 * Inflates the progresspercent_style layout into this LinearLayout and looks up its progress
 * container and percent text by id. The class keeps both references, but nothing here reads or
 * changes them after construction.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;

public class ProgressWPro  extends LinearLayout {
	private LinearLayout progressBar;
	private TextView percentText;
	public ProgressWPro(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.progresspercent_style, this);
		progressBar = (LinearLayout) findViewById(R.id.progress);
		percentText = (TextView)findViewById(R.id.tvview);
		
	}
}
