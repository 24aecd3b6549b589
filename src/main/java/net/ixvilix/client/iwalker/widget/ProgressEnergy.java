/*
 * Shows an energy value as text and as a bar whose width scales from a full width of 212dp, with
 * 1000 as the full-scale value.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

public class ProgressEnergy extends LinearLayout {
	private LinearLayout progressLayout;
	private TextView valueText;
	private int lastValue = 0;
	public ProgressEnergy(Context context) {
		super(context);
	}
	
	public ProgressEnergy(Context context,AttributeSet attrs){
		super(context, attrs);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.progresspercent_style,this);
		
		progressLayout = (LinearLayout)this.findViewById(R.id.progress);
		valueText = (TextView)this.findViewById(R.id.tvview);
	}
	
	public final void updateProgress(String value, Context context) {		
		// The label shows the value exactly as given, even when it is above 1000.
		valueText.setText(String.valueOf(value));
		int valmax = 1000;
		// A value that is not an integer string makes parseInt throw NumberFormatException.
		int val = Integer.parseInt(value);
		if (val > valmax) {
			value = String.valueOf(valmax);
		}
		// 原始宽212dp
		float v = Float.parseFloat(value);
		String width = "212dp";
		float rate = v / valmax;
		int barWidth = UiUtils.toPixels(context, width);
		// Example: "250" gives rate 0.25, so the bar gets a quarter of 212dp in pixels, while
		// "1500" is clamped to 1000 and fills the full width.
		int finalWidth = Math.round(barWidth * rate);
		LinearLayout.LayoutParams layout = (LayoutParams) progressLayout.getLayoutParams();
		layout.width = finalWidth;
		progressLayout.setLayoutParams(layout);
		
	}
}
