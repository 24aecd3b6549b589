/*
 * GridView that lays out all its rows at full height instead of scrolling them. Passing an AT_MOST
 * height spec with a very large size lets GridView measure every row, and shifting right by two
 * keeps that size within the bits a MeasureSpec can hold.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class ImgGridView extends GridView{

	public ImgGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec,
				View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,View.MeasureSpec.AT_MOST));
	}
}
