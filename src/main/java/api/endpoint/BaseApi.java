/*
 * Calls the "base" API method with a data object built from BaseParams. Callers set the string
 * fields they need, and toJson writes only the non-null ones under the keys pro, wpro, camp, cinf,
 * team and com, so unset values are left out instead of being sent as null.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;
import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseApi extends DeviceApiRequest {

	public static class BaseParams {
		
		/**
		 * Used only to build the CodedException when serialization fails.
		 */
		private Context context = null; 

		public void setTeam(String team) {
			this.team = team;
		}


		public void setCinfo(String cinfo) {
			// Stored as cinf, which is the key toJson writes it under.
			this.cinf = cinfo;
		}


		public void setCamp(String camp) {
			this.camp = camp;
		}
		
		private String com = null;
		
		public void setCom(String com) {
			this.com = com;
		}
		
		public void setPro(String pro) {
			this.pro = pro;
		}

		private String pro = null;
		
		private String wpro = null;
		
		private String camp = null;
		
		private String cinf = null;
		
		private String team = null;
		
		public BaseParams(Context context){
			this.context = context; 
		}
		
		public JSONObject toJson(){
			try {
				JSONObject dataItem=new JSONObject();
				if(pro!=null) dataItem.put("pro",pro);
				if(wpro!=null) dataItem.put("wpro", wpro);
				if(camp!=null) dataItem.put("camp", camp);
				if(cinf!=null) dataItem.put("cinf", cinf);
				if(team!=null) dataItem.put("team", team);
				if(com!=null) dataItem.put("com", com);
				return dataItem;
			} catch (JSONException e) {
				Log.e("[API ]", "生成接口请求数据出错", e);
				throw new CodedException(context, R.string.err_api_reqData, e);
			}
		}
		
	}



	/*
	 * Ctor
	 */
	
	public BaseApi(Context context) {
		super(context);
	}
	
	/**
	 * args must be non-null; its toJson result becomes the data part of the request, and the
	 * endpoint URL ends in "/base.json".
	 */
	public boolean sendBase(BaseParams args, String securityKey, String authcode){
		return sendWithDevice("base", args.toJson(), securityKey, authcode);
	}
	

	
}
