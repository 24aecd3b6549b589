package net.ixvilix.client.iwalker.util;

import android.webkit.JavascriptInterface;

/**
 * java和js交互类
 */
public class JsInterface {
	private JavaFunctionListener wvEnventPro = null;

	public void setWvClientClickListener(JavaFunctionListener wvClick){
		this.wvEnventPro = wvClick;
	}
        
	@JavascriptInterface
	public void javaFunction(String param) {
		if(wvEnventPro!=null)
			wvEnventPro.onJavaFunction(param);
	}
	public interface JavaFunctionListener{
		public void onJavaFunction(String param);
	}
}
