/*
 * Raises the bottom panel to a fixed 160 dp height at the bottom of its parent and reveals the
 * zhijuan_btn button.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;
import android.widget.RelativeLayout;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

class WebviewShowPanelClickListener implements View.OnClickListener {
    final ActivityMore_Webview webview;

    WebviewShowPanelClickListener(ActivityMore_Webview webview) {
        this.webview = webview;
    }

    @Override
    public void onClick(View v) {
        // New parameters replace the panel's old ones entirely, so any earlier rules or margins
        // are dropped; only bottom alignment is added back.
        RelativeLayout.LayoutParams bottomlayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                UiUtils.dpToPx(webview, 160.0F));
        bottomlayoutParams
                .addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        webview.bottomLayout
                .setLayoutParams(bottomlayoutParams);
        webview.findViewById(R.id.zhijuan_btn).setVisibility(View.VISIBLE);
    }
}
