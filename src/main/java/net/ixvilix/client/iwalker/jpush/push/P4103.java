/*
 * Handles type 4103 pushes by doing nothing, so they are accepted and dropped.
 */
package net.ixvilix.client.iwalker.jpush.push;

import net.ixvilix.client.iwalker.jpush.PushHandler;

import org.json.JSONObject;

public class P4103 extends PushHandler {
	@Override
	public void handle(String uid, JSONObject request) {

	}
}
