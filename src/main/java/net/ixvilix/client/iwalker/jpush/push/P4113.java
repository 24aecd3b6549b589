/*
 * Handles type 4113 pushes; handle does nothing, so matching messages are simply dropped.
 */
package net.ixvilix.client.iwalker.jpush.push;

import net.ixvilix.client.iwalker.jpush.PushHandler;

import org.json.JSONObject;

/** 推送朋友圈评论 */
public class P4113 extends PushHandler {

	@Override
	public void handle(String uid, JSONObject request) {
	}
}
