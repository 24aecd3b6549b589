/*
 * Calls the "gift" API method with the details of a claim. name, addr, postCode, card, phone and
 * cam_id are always written, each under the key matching its parameter name, and the data goes out
 * through the device-header path.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;
import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class GiftApi extends DeviceApiRequest {

	/*
	 * Ctor
	 */
	
	public GiftApi(Context context) {
		super(context);
	}
	
	/**
	 * The six detail strings are positional, and securityKey may be null, which posts the request
	 * without a sign field.
	 */
	public boolean sendGift(String name, String addr, String postCode, String card, String phone, String cam_id, String securityKey, String authcode){
		return sendWithDevice("gift", buildGiftData(name,addr,postCode,card,phone,cam_id), securityKey, authcode);
	}
	

	private JSONObject buildGiftData(String name, String addr, String postCode, String card, String phone, String cam_id){
		try {	
			JSONObject headObj = new JSONObject();
			headObj.put("name", name);
			headObj.put("addr", addr);
			headObj.put("postCode", postCode);
			headObj.put("card", card);
			headObj.put("phone", phone);
			headObj.put("cam_id", cam_id);
			return headObj;
		} catch (JSONException e) {
			Log.e("[API ]", "生成接口请求数据出错", e);
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}
	
}
