/*
 * TextView whose measuring, gravity changes and text setting catch ArrayIndexOutOfBoundsException
 * and then retry with the text reduced to a plain string, which drops any spans or styling. In
 * onMeasure and setGravity the retry runs once, and a second failure is thrown to the caller.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 一些常见TextView BUG的补丁<p>
 * 出现ArrayIndexOutOfBoundsException时，改用纯文本重新设置后再试
 */
public class PatchedTextView extends TextView {
	public PatchedTextView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	public PatchedTextView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public PatchedTextView(final Context context) {
		super(context);
	}
	
	@Override
	protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
		try {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
		catch (ArrayIndexOutOfBoundsException ex) {
			// The styled text is replaced by its plain characters before measuring again.
			this.setText(getText().toString());
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}
	
	@Override
	public void setGravity(int gravity) {
		try {
			super.setGravity(gravity);
		}
		catch (ArrayIndexOutOfBoundsException ex) {
			this.setText(getText().toString());
			super.setGravity(gravity);
		}
	}
	
	@Override
	public void setText(CharSequence text, BufferType type) {
		try {
			super.setText(text, type);
		}
		catch (ArrayIndexOutOfBoundsException ex) {
			// The retry goes through the one-argument setText, which comes back into this override
			// carrying a plain string.
			this.setText(text.toString());
		}
	}
}
