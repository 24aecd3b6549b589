package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;

import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class SportDownloadApi extends DeviceApiRequest
{
	public SportDownloadApi(Context context)
	{
		super(context);
	}




	/**
	 * 发送同步运动数据请求
	 * @param star 开始时间
	 * @param end 结束时间
	 * @param securityKey key prepended to the request when signing it
	 * @param authcode captcha code for the request header
	 * @return 请求是否发送成功
	 */
	public boolean submit(long star, long end, String securityKey, String authcode)
	{
		return sendWithDevice("sportdownload", buildRequest(star, end), securityKey, authcode);
	}




	/**
	 * The times are sent as JSON numbers taken straight from the longs. The range is not checked,
	 * so an end before star is sent unchanged.
	 */
	private JSONObject buildRequest(long star, long end)
	{
		try
		{
			JSONObject data = new JSONObject();
			data.put("star", star); // 开始时间
			data.put("end", end); // 结束时间

			return data;
		}
		catch(JSONException e)
		{
			Log.e("[API ]", "生成接口请求数据出错", e);
			// JSON errors are logged and rethrown as CodedException.
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}
}
