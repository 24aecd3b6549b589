/*
 * Shows a project's gift page in a WebView. initData sets the layout and title and calls
 * initViews. initViews loads the giftview URL, built only from the "wpid" extra and the language
 * parameter without the user id the other pages add, and turns on JavaScript with network images
 * blocked. onDestroyed detaches and destroys the WebView.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.SportDbUtils;

public class ActivityProDonate_Gift extends ActivityImoreHome {
    // 定义webview
    private WebView webview;
    // 标题
    private TextView mtonTitle;

    private void initViews() {
        webview = (WebView) findViewById(R.id.posterwebview);
        String url = "http://www.donate.example/clientview/giftview?wpid="
                + getIntent().getStringExtra("wpid") + SportDbUtils.langParam(this);
        // No back-key handling or close listener is set in this class, so the base class decides
        // what the back key does.
        webview.loadUrl(url);
        ActivityImoreHome.HomeWebViewClient hwc = new ActivityImoreHome.HomeWebViewClient();
        webview.setWebViewClient(hwc);
        webview.getSettings().setBlockNetworkImage(true);//加载网页之前关闭加载图片
        //打开js支持
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setHorizontalScrollBarEnabled(false);
        webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        showDialog(0);
        setContentView(R.layout.poster_webview);
        mtonTitle =  (TextView)findViewById(R.id.commonTitle);//页面标题设置
        mtonTitle.setText(R.string.pro_gift);
        initViews();
    }

    @Override
    protected void onDestroyed() {
        if (webview != null) {
            RelativeLayout layout = (RelativeLayout)findViewById(R.id.webviewcont);
            layout.removeView(webview);
            webview.removeAllViews();
            webview.destroy();
        }
    }
}
