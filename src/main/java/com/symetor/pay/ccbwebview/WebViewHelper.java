package com.symetor.pay.ccbwebview;

import android.app.AlertDialog;
import android.content.Context;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import res.StringRes;

/**
 * Shows a bank web page (such as the account payment agreement) in a dialog over the current
 * payment screen; its button closes it.
 */
public final class WebViewHelper {
    private final Context context;

    public WebViewHelper(Context context) {
        this.context = context;
    }

    public void showPage(String url) {
        WebView webView = new WebView(context);
        // Links inside the page stay in this view.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
        new AlertDialog.Builder(context)
                .setView(webView)
                .setPositiveButton(StringRes.closeText, null)
                .show();
    }
}
