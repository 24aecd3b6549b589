/*
 * javaFunction is marked for exposure to page script. It forwards its string argument to the
 * listener set by the host, and the call is dropped when no listener is set.
 */
package net.ixvilix.client.iwalker.util;

import android.webkit.JavascriptInterface;

/**
 * java和js交互类
 */
public class JsInterface {
	private JavaFunctionListener listener = null;

	public void setWvClientClickListener(JavaFunctionListener listener){
		this.listener = listener;
	}
        
	@JavascriptInterface
	public void javaFunction(String param) {
		if(listener!=null)
			listener.onJavaFunction(param);
	}
	public interface JavaFunctionListener{
		public void onJavaFunction(String param);
	}
}
