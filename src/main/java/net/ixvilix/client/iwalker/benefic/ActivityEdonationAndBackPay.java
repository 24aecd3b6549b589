/*
 * Runs the donation payment screen. It shows a project page in a WebView and collects an amount,
 * then a PaymentTask submits an order for the current user on a background thread. The response
 * supplies the order, branch, counter and amount fields. These are combined with the merchant id
 * into an MD5 signature and a parameter map that is handed to PayManager.start. The order fields
 * live on the activity, so each completed order overwrites the values of the previous one.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import brarotro.PayManager;
import crypto.Md5Digest;
import api.endpoint.ProductOrderApi;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.NetworkUtils;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

/**
 * 耕耘公益捐时间界面
 * 
 */
public class ActivityEdonationAndBackPay extends ActivityImoreHome {

	private Button payButton;
	EditText paymentInput;
	TextView totalView;
	private WebView webView;
	private Context context;
	// 商户号
	private String MERCHANTID = "";
	// 订单号
	private String ORDERID = "";
	// 金额
	String PAYMENT = "";
	// 机构号
	private String BRANCHID = "";
	// 柜台号
	private String POSID = "";
	// 项目ID
	String projectId = "";
	// orid
	private String orid = "";
	// MAC
	private String MAC = "";

	@Override
	protected void initData(Bundle savedInstanceState) {
		showDialog(0);
		setContentView(R.layout.edonation_and_back_pay);
		context = this;
		// 传递过来的项目id
		projectId = getIntent().getStringExtra("pid");

		initViews();

		bindListeners();
	}

