/*
 * Calls the "cert" API method with a data object that holds only wpid, sent through
 * DeviceApiRequest's device-header path.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;
import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CertApi extends DeviceApiRequest {

	/*
	 * Ctor
	 */
	
	public CertApi(Context context) {
		super(context);
	}
	
	/**
	 * The URL ends in "/cert.json". A login-failure reply throws, and every other non-success
	 * reply returns false.
	 */
	public boolean sendCert(String wpid, String securityKey, String authcode){
		return sendWithDevice("cert", buildRequest(wpid), securityKey, authcode);
	}
	

	private JSONObject buildRequest(String wpid){
		try {	
			JSONObject headObj = new JSONObject();
			headObj.put("wpid", wpid);
			return headObj;
		} catch (JSONException e) {
			Log.e("[API ]", "生成接口请求数据出错", e);
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}
	
}
