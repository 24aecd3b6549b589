/*
 * Calls the "tplogin" API method with tp, tpid and tok, plus a dev object when device details
 * exist, using the same layout as LoginApi. The request is never signed, because a null security
 * key is passed.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;
import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdPartyLoginApi extends DeviceApiRequest {

	/*
	 * Ctor
	 */
	
	public ThirdPartyLoginApi(Context context) {
		super(context);
	}
	
	public boolean sendThirdPartyLogin(String tp, String tpid, String tok, String authcode){
		return sendWithDevice("tplogin", buildThirdPartyData(tp,tpid,tok), null, authcode);
	}
	

	private JSONObject buildThirdPartyData(String tp, String tpid, String tok){
		try {	
			JSONObject headObj = new JSONObject();
			headObj.put("tp", tp);
			headObj.put("tpid", tpid);
			headObj.put("tok", tok);

			JSONObject devObj = buildDeviceInfo();
			// Only a non-empty device object is attached, so a device with no known details sends
			// no dev key.
			if(devObj.length()>0){
				headObj.put("dev", devObj);
			}
			return headObj;
		} catch (JSONException e) {
			Log.e("[API ]", "生成接口请求数据出错", e);
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}
	
}
