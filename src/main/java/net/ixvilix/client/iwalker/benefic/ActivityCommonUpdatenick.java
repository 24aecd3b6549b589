/*
 * Nickname change screen. initViews binds the nickname field and attaches a focus listener, and
 * initListeners wires the submit button. validateNickname checks the entered nickname and, when it
 * is rejected, shakes the field and shows a toast. onCreateDialog provides the loading dialog for
 * id 0.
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
 * 更新昵称的Activity
 */
public class ActivityCommonUpdatenick extends ActivityImoreHome{

	EditText nicknameInput;
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.common_update_nick);
		initViews();
		initListeners();
	}
	
	/**
	 * 初始化视图组件
	 *
	 */
	private void initViews(){
		TextView textView = (TextView)findViewById(R.id.commonTitle);
		textView.setText(R.string.updatenick);
		
		nicknameInput = (EditText)findViewById(R.id.login_username);
		
		nicknameInput.setOnFocusChangeListener(new NicknameFocusListener2(this, nicknameInput));
	}
		
	/**
	 * 初始化Lisetner
	 *
	 */
	private void initListeners(){
		findViewById(R.id.btnRegister).setOnClickListener(new NicknameClickListener(this));
	}
	
	
	 /**
     * 让当前视图抖动
     * @param view
     */
    private void focusView(View view) {
    	UiUtils.shakeView(view);
    	
    }
    

    /**
     * 校验昵称
     */
    final boolean validateNickname(String nicknames, String account, String pwd, String rpwd){
    	
    	// Only the nicknames argument is used; account, pwd and rpwd are ignored.
    	NicknameValidator validator = new NicknameValidator();
    	// judge starts false, so a null or empty nickname returns false without a toast. Only a
    	// nickname that passes isValidNickname returns true.
    	boolean judge=false;
    	if (nicknames != null && !"".equals(nicknames)) {
			// 昵称不为空的时候才进行重新验证
			judge = validator.isValidNickname(nicknames);
			if (!judge) {
				focusView(nicknameInput);
				UiUtils.showLongToast(this, getResources().getString(R.string.nickname_error));
				return judge;
			}
		}
		
		return judge;
		
    	
    }

    @Override
	protected Dialog onCreateDialog(int id) {
		LoadingDialog dialog ;
		// Only id 0 yields the loading dialog; other ids give null.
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
