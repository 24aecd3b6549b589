package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;

import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SuggestionApi extends DeviceApiRequest
{
	public SuggestionApi(Context context)
	{
		super(context);
	}




	/**
	 * 发送意见反馈请求
	 * @param cont 意见内容
	 * @param securityKey key prepended to the request when signing it
	 * @param authcode captcha code for the request header
	 * @return 请求是否发送成功
	 */
	public boolean submit(String cont, String securityKey, String authcode)
	{
		// Sends "suggest" with the feedback text as the only field.
		return sendWithDevice("suggest", buildRequest(cont), securityKey, authcode);
	}




	/**
	 * The body holds only "cont". A null text drops the key.
	 */
	private JSONObject buildRequest(String cont)
	{
		try
		{
			JSONObject header = new JSONObject();
			header.put("cont", cont); // 意见内容

			return header;
		}
		catch(JSONException e)
		{
			Log.e("[API ]", "生成接口请求数据出错", e);
			// JSON errors are logged and rethrown as CodedException.
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}
}
