/*
 * Toggles the bottom panel of the project info screen between two heights on each click, using
 * paymentEnabled as the state flag. When the flag is true, the panel grows to 160dp, the
 * zhijuan_btn view is shown, and the flag becomes false. Otherwise the panel shrinks to 50dp, the
 * view is hidden, and the flag becomes true.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.RelativeLayout;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * 布局切换监听器
 */
class ToggleLayoutListener implements View.OnClickListener {
    final ActivityProInfo activity;

    ToggleLayoutListener(ActivityProInfo activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.paymentEnabled) {
            // New LayoutParams replace the old ones completely, so the bottom alignment rule has
            // to be added again on every click.
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, UiUtils.dpToPx(activity, 160));
            layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            activity.bottomLayout.setLayoutParams(layout);
            activity.findViewById(R.id.zhijuan_btn).setVisibility(View.VISIBLE);
            activity.paymentEnabled = false;

        } else {
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, UiUtils.dpToPx(activity, 50));
            layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);

            activity.bottomLayout.setLayoutParams(layout);
            // GONE rather than INVISIBLE, so the hidden view takes up no layout space.
            activity.findViewById(R.id.zhijuan_btn).setVisibility(View.GONE);
            activity.paymentEnabled = true;
        }
    }
}
