/*
 * Login screen offering account-and-password login plus QQ and Sina Weibo sign-in. initData
 * inflates the layout, then initViews binds the widgets and may start an update check, and
 * initListeners creates the Tencent and Weibo clients and attaches the click listeners. refresh
 * validates the typed nickname and password and starts LoginTask2 with any stored "authcode". A
 * completed Weibo authorisation starts LoginTask at most once, guarded by sinaLoggedIn, which
 * onResumed resets. onResult forwards activity results to the Tencent client.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;
import net.ixvilix.client.iwalker.common.Refreshable;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.util.UpdateChecker;
import net.ixvilix.client.iwalker.widget.ButtonView;

import org.json.JSONObject;

import app.task.LoginTask;
import app.task.LoginTask2;
import weibo.AuthError;
import weibo.AuthException;
import weibo.AuthListener;
import weibo.Token;
import weibo.Weibo;

/**
 * 登陆的Activity
 * 
 *
 */
public class ActivityCommonLogin extends ActivityImoreNotHome implements Refreshable {

	/**
	 * QQ Appid
	 */
	public String appId ="YOUR_QQ_APP_ID";
	private Tencent tencentAuth;
	
	/**
	 * 新浪微博
	 */
	public String weiboAppKey ="YOUR_WEIBO_APP_KEY";
	Weibo weiboAuth;
	private Token weiboToken;
	/**
	 * Set once a Weibo completion has started LoginTask, so later completion callbacks return
	 * early. onResumed clears it so a new attempt can run.
	 */
	private boolean sinaLoggedIn = false; // 防止double login
	
	private UpdateChecker updateChecker;
	
	private LinearLayout qqLoginView;
	private LinearLayout sinaLoginView;
	private EditText nicknameInput;
	private EditText passwordInput;
	
	private ButtonView loginButton;
	private Button registerButton;
	
    private SimpleAdapter listAdapter = null;
    private List itemList = null;
    private ListView listView = null;
    private boolean validating = false;
    
	/**
	 * initViews reads this once to show or hide R.id.g. onResult writes it afterwards and shows
	 * R.id.g directly, so a later change matters only if initViews runs again.
	 */
	boolean hideExtras = true;
	
	private Handler handler = new LoginHandler(this);
	
