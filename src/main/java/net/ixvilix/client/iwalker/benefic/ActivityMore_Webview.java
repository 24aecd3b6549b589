/*
 * Shows a product page in a WebView and, depending on the edonation extra, either an amount entry
 * area or an online donation entry. A background OrderTask submits an order through
 * ProductOrderApi with the current user's token. On the UI thread it copies pid, order number,
 * branch, counter and amount from the response into this activity's fields. It then builds an MD5
 * MAC and a parameter map and passes them to PayManager.start. initViews must run before
 * bindClickListeners, and onDestroyed detaches and destroys the WebView.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import api.endpoint.ProductOrderApi;
import brarotro.PayManager;
import crypto.Md5Digest;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;

public class ActivityMore_Webview extends ActivityImoreHome {

  
	private WebView webView;
	private Context context;
	TextView totalView;
	RelativeLayout bottomLayout;
	EditText paymentInput;//捐助金额输入框 
	private Button payButton;//支付按钮
	
	/**
	 * These order fields start empty and are filled by handleResult from the order response;
	 * merchantId is set there directly rather than read from the response.
	 */
	private String merchantId="";//商铺编号
	private String orderId="";
	String payment="";//金额
	private String branchId = "";//分行
	private String posId = "";//柜台编号
	/**
	 * pid starts from the intent extra in initData and may be replaced by the pid returned with
	 * the order.
	 */
	String pid = "";//产品编号号
	private String orderNo = "";//订单号
	private String mac ="";

	@Override
	protected void initData(Bundle savedInstanceState) {
		showDialog(0);
		setContentView(R.layout.pro_info);
		context = ActivityMore_Webview.this;
		pid = getIntent().getStringExtra("pid");		
		this.initViews();
		// With the literal "1" on the left, a missing edonation extra falls to the else branch;
		// moreL is hidden in both branches.
		if("1".equals(getIntent().getExtras().getString("edonation"))){
			findViewById(R.id.go_edonation).setVisibility(View.GONE);//隐藏在线捐助
			findViewById(R.id.money_payL).setVisibility(View.VISIBLE);//显示输入框
			findViewById(R.id.moreL).setVisibility(View.GONE);//模拟按钮隐藏
			
		}else
		{
			findViewById(R.id.money_payL).setVisibility(View.GONE);//隐藏输入框
			findViewById(R.id.go_edonation).setVisibility(View.VISIBLE);//显示在线捐助
			findViewById(R.id.moreL).setVisibility(View.GONE);
		}
		// Listeners are bound after initViews because paymentInput and payButton are only assigned
		// there.
		this.bindClickListeners();
	}
	//调用点击监听
	private void bindClickListeners(){
		findViewById(R.id.go_edonation).setOnClickListener(new WebviewEdonationClickListener(this));//在线捐助
		findViewById(R.id.moreL).setOnClickListener(new WebviewReopenClickListener(this));
		findViewById(R.id.money_payL).setOnClickListener(new WebviewShowPanelClickListener(this));
		paymentInput.addTextChangedListener(new MoneyTextWatcher(this));
		payButton.setOnClickListener(new PayClickListener(this));//捐助金额
	}
	//初始化控件
	private void initViews() {
		bottomLayout = (RelativeLayout) findViewById(R.id.btnButtom);
		payButton = (Button) findViewById(R.id.ccbc_pay);//中国建行		
		paymentInput = (EditText) findViewById(R.id.payment);//捐助金额输入框
		totalView = (TextView)findViewById(R.id.ensum);
		TextView titleView = (TextView) findViewById(R.id.commonTitle);
		String t = getResources().getString(R.string.pro_c);
		titleView.setText(t);
		// 显示播放网页 
		this.webView = (WebView) this.findViewById(R.id.pro_info);
		// The page URL is the pid extra followed by whatever query suffix SportDbUtils.langParam
		// returns for this activity.
		webView.loadUrl("http://www.charity.example/clientview/newmsgview?pid="+this.getIntent().getExtras().getString("pid")+SportDbUtils.langParam(this));
		HomeWebViewClient webViewClient = new HomeWebViewClient();
		webView.setWebViewClient(webViewClient);
		WebSettings webseting = this.webView.getSettings();
		webseting.setJavaScriptEnabled(true);//设置支持javascript脚本
		webseting.setBlockNetworkImage(true);
		webView.setHorizontalScrollBarEnabled(false);//水平方向滚动条隐藏
		this.webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; the default handling runs only when there is no
		// earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroyed() {
		// 释放WebView
		if(webView !=  null){
			// The WebView is removed from its ScrollView parent before destroy, so the layout no
			// longer holds a destroyed view.
			ScrollView scrollView =(ScrollView)this.findViewById(R.id.webviewcont);
			scrollView.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}
	
	/**
	 * Keeps at most two fraction digits and normalises the integer part: "012.345" becomes
	 * "12.34", ".5" becomes "0.5", and text without a dot is returned unchanged. Integer.parseInt
	 * throws NumberFormatException when the part before the dot is not a valid int.
	 */
	String formatAmount(String amount){
		if(amount.indexOf(".") != -1){
			String integerPart = amount.substring(0,amount.indexOf("."));
			int i = integerPart.length();
			String integerText="0";
			if(i<1){
				integerText="0";
			}else
			{
				integerText = String.valueOf(Integer.parseInt(integerPart));
			}
			
			String fractionPart = amount.substring(amount.indexOf(".")+1);
			if(fractionPart.length()>2){
				fractionPart = fractionPart.substring(0, 2);
				amount = new StringBuilder().append(integerText).append(".").append(fractionPart).toString();
			}else
				amount = new StringBuilder().append(integerText).append(".").append(fractionPart).toString();
		}
		return amount;
	}
	//异步任务
	class OrderTask extends AsyncTask<Object, Integer, Object>{
		/**
		 * The task reads and writes the enclosing activity's order fields; doInBackground expects
		 * two String arguments, which are passed in order to ProductOrderApi.submit.
		 */
		final ActivityMore_Webview activity = ActivityMore_Webview.this;

		ProductOrderApi request = null;
		private LoadingDialog progressDialog = null;

		//开启新线程请求订单
		@Override
		protected Object doInBackground(Object... arg0) {
			return requestOrder((String) arg0[0], (String) arg0[1]);
		}

		@Override
		protected void onPostExecute(Object result) {
			handleResult((Throwable) result);
		}

		@Override
		protected void onPreExecute() {
			// The dialog is created only for a live activity, so progressDialog can stay null;
			// cancelling it goes to DialogCancelListener with this task.
			if(ActivityMore_Webview.this.isActive() && !ActivityMore_Webview.this.isFinishing()){
				progressDialog = new LoadingDialog(ActivityMore_Webview.this , 
						getResources().getString(R.string.data_ordertransporting));
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setOnCancelListener(new DialogCancelListener(this));
				progressDialog.show();
			}
		}

		/**
		 * 请求订单
		 */
		protected Throwable requestOrder(String... arg){
			// Runs on the worker thread and returns null on every path, so handleResult always
			// receives null and judges the outcome by request.getData() instead.
			try{
				request = new ProductOrderApi(context);
				
				request.submit(arg[0],arg[1],ImoreApp.getInstance(ActivityMore_Webview.this).getCurrentUser().getToken(),null);//传参
			}catch(Exception e){
			}
			return null;
		}
		
		protected void handleResult(Throwable result) {
			// Results are dropped when the activity is no longer active or is finishing.
			if(ActivityMore_Webview.this.isActive() && !ActivityMore_Webview.this.isFinishing()){
				if(progressDialog!=null && ActivityMore_Webview.this.isActive() && !ActivityMore_Webview.this.isFinishing())
					progressDialog.cancel();//取消progressdialog 
				// Each response key overwrites its field only when present; otherwise the earlier
				// value is kept.
				if(request.getData()!=null){
					if(request.getData().opt("pid")!=null){
						pid =(String) request.getData().opt("pid");//产品编号
					}						
					if(request.getData().opt("orid")!=null){
						orderNo =(String) request.getData().opt("orid");//订单号/商品编号
					}
					if(request.getData().opt("brid")!=null){
						branchId =(String) request.getData().opt("brid");//分行
					}
					if(request.getData().opt("poid")!=null){
						posId =(String) request.getData().opt("poid");//柜台
					}
					if(request.getData().opt("mone")!=null){
						payment =(String) request.getData().opt("mone");//捐助金额
					}
					merchantId = "YOUR_MERCHANT_ID";//商铺编号
					orderId = orderNo;//订单编号
					String txcode = "SP7010";//交易码
				
					 // The MAC input is transaction code, merchant id, order id and amount joined
					 // with no separators, for example "SP7010" + merchantId + orderId + "10.00".
					 Md5Digest md5 = new Md5Digest(txcode+merchantId+orderId+payment);
					 md5.compute();
					 mac = md5.toString();
					 
					 Map<String,String> params = new HashMap<String,String>();
					 params.put("TXCODE", txcode);
					 params.put("WAPVER", "1.2");
					 params.put("MERCHANTID", merchantId);//商户编号
					 params.put("ORDERID", orderId);//订单编号
					 params.put("PAYMENT", payment);//捐助金额
					 params.put("MAGIC", mac);
					 params.put("BRANCHID", branchId);
					 params.put("POSID", posId);
					 params.put("CURCODE", "01");//币种
					 params.put("REMARK1", "");
					 params.put("REMARK2","");
					 params.put("ACCOUNTPAY", "N");
					 params.put("MBANKPAY", "N");
					// The map and a PaymentResultCallback bound to this task go to
					// PayManager.start with the activity context.
					PayManager.start(context, params, new PaymentResultCallback(this));
				}
			}
		} 
	}

	
}
