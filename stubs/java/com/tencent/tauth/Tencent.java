// Stand-in for the Tencent QQ sign-in SDK, written from the app's calls only.
// login() signs in locally: it hands the listener a JSONObject with "openid", "access_token"
// and "expires_in" derived from the app id and a counter. Nothing is sent anywhere.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Tencent {
    private static final AtomicInteger LOGINS = new AtomicInteger();
    private static final long EXPIRES_IN_SECONDS = 90L * 24 * 3600;
    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public void login(Activity activity, String scope, final IUiListener listener) {
        final Object result;
        if (appId == null || appId.length() == 0) {
            result = new UiError(-1, "empty app id");
        } else {
            int n = LOGINS.incrementAndGet();
            JSONObject json = new JSONObject();
            try {
                json.put("openid", id("openid", n));
                json.put("access_token", id("token:" + scope, n));
                json.put("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            result = json;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof UiError) listener.onError((UiError) result);
                else listener.onComplete(result);
            }
        });
    }

    /** Login completes without starting an activity, so no activity result is ever ours. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    private String id(String kind, int n) {
        return UUID.nameUUIDFromBytes((appId + "/" + kind + "/" + n).getBytes())
                .toString().replace("-", "").toUpperCase();
    }
}
