/*
 * Receives JPush broadcasts and logs each action, but only custom messages are passed on to
 * handlers. dispatchMessage takes the message string from the extras and parses res.head.typ and
 * uid. It then builds the handler class name from typ, creates it by reflection, gives it the
 * Context, and runs handle while holding this receiver's lock. When JPush reports a lost
 * connection but the device still has a network, push is resumed.
 */
package net.ixvilix.client.iwalker.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.ReflectUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceiver extends BroadcastReceiver {
	private static final String JPUSH_LOCAL_TAG = "JPush";

	/**
	 * Serializes only the handle calls made through this receiver instance.
	 */
	private Object lock = new Object();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			Log.d(JPUSH_LOCAL_TAG,
					"[MyReceiver] 接收Registration Id : "
							+ bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID));

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(JPUSH_LOCAL_TAG,
					"[MyReceiver] 接收到推送下来的自定义消息: "
							+ bundle.getString(JPushInterface.EXTRA_MESSAGE));

			// The handler's work runs synchronously inside this call, before the message id is
			// reported back to JPush.
			dispatchMessage(context, bundle);

			JPushInterface.reportNotificationOpened(context, bundle.getString(JPushInterface.EXTRA_MSG_ID));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d(JPUSH_LOCAL_TAG, "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d(JPUSH_LOCAL_TAG, "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);

		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(JPUSH_LOCAL_TAG, "[MyReceiver] 用户点击打开了通知");

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
			Log.d(JPUSH_LOCAL_TAG,
					"[MyReceiver] 用户收到到RICH PUSH CALLBACK: "
							+ bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
			boolean connected = intent.getBooleanExtra(
					JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e(JPUSH_LOCAL_TAG, "[MyReceiver]" + intent.getAction() + " connected state change to "
					+ connected);
			// Push is resumed only when JPush says it is disconnected while the device has a
			// network. For example, connected=false with Wi-Fi up calls resumePush.
			if (!connected && NetworkUtils.isNetworkAvailable(context)) {
				JPushInterface.resumePush(context);
			}
		} else {
			Log.d(JPUSH_LOCAL_TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/** 分发消息 */
	private void dispatchMessage(Context context, Bundle bundle) {
		// 获取消息
		String msg = null;
		if (bundle != null) {
			// Every key is scanned and compared to EXTRA_MESSAGE. msg stays null when that extra
			// is absent, and then nothing is dispatched.
			for (String key : bundle.keySet()) {
				if (key.equals(JPushInterface.EXTRA_MESSAGE)) {
					msg = bundle.getString(key);
				}
			}
		}
		// 解析消息
		JSONObject json = null;
		String typ = null, uid = null;
		if (msg != null) {
			// If parsing fails partway, typ stays null, so the class name built below ends in
			// "Pnull". json may still be set if only the head lookup failed.
			try {
				json = new JSONObject(msg);
				typ = json.getJSONObject("res").getJSONObject("head")
						.getString("typ");
				uid = json.getJSONObject("res").getJSONObject("head")
						.getString("uid");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 生成对应的处理器的实例（命名规则：pkg + '.push.P' + typ，例如：net.ixvilix.client.iwalker.jpush.push.P0001）
			PushHandler handler = null;
			// The handler class comes from "typ". For example, typ "4101" loads
			// net.ixvilix.client.iwalker.jpush.push.P4101. Renaming this package or a handler class
			// breaks that routing.
			String handlerClazzName = getClass().getPackage().getName() + ".push.P" + typ;
			try {
				// Any exception while loading, constructing or casting the class is logged as an
				// unknown message type, and nothing is handled.
				handler = (PushHandler) ReflectUtils.newInstance(handlerClazzName);
				handler.setContext(context);
			} catch (Exception e1) {
				Log.w(JPUSH_LOCAL_TAG, "报文类型[" + typ + "]不存在");
			}

			if (handler != null) {
				
				// uid and json reach the handler as parsed, so they may be null when parsing
				// failed.
				synchronized (lock) {
					// 交由处理器处理消息
					handler.handle(uid, json);
				}
			}
		}
	}
}
