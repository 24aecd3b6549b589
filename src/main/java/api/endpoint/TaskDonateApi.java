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
	 * @param onSuccess 响应代码为0时的回调处理
	 * @param onFailure 响应代码非0时的回调处理
	 * @return 请求是否发送成功
	 */
	public boolean submit(String tid, String onSuccess, String onFailure)
	{
		return sendWithDevice("tdonate", buildDeviceHeader(tid), onSuccess, onFailure);
	}




	/**
	 * The body carries only the task number. A null tid leaves "tid" out.
	 */
	private JSONObject buildDeviceHeader(String tid)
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
