/*
 * Calls the "login" API method with usr, pwd and, when any device detail is known, a dev object
 * from buildDeviceInfo. The request is never signed: sendLogin passes a null security key, so no
 * sign field is posted.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;
import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginApi extends DeviceApiRequest {

	/*
	 * Ctor
	 */
	
	public LoginApi(Context context) {
		super(context);
	}
	
	public boolean sendLogin(String usr, String pwd, String authcode){
		return sendWithDevice("login", buildLoginData(usr,pwd), null, authcode);
	}
	

	private JSONObject buildLoginData(String usr, String pwd){
		try {	
			JSONObject headObj = new JSONObject();
			headObj.put("usr", usr);
			headObj.put("pwd", pwd);

			JSONObject devObj = buildDeviceInfo();
			// An empty device object is left out instead of being sent as {}.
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
