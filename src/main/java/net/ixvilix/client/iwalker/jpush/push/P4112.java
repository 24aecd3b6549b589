/*
 * Handles type 4112 pushes with an empty handle, so these messages are received and ignored.
 */
package net.ixvilix.client.iwalker.jpush.push;

import net.ixvilix.client.iwalker.jpush.PushHandler;

import org.json.JSONObject;

/** 推送朋友圈点赞 */
public class P4112 extends PushHandler {

	@Override
	public void handle(String uid, JSONObject request) {
	}
}
