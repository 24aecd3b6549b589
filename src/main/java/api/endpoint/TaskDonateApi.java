package api.endpoint;

import android.content.Context;
import android.util.Log;

import api.DeviceApiRequest;
import exception.CodedException;

import net.ixvilix.client.iwalker.R;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskDonateApi extends DeviceApiRequest
{
	public TaskDonateApi(Context context)
	{
		super(context);
	}




	/**
	 * 发送捐赠任务通知
	 * @param tid 任务编号
	 * @param securityKey key prepended to the request when signing it
	 * @param authcode captcha code for the request header
	 * @return 请求是否发送成功
	 */
	public boolean submit(String tid, String securityKey, String authcode)
	{
		return sendWithDevice("tdonate", buildRequest(tid), securityKey, authcode);
	}




	/**
	 * The body carries only the task number. A null tid leaves "tid" out.
	 */
	private JSONObject buildRequest(String tid)
	{
		try
		{
			JSONObject header = new JSONObject();
			header.put("tid", tid); // 任务编号

			return header;
		}
		catch(JSONException e)
		{
			Log.e("[API ]", "生成接口请求数据出错", e);
			// JSON errors are logged and rethrown as CodedException, so submit throws instead of
			// returning false.
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}
}
