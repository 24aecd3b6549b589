/*
 * Opens the message's link in the in-app web view, passing the detail activity's url field as the
 * "strUrl" extra.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class MessageDetailLinkListener implements View.OnClickListener {
    final ActivityMessageDetail detail;

    MessageDetailLinkListener(ActivityMessageDetail detail) {
        this.detail = detail;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The url is read at click time, not when the listener is built.
        intent.putExtra("strUrl", detail.url);
        intent.setClass(detail, ActivityWin_WebView.class);
        detail.startActivity(intent);
    }
}
