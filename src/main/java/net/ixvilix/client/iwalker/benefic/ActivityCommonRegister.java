/*
 * Registration form. initViews binds the alias, username, password and repeat-password fields and
 * attaches focus listeners, and initListeners wires the back-to-login and submit buttons.
 * validateForm checks the form in a fixed order and stops at the first failure, after shaking the
 * field concerned and showing a toast. onCreateDialog supplies the loading dialog for id 0.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;
import net.ixvilix.client.iwalker.util.NicknameValidator;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

public class ActivityCommonRegister extends ActivityImoreNotHome  {

	EditText aliasInput;
	EditText passwordInput;
	EditText rePasswordInput;
	EditText usernameInput;
	
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.common_new_register);
		initViews();
		initListeners();
	}
	
	/**
	 * 初始化视图组件
	 *
	 */
	private void initViews(){
		TextView textView = (TextView)findViewById(R.id.commonTitle);
		textView.setText(R.string.wregister);
		
		aliasInput = (EditText)findViewById(R.id.login_username_alias);
		passwordInput = (EditText)findViewById(R.id.register_password);
		rePasswordInput = (EditText)findViewById(R.id.register_rpassword);
		usernameInput = (EditText)findViewById(R.id.login_username);
	
		aliasInput.setOnFocusChangeListener(new AccountFocusListener(this));
		usernameInput.setOnFocusChangeListener(new NicknameFocusListener2(this, usernameInput));
		
	}
		
	/**
	 * 初始化Lisetner
	 *
	 */
	private void initListeners(){
		
		findViewById(R.id.hadback_id).setOnClickListener(new LoginNavClickListener(this));
		findViewById(R.id.btnRegister).setOnClickListener(new RegisterSubmitListener(this));
	}
	
	
	 /**
     * 让当前视图抖动
     * @param view
     */
    void focusView(View view) {
    	UiUtils.shakeView(view);
    	
	}
    
    
    /**
     * 校验表单
     */
    final boolean validateForm(String nicknames, String account, String pwd, String rpwd){
    	
    	NicknameValidator validator = new NicknameValidator();
    	
    	getResources().getString(R.string.usrname_alias);
    	
    	String key_pwd=getResources().getString(R.string.passpwd);
    	
    	String customlength_error=getResources().getString(R.string.common_register_v_notlength);
    	
    	boolean judge=true;
    	NicknameValidator nicknameValidator = new NicknameValidator();
    	String accountnow = aliasInput.getText().toString();
		// An empty alias fails before any other check.
		if (accountnow==null || "".equals(accountnow)) {
			focusView(aliasInput);
			UiUtils.showLongToast(this, getResources().getString(R.string.account)+getResources().getString(R.string.common_login_isnull));
			return false;
		}
		
		else{
		// An all-numeric account goes through isLengthBetween with bounds 6 and 20; any other
		// account goes through isValidAccount. Both failures show the same key_error toast.
		if(nicknameValidator.isNumeric(accountnow)){
			judge = nicknameValidator.isLengthBetween(accountnow, 6, 20);
				if(!judge){
					focusView(aliasInput);
					UiUtils.showLongToast(this, getResources().getString(R.string.key_error));
					return judge;
				}
				
		}
		else{
			judge=nicknameValidator.isValidAccount(accountnow);
				if(!judge){
					focusView(aliasInput);
					UiUtils.showLongToast(this, getResources().getString(R.string.key_error));
					return judge;
				}
		}}
		
		
    	
    	// The nickname is optional: a null or empty value skips its check.
    	if (nicknames != null && !"".equals(nicknames)) {
			// 昵称不为空的时候才进行重新验证
			judge = nicknameValidator.isValidNickname(nicknames);
			if (!judge) {
				focusView(usernameInput);
				UiUtils.showLongToast(this, getResources().getString(R.string.nickname_error));
				return judge;
			}
		}
    	
		// pwd must pass isValidPasswordLength with bounds 6 and 30 before the two passwords are
		// compared. pwd must not be null when equals is called.
		judge = validator.isValidPasswordLength(pwd, 6, 30);
	    if(!judge){
	    	focusView(passwordInput);
	    	UiUtils.showLongToast(this, key_pwd+customlength_error);
	    	return judge;
	    }
	    // The comparison is exact and case-sensitive, so "abc123" and "ABC123" do not match.
	    judge=pwd.equals(rpwd);
	    if(!judge){
	    	focusView(rePasswordInput);
	    	UiUtils.showLongToast(this, getResources().getString(R.string.common_register_v_notpwd));
	    	return judge;
	    }
	    
		
		// Reached only when every check has passed, so judge is true here.
		return judge;
		
    	
    }

    @Override
	protected Dialog onCreateDialog(int id) {
		LoadingDialog dialog ;
		// Only id 0 maps to the loading dialog; any other id returns null.
		switch(id){
		case 0:
			dialog=new LoadingDialog(this,getString(R.string.pleasewait));
			break;
		default:
			dialog=null;
			break;
		}
		return dialog;
	}
	
	@Override
	public boolean needsLogin() {
		return false;
	}
}
