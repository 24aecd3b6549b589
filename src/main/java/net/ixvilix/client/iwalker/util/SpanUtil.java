package net.ixvilix.client.iwalker.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.lang.reflect.Field;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ExpressionResources;

/**
 * Turns emoticon texts ("{微笑}", ExpressionResources.TEXTS) in a text into their images
 * (R.drawable named by ExpressionResources.NAMES at the same index). A text that is not one of the
 * emoticons stays as it is.
 */
public class SpanUtil {
	static final String EXPRESSION_PATTERN = "\\{([\u4e00-\u9fa5]{1,3})\\}";

	/**
	 * Returns text with each match of regex replaced by its emoticon image. A drawable that R
	 * lacks is logged and its text stays.
	 */
	public SpannableString toSpannable(Context context, CharSequence text, String regex) {
		SpannableString spannable = new SpannableString(text);
		try {
			parseEmoji(context, spannable, Pattern.compile(regex), 0);
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		return spannable;
	}

	/**
	 * Sets the emoticon images on text itself, from start on.
	 */
	public void parseEmoji(Context context, Spannable text, int start)
			throws NoSuchFieldException, IllegalAccessException {
		parseEmoji(context, text, Pattern.compile(EXPRESSION_PATTERN), start);
	}

	private void parseEmoji(Context context, Spannable text, Pattern pattern, int start)
			throws NoSuchFieldException, IllegalAccessException {
		Matcher matcher = pattern.matcher(text);
		while (matcher.find(start)) {
			start = matcher.end();
			int index = indexOf(matcher.group());
			// Ranges that already carry an image (a builder parsed before) are left alone.
			if (index < 0 || text.getSpans(matcher.start(), matcher.end(), ImageSpan.class).length > 0) {
				continue;
			}
			Field field = R.drawable.class.getDeclaredField(ExpressionResources.NAMES[index]);
			int icon = Integer.parseInt(field.get(null).toString());
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), icon);
			text.setSpan(new ImageSpan(context, bitmap), matcher.start(), matcher.end(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}

	private int indexOf(String expression) {
		for (int i = 0; i < ExpressionResources.TEXTS.length; i++) {
			if (ExpressionResources.TEXTS[i].equals(expression)) {
				return i;
			}
		}
		return -1;
	}
}
