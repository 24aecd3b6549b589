/*
 * Catches uncaught exceptions once init has registered the singleton as the default handler. It
 * gathers device details, the stack trace and the current user's author and label into one map.
 * That map is logged, posted on a background thread when a network is available, and written to a
 * timestamped file. After a non-null throwable the handler waits three seconds and exits the app
 * with code 1; only a null throwable is passed on to the previously installed handler.
 */
package net.ixvilix.client.iwalker;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import app.device.model.ContentItem;
import net.ixvilix.client.iwalker.util.DeviceUtil;
import net.ixvilix.client.iwalker.util.NetworkUtils;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	/**
	 * Single shared instance; init must run on it before a crash, because app stays null until
	 * then.
	 */
	private static final CrashHandler INSTANCE = new CrashHandler();

	/**
	 * Handler installed before init, kept so a null throwable can still be passed on to it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	ImoreApp app = null;

	private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

	private CrashHandler() {

	}

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(ImoreApp app) {
		this.app = app;
		// The previous handler is read before this object replaces it; read afterwards, it would
		// be this object and the pass-through would loop.
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		Log.e("[EXCP]", throwable.getMessage(), throwable);
		// handleException returns false only for a null throwable, so every other case, and the
		// case with no previous handler, takes the else branch.
		if (!handleException(throwable) && defaultHandler != null) {
			defaultHandler.uncaughtException(thread, throwable);
		} else {
			try {
				// The pause leaves the upload thread started in handleException up to three
				// seconds before exitApp ends the process.
				Thread.sleep(3000);
			} catch (InterruptedException e) {
				Log.e("[EXCP]", "error : ", e);
			}
			app.exitApp(1);
		}
	}

	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		final Map paras = DeviceUtil.getDeviceInfo(app);
		// Every key and value in this map must be a String, because toText and logMap cast them.
		paras.put("EXCEPTION", this.getStackTrace(ex));

		ContentItem user = app.getCurrentUser();
		if (user != null) {
			paras.put("IMORE_USERNAME", user.getAuthor());
			paras.put("IMORE_ID", user.getLabel());
		}

		logMap(paras);
		// The upload runs on its own thread, so writing the file next does not wait for the
		// network.
		uploadCrash(paras);
		writeCrashLog(paras);
		return true;
	}

	private String toText(Map map) {
		StringBuffer sb = new StringBuffer();
		for (Object el : map.entrySet()) {
			Map.Entry entry = (Map.Entry) el;
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			sb.append(key + "=" + val + "\n");
		}
		return sb.toString();
	}

	private String getStackTrace(Throwable throwable) {
		Throwable t = throwable;

		StringBuffer error = new StringBuffer();
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		t.printStackTrace(printWriter);

		printWriter.close();
		String result = stringWriter.toString();
		error.append(result);
		return error.toString();
	}

	private void logMap(Map map) {
		for (Object el : map.entrySet()) {
			Map.Entry entry = (Map.Entry) el;
			String key = (String) entry.getKey();
			String val = (String) entry.getValue();
			if ("EXCEPTION".equalsIgnoreCase(key)) {
				Log.e("[EXCP]", val);
			} else {

				Log.d("[EXCP]", key + "=[" + val + "]");
			}
		}
	}

	/**
	 * Builds a name like crash-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.log; the millisecond part
	 * keeps two crashes in the same second apart. Any failure is logged and makes the returned
	 * name null.
	 */
	private String writeCrashLog(Map map) {
		String fileName = null;
		try {
			long timestamp = System.currentTimeMillis();
			fileName = "crash-" + dateFormat.format(new Date()) + "-"
					+ timestamp + ".log";
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// Nothing is written when external storage is not mounted.
				String path = "/sdcard/crash/";
				File dir = new File(path);
				if (!dir.exists()) {
					dir.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(path + fileName);
				fos.write(toText(map).getBytes());
				fos.close();
			}
		} catch (Exception e) {
			Log.e("[EXCP]", "an error occured while writing file...", e);
			fileName = null;
		}
		return fileName;
	}

	private void uploadCrash(Map map) {
		if (NetworkUtils.isNetworkAvailable(app)) {
			new CrashReportUploader(this, map).start();
		}
	}
}
