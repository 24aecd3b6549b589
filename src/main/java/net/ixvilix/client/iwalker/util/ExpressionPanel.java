/*
 * Shows an emoticon picker under a chat input and renders emoticon codes in text views. showPanel
 * hides the soft keyboard, fills one of two grids with icons found by name in R.drawable, reveals
 * that grid's container and attaches an ExpressionClickListener. fillGrid writes the resolved ids
 * into expressionIcons, which the listener later reads, so a grid must be filled before its taps
 * are handled; inputView and activity are likewise set by showPanel for the listener.
 */
package net.ixvilix.client.iwalker.util;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ExpressionResources;

public class ExpressionPanel {
	/**
	 * NAMES and TEXTS are used index by index together, so entry i of one pairs with entry i of
	 * the other and with expressionIcons[i].
	 */
	String[] expressionNames = ExpressionResources.NAMES;
	String[] expressionTexts = ExpressionResources.TEXTS;

	/**
	 * Starts as all zeros; fillGrid stores one id per name and leaves 0 where a name has no
	 * matching drawable.
	 */
	public int[] expressionIcons = new int[expressionNames.length];
	EditText inputView = null;
	ActivityImore activity = null;
	public void setEmojiText(TextView textview, String text, Context context) {
		try {
			// The pattern matches one to three CJK ideographs between braces; any exception from
			// the conversion is printed and the text view keeps its previous text.
			textview.setText(new SpanUtil().toSpannable(context, text, "\\{([\u4e00-\u9fa5]{1,3})\\}"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		textview.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * Same as the String overload, except that only NumberFormatException, SecurityException and
	 * IllegalArgumentException are caught; any other exception escapes before the movement method
	 * is set.
	 */
	public void setEmojiText(TextView textview, SpannableStringBuilder text, Context context) {
		try {
			textview.setText(new SpanUtil().toSpannable(context, text, "\\{([\u4e00-\u9fa5]{1,3})\\}"));
			
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		textview.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	/**
	 * A type equal to typeFace picks the chat_gridview_icon_pl grid and its container; any other
	 * value picks the _hf pair.
	 */
	public void showPanel(EditText inputView, int type, ActivityImore activity, int typeFace) {
		this.inputView = inputView;
		this.activity = activity;
		InputMethodManager imm = (InputMethodManager) activity
		.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(this.inputView.getWindowToken(), 0); 
		GridView grid = null;
		try {
			// Blocks the calling thread for 500 ms after asking the keyboard to hide, before the
			// grid is filled and shown.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if (type == typeFace) {
			grid = (GridView) activity.findViewById(R.id.chat_gridview_icon_pl);
			fillGrid(grid, activity);
			activity.findViewById(R.id.chat_lin_icon_pl).setVisibility(
					View.VISIBLE);
		} else {
			grid = (GridView) activity.findViewById(R.id.chat_gridview_icon_hf);	
			fillGrid(grid, activity);
			activity.findViewById(R.id.chat_lin_icon_hf).setVisibility(
					View.VISIBLE);
		}
		grid.setOnItemClickListener(new ExpressionClickListener(this));
	}
	
	public void fillGrid(GridView grid, Context context) {

		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

		for (int i = 0; i < expressionNames.length; i++) {
			try {
				// Looks up a static field named after the emoticon and parses its value as the
				// drawable id. On any failure that slot keeps its prior value, which is 0 on the
				// first fill, and the cell is still added.
				Field f = R.drawable.class.getDeclaredField(expressionNames[i]);
				int icon = Integer.parseInt(f.get(null).toString());
				expressionIcons[i] = icon;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}

			Map<String, Object> item = new HashMap<String, Object>();
			item.put("image", expressionIcons[i]);
			data.add(item);
		}

		// Each cell's "image" value is bound to R.id.image in the cell layout, so a grid position
		// equals the index into the name, text and icon arrays.
		SimpleAdapter simpleAdapter = new SimpleAdapter(context, data,
				R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });

		grid.setAdapter(simpleAdapter);
	}
	

}
