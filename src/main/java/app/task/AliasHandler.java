/*
 * Retries a JPush alias registration for a LoginTask2. On a what=1 message, posted by
 * AliasResultCallback after a timeout, it sends the alias in obj again with null tags. The result
 * goes back to the same aliasCallback.
 */
package app.task;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import net.ixvilix.client.iwalker.ImoreApp;

/**
 * 极光别名重试
 *
 */
class AliasHandler extends Handler {
    final LoginTask2 loginTask;

    AliasHandler(LoginTask2 loginTask) {
        super();
		this.loginTask = loginTask;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
	        case 1:
	            // 延迟60秒来调用Handler设置别名
	            Log.d(loginTask.logTag, "Set alias in handler.");
	            JPushInterface.setAliasAndTags(ImoreApp.getInstance(loginTask.activity).getApplicationContext(),(String)msg.obj, null ,loginTask.aliasCallback);
	            break;
        default:
        }
    }	
};
