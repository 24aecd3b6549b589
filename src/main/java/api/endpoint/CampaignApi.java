/*
 * Calls the "campaign" API method with a data object that holds only the campaign id under cid,
 * sent through DeviceApiRequest's device-header path.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;
import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignApi extends DeviceApiRequest {

	/*
	 * Ctor
	 */
	
	public CampaignApi(Context context) {
		super(context);
	}
	
	/**
	 * Returns true only for the success code. A captcha or bind code returns false after its
	 * handler runs, and a login-failure code throws.
	 */
	public boolean sendCampaign(String cid, String securityKey, String authcode){
		return sendWithDevice("campaign", buildRequest(cid), securityKey, authcode);
	}
	

	private JSONObject buildRequest(String cid){
		try {	
			JSONObject headObj = new JSONObject();
			headObj.put("cid", cid);
			return headObj;
		} catch (JSONException e) {
			Log.e("[API ]", "生成接口请求数据出错", e);
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}
	
}
