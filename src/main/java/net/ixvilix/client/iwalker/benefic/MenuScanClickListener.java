/*
 * Shows a long toast, then opens the barcode capture screen and finishes the menu.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.zxing.CaptureActivity;

class MenuScanClickListener implements View.OnClickListener {
    final ActivityMenu menu;

    MenuScanClickListener(ActivityMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        UiUtils.showLongToast(
                menu,
                ResourceUtil.getString(menu, R.string.zzdkxj));
        // setClass on an empty Intent targets the class exactly as the two-argument constructor
        // would.
        Intent intent = new Intent();
        intent.setClass(menu, CaptureActivity.class);
        menu.startActivity(intent);
        // Finishing the menu means Back from the capture screen does not return to the menu.
        menu.finish();
    }
}
