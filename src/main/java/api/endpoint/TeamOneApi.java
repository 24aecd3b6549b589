/*
 * Calls the "teamone" API method with a data object that holds only the team id under teid, sent
 * through DeviceApiRequest's device-header path.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;
import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamOneApi extends DeviceApiRequest {

	/*
	 * Ctor
	 */
	
	public TeamOneApi(Context context) {
		super(context);
	}
	
	/**
	 * Returns true only for the success code. A captcha or bind code returns false after its
	 * handler runs, and a login-failure code throws.
	 */
	public boolean sendTeamOne(String teid, String securityKey, String authcode){
		return sendWithDevice("teamone", buildRequest(teid), securityKey, authcode);
	}
	

	private JSONObject buildRequest(String teid){
		try {	
			JSONObject headObj = new JSONObject();
			headObj.put("teid", teid);
			return headObj;
		} catch (JSONException e) {
			Log.e("[API ]", "生成接口请求数据出错", e);
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}
	
}
