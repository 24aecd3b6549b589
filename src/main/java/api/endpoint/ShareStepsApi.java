package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;
import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareStepsApi extends DeviceApiRequest {	
	/**
	 * Constructor
	 * @param context Environment/application context
	 */
	public ShareStepsApi(Context context) {
		super(context);
	}
	
	/**
	 * Send the shared steps
	 * @param stepStr Str. Steps 
	 * @param securityKey key prepended to the request when signing it
	 * @param authcode captcha code for the request header
	 * @return true if success, false if not
	 */
	public boolean sendShareSteps(String stepStr, String securityKey, String authcode){
		return sendWithDevice("ushare", buildRequest(stepStr), securityKey, authcode);
	}

	/**
	 * Build the data for the request
	 * @param stepStr Str. Steps 
	 * @return Json data for the post data of the request
	 * @see ShareStepsApi#sendShareSteps(String, String, String)
	 */
	private JSONObject buildRequest(String stepStr){
		try {	
			JSONObject headObj = new JSONObject();
			headObj.put("steps", stepStr);
			return headObj;
		} catch (JSONException e) {
			Log.e("[API ]", "生成接口请求数据出错", e);
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}

}
