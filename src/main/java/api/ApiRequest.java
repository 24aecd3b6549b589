/*
 * Sends one JSON request to the server API and holds the parsed reply until the next send. send
 * checks the network, clears the old result, posts the serialized request with an optional
 * signature to the base URL plus the method name, and parses the reply's head code, message and
 * data into fields. It then runs the login-failed, captcha or bind handler that matches the code.
 * sendWithHeader builds the head object and sendWithData wraps head and data before both reach
 * send, so subclasses can enter at whichever layer they need. The result fields are instance
 * state, and each send overwrites them.
 */
package api;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import exception.CodedException;
import exception.NetUnavailableException;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.HashUtils;
import net.ixvilix.client.iwalker.util.HttpHelper;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.PrefsUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {

	/*
	 * Listeners
	 */
	
	public static interface LoginFailListener{
		void onLoginFailed(ApiRequest request);
	}
	
	public static interface CaptchaListener{
		void onCaptchaRequired(ApiRequest request);
	}
	
	public static interface BindListener{
		void onBindRequired(ApiRequest request);
	}
	
	/*
	 * Members
	 */
	
	private Context context = null;
	
	/**
	 * Root URL that every method name is appended to. It is read from preferences once, in the
	 * constructor, so a later preference change only reaches new instances.
	 */
	private String baseUrl = null;
	
	/**
	 * The whole "res" object of the last reply; null until a reply parses.
	 */
	private JSONObject response = null;

	/**
	 * Optional "data" object of the reply; stays null when the reply carries none, even on
	 * success.
	 */
	private JSONObject data = null;
	
	/**
	 * Result code from the reply head. It is null after clearResponse, after a POST that returned
	 * null, or when parsing failed, and then every is... check returns false.
	 */
	private String code = null;
	
	private String msg = null;
	
	/**
	 * Method name of the current request, kept for the debug log lines.
	 */
	private String requestName = null;
	
	private boolean autoHandle = true;

	private LoginFailListener loginFailListener = null;
	
	private CaptchaListener captchaListener = null;
	
	private BindListener bindListener = null;
	
	/*
	 * Ctor
	 */

	public ApiRequest(Context context){
		this.context = context;
		this.baseUrl = defaultBaseUrl(context);
	}
	
	/**
	 * Reads the base URL stored under API_BASEURL, falling back to a built-in default URL when
	 * none is stored.
	 */
	public static String defaultBaseUrl(Context context) {
		return PrefsUtil.getString(context, "API_BASEURL", "https://www.service.example/api2");
	}
	
	/*
	 * Class Logic
	 */

	public void clearResponse(){
		// send calls this before every request, so a failed call cannot leave the previous reply's
		// code or data readable.
		response = null;
		data = null;
		code = null;
		msg = null;
		requestName = null;
	}
	
	/**
	 * Returns true only for code "0000". Other codes return false after their handler has run, and
	 * so does a null POST result. Throws NetUnavailableException before any state changes when
	 * there is no network, so the previous result stays readable in that case.
	 */
	public boolean send(String method, JSONObject reqObj, String securityKey){
		
		// Check network
		if(!NetworkUtils.isNetworkAvailable(context)){
			throw new NetUnavailableException(context);
		}
		
		clearResponse();
		this.requestName = method;
		Log.d("[API]", "request[" + requestName + "]：[" + reqObj + "]");

		// The server receives the whole request as one form field, "req", holding the serialized
		// JSON.
		Map<String, String> reqArgs = new HashMap<String, String>();
		String reqString = reqObj.toString();
		reqArgs.put("req", reqString);
		
		if(securityKey!=null){
			// Hashes the key followed by the exact posted string, so the signed text matches the
			// req field byte for byte; a null key sends no sign field.
			String sign = HashUtils.hash(securityKey + reqString);
			reqArgs.put("sign", sign);
		}
		
		//从后台获取数据
		String restUrl=getBaseUrl()+"/"+method+".json";
		// For method "login" the URL is the base URL followed by "/login.json".
		String result = HttpHelper.httpPost(context,restUrl,reqArgs);
		Log.d("[API]", "response[" + requestName + "]：[" + result + "]");
		
		// Parse response
		try {
			// A null result skips parsing and leaves code null, so no handler fires and send
			// returns false.
			if(result!=null){
				parseResponse(new JSONObject(result));
			}
			// Only a JSONException is caught here, so an exception thrown by a handler, such as
			// the subclass's login failure, propagates out of send.
			handleResultCodes();
		} catch (JSONException e) {
			Log.e("[API ]", "接口调用返回错误[" + result + "]", e);
			throw new CodedException(context, R.string.err_api_resData, e);
		}
		
		return isSuccess();
	}
	
	public boolean sendWithData(String method, JSONObject head, JSONObject data, String securityKey){
		return send(method, buildRequest(head, data), securityKey);
	}
	
	/**
	 * Builds {"req":{"head":head,"data":data}} and leaves out data when it is null; send then
	 * serializes this whole object into the req form field.
	 */
	private JSONObject buildRequest(JSONObject head, JSONObject data){
		try {
			JSONObject reqObj = new JSONObject();
			JSONObject requItem = new JSONObject();
			requItem.put("head", head);
			if(data!=null){
				requItem.put("data", data);
			}
			reqObj.put("req", requItem);
			return reqObj;
		} catch (JSONException e) {
			Log.e("[API ]", "生成接口请求数据出错", e);
			throw new CodedException(context, R.string.err_api_reqData, e);
		}
	}
	

	public boolean sendWithHeader(String method, RequestHeader header, JSONObject data, String securityKey){
		return sendWithData(method, buildHeader(header), data, securityKey);
	}
	
	/**
	 * Always writes ver 1, uuid and a lang of "zh" or "en". lon, lat and capt appear only when
	 * they are set, so a null captcha code sends no capt key.
	 */
	private JSONObject buildHeader(RequestHeader header) {
		try {	
			JSONObject headObj = new JSONObject();
			headObj.put("ver", 1);
			headObj.put("uuid", header.getUuid());
			String lang=SportDbUtils.isChinese(context)?"zh":"en";
			headObj.put("lang", lang);
			if(header.getLon()!=null){
				headObj.put("lon", header.getLon());
			}
			if(header.getLat()!=null){
				headObj.put("lat", header.getLat());
			}
			if(header.getCapt()!=null){
				headObj.put("capt", header.getCapt());
			}
			return headObj;
		} catch (Exception e) {
			Log.e("[API ]", "生成接口请求数据出错", e);
			throw new CodedException(context, R.string.err_api_reqData, e);
		}
	}
	
	/**
	 * Expects {"res":{"head":{"code":..,"msg":..},"data":{..}}}. code is required and msg and data
	 * are optional; any missing required part becomes a CodedException for bad response data.
	 */
	private void parseResponse(JSONObject jsonResp){
		
		// Get response items
		try {
			JSONObject respItem = jsonResp.getJSONObject("res");
			JSONObject headItem = respItem.getJSONObject("head");
			
			this.response = jsonResp.getJSONObject("res");
			this.code = headItem.getString("code");
			this.msg = headItem.optString("msg");
			this.data = respItem.optJSONObject("data");
		} catch (Exception e) {
			Log.e("[API ]", "解析返回数据错误[" + jsonResp + "]", e);
			throw new CodedException(context, R.string.err_api_resData, e);
		}
	}
	
	/**
	 * Each check compares the same single code, so at most one handler runs.
	 */
	private void handleResultCodes(){
		if(isLoginFailed()){
			onLoginFailed();
		}
		if(isCaptchaRequired()){
			onCaptchaRequired();
		}
		if(isBindRequired()){
			onBindRequired();
		}
	}
	
	/*
	 * Result code checks and handlers
	 */

	public boolean isSuccess(){
		// Success is exactly code "0000"; any other code, or no code at all, counts as failure.
		return "0000".equals(getCode());
	}
	
	public boolean isLoginFailed(){
		return "1001".equals(getCode());
	}
	
	public boolean isCaptchaRequired(){
		return "1002".equals(getCode());
	}
	
	public boolean isBindRequired(){
		return "1003".equals(getCode());
	}
	
	/**
	 * The base handlers only notify the listener their getter returns, if there is one;
	 * DeviceApiRequest overrides all three.
	 */
	public void onLoginFailed(){
		if(getLoginFailListener()!=null){
			getLoginFailListener().onLoginFailed(this);
		}
	}

	public void onCaptchaRequired(){
		if(getCaptchaListener()!=null){
			getCaptchaListener().onCaptchaRequired(this);
		}
	}

	public void onBindRequired(){
		if(getBindListener()!=null){
			getBindListener().onBindRequired(this);
		}
	}

	/*
	 * Getters for caller
	 */

	public JSONObject getData() {
		return data;
	}

	public String getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
	
	public String getBaseUrl() {
		return baseUrl;
	}
	
	public LoginFailListener getLoginFailListener() {
		return loginFailListener;
	}

	public CaptchaListener getCaptchaListener() {
		return captchaListener;
	}

	public BindListener getBindListener() {
		return bindListener;
	}

	public Context getContext() {
		return context;
	}
	
}
