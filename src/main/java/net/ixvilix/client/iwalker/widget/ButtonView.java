/*
 * Compound control that inflates a layout holding a title text, a background button and an icon
 * image, then fills them from XML attributes or setters. The constructor reads each attribute
 * through a helper that turns any read failure into null or zero. Each setter ignores null or
 * zero, so a missing attribute keeps the layout's default. Click listeners are attached to the
 * inner button, not to this layout.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;

/**
 * 带标题、背景和图标的按钮控件
 */
public class ButtonView extends LinearLayout {
	public ButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();

		// The TypedArray is recycled only after all four attributes have been read from it.
		TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.ButtonView);

		this.setTitle(getStringAttr(attributes, R.styleable.ButtonView_text));
		this.setBgDrawable(getDrawableAttr(attributes, R.styleable.ButtonView_background));
		this.setIconDrawable(getDrawableAttr(attributes, R.styleable.ButtonView_ico));
		this.setTextSizeDp(getDimensionAttr(attributes, R.styleable.ButtonView_textSize));
		attributes.recycle();
	}

	public ButtonView(Context context) {
		super(context);
		initViews();
	}

	private String getStringAttr(TypedArray attributes, int attribute) {
		String value = null;
		try {
			value = attributes.getString(attribute);
		} catch (Exception e) {
		}
		return value;
	}

	private Drawable getDrawableAttr(TypedArray attributes, int attribute) {
		Drawable value = null;
		try {
			value = attributes.getDrawable(attribute);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * Returns 0 when the attribute is absent or cannot be read; setTextSizeDp treats 0 as "leave
	 * the size unchanged".
	 */
	private float getDimensionAttr(TypedArray attributes, int attribute) {
		float value = 0F;
		try {
			value = attributes.getDimension(attribute, 0);
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 标题类容的控件
	 */
	protected TextView titleView;
	/**
	 * 背景控件
	 */
	protected Button bgButton;
	/**
	 * 图标控件
	 */
	protected ImageView iconView;

	/**
	 * Has to run before any setter, since every setter dereferences one of the three child views
	 * found here.
	 */
	private void initViews() {
		inflateLayout();
		titleView = (TextView) findViewById(R.id.textViewButton);
		bgButton = (Button) findViewById(R.id.buttonViewButtonBg);
		iconView = (ImageView) findViewById(R.id.imageViewButtonIco);
	}

	private void inflateLayout() {
		LayoutInflater layoutInflater = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.button_view, this);
	}

	public void setIconDrawable(Drawable icon) {
		if (icon != null) {
			// The icon is drawn as the view's background and made visible only when one is given;
			// otherwise the layout's own visibility stays.
			this.iconView.setBackgroundDrawable(icon);
			this.iconView.setVisibility(View.VISIBLE);
		}
	}

	private void setBgDrawable(Drawable background) {
		if (background != null) this.bgButton.setBackgroundDrawable(background);
	}

	public void setTitle(String title) {
		if (title != null) this.titleView.setText(title);
	}

	public void setTextSizeDp(float size) {
		if (size != 0) {
			float displayDensity = this.getContext().getResources().getDisplayMetrics().density;
			// getDimension returns pixels, so dividing by density gives dp, and setTextSize
			// without a unit takes scaled pixels. For example, 48 px at density 2.0 becomes 24.
			size = Math.round(size / displayDensity);
			this.titleView.setTextSize(size);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener listener) {
		// Clicks are registered on the inner background button, so the listener is attached there
		// instead of on this layout.
		this.bgButton.setOnClickListener(listener);
	}

}
