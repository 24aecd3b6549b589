/*
 * Logs the result of each JPush alias request made for a LoginTask2 under the task's logTag. On a
 * timeout it schedules a retry through the task's aliasHandler. Because that retry reports back
 * here, repeated timeouts keep retrying every 60 seconds while the network is available.
 */
package app.task;

import android.util.Log;

import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import net.ixvilix.client.iwalker.util.NetworkUtils;

/**
 * 极光别名设置结果
 *
 */
class AliasResultCallback implements TagAliasCallback {
    final LoginTask2 loginTask;


    AliasResultCallback(LoginTask2 loginTask) {
        super();
		this.loginTask = loginTask;
    }

    @Override
    public void gotResult(int code, String alias, Set<String> tags) {
        String logs ;
        switch (code) {
	        case 0:
	            logs = "Set alias success" + alias;
	            Log.i(loginTask.logTag, logs);
	            break;
	        case 6002:
	            logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
	            Log.i(loginTask.logTag, logs);
	            // Code 6002 is retried only when the network is up. A what=1 message with the
	            // alias as obj is posted to aliasHandler after 1000*60 = 60000 ms, which is the
	            // case AliasHandler handles.
	            if (NetworkUtils.isNetworkAvailable(loginTask.activity)){
		           // 延迟 60 秒来调用 Handler 设置别名
		           loginTask.aliasHandler.sendMessageDelayed(loginTask.aliasHandler.obtainMessage(1, alias), 1000*60);
	            } else {
	               Log.i(loginTask.logTag, "No network");
	            }
	            break;
        default:
            logs = "Failed with errorCode = " + code;
            Log.e(loginTask.logTag, logs); 
        }
    }
	
}
