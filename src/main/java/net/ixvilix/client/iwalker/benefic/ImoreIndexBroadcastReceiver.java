/*
 * Relays app and system broadcasts to the index activity, testing each action in its own if. Step
 * and energy values update the display, and a date change resets the shown value to 0. A
 * page-refresh action rebuilds the pager and jumps to its last page. A connection-status action
 * toggles the connect tip, the sync and money controls and the bottom bar, and an icon action
 * reloads the campaign image and user info.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;

import net.ixvilix.client.iwalker.R;
import device.DeviceConnection;

class ImoreIndexBroadcastReceiver extends BroadcastReceiver {
    final ActivityImoreIndex activity;

    ImoreIndexBroadcastReceiver(ActivityImoreIndex activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent mIntent) {
        // A missing extra falls back to 0, and the same holds for the energy extra below.
        if (mIntent.getAction().equals("net.ixvilix.client.iwalker.BC_STEP_SHOW"))
            this.activity.showWeight(mIntent.getIntExtra("net.ixvilix.client.iwalker.BC_STEP_SHOW", 0));
        if (mIntent.getAction().equals("net.ixvilix.client.iwalker.BC_ENERGY_SHOW"))
            activity.updateEnergy(mIntent.getIntExtra("net.ixvilix.client.iwalker.BC_ENERGY_SHOW", 0));
        // After the reset, pages are redrawn only if a device is considered connected.
        if (mIntent.getAction().equals("android.intent.action.DATE_CHANGED")) {
            this.activity.showWeight(0);
            if (this.activity.isDeviceConnected())
                activity.pagerAdapter.notifyDataSetChanged();
        }
        // The count is reset from getPageCount() before notifying, then the pager moves to the
        // last index; for example, 5 pages puts it on item 4.
        if (mIntent.getAction().equals("net.ixvilix.client.iwalker.benefic.notifyDataSetChanged")) {
            activity.pagerAdapter.setCount(activity.getPageCount());
            activity.pagerAdapter.notifyDataSetChanged();
            activity.guidePager.setCurrentItem(activity.pagerAdapter.getCount() - 1);
        }
        // This branch acts only while a device is considered connected; otherwise the status
        // broadcast is ignored.
        if (mIntent.getAction().equals("net.ixvilix.client.iwalker.IMOR_CONNECT_STATUS"))
            if (activity.isDeviceConnected()) {
                String str1 = activity.getDeviceAddress();
                DeviceConnection mImoreConnection = DeviceConnection.getInstance(activity, str1);
                boolean bool = false;
                if (mImoreConnection != null) {
                    bool = mImoreConnection.isConnected();
                }
                ActivityImoreIndex.IndexItemHolder mIndexItemHolder = activity.currentHolder();
                RelativeLayout mRelativeLayout = (RelativeLayout) activity.findViewById(R.id.imoButtom);
                // The connection object's current state is the default, so a broadcast without
                // this extra follows the live link. With no connection object the default is
                // false.
                if (mIntent.getBooleanExtra("net.ixvilix.client.iwalker.IMOR_CONNECT_STATUS", bool)) {
                    // The bottom bar is touched only on the today page: connected hides it and
                    // disconnected shows it, mirroring the connect tip.
                    if (activity.isOnTodayPage()) {
                        mRelativeLayout.setVisibility(View.GONE);
                    }
                    if (mIndexItemHolder != null) {
                        mIndexItemHolder.connectTipLayout.setVisibility(View.GONE);
                        mIndexItemHolder.syncLayout.setEnabled(true);
                        mIndexItemHolder.moneyLayout.setEnabled(true);
                    }
                } else {
                    if (mIndexItemHolder != null) {
                        mIndexItemHolder.connectTipLayout.setVisibility(View.VISIBLE);
                        mIndexItemHolder.syncLayout.setEnabled(false);
                        mIndexItemHolder.moneyLayout.setEnabled(false);
                    }
                    if (activity.isOnTodayPage())
                        mRelativeLayout.setVisibility(View.VISIBLE);
                }
            }
        if (mIntent.getAction().equals("net.ixvilix.client.iwalker.USR_ICON_LV")) {
            this.activity.loadCampaignImage();
            ActivityImoreIndex.IndexItemHolder localIndexItemHolder3 = activity.currentHolder();
            // User info is reloaded only when a current page holder exists.
            if (localIndexItemHolder3 != null)
                activity.loadUserInfo(localIndexItemHolder3);
        }
    }
}
