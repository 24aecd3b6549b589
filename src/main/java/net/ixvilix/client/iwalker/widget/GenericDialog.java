/*
 * Full-screen dialog with an optional title, an optional message and up to three buttons, each
 * tied to its own DialogInterface listener. The single-context constructor inflates the shared
 * layout, binds its views and makes this dialog the click handler of all three buttons. createFull
 * then hides the top section or the button bar when nothing would fill them, and fills the parts
 * that remain. A click is dispatched by view id to the stored listener with index 0, 1 or 2. The
 * (context, theme) constructor skips layout and binding, so the view-based setters throw
 * NullPointerException on dialogs built that way.
 */
package net.ixvilix.client.iwalker.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;

public class GenericDialog extends Dialog implements View.OnClickListener {
	//定义共通布局
	private LinearLayout rootLayout;

	private LinearLayout topLayout;

	private LinearLayout titleLayout;
	private TextView titleText;

	private View titleLine;

	private LinearLayout contentLayout;
	private TextView messageText;

	private LinearLayout bottomLayout;

	private Button button1;
	private Button button2;
	private Button button3;

	private DialogInterface.OnClickListener button1Listener;
	private DialogInterface.OnClickListener button2Listener;
	private DialogInterface.OnClickListener button3Listener;

	private Context context;

	/**
	 * Not set by createFull, which holds the dialog it builds in a local variable only.
	 */
	private static GenericDialog current;

	/**
	 * Hook run when the dialog is first shown (onCreate), after a subclass's constructor has set
	 * its fields. The (context, theme) constructor sets no content view and binds no views, so the
	 * view fields stay null there.
	 */
	protected void init(){}

	public GenericDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public GenericDialog(Context context) {
		super(context, R.style.Theme_Light_FullScreenDialogAct);

		this.context = context;
		
		// The layout must be set before bindViews, because findViewById searches the content view;
		// without it every view field would be null.
		setContentView(R.layout.common_dialog_generic);
		bindViews();
		bindListeners();
		// Back press and touch outside both cancel the dialog; createFull sets the same two flags
		// again.
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
	}

	private void bindViews() {
		rootLayout    = (LinearLayout) findViewById(R.id.dialog_generic_layout_root);

		topLayout     = (LinearLayout) findViewById(R.id.dialog_generic_layout_top);

		titleLayout   = (LinearLayout) findViewById(R.id.dialog_generic_layout_title);
		titleText     = (TextView)     findViewById(R.id.dialog_generic_htv_title);
		titleLine     = findViewById(R.id.dialog_generic_view_titleline);

		contentLayout = (LinearLayout) findViewById(R.id.dialog_generic_layout_content);
		messageText   = (TextView)     findViewById(R.id.dialog_generic_htv_message);

		bottomLayout  = (LinearLayout) findViewById(R.id.dialog_generic_layout_bottom);
		button1       = (Button)       findViewById(R.id.dialog_generic_btn_button1);
		button2       = (Button)       findViewById(R.id.dialog_generic_btn_button2);
		button3       = (Button)       findViewById(R.id.dialog_generic_btn_button3);

		// The root and the title divider start visible; setDividerVisibility can hide the divider
		// later.
		rootLayout.setVisibility(View.VISIBLE);
		setDividerVisibility(View.VISIBLE);
	}

	private void bindListeners() {
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
	}

	/**
	 * Two-button shortcut that passes null text and a null listener for the third button, so
	 * button3 ends up hidden whenever the bar is shown.
	 */
	public static GenericDialog create(Context context,
				CharSequence title, 
				CharSequence message, 
				CharSequence button1Text,
				DialogInterface.OnClickListener button1Listener,
				CharSequence button2Text,
				DialogInterface.OnClickListener button2Listener) {
		return createFull(context,
				title,
				message,
				button1Text,
				button1Listener,
				button2Text,
				button2Listener,
				null,
				null);
	}

