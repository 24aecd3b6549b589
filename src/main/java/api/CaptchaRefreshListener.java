/*
 * Click handler on the captcha image that reloads it from the same device-id and language URL that
 * CaptchaDialog.init uses.
 */
package api;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.DeviceUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.AsyncImageView;

class CaptchaRefreshListener implements View.OnClickListener{
	
	final CaptchaDialog dialog;
	
	CaptchaRefreshListener(CaptchaDialog dialog){
		this.dialog=dialog;
	}

	@Override
	public void onClick(View v) {
		AsyncImageView aiv = (AsyncImageView)dialog.findViewById(R.id.authimgid);
		String authCodeUrl=null;
		// The language is checked on every click, so a locale change made while the dialog is open
		// shows up on the next reload.
		if(SportDbUtils.isChinese(dialog.getContext())){
			authCodeUrl="http://www.service.example/captcha/"+DeviceUtil.getDeviceId(dialog.getContext())+"?lang=zh";
		}else{
			authCodeUrl="http://www.service.example/captcha/"+DeviceUtil.getDeviceId(dialog.getContext())+"?lang=en";
		}
		
		aiv.loadUrl(authCodeUrl);		
	}

}
