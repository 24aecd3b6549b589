package net.ixvilix.client.iwalker.util;

/**
 * java和js交互类
 */
public class JsInterface {
	private JavaFunctionListener wvEnventPro = null;

	public void setWvClientClickListener(JavaFunctionListener wvClick){
		this.wvEnventPro = wvClick;
	}
        
	public void javaFunction(String param) {
		if(wvEnventPro!=null)
			wvEnventPro.onJavaFunction(param);
	}
	public interface JavaFunctionListener{
		public void onJavaFunction(String param);
	}
}