	public static GenericDialog createFull(Context context,
			CharSequence title, 
			CharSequence message, 
			CharSequence button1Text,
			DialogInterface.OnClickListener button1Listener,
			CharSequence button2Text,
			DialogInterface.OnClickListener button2Listener,
			CharSequence button3Text,
			DialogInterface.OnClickListener button3Listener) {

		// Each call builds a new dialog that is held only for the duration of this call.
		GenericDialog current = new GenericDialog(context);

		// Title and message are applied only when at least one is non-null; when both are null the
		// whole top section stays GONE and neither setter runs.
		if(current.updateTopVisibility(title, message)) {
			current.setTitle(title);
			current.setMessage(message);
		}

		// A button counts only when both its text and its listener are non-null; text with a null
		// listener, for example, does not count. When no button qualifies, the bar is GONE and
		// none of the button setters run.
		if(current.updateButtonBarVisibility(button1Text,
				button1Listener,
				button2Text,
				button2Listener,
				button3Text,
				button3Listener)) {
			current.setButton1(button1Text, button1Listener);
			current.setButton2(button2Text, button2Listener);
			current.setButton3(button3Text, button3Listener);
		}

		current.setCancelable(true);
		current.setCanceledOnTouchOutside(true);

		return current;
	}

	/**
	 * Returns true and shows the top section when either value is non-null; when both are null it
	 * hides the section and returns false.
	 */
	public boolean updateTopVisibility(CharSequence title, CharSequence message) {
		boolean needShow = false;

		if(title == null && message == null) {
			topLayout.setVisibility(View.GONE);
		} else {
			topLayout.setVisibility(View.VISIBLE);
			needShow = true;
		}

		return needShow;
	}

	/**
	 * A null title hides the whole title row instead of showing empty text.
	 */
	@Override
	public void setTitle(CharSequence title) {
		if(title != null) {
			titleLayout.setVisibility(View.VISIBLE);
			titleText.setText(title);
		} else {
			titleLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * A null message hides the content area in the same way.
	 */
	public void setMessage(CharSequence message) {
		if(message != null) {
			contentLayout.setVisibility(View.VISIBLE);
			messageText.setText(message);
		} else {
			contentLayout.setVisibility(View.GONE);
		}
	}

	public boolean updateButtonBarVisibility(CharSequence button1Text,
			DialogInterface.OnClickListener button1Listener,
			CharSequence button2Text,
			DialogInterface.OnClickListener button2Listener,
			CharSequence button3Text,
			DialogInterface.OnClickListener button3Listener) {
		boolean needShow = false;

		if((button1Text != null && button1Listener != null)
				|| (button2Text != null && button2Listener != null)
				|| (button3Text != null && button3Listener != null)) {
			bottomLayout.setVisibility(View.VISIBLE);
			needShow = true;
		} else {
			bottomLayout.setVisibility(View.GONE);
		}

		return needShow;
	}

	/**
	 * Text and listener are both required, and showing the button also re-shows the bar, even if
	 * updateButtonBarVisibility hid it. If either value is null the button becomes GONE, and any
	 * listener stored earlier stays in button1Listener.
	 */
	public void setButton1(CharSequence text, DialogInterface.OnClickListener listener) {
		if(text != null && listener != null) {
			bottomLayout.setVisibility(View.VISIBLE);
			button1.setVisibility(View.VISIBLE);
			button1.setText(text);
			button1Listener = listener;
		} else {
			button1.setVisibility(View.GONE);
		}
	}

	public void setButton2(CharSequence text, DialogInterface.OnClickListener listener) {
		if(text != null && listener != null) {
			bottomLayout.setVisibility(View.VISIBLE);
			button2.setVisibility(View.VISIBLE);
			button2.setText(text);
			button2Listener = listener;
		} else {
			button2.setVisibility(View.GONE);
		}
	}

	public void setButton3(CharSequence text, DialogInterface.OnClickListener listener) {
		if(text != null && listener != null) {
			bottomLayout.setVisibility(View.VISIBLE);
			button3.setVisibility(View.VISIBLE);
			button3.setText(text);
			button3Listener = listener;
		} else {
			button3.setVisibility(View.GONE);
		}
	}

	public void setButton1Background(int resId) {
		button1.setBackgroundResource(resId);
	}

	public void setDividerVisibility(int visibility) {
		titleLine.setVisibility(visibility);
	}
	@Override
	public void onClick(View v) {
		// Dispatches by view id and passes 0, 1 or 2 as the which argument. A button with no
		// stored listener does nothing, and the dialog is not dismissed here, so listeners must
		// dismiss it themselves if needed.
		switch(v.getId()) {
		case R.id.dialog_generic_btn_button1:
			if(button1Listener != null)
				button1Listener.onClick(this, 0);
			break;
		case R.id.dialog_generic_btn_button2:
			if(button2Listener != null)
				button2Listener.onClick(this, 1);
			break;
		case R.id.dialog_generic_btn_button3:
			if(button3Listener != null)
				button3Listener.onClick(this, 2);
			break;
		default:
			break;
		}
	}
}
