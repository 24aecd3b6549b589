/*
 * Base type for push handlers: the receiver creates a subclass by reflection, sets its Context,
 * then calls handle with the message uid and JSON.
 */
package net.ixvilix.client.iwalker.jpush;

import android.content.Context;

import org.json.JSONObject;

/** 推送消息处理器 */


public abstract class PushHandler {
	private Context context = null;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/** 处理推送消息
	 * 
	 * @param uid 消息所属uid
	 * @param request 请求 */
	public abstract void handle(String uid, JSONObject request);
}