	@Override
	public boolean needsLogin() {
		return false;
	}
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.common_new_login);
		initViews();
		initListeners();
		
		// Errors while reading the optional msgResId extra are logged and do not stop the screen
		// from loading; this includes a ClassCastException when the value is not an Integer.
		try {
			// 如果有信息提示则给出提示信息
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				Integer msgResId = (Integer) extras.get("msgResId");
				// A missing msgResId means no toast is shown.
				if (msgResId != null) {
					UiUtils.showShortToastRes(this, msgResId);
				}
			}
		} catch (Throwable e) {
			Log.e("显示信息错误", "显示信息错误", e);
		}
	}
	
	/**
	 * 初始化视图
	 *
	 */
	private void initViews(){
		TextView title = (TextView)findViewById(R.id.commonTitle);
		title.setText(R.string.common_login_title);
		
		if(hideExtras){
			findViewById(R.id.g).setVisibility(View.GONE);
		}else{
			findViewById(R.id.g).setVisibility(View.VISIBLE);
		}
		
		qqLoginView = (LinearLayout)findViewById(R.id.qqlogo);
		sinaLoginView = (LinearLayout)findViewById(R.id.sinalogo);
		nicknameInput = (EditText)findViewById(R.id.login_nickname);
		passwordInput = (EditText)findViewById(R.id.login_password);
		loginButton = (ButtonView)findViewById(R.id.btnLogin);
		registerButton = (Button)findViewById(R.id.reg);

		// The update check runs only when the "updateOrnot" preference is true; it defaults to
		// false when the preference is unset.
		if(PrefUtil.getBoolean(this, "updateOrnot", false)){
			updateChecker = new UpdateChecker(this);
			updateChecker.checkUpdate();
		}
		
	}

	/**
	 * 初始化点击监听器
	 * 
	 */
	private void initListeners(){
		View common_title = findViewById(R.id.common_title);
		common_title.setOnClickListener(new NoOpLoginClickListener(this));
		
		// Both SDK clients are created here, before the click listeners that may use them are
		// attached.
		tencentAuth = Tencent.createInstance(appId, this
				.getApplicationContext());
		weiboAuth = Weibo.getInstance(weiboAppKey);
		
		qqLoginView.setOnClickListener(new LoginClickListener2(this));
		sinaLoginView.setOnClickListener(new NetworkLoginClickListener(this));
		loginButton.setOnClickListener(new LoginRetryClickListener(this));
		registerButton.setOnClickListener(new RegisterNavClickListener(this));
	}

	
	
	/**
	 * 使用QQ进行登陆
	 * 
	 */
	final void loginWithQq(){
		 // Requires initListeners to have created tencentAuth. The "all" scope is requested, and
		 // QqLoginListener receives the outcome.
		 QqLoginListener listener = new QqLoginListener(this);
	     tencentAuth.login(this, "all", listener);
	}
	
	@Override
	protected void onResult(int requestCode, int resultCode, Intent data) {
		// Results go to the Tencent client first. When it does not consume them and data is
		// present, the other login controls are disabled and R.id.g is made visible; a null data
		// only sets hideExtras to false.
		if (tencentAuth != null) {
			boolean successful = tencentAuth.onActivityResult(requestCode,
					resultCode, data);
			if(!successful){
				if(data!=null){
					hideExtras = true;
					sinaLoginView.setEnabled(false);
					nicknameInput.setKeyListener(null);
					passwordInput.setEnabled(false);
					loginButton.setEnabled(false);
					registerButton.setEnabled(false);
					findViewById(R.id.g).setVisibility(View.VISIBLE);
				}else{
					hideExtras = false;
				}
			}
		}
	}
	
	
	/**
	 * 刷新
	 */
	@Override
	public void refresh() {
		// A validation failure shows a toast and returns here, so no task starts with an empty
		// nickname or password.
		if (!validateInput(	nicknameInput.getText().toString(),
							passwordInput.getText().toString())) {
			return;
		}
		
		// 以普通账号的方式启动任务
		new LoginTask2(this).execute(
				nicknameInput.getText().toString(),
				passwordInput.getText().toString(),
				PrefUtil.getString(this, "authcode", null)
				);
		// The stored authcode is cleared right after being passed on, so it is used by at most one
		// login attempt.
		PrefUtil.putString(this, "authcode", null);
		
	}

	/**
	 * 验证账号密码
	 * 
	 * @return
	 */
	private boolean validateInput(String nickname, String password) {
		validating = false;
		
		boolean isValid = true;
		String key_nickname=getResources().getString(R.string.usrnumber);
		String key_pwd=getResources().getString(R.string.passpwd);
		String isnull=getResources().getString(R.string.common_login_isnull);
		
		// Checks stop at the first failure. An empty nickname is reported before the password is
		// looked at, so leaving both empty gives only the nickname toast.
		if (nickname == null || "".equals(nickname)) {
			isValid=false;
			focusView(nicknameInput);
			UiUtils.showLongToast(this, key_nickname+isnull);
		} else if (password == null || "".equals(password)) {
			isValid = false;
			focusView(passwordInput);
			UiUtils.showLongToast(this, key_pwd+isnull);
		}
		
		return isValid;
	}

	
	
	 /**
     * 让当前视图获取焦点，并且抖动
     * @param view
     */
    private void focusView(View view){
    	// Shakes the field, then moves focus to it so the user can correct it.
    	UiUtils.shakeView(view);
    	view.requestFocus();
    }
	
	/**
	 * 新浪微博认证监听器
	 *
	 */
	class WeiboAuthListener implements AuthListener{
		
		@Override
		public void onComplete(Bundle values) {			
			// Synchronizing on the listener, together with the sinaLoggedIn check, keeps a second
			// onComplete on the same listener from starting another LoginTask.
			synchronized (this) {
				if(sinaLoggedIn ){
					return;
				}
				
				String accessToken = values.getString("access_token");
				String expires_in = values.getString("expires_in");
				String uid = values.getString("uid");
				// The token is built from the callback's access_token and expires_in. Only a token
				// that reports a valid session leads to a login.
				weiboToken = new Token(accessToken, expires_in);
				
				if (weiboToken.isSessionValid()) {		
					SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
					format.format(new Date(weiboToken.getExpiresTime()));
					
					try{
						Class.forName("bd.a");
					}catch (ClassNotFoundException e){
						Log.i("sinasdk", "net/ixvilix/client/iwalker/weibo/api/WeiboAPI not found");
					}
					
					// LoginTask receives the provider key "sinawb", the Weibo uid and the access
					// token, in that order.
					new LoginTask(ActivityCommonLogin.this)
						.execute("sinawb", uid, accessToken);
					sinaLoggedIn = true;
				} 
			}

		}

		@Override
		public void onError(AuthError error) {
			UiUtils.showLongToast(ActivityCommonLogin.this.getApplicationContext(), 
					"Auth error : " + error.getMessage());
		}

		@Override
		public void onCancel() {
			UiUtils.showLongToast(ActivityCommonLogin.this.getApplicationContext(),
				"Auth cancel");
		}

		@Override
		public void onException(AuthException detail) {
			UiUtils.showLongToast(ActivityCommonLogin.this.getApplicationContext(),
				"Auth exception : " + detail.getMessage());
		}
		
	}
	
	/**
	 * 基本的QQ监听器
	 * 
	 *
	 */
	class QqListener implements IUiListener {
		
		@Override
		public void onComplete(Object response) {
			// Casts the response to JSONObject and hands it to onJsonComplete for subclasses to
			// override. The base versions of all callbacks do nothing, and a non-JSONObject
			// response throws ClassCastException.
			onJsonComplete((JSONObject) response);
		}

		protected void onJsonComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
		}

		@Override
		public void onCancel() {
		}
	}
	
    
    
	private int retryCount = 0;
    String pendingToken = null ;

    /**
     * Each return to the screen allows one more Weibo completion to start a login.
     */
    @Override
    protected void onResumed() {
    	// SINA
    	sinaLoggedIn = false;
    }

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean judged=true;
		// A first back press (repeat count 0) finishes the activity. Held-back repeats and the
		// menu key are reported as handled without any action, and other keys go to the base
		// class.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0){
			finish();
		}else if(keyCode == KeyEvent.KEYCODE_MENU){

		} else {
			judged=super.onKeyDown(keyCode, event);
		}
		
		return judged;
	}
	
	
	
	
	
}
