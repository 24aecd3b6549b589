/*
 * Calls the "cusr" API method with a profile data object. Only the non-null arguments are written,
 * each under a key spelled like its parameter, so a caller can change one field alone: passing
 * only nick sends {"nick":...}.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;
import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerUserApi extends DeviceApiRequest {

	/*
	 * Ctor
	 */
	
	public CustomerUserApi(Context context) {
		super(context);
	}
	
	/**
	 * The strings are positional: nick, opwd, npwd, url, h, w, sex, bgurl. Swapping two of them
	 * sends the values under the wrong keys without any error.
	 */
	public boolean sendCustomerUser(String nick, String opwd, String npwd, String url, String h, String w, String sex,String bgurl, String securityKey, String authcode){
		return sendWithDevice("cusr", buildCustomerUserData(nick,opwd,npwd,url,h,w,sex,bgurl), securityKey, authcode);
	}
	

	private JSONObject buildCustomerUserData(String nick, String opwd, String npwd, String url, String h, String w, String sex,String bgurl){
		try {	
			JSONObject dataObj = new JSONObject();
			if(nick!=null) dataObj.put("nick", nick);
			if(opwd!=null) dataObj.put("opwd", opwd);
			if(npwd!=null) dataObj.put("npwd", npwd);
			if(url!=null) dataObj.put("url", url);
			if(w!=null) dataObj.put("w", w);
			if(h!=null) dataObj.put("h", h);
			if(sex!=null) dataObj.put("sex", sex);
			if(bgurl!=null) dataObj.put("bgurl", bgurl);
			
			return dataObj;
		} catch (JSONException e) {
			Log.e("[API ]", "生成接口请求数据出错", e);
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}
	
}
