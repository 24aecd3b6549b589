/*
 * Fills a text page from string resources: a title, one content paragraph and a set of numbered
 * line views. The content is the phiden string followed by the str string, with its first two
 * characters hidden by a transparent span. line0, line2, line14 and line17 are drawn fake-bold by
 * changing the paint of each of those views, and the rest keep the layout's styling.
 */
package net.ixvilix.client.iwalker.benefic;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.ResourceUtil;

public class ActivityStrategy extends ActivityImoreHome{
	private TextView titleView,contentView;
	private TextView line0View,line1View,line2View,line3View,line4View,line5View,line6View,line7View,line8View;
	private TextView line9View,line10View,line11View,line14View,line15View,line16View,line17View,line18View;
	/**
	 * Scratch holder for a view's own paint. Each assignment points it at a different TextView,
	 * and changing it changes how that view draws.
	 */
	private TextPaint boldPaint;
	@Override
	  protected void initData(Bundle savedInstanceState) { 
		setContentView(R.layout.strategy);
		// Must follow setContentView; before the layout is set, findViewById finds none of these
		// views.
		initViews();
	}
	private void initViews() {
		titleView=(TextView)findViewById(R.id.commonTitle);
		line0View = (TextView) findViewById(R.id.line0);
		contentView = (TextView)findViewById(R.id.tvcontent);
		line1View = (TextView) findViewById(R.id.line1);
		line2View = (TextView) findViewById(R.id.line2);
		line3View = (TextView) findViewById(R.id.line3);
		line4View = (TextView) findViewById(R.id.line4);
		line5View = (TextView) findViewById(R.id.line5);
		line6View = (TextView) findViewById(R.id.line6);
		line7View = (TextView) findViewById(R.id.line7);
		line8View = (TextView) findViewById(R.id.line8);
		line9View = (TextView) findViewById(R.id.line9);
	    line10View = (TextView) findViewById(R.id.line10);
		line11View = (TextView) findViewById(R.id.line11);
		line14View = (TextView) findViewById(R.id.line14);
		line15View = (TextView) findViewById(R.id.line15);
		line16View = (TextView) findViewById(R.id.line16);
		line17View = (TextView) findViewById(R.id.line17);
		line18View = (TextView) findViewById(R.id.line18);
		
		titleView.setText(ResourceUtil.getString(this, R.string.gl));
		// Both strings are joined into one builder, so the span below covers the start of the
		// combined text.
		SpannableStringBuilder style1=new SpannableStringBuilder((this.getResources().getString(R.string.phiden))+ResourceUtil.getString(this, R.string.str));
		// The first two characters are drawn transparent, so they stay invisible but keep their
		// width. The combined string needs at least 2 characters, or setSpan throws.
		style1.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		contentView.setText(style1);
		
		// getPaint returns the paint this TextView draws with, so the fake-bold flag affects only
		// line0View. The setText right after redraws the text with it.
		boldPaint = line0View.getPaint(); 
		boldPaint.setFakeBoldText(true); 
		line0View.setText(ResourceUtil.getString(this, R.string.line0));
		line1View.setText(ResourceUtil.getString(this, R.string.line1));
		boldPaint = line2View.getPaint(); 
		boldPaint.setFakeBoldText(true); 
		line2View.setText(ResourceUtil.getString(this, R.string.line2));
		line3View.setText(ResourceUtil.getString(this, R.string.line3));
		line4View.setText(ResourceUtil.getString(this, R.string.line4));
		line5View.setText(ResourceUtil.getString(this, R.string.line5));
		line6View.setText(ResourceUtil.getString(this, R.string.line6));
		line7View.setText(ResourceUtil.getString(this, R.string.line7));
		line8View.setText(ResourceUtil.getString(this, R.string.line8));
		line9View.setText(ResourceUtil.getString(this, R.string.line9));
		line10View.setText(ResourceUtil.getString(this, R.string.line10));
		line11View.setText(ResourceUtil.getString(this, R.string.line11));
		// Same bold step as for line0 and line2, now on line14, and on line17 below.
		boldPaint = line14View.getPaint(); 
		boldPaint.setFakeBoldText(true); 
		line14View.setText(ResourceUtil.getString(this, R.string.line14));
		line15View.setText(ResourceUtil.getString(this, R.string.line15));
		line16View.setText(ResourceUtil.getString(this, R.string.line16));
		boldPaint = line17View.getPaint(); 
		boldPaint.setFakeBoldText(true); 
		line17View.setText(ResourceUtil.getString(this, R.string.line17));
		line18View.setText(ResourceUtil.getString(this, R.string.line18));
	}
}
