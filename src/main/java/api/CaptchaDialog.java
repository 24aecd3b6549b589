/*
 * Dialog that shows a captcha image for this device and wires up its controls. init loads the
 * image from a captcha URL built from the device id and a zh or en language flag. It then attaches
 * listeners that reload the image, cancel the dialog, or store the typed code. It keeps the
 * CaptchaDialogTask that opened it, so the submit listener can reach the originating request's
 * context.
 */
package api;

import android.content.Context;
import android.view.Gravity;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.DeviceUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.AsyncImageView;
import net.ixvilix.client.iwalker.widget.GenericDialog;

class CaptchaDialog extends GenericDialog{
	
	final CaptchaDialogTask runnable;
	
	CaptchaDialog(CaptchaDialogTask runnable, Context context, int themeId){
		super(context, themeId);
		this.runnable=runnable;
	}

	@Override
	protected void init() {
		super.init();
		setContentView(R.layout.authcode);
		AsyncImageView aiv = (AsyncImageView)findViewById(R.id.authimgid);
		String authCodeUrl=null;
		if(SportDbUtils.isChinese(getContext())){
			authCodeUrl="http://www.service.example/captcha/"+DeviceUtil.getDeviceId(getContext())+"?lang=zh";
		}else{
			authCodeUrl="http://www.service.example/captcha/"+DeviceUtil.getDeviceId(getContext())+"?lang=en";
		}
		
		aiv.loadUrl(authCodeUrl);	
		findViewById(R.id.authimgid).setOnClickListener(new CaptchaRefreshListener(this));
		findViewById(R.id.closeauthdialog).setOnClickListener(new CaptchaCancelListener(this));
		findViewById(R.id.Button02).setOnClickListener(new CaptchaSubmitListener(this)); 
		getWindow().setGravity(Gravity.CENTER);	
	}
	
	

}
