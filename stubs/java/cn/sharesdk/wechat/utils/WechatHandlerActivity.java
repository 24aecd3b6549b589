// Stand-in for ShareSDK's WeChat utilities, written from the app's calls only.
package cn.sharesdk.wechat.utils;

import android.app.Activity;

/** Activity WeChat calls back into; subclasses override the two request hooks (no-ops here). */
public class WechatHandlerActivity extends Activity {
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
