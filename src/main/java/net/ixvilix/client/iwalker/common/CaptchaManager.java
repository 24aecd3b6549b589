package net.ixvilix.client.iwalker.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * Makes the pictures of widget/ValidateView: each one shows a new random four-character code.
 */
public class CaptchaManager {
	private static final String CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final int WIDTH = 120;
	private static final int HEIGHT = 44;
	private static CaptchaManager instance;

	private final Random random = new Random();

	public static synchronized CaptchaManager getInstance() {
		if (instance == null) {
			instance = new CaptchaManager();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 4; i++) {
			text.append(CHARS.charAt(random.nextInt(CHARS.length())));
		}
		String code = text.toString();
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(40, 90, 160));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(HEIGHT / 2);
		for (int i = 0; i < code.length(); i++) {
			canvas.drawText(code.substring(i, i + 1), 8 + i * 27, HEIGHT * 2 / 3 + random.nextInt(8) - 4, paint);
		}
		return bitmap;
	}
}
