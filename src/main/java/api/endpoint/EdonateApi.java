/*
 * Calls the "edonate" API method with wpid, edid and a list of per-channel values. Each map entry
 * becomes {"chl":key,"val":value} in the map's iteration order, and the list is stored under en.
 * For example, a map {"a":3} gives en [{"chl":"a","val":3}].
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import api.DeviceApiRequest;
import exception.CodedException;
import net.ixvilix.client.iwalker.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EdonateApi extends DeviceApiRequest {

	/*
	 * Ctor
	 */
	
	public EdonateApi(Context context) {
		super(context);
	}
	
	/**
	 * edonates must be non-null and must hold no null values, because every value is unboxed with
	 * intValue.
	 */
	public boolean sendEdonate(String wpid, String edid, Map<String,Integer> edonates, String securityKey, String authcode){
		return sendWithDevice("edonate", buildEdonateData(wpid,edid,edonates), securityKey, authcode);
	}

	private JSONObject buildEdonateData(String wpid, String edid, Map<String,Integer> edonates){
		try {	
			JSONObject dataObj = new JSONObject();
			dataObj.put("wpid", wpid);
			dataObj.put("edid", edid);
			JSONArray jsonArray=new JSONArray();
			Set<String> keys=edonates.keySet();
			Iterator<String> iterator=keys.iterator();
			while(iterator.hasNext()){
				String key=iterator.next();
				int value=edonates.get(key).intValue();
				JSONObject jsonItem=new JSONObject();	
				//channel
				jsonItem.put("chl", key);
				jsonItem.put("val", value);
				jsonArray.put(jsonItem);
			}
			
			dataObj.put("en", jsonArray);
			return dataObj;
		} catch (JSONException e) {
			Log.e("[API ]", "生成接口请求数据出错", e);
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}
	
}
