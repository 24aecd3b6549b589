// Stand-in for the JPush push SDK, written from the app's calls only.
// Nothing leaves the device: state lives in memory, and pushes arrive as broadcasts carrying
// the ACTION_* / EXTRA_* strings below.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    private static Context appContext;
    private static boolean stopped;
    private static int resumedScreens;
    private static String alias;
    private static Set<String> tags = new LinkedHashSet<String>();
    private static final List<String> openedMessageIds = new ArrayList<String>();

    private JPushInterface() {
    }

    public static synchronized void init(Context context) {
        appContext = context.getApplicationContext();
        stopped = false;
    }

    public static synchronized void resumePush(Context context) {
        stopped = false;
    }

    public static synchronized void onResume(Context context) {
        resumedScreens++;
    }

    public static synchronized void onPause(Context context) {
        if (resumedScreens > 0) resumedScreens--;
    }

    /** Remembers that the message with this id was opened/handled. */
    public static synchronized void reportNotificationOpened(Context context, String msgId) {
        if (msgId != null) openedMessageIds.add(msgId);
    }

    /**
     * Stores the alias and tags (a null argument keeps the current value) and reports code 0 with
     * the values now in effect to the callback, later on the main looper.
     */
    public static void setAliasAndTags(Context context, String newAlias, Set<String> newTags,
            final TagAliasCallback callback) {
        final String resultAlias;
        final Set<String> resultTags;
        synchronized (JPushInterface.class) {
            if (newAlias != null) alias = newAlias;
            if (newTags != null) tags = new LinkedHashSet<String>(newTags);
            resultAlias = alias;
            resultTags = new LinkedHashSet<String>(tags);
        }
        if (callback == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.gotResult(0, resultAlias, resultTags);
            }
        });
    }
}
