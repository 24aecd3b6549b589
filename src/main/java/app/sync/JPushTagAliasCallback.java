/*
 * Receives the push service's result for the alias and tag request made by DownloadUserInfoTask,
 * logging success or retrying.
 */
package app.sync;

import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.Set;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.NetworkUtils;

class JPushTagAliasCallback implements TagAliasCallback {

        final DownloadUserInfoTask owner;

        JPushTagAliasCallback(DownloadUserInfoTask owner) {
            super();
            this.owner = owner;
        }


        @Override
        public void gotResult(int code, String alias, Set tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "设置tag[" + tags.toString() + "]成功";
                    Log.i(owner.logTag, logs);
                    break;
                // On code 6002 with the network up, the request is resent at once with the task's
                // stored tagSet and this same callback, so repeated 6002 results keep retrying;
                // codes other than 0 and 6002 are ignored.
                case 6002:
                    Log.i(owner.logTag, "设置tag失败，60秒后将重试");
                    if (NetworkUtils.isNetworkAvailable(owner.getContext())) {

                        JPushInterface.setAliasAndTags(owner.getContext(), ImoreApp.getUid(owner.getContext()), owner.tagSet, owner.aliasCallback);
                    } else {
                        Log.i(owner.logTag, "暂无网络");
                    }
                    break;
                default:

                    break;
            }

        }
}
