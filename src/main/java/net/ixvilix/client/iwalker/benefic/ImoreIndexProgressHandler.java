/*
 * Handles messages whose what is 1 by turning the activity's loadStatus into the height of the
 * current page's blue bar. Once energy reaches 1000 it also switches the energy image.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Handler;
import android.os.Message;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

class ImoreIndexProgressHandler extends Handler {
    final ActivityImoreIndex activity;

    ImoreIndexProgressHandler(ActivityImoreIndex activity) {
        this.activity = activity;
    }

    public void handleMessage(Message paramMessage) {
        // Any other message code goes to the default Handler behavior.
        switch (paramMessage.what) {
            default:
                super.handleMessage(paramMessage);
                return;
            case 1:
        }
        // loadStatus is read from the activity, not the message. If 84dp comes to 168 pixels, a
        // loadStatus of 500 gives 500/1000 × 168 = 84 pixels, and 1000 fills the full 168.
        int i = Math.round(Float.parseFloat(String.valueOf(this.activity.loadStatus)) / 1000.0F * UiUtils.toPixels(this.activity, "84dp"));
        ActivityImoreIndex.IndexItemHolder localIndexItemHolder = this.activity.currentHolder();
        if (localIndexItemHolder != null) {
            localIndexItemHolder.blueParams.height = i;
            // The params are set again so the new height takes effect.
            localIndexItemHolder.blueLayout.setLayoutParams(localIndexItemHolder.blueParams);
            if (this.activity.energy >= 1000)
                localIndexItemHolder.energyImage.setImageResource(R.drawable.c_center_fg);
        }
    }
}
