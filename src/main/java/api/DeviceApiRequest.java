/*
 * Adds device details to ApiRequest and replaces its result-code handlers. sendWithDevice fills a
 * request header with the device id as uuid, the given captcha code and fixed coordinates, then
 * goes through sendWithHeader. A login-failure code posts a logout to the main thread and throws
 * AuthFailedException. A captcha or bind code opens the captcha dialog on an active ActivityImore.
 */
package api;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;

import exception.AuthFailedException;
import exception.CodedException;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceApiRequest extends ApiRequest {

	/*
	 * Ctor
	 */
	
	public DeviceApiRequest(Context context) {
		super(context);
	}
	
	/*
	 * Class Logic
	 */
	
	public JSONObject buildDeviceInfo(){
		// Writes manufacturer, model and OS release under manu, mod and os, skipping any that is
		// null, so the result can be empty; callers check its length.
		try {
			Map<String,String> deviceMap = DeviceUtil.getDeviceInfo(getContext());
			JSONObject devItem = new JSONObject();
			String manufacturer = deviceMap.get("MANUFACTURER");
			if(manufacturer!=null){
				devItem.put("manu", manufacturer);
			}
			String model = deviceMap.get("MODEL");
			if(model!=null){
				devItem.put("mod", model);
			}
			String os = Build.VERSION.RELEASE;
			if(os!=null){
				devItem.put("os", os);
			}
			return devItem;
		} catch (JSONException e) {
			Log.e("[API ]", "生成接口请求数据出错", e);
			throw new CodedException(getContext(), R.string.err_api_reqData, e);
		}
	}

	
	public boolean sendWithDevice(String method, JSONObject data, String securityKey, String authcode){
		return sendWithHeader(method, buildDeviceHeader(authcode), data, securityKey);
	}
	

	private RequestHeader buildDeviceHeader(String authcode){
		RequestHeader result = new RequestHeader();
		result.setCapt(authcode);
		result.setUuid(DeviceUtil.getDeviceId(getContext()));
		// The coordinates are always "0.0", and buildHeader sends them because they are non-null.
		result.setLon("0.0");
		result.setLat("0.0");
		return result;
	}
		
	/*
	 * Overrides
	 */
	/**
	 * Called on the request's worker thread: the logout (user, session, screens) runs on the main
	 * thread, between the screens' own work, not in the middle of it.
	 */
	@Override
	public void onLoginFailed(){
		Log.d("login","usr auth fail");
		new Handler(Looper.getMainLooper()).post(new LoginFailedLogout(getContext()));
		// Throwing here ends ApiRequest.send, so callers get the exception instead of a false
		// return.
		throw new AuthFailedException(getContext());
	} 

	@Override
	public void onCaptchaRequired(){
		// The dialog needs a live activity. With any other context, or an inactive activity, the
		// code is ignored and send just returns false.
		if(getContext() instanceof ActivityImore){
			ActivityImore activity=(ActivityImore)getContext();
			if(activity.isActive()){
				activity.runOnUiThread(new CaptchaDialogTask(this));
			}
		}
	}

	@Override
	public void onBindRequired(){
		onCaptchaRequired();
	}
	

}
