package com.symetor.pay.account;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;

import util.DrawableLoader;
import util.ImageCallback;

// =====================================================
// Image callback handler
// =====================================================
final class ImageLoadCallback implements ImageCallback {

    final AccountPayInputActivity activity;
    private final Context context;

    ImageLoadCallback(AccountPayInputActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Does nothing if the status icon is null. If showing the drawable fails, the fallback image
     * is shown instead. Either way the spinner is hidden.
     */
    @Override
    public final void showImage(Drawable drawable) {
        if (activity.statusIcon != null) {
            try {
                activity.statusIcon.setImageDrawable(drawable);
                // enabled gates the refresh button, so both paths set it or refresh would stay
                // blocked.
                activity.enabled = true;
                activity.statusIcon.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.INVISIBLE);
            } catch (Exception e) {
                activity.statusIcon.setImageDrawable(DrawableLoader.load(context, "image/ccb_pay_mcpfailcheckcode.png"));
                activity.statusIcon.setVisibility(View.VISIBLE);
                activity.progressBar.setVisibility(View.INVISIBLE);
                activity.enabled = true;
            }
        }
    }
}
