/*
 * Base activity whose back view finishes the screen and whose inner WebViewClient keeps ordinary
 * links inside the web view, hands package files and one fixed URL prefix to an outside viewer,
 * cancels pages with certificate errors and replaces failed pages with a bundled error page.
 * onInit calls initData before it binds the back view, so subclasses can set up their data first
 * or, as ActivityImoreNotHome does, replace that binding. The dialog built by onCreateDialog is
 * kept in progressDialog, and the client dismisses it when a page finishes or fails.
 */
package net.ixvilix.client.iwalker.common;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

public class ActivityImoreHome extends ActivityImore{

	/**
	 * Final so every subclass keeps this order of steps; subclasses change behaviour through
	 * initData and bindBackButton instead.
	 */
	@Override
	protected final void onInit(Bundle state) {
		initData(state);
		View backView = findViewById(R.id.hadback_id);
		bindBackButton(backView);
	}
	
	protected void bindBackButton(View backView) {
		backView.setOnClickListener(new HomeBackClickListener(this));
	}
	
	protected void initData(Bundle state) {
	}

	private LoadingDialog progressDialog;
	
	/**
	 * Every dialog id gets the same cancelable loading dialog; keeping it in the field lets
	 * HomeWebViewClient dismiss it later.
	 */
	protected Dialog onCreateDialog(int id) {
    	progressDialog = new LoadingDialog(this, getResources().getString(R.string.data_transporting));
        progressDialog.setCancelable(true);
        return progressDialog;
    }
	public class HomeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if ( shouldLoadInPage(url) ){
                view.loadUrl(url);
            }else {
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
            // Returning true tells the web view that this code has handled the URL, whether it was
            // loaded in place or passed to another activity.
            return true;
        }
		public void onPageFinished(WebView view, String url) {
			if (ActivityImoreHome.this.isActive()&&!ActivityImoreHome.this.isFinishing()) {

                // The activity check keeps the dialog from being dismissed while the screen is
                // going away.
                progressDialog.dismiss();

            }
	    	WebSettings webSettings = view.getSettings();
	  	    // Network images are switched back on once a page has finished loading.
	  	    webSettings.setBlockNetworkImage(false);
	    }
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling the handler stops the load of any page whose certificate check fails.
			handler.cancel();
		}
	    public void onReceivedError(WebView view,int errorCode, String description, String failingUrl) {
	    	view.stopLoading();
			view.clearView();
			int len;   
            // The raw err resource is read with one read call into a 1 MiB buffer, and only the
            // bytes that call returns become the error page.
            byte[] data=new byte[1048576];   
            //读取字节   
            InputStream in = ImoreApp.getInstance(ActivityImoreHome.this).getApplicationContext().getResources().openRawResource(R.raw.err); 
            String html = "";
            try {
				len = in.read(data);
				html = new String(data,0,len,"utf-8");   
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			view.loadData(html,"text/html","utf-8"); 	    	
	    	if (ActivityImoreHome.this.isActive()&&!ActivityImoreHome.this.isFinishing()) {
                progressDialog.dismiss();
            }
	    }
        public boolean shouldLoadInPage(String url) {
            // For example, a link ending in ".apk" returns false and opens through ACTION_VIEW,
            // while an ordinary page link returns true and loads in the web view.
            return !url.endsWith(".apk") && !url.startsWith("http://www.walkdonate.example/d") ;
        }
    }
}
