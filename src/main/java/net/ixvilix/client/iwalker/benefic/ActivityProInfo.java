/*
 * Shows a project's information page in a WebView. The "edonation" extra decides whether an
 * energy-donation entry or a money-payment panel is offered. Input checking, toggling and
 * submitting are delegated to listener classes that receive this activity. PaymentTask submits an
 * order through ProductOrderApi off the main thread. On the main thread it then copies the
 * returned order fields into the activity's fields and computes an MD5 value over the transaction
 * code, merchant id, order id and amount. It hands the resulting parameter map to PayManager with
 * a result callback.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import api.endpoint.ProductOrderApi;
import crypto.Md5Digest;
import brarotro.PayManager;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

import exception.AppException;
import exception.UnknownErrorException;

public class ActivityProInfo extends ActivityImoreHome {
	private WebView infoWebView;
	private String merchantId = "";
	private String orderId = "";
	String payAmount = "";
	private String branchId = "";
	private String posId = "";
	String projectId = "";
	private String orderRef = "";
	/**
	 * MD5 text of "SP7010" + merchantId + orderId + payAmount, computed in
	 * PaymentTask.onPostExecute.
	 */
	private String magic = "";
	TextView sumView;
	private Button payButton;
	RelativeLayout bottomLayout;
	EditText paymentInput;
	boolean paymentEnabled = true;

	private Context context;

	@Override
	protected void initData(Bundle savedInstanceState) {
		showDialog(0);
		setContentView(R.layout.pro_info);
		this.context = ActivityProInfo.this;
		Intent intent = getIntent();
		projectId = intent.getStringExtra("pid");
		initViews();
		// Only the extra value "1" shows the money panel and hides the energy-donation entry; any
		// other value, or a missing one, does the reverse. getExtras() must not be null here.
		if (!"1".equals(getIntent().getExtras().getString("edonation"))) {
			findViewById(R.id.money_payL).setVisibility(View.GONE);
			findViewById(R.id.go_edonation).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.go_edonation).setVisibility(View.GONE);
			findViewById(R.id.money_payL).setVisibility(View.VISIBLE);
		}
		// Must follow initViews, which assigns paymentInput and payButton.
		setListeners();
	}

	private void setListeners() {
		findViewById(R.id.go_edonation).setOnClickListener(new OpenEdonationListener(this));
		findViewById(R.id.moreL).setOnClickListener(new OpenMoreWebListener(this));
		findViewById(R.id.money_payL).setOnClickListener(new ToggleLayoutListener(this));
		paymentInput.addTextChangedListener(new MaxMoneyWatcher(this));
		payButton.setOnClickListener(new SubmitPaymentListener(this));
	}

	/**
	 * 将金额字符串格式化为最多两位小数
	 */
	String formatAmount(String s) {
		// Cuts the amount to at most two decimals without rounding. Traces: "007.456" gives
		// "7.45", ".5" gives "0.5", "12." gives "12.", and a string without a dot is returned
		// unchanged.
		String str = s;
		if (s.indexOf(".") != -1) {
			String str1 = s.substring(0, s.indexOf("."));
			if (str1.length() < 1) {
				str1 = "0";
			} else {
				// parseInt drops leading zeros; a non-digit or out-of-int-range integer part
				// throws NumberFormatException.
				str1 = String.valueOf(Integer.parseInt(str1));
			}
			if (s.substring(s.indexOf(".") + 1).length() > 2) {
				str = str1
						+ "."
						+ s.substring(s.indexOf(".") + 1).substring(0, 2);
			} else {
				str = str1 + "." + s.substring(s.indexOf(".") + 1);
			}
		}
		return str;
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		payButton = (Button) findViewById(R.id.ccbc_pay);
		paymentInput = (EditText) findViewById(R.id.payment);
		sumView = (TextView) findViewById(R.id.ensum);
		bottomLayout = (RelativeLayout) findViewById(R.id.btnButtom);
		((TextView) findViewById(R.id.commonTitle))
				.setText(R.string.pro_c);
		infoWebView = (WebView) findViewById(R.id.pro_info);
		infoWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// The "cid" extra is appended to the page URL together with the language parameter.
		String cid = getIntent().getExtras().getString("cid");
		infoWebView
				.loadUrl("http://www.walkportal.example/clientview/msgview?id="
						+ cid + SportDbUtils.langParam(this));
		WebViewClient webViewClient = new HomeWebViewClient();
		infoWebView.setWebViewClient(webViewClient);
		WebSettings webSettings = infoWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// Network images are blocked, so the page loads without remote pictures.
		webSettings.setBlockNetworkImage(true);
		infoWebView.setHorizontalScrollBarEnabled(false);// 滚动条设置不显示
		infoWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
	}

	/**
	 * Runs with two string parameters, which are passed to submit along with the current user id.
	 * The returned Throwable is null on success, otherwise it is the failure to report.
	 */
	class PaymentTask extends AsyncTask<String, Void, Throwable> {
		final ActivityProInfo activity = ActivityProInfo.this;

		ProductOrderApi payRequest = null;
		private LoadingDialog progressDialog = null;

		@Override
		protected void onPreExecute() {
			// When the activity is inactive or finishing, no dialog is created and progressDialog
			// stays null; onPostExecute checks for that.
			if (!isActive() || isFinishing())
				return;
			
			progressDialog = new LoadingDialog(
					ActivityProInfo.this,
					ActivityProInfo.this.getResources().getString(
							R.string.data_ordertransporting));
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			// Cancelling the dialog cancels the task, and AsyncTask then skips onPostExecute for
			// it.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				public void onCancel(DialogInterface dialog) {
					PaymentTask.this.cancel(true);
				}
			});
			progressDialog.show();
		}

		@Override
		protected Throwable doInBackground(String... params) {
			// Submit order
			try {
				payRequest = new ProductOrderApi(context);
				payRequest.submit(params[0], params[1],
						ImoreApp.getInstance(ActivityProInfo.this).getCurrentUser()
								.getUserId(), null);

			} catch (Exception e) {
				// The exception is returned rather than thrown so it can be handled on the main
				// thread in onPostExecute.
				return e;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Throwable result) {
			if (!isActive() || isFinishing())
				return;
			
			if (progressDialog != null && isActive() && !isFinishing()) {
				progressDialog.cancel();
			}
			if (result != null) {
				// Errors that are not an AppException are wrapped in UnknownErrorException before
				// handleError.
				handleError(result instanceof AppException ? (AppException) result : new UnknownErrorException(ActivityProInfo.this, result));
				return;
			}
			// Each field is overwritten only when its key is present in the response; absent keys
			// keep their earlier values, such as the projectId from the intent.
			if (payRequest.getData() != null) {
				if (payRequest.getData().opt("pid") != null) {
					projectId = (String) payRequest.getData().opt("pid");
				}
				if (payRequest.getData().opt("orid") != null) {
					orderRef = (String) payRequest.getData().opt("orid");
				}
				if (payRequest.getData().opt("brid") != null) {
					branchId = (String) payRequest.getData().opt("brid");
				}
				if (payRequest.getData().opt("poid") != null) {
					posId = (String) payRequest.getData().opt("poid");
				}
				if (payRequest.getData().opt("mone") != null) {
					payAmount = (String) payRequest.getData().opt("mone");
				}

				merchantId = "YOUR_MERCHANT_ID";
				orderId = orderRef;
				// For order "A1" and amount "5.00", the digest input is "SP7010" + merchantId +
				// "A1" + "5.00".
				Md5Digest m_magic = new Md5Digest(
						"SP7010" + merchantId + orderId + payAmount);
				m_magic.compute();
				magic = m_magic.toString();
				Map<String, Object> payinfo = new HashMap<String, Object>();
				payinfo.put("TXCODE", "SP7010"); // 交易码
				payinfo.put("WAPVER", "1.2");
				payinfo.put("MERCHANTID", merchantId); // 商户号
				payinfo.put("ORDERID", orderId); // 订单流水号
				payinfo.put("PAYMENT", payAmount); // 总付金额
				payinfo.put("MAGIC", magic); // 打码
				payinfo.put("BRANCHID", branchId); // 分行
				payinfo.put("POSID", posId); // pos代码
				payinfo.put("CURCODE", "01"); // 币种
				payinfo.put("REMARK1", ""); // 备注1
				payinfo.put("REMARK2", ""); // 备注2
				payinfo.put("ACCOUNTPAY", "N"); // 是否使用账户交易
				payinfo.put("MBANKPAY", "N"); // 是否使用手机银行交易
				// The callback is given this task, whose response data and enclosing activity
				// fields stay reachable after start.
				PayManager.start(context, payinfo, new PaymentResultCallback2(this));
			}
		}
	}

	@Override
	protected void onDestroyed() {
		// The WebView is detached from its ScrollView parent before its children are removed and
		// it is destroyed.
		if (infoWebView != null) {
			((ScrollView) findViewById(R.id.webviewcont)).removeView(infoWebView);
			infoWebView.removeAllViews();
			infoWebView.destroy();
		}
	}
}
