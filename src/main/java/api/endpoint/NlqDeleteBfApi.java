/*
 * Calls the "nlqdelbf" API method with the same mid and typ data as the nlqdel call; only the
 * method name, and therefore the URL path, differs.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;
import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NlqDeleteBfApi extends DeviceApiRequest {

	/*
	 * Ctor
	 */
	
	public NlqDeleteBfApi(Context context) {
		super(context);
	}
	
	/**
	 * The URL becomes the base URL plus "/nlqdelbf.json", and the reply codes are handled as for
	 * every DeviceApiRequest.
	 */
	public boolean sendNlqDeleteBf(String mid, String typ, String securityKey, String authcode){
		return sendWithDevice("nlqdelbf", buildNlqDeleteBfData(mid,typ), securityKey, authcode);
	}
	

	private JSONObject buildNlqDeleteBfData(String mid, String typ){
		try {	
			JSONObject dataObj = new JSONObject();
			dataObj.put("mid", mid);
			dataObj.put("typ", typ);
			return dataObj;
		} catch (JSONException e) {
			Log.e("[API ]", "生成接口请求数据出错", e);
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}
	
}
