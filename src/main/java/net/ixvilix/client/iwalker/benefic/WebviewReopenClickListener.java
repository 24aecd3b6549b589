/*
 * Reloads the page by starting a new web view activity for the same pid; the current one stays on
 * the back stack.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class WebviewReopenClickListener implements View.OnClickListener {
    final ActivityMore_Webview webview;

    WebviewReopenClickListener(ActivityMore_Webview webview) {
        this.webview = webview;
    }

    @Override
    public void onClick(View v) {
        // 重新浏览
        Intent intent = new Intent();
        // The pid is copied from the extras of the intent that started the current activity.
        intent.putExtra("pid", webview.getIntent().getExtras().getString("pid"));
        intent.setClass(webview, ActivityMore_Webview.class);
        webview.startActivity(intent);
    }
}
