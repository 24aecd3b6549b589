package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;

import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncApi extends DeviceApiRequest
{
	public SyncApi(Context context)
	{
		super(context);
	}




	/**
	 * 发送同步请求
	 * @param ver 同步参数
	 * @param securityKey key prepended to the request when signing it
	 * @param authcode captcha code for the request header
	 * @return 请求是否发送成功
	 */
	public boolean submit(SyncParams ver, String securityKey, String authcode)
	{
		// ver must not be null. Its toJson result is the whole request body.
		return sendWithDevice("sync", ver.toJson(), securityKey, authcode);
	}




	/**
	 * Parameters for "sync". Each id is optional, and only the ids that were set are sent.
	 */
	public static class SyncParams
	{
		private Context context;


		public SyncParams(Context context)
		{
			this.context = context;
		}




		private String treasure;
		private String treasureBox;
		private String reward;
		private String prize;




		public void setTreasure(String treasure)
		{
			this.treasure = treasure;
		}


		public void setTreasureBox(String treasureBox)
		{
			this.treasureBox = treasureBox;
		}


		public void setReward(String reward)
		{
			this.reward = reward;
		}


		public void setPrize(String prize)
		{
			this.prize = prize;
		}


		/**
		 * Builds a fresh object on every call. The treasure, box, reward and prize ids are written
		 * only when they are non-null.
		 */
		public JSONObject toJson()
		{
			try
			{
				JSONObject header = new JSONObject();

				if(treasure != null)
					header.put("trea", treasure); // 宝藏Id

				if(treasureBox != null)
					header.put("tbox", treasureBox); // 宝箱Id

				if(reward != null)
					header.put("mycf", reward); // 奖励Id

				if(prize != null)
					header.put("priz", prize); // 奖品Id

				return header;
			}
			catch(JSONException e)
			{
				Log.e("[API ]", "生成接口请求数据出错", e);
				// Uses the constructor's Context, because this static class has no getContext of
				// its own.
				throw new CodedException(this.context, R.string.err_api_reqData, e);
			}
		}
	}
}
