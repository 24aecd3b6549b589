// Stand-in for ShareSDK's WeChat utilities, written from the app's calls only.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Activity WeChat calls back into; subclasses override the two request hooks (no-ops here).
 * WeChat starts it with the request in its intent: EXTRA_COMMAND (COMMAND_GET: WeChat asks the app
 * for a message; COMMAND_SHOW: WeChat hands the app a message, whose app payload is EXTRA_EXT_INFO).
 */
public class WechatHandlerActivity extends Activity {
    public static final String EXTRA_COMMAND = "wx_command";
    public static final String EXTRA_EXT_INFO = "wx_ext_info";
    public static final int COMMAND_GET = 3;
    public static final int COMMAND_SHOW = 4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXMediaMessage msg = new WXMediaMessage();
        int command = getIntent().getIntExtra(EXTRA_COMMAND, 0);
        if (command == COMMAND_GET) {
            onGetMessageFromWXReq(msg);
        } else if (command == COMMAND_SHOW) {
            WXAppExtendObject app = new WXAppExtendObject();
            app.extInfo = getIntent().getStringExtra(EXTRA_EXT_INFO);
            msg.mediaObject = app;
            onShowMessageFromWXReq(msg);
        }
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }
}
