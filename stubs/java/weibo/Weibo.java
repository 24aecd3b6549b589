// Stand-in for the Sina Weibo sign-in SDK, written from the app's calls only.
// authorize() signs in locally: it hands the listener a Bundle with "uid", "access_token" and
// "expires_in" derived from the app key and a counter. Nothing is sent anywhere.
package weibo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class Weibo {
    private static final AtomicInteger AUTHORIZATIONS = new AtomicInteger();
    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;
    private final String appKey;

    private Weibo(String appKey) {
        this.appKey = appKey;
    }

    public static Weibo getInstance(String appKey) {
        return new Weibo(appKey);
    }

    public void authorize(Context context, final AuthListener listener) {
        final Object result;
        if (appKey == null || appKey.length() == 0) {
            result = new AuthException("empty app key");
        } else {
            int n = AUTHORIZATIONS.incrementAndGet();
            Bundle values = new Bundle();
            values.putString("uid", String.valueOf(
                    Math.abs(UUID.nameUUIDFromBytes((appKey + "/uid/" + n).getBytes())
                            .getMostSignificantBits() % 10000000000L)));
            values.putString("access_token", id("token", n));
            values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
            result = values;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof AuthException) listener.onException((AuthException) result);
                else listener.onComplete((Bundle) result);
            }
        });
    }

    private String id(String kind, int n) {
        return UUID.nameUUIDFromBytes((appKey + "/" + kind + "/" + n).getBytes())
                .toString().replace("-", "");
    }
}
