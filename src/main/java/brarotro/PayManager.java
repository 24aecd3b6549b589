/*
 * Keeps the payment parameters and callback in static fields, opens the account payment input
 * screen, and later hands that screen's result map to the stored callback.
 */
package brarotro;

import android.content.Context;
import android.content.Intent;

import com.symetor.pay.account.AccountPayInputActivity;

import util.CommonUtils;

import java.util.Map;

public class PayManager {

    private static Map params;


    private static PayCallback callback;

    public static Map getParams() {
        return params;
    }

    public static void start(Context context, Map params, PayCallback callback) {
        // Both are stored before the empty check, so getParams returns the map even when no screen
        // is started.
        PayManager.callback = callback;
        PayManager.params = params;
        if (params.isEmpty() || params.size() == 0) return;
        CommonUtils.prepare();
        context.startActivity(new Intent(context, AccountPayInputActivity.class));
    }

    /**
     * Uses the callback from the most recent start; before any start it is null.
     */
    public static void notifyResult(Map m) {
        callback.onResult(m);
    }

}
