/*
 * Reacts to share results. A completed share shows a logged toast with share_success, while cancel
 * and error have empty bodies and give the user no feedback.
 */
package net.ixvilix.client.iwalker.benefic;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

class ImoreIndexShareListener implements PlatformActionListener {
    final ActivityImoreIndex activity;

    ImoreIndexShareListener(ActivityImoreIndex activity) {
        this.activity = activity;
    }

    public void onCancel(Platform paramPlatform, int paramInt) {
    }

    public void onComplete(Platform paramPlatform, int paramInt, HashMap paramHashMap) {
        UiUtils.showLoggedToast(this.activity, R.string.share_success);
    }

    public void onError(Platform paramPlatform, int paramInt, Throwable paramThrowable) {
    }
}
