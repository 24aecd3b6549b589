/*
 * Runnable that opens the captcha dialog on the request's context; DeviceApiRequest posts it with
 * runOnUiThread because dialogs must be shown on the UI thread.
 */
package api;

import net.ixvilix.client.iwalker.R;

class CaptchaDialogTask implements Runnable{
	
	final DeviceApiRequest apiRequest;
	
	CaptchaDialogTask(DeviceApiRequest apiRequest){
		this.apiRequest=apiRequest;
	}
	

	@Override
	public void run() {
		new CaptchaDialog(this, apiRequest.getContext(), R.style.MyMenuStyleLeft).show();
	}

}
