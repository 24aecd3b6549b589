/*
 * Shows a team ranking page in a WebView, with the current user id and a language parameter in the
 * request. RankWebViewClient keeps followed links inside the view and dismisses the loading dialog
 * when a page finishes. When loading fails, it loads a bundled error page in place of the failed
 * one. onDestroyed detaches the WebView from its container and destroys it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.res.Resources;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.io.InputStream;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

// 团队排行

public class ActivityTeamRank extends ActivityImore {
    private WebView webView;
    private LoadingDialog loadingDialog;

    @Override
    protected void onInit(Bundle savedInstanceState) {
        super.onInit(savedInstanceState);
        // Dialog id 0 goes through the activity's showDialog mechanism, separate from the
        // LoadingDialog created in initWebView.
        showDialog(0);
        setContentView(R.layout.degreesort);
        initWebView();
        loadRankPage();
    }

    private Button button = null;

    private void initWebView() {
        webView = (WebView) findViewById(R.id.webview);
        loadingDialog = new LoadingDialog(this,
                ResourceUtil.getString(this, R.string.data_loading));
        // Cancelable, so the user can dismiss it while the page is still loading.
        loadingDialog.setCancelable(true);
    }


    private void loadRankPage() {
        // The request carries the current uid plus whatever SportDbUtils.langParam appends.
        webView.loadUrl("http://www.charitysteps.example/clientview/team/enerank?uid="
                + ImoreApp.getUid(this)+SportDbUtils.langParam(this));
        RankWebViewClient webClient = new RankWebViewClient();
        webView.setWebViewClient(webClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

    }

    public class RankWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the url here and returning true keeps every followed link inside this
            // WebView.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The dialog is dismissed only while the activity is active and not finishing, so no
            // dismiss reaches a window that is going away.
            if (isActive() && !isFinishing()) {
                loadingDialog.dismiss();
            }
            // Turns network image loading for the page back on.
            view.getSettings().setBlockNetworkImage(false);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                                       SslError error) {
            // Any certificate error cancels the load rather than proceeding with it.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {

            view.stopLoading();
            view.clearView();
            // show the bundled error page instead
            Resources resources = ImoreApp
                    .getInstance(ActivityTeamRank.this).getApplicationContext()
                    .getResources();
            // Reads the raw err resource with a single read into a 1 MiB buffer and decodes it as
            // UTF-8. If reading throws, html stays empty and an empty page is loaded.
            InputStream in = resources.openRawResource(R.raw.err);
            byte[] buffer = new byte[1024 * 1024];
            String html = "";
            try {
                int n = in.read(buffer);
                html = new String(buffer, 0, n, "utf-8");
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            view.loadData(html, "text/html", "utf-8");
            if (isActive() && !isFinishing()) {
                loadingDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroyed() {
        // The WebView is removed from its webviewcont parent and cleared of child views before
        // destroy() is called.
        if (webView != null) {
            RelativeLayout webLayout = (RelativeLayout) findViewById(R.id.webviewcont);
            webLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }
}
