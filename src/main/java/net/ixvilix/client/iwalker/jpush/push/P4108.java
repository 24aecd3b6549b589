package net.ixvilix.client.iwalker.jpush.push;

import net.ixvilix.client.iwalker.jpush.PushHandler;

import org.json.JSONObject;

/** 推送朋友圈 */
public class P4108 extends PushHandler {

	@Override
	public void handle(String uid, JSONObject request) {
	}
}
