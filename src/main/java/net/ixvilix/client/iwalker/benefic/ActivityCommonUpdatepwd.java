/*
 * Password change screen. initViews binds the old, new and repeat password fields, and
 * initListeners wires the back and submit buttons. validatePasswords checks the fields in order
 * and stops at the first failure, after shaking that field and showing a toast. onCreateDialog
 * provides the loading dialog for id 0.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.NicknameValidator;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

/**
 * 更新密码的Activity
 */
public class ActivityCommonUpdatepwd extends ActivityImoreHome{

	EditText oldPasswordInput;
	EditText newPasswordInput;
	EditText rePasswordInput;
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.common_update_pwd);
		initViews();
		initListeners();
	}
	
	/**
	 * 初始化视图组件
	 *
	 */
	private void initViews(){
		TextView textView = (TextView)findViewById(R.id.commonTitle);
		textView.setText(R.string.updatepwd);
		
		oldPasswordInput = (EditText)findViewById(R.id.old_pwd);
		newPasswordInput = (EditText)findViewById(R.id.new_password);
		rePasswordInput = (EditText)findViewById(R.id.new_rpassword);
	}
		
	/**
	 * 初始化Lisetner
	 *
	 */
	private void initListeners(){
		findViewById(R.id.hadback_id).setOnClickListener(new UpdatePwdLoginListener(this));
		findViewById(R.id.btnRegister).setOnClickListener(new UpdatePwdSubmitListener(this));
	}
	
	
	 /**
     * 让当前视图抖动
     * @param view
     */
    private void focusView(View view) {
    	UiUtils.shakeView(view);
    	
	}
    
   
    /**
     * 校验密码
     */
    boolean validatePasswords(String oldPassword, String newPassword, String rePassword){
    	
    	// Checks run in order: old password length, new password length, then new equals repeat.
    	// For example, a valid old password with a too-short new one reports only the new field.
    	NicknameValidator validator = new NicknameValidator();
    	
    	String key_pwd=getResources().getString(R.string.passpwd);
    	
    	String customlength_error=getResources().getString(R.string.common_register_v_notlength);
    	
    	// Both length checks use the same bounds, 6 and 30, and the same message built from the
    	// password label plus the length error.
    	boolean judge = validator.isValidPasswordLength(oldPassword, 6, 30);
	    if(!judge){
	    	focusView(oldPasswordInput);
	    	UiUtils.showLongToast(this, key_pwd+customlength_error);
	    	return judge;
	    	}
	    	
    	judge = validator.isValidPasswordLength(newPassword, 6, 30);
	    if(!judge){
	    	focusView(newPasswordInput);
	    	UiUtils.showLongToast(this, key_pwd+customlength_error);
	    	return judge;
	    	}
	    	// The repeat must equal the new password exactly. The old password is never compared
	    	// with the new one.
	    	judge=newPassword.equals(rePassword);
	    if(!judge){
	    	focusView(rePasswordInput);
	    	UiUtils.showLongToast(this, getResources().getString(R.string.common_register_v_notpwd));
	    	return judge;
	    	}
	    
		
		// Reached only when all three checks pass, so this returns true.
		return judge;
		
    	
    }
    

    @Override
	protected Dialog onCreateDialog(int id) {
		LoadingDialog dialog ;
		switch(id){
		// Only id 0 maps to the loading dialog; any other id returns null.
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
