/*
 * Opens the donation screen from the web view page, leaving the web view activity on the back
 * stack.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class WebviewEdonationClickListener implements View.OnClickListener {
    final ActivityMore_Webview webview;

    WebviewEdonationClickListener(ActivityMore_Webview webview) {
        this.webview = webview;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(webview, ActivityEdonation.class);
        webview.startActivity(intent);
    }
}
