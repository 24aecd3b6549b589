/*
 * Uploads sport records. Callers fill SportRecord holders through their setters, and submit turns
 * the list into a JSON body via buildRequest and sends it through sendWithDevice as the
 * "sportupload" action. Each record's five getters map one-to-one onto the fields of one array
 * entry.
 */
package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;

import java.util.List;

import net.ixvilix.client.iwalker.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class SportUploadApi extends DeviceApiRequest
{
	public SportUploadApi(Context context)
	{
		super(context);
	}




	/**
	 * 发送上传运动数据请求
	 * @param spt 运动数据列表
	 * @param securityKey key prepended to the request when signing it
	 * @param authcode captcha code for the request header
	 * @return 请求是否发送成功
	 */
	public boolean submit(List<SportRecord> spt, String securityKey, String authcode)
	{
		return sendWithDevice("sportupload", buildRequest(spt), securityKey, authcode);
	}




	private JSONObject buildRequest(List<SportRecord> spt)
	{
		try
		{
			JSONObject data = new JSONObject();

			// An empty list leaves out the "spt" key, so an empty object is sent.
			if(spt.size() > 0)
			{
				JSONArray sptList = new JSONArray();

				for(SportRecord item : spt)
				{
					// Entries keep the list's order, and the getters' strings go in unchanged,
					// keyed stat, amt, time, typ and src.
					JSONObject sport = new JSONObject();
					sport.put("stat", item.getStat());
					sport.put("amt", item.getAmount());
					sport.put("time", item.getTime());
					sport.put("typ", item.getType());
					sport.put("src", item.getSource());

					sptList.put(sport);
				}

				data.put("spt", sptList); // 运动数据

			}
			return data;
		}
		catch(Exception e)
		{
			// This handler catches any Exception, not only JSONException, so a null list or a null
			// element also ends up as a CodedException.
			Log.e("[API ]", "生成接口请求数据出错", e);
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}




	/**
	 * Mutable holder for one record. All five values are strings and stay null until their setters
	 * are called.
	 */
	public static class SportRecord
	{
		private Context context;


		public SportRecord(Context context)
		{
			this.context = context;
		}




		private String stat; // 运动编码
		public String getStat()
		{
			return stat;
		}
		public void setStat(String stat)
		{
			this.stat = stat;
		}




		private String time; // 运动对应时间
		public String getTime()
		{
			return time;
		}
		public void setTime(String time)
		{
			this.time = time;
		}




		private String amount; // 运动的负载
		public String getAmount()
		{
			return amount;
		}
		public void setAmount(String amount)
		{
			this.amount = amount;
		}




		private String type; // 运动的类型
		public String getType()
		{
			return type;
		}
		public void setType(String type)
		{
			this.type = type;
		}




		private String source; // 运动数据源ID
		public String getSource()
		{
			return source;
		}
		public void setSource(String source)
		{
			this.source = source;
		}
	}
}