	private void initViews() {
		payButton = (Button) findViewById(R.id.ccbc_pay);

		paymentInput = (EditText) findViewById(R.id.payment);

		totalView = (TextView) findViewById(R.id.ensum);

		((TextView) findViewById(R.id.commonTitle)).setText(getResources().getString(R.string.conTime));

		webView = (WebView) findViewById(R.id.pro_webview);

		// The page is chosen by the same "pid" extra plus the device language parameter; network
		// images are blocked, so only text and local assets render at first.
		webView.loadUrl("http://www.donation-portal.example/clientview/proview?id="
				+ getIntent().getExtras().getString("pid") + SportDbUtils.langParam(ActivityEdonationAndBackPay.this));
		HomeWebViewClient homeWebViewClient = new HomeWebViewClient();
		webView.setWebViewClient(homeWebViewClient);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBlockNetworkImage(true);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	private void bindListeners() {
		// 支付金额edittext内容改变事件
		paymentInput.addTextChangedListener(new DonationAmountWatcher(this));

		// 支付事件处理
		payButton.setOnClickListener(new DonationSubmitListener(this));
	}

	/**
	 * Keeps at most two decimals by truncating, not rounding, and normalizes the integer part.
	 * Example: "007.456" becomes "7.45" and ".5" becomes "0.5"; "12" has no dot and is returned
	 * unchanged. An integer part beyond int range makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	String formatAmount(String amount) {
		if (amount.indexOf(".") != -1) {
			String intaccount = amount.substring(0, amount.indexOf("."));
			if (intaccount.length() < 1) {
				intaccount = "0";
			} else {
				intaccount = String.valueOf(Integer.parseInt(intaccount));
			}

			if (amount.substring(amount.indexOf(".") + 1).length() > 2) {
				amount = intaccount + "." + amount.substring(amount.indexOf(".") + 1).substring(0, 2);
			} else {
				amount = intaccount + "." + amount.substring(amount.indexOf(".") + 1);
			}
		}
		return amount;
	}

	/**
	 * The WebView is detached from Rl_Main before destroy so the layout no longer references a
	 * destroyed view.
	 */
	@Override
	protected void onDestroyed() {
		if (webView != null) {
			LinearLayout mWebViewLayout = (LinearLayout) findViewById(R.id.Rl_Main);
			mWebViewLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}

	// 监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back first walks the web history; without a network the screen closes instead, since
		// going back would load nothing. With no history, back falls through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			if (!NetworkUtils.isNetworkAvailable(ActivityEdonationAndBackPay.this)) {

				ActivityEdonationAndBackPay.this.finish();
			} else {
				webView.goBack();
			}

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Expects two string arguments that are passed straight to ProductOrderApi.submit. The
	 * background step returns the thrown exception or null, and onPostExecute casts it back to
	 * Throwable.
	 */
	class PaymentTask extends AsyncTask {
		final ActivityEdonationAndBackPay activity = ActivityEdonationAndBackPay.this;

		ProductOrderApi pOrderApi = null;
		private LoadingDialog loadingDialog = null;

		@Override
		protected Object doInBackground(Object... args) {

			return fetchOrder((String) args[0], (String) args[1]);
		}

		@Override
		protected void onPostExecute(Object result) {

			processOrderResult((Throwable) result);

		}

		@Override
		protected void onPreExecute() {

			// If the activity is gone no dialog is created, which is why processOrderResult
			// null-checks loadingDialog.
			if (!isActive() || isFinishing()) {
				return;
			}

			loadingDialog = new LoadingDialog(ActivityEdonationAndBackPay.this, getResources().getString(
					R.string.data_ordertransporting));
			loadingDialog.setCancelable(true);
			loadingDialog.setCanceledOnTouchOutside(false);
			// Back can cancel the wait dialog through PayCancelListener, but a touch outside the
			// dialog cannot.
			loadingDialog.setOnCancelListener(new PayCancelListener(this));
			loadingDialog.show();
		}

		protected Throwable fetchOrder(String... params) {
			try {
				this.pOrderApi = new ProductOrderApi(context);

				pOrderApi.submit(params[0], params[1],
						ImoreApp.getInstance(ActivityEdonationAndBackPay.this).getCurrentUser().getId(), null);

			} catch (Exception t) {
				return t;
			}

			return null;

		}

		/**
		 * Returns without feedback on a failed request; on success it fills the order fields,
		 * signs them and starts the payment.
		 */
		protected void processOrderResult(Throwable error) {

			if (!isActive() || isFinishing()) {
				return;
			}

			if (loadingDialog != null && isActive() && !isFinishing()) {
				loadingDialog.cancel();
			}

			if (error != null || pOrderApi == null) {
				return;
			}

			if (pOrderApi.getData() != null) {
				if (pOrderApi.getData().opt("pid") != null) {
					projectId = (String) pOrderApi.getData().opt("pid");
				}
				if (pOrderApi.getData().opt("orid") != null) {
					orid = (String) pOrderApi.getData().opt("orid");
				}
				if (pOrderApi.getData().opt("brid") != null) {
					BRANCHID = (String) pOrderApi.getData().opt("brid");
				}
				if (pOrderApi.getData().opt("poid") != null) {
					POSID = (String) pOrderApi.getData().opt("poid");
				}
				if (pOrderApi.getData().opt("mone") != null) {
					PAYMENT = (String) pOrderApi.getData().opt("mone");
				}

				MERCHANTID = "YOUR_MERCHANT_ID";
				ORDERID = orid;
				// The digest covers "SP7010", merchant id, order id and payment joined in that
				// order with no separators. Changing the order or any of these fields changes the
				// signature, which then no longer matches the values sent in the map below.
				Md5Digest macSigner = new Md5Digest("SP7010" + MERCHANTID + ORDERID + PAYMENT);
				macSigner.compute();
				MAC = macSigner.toString();
				Map<String, String> info = new HashMap<String, String>();
				info.put("TXCODE", "SP7010");
				info.put("WAPVER", "1.2");
				info.put("MERCHANTID", MERCHANTID);
				info.put("ORDERID", ORDERID);
				info.put("PAYMENT", PAYMENT);
				info.put("MAGIC", MAC);
				info.put("BRANCHID", BRANCHID);
				info.put("POSID", POSID);
				info.put("CURCODE", "01");
				info.put("REMARK1", "");
				info.put("REMARK2", "");
				info.put("ACCOUNTPAY", "N");
				info.put("MBANKPAY", "N");
				// Control passes to PayManager; the result comes back through
				// PayResultCallbackHandler, which receives this task.
				PayManager.start(context, info, new PayResultCallbackHandler(this));
			}

		}

	}

}
