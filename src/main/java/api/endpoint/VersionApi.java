package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;

import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionApi extends DeviceApiRequest
{
	public VersionApi(Context context)
	{
		super(context);
	}




	/**
	 * 发送版本查询请求
	 * @param ver 当前版本号
	 * @param securityKey key prepended to the request when signing it
	 * @param authcode captcha code for the request header
	 * @return 请求是否发送成功
	 */
	public boolean submit(String ver, String securityKey, String authcode)
	{
		return sendWithDevice("qver", buildRequest(ver), securityKey, authcode);
	}




	/**
	 * The body holds only the current version under "v". A null version leaves the key out.
	 */
	private JSONObject buildRequest(String ver)
	{
		try
		{
			JSONObject header = new JSONObject();
			header.put("v", ver); // 版本号

			return header;
		}
		catch(JSONException e)
		{
			Log.e("[API ]", "生成接口请求数据出错", e);
			// A JSON error is logged and rethrown as CodedException, so the request is never sent.
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}
}
