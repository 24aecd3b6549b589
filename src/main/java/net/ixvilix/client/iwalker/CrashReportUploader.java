/*
 * Posts the crash map to the app's default base URL plus /sendInfo on its own thread, and ignores
 * any failure so the crash path carries on.
 */
package net.ixvilix.client.iwalker;

import android.os.Looper;

import java.util.Map;

import api.ApiRequest;
import net.ixvilix.client.iwalker.util.HttpHelper;

class CrashReportUploader extends Thread {

	private final Map params;

	final CrashHandler handler;

	CrashReportUploader(CrashHandler handler, final Map params) {
		this.handler = handler;
		this.params = params;
	}

	@Override
	public void run() {
		Looper.prepare();
		try {
			HttpHelper.httpPost(handler.app, ApiRequest
					.defaultBaseUrl(handler.app)
					+ "/sendInfo", params);
		} catch (Exception e) {
		}
		Looper.myLooper().quit();
		Looper.loop();
	}
}
