/*
 * Calls the "nlqcontarr" API method with pnum, typ and nno, plus uid, which is written only when
 * it is non-null.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;
import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class NlqContactArrayApi extends DeviceApiRequest {

	/*
	 * Ctor
	 */
	
	public NlqContactArrayApi(Context context) {
		super(context);
	}
	
	public boolean sendNlqContactArray(String typ, int pnum, int nno, String uid, String securityKey, String authcode){
		// The public method takes typ first but the builder takes pnum first, and this call
		// reorders them. Keep both signatures in step when adding parameters, because the int and
		// String positions differ.
		return sendWithDevice("nlqcontarr", buildNlqContactArrayData(pnum,typ,nno,uid), securityKey, authcode);
	}
	

	private JSONObject buildNlqContactArrayData(int pnum, String typ, int nno, String uid){
		try {
			JSONObject dataObj = new JSONObject();
			dataObj.put("pnum", pnum);
			dataObj.put("typ", typ);
			dataObj.put("nno", nno);
			if(uid!=null) dataObj.put("uid",uid);
			return dataObj;
		} catch (JSONException e) {
			Log.e("[API ]", "生成接口请求数据出错", e);
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}
	
}
