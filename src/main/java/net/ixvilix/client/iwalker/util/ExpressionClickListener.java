/*
 * Handles a tap on an emoticon cell by appending that emoticon's text to the panel's input field,
 * drawn as its icon through an image span over the whole text. It reads the input field, activity,
 * texts and icon ids that ExpressionPanel.showPanel and fillGrid set, so those must run first.
 */
package net.ixvilix.client.iwalker.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.AdapterView;

	class ExpressionClickListener implements AdapterView.OnItemClickListener {
		


		final ExpressionPanel panel;
		
		ExpressionClickListener(ExpressionPanel panel) {
			this.panel = panel;
		}
		@Override
		public void onItemClick(AdapterView parent, View view, int position,	long id) {
			Bitmap bitmap = BitmapFactory.decodeResource(panel.activity.getResources(),
					panel.expressionIcons[position % panel.expressionIcons.length]);
			ImageSpan imageSpan = new ImageSpan(panel.activity, bitmap);
			String str = panel.expressionTexts[position];
			SpannableString spanstr = new SpannableString(str);
			spanstr.setSpan(imageSpan, 0, str.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			int len = panel.inputView.length();
			// The text is appended only while the total stays under 125 characters: 120 present
			// plus a 4-character text gives 124 and is appended, but 121 gives 125 and the tap
			// does nothing.
			if (str.length() + len < 125) {
				panel.inputView.append(spanstr);
			}
		}

	}
