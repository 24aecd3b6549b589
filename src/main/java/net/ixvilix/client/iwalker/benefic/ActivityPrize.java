/*
 * Collects the shipping details of a prize winner. initData sets the layout, then initViews finds
 * the title, greeting and five input fields and reads the "cam_id" extra. Only after that does
 * bindListeners attach the submit listener, since submint stays null until initViews has run.
 * validateInput checks the five values and marks every empty one with a shake and a toast.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

/**
 * 获奖人填写资料页
 *
 */
public class ActivityPrize extends ActivityImoreHome {
	// 标题
	private TextView	mTitle;
	private TextView	zhongjiangusr;
	private Button	 submint = null;
	EditText			   susr,saddr, spostcode, card, sphone;
	/**
	 * These fields are package-visible, so other classes in this package can read and set them.
	 */
	String recipient, addr, postcode, pcard,phone;
	String camId;//活动名称cam_id

	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.prize);
		initViews();
		bindListeners();
	}

	/**
	 *	UI 事件绑定
	 */
	private void bindListeners() {
		// submint 按钮点击事件处理
		submint.setOnClickListener(new PrizeSubmitClickListener(this));
	}

	/**
	 * 为标题栏，视图对象赋值
	 */

	private void initViews() {
		// 初始化标题栏
		mTitle =  (TextView)findViewById(R.id.commonTitle);

		mTitle.setText(R.string.zhongjiangpr);
		submint = (Button)findViewById(R.id.btnSend);
		zhongjiangusr = (TextView)findViewById(R.id.zhongjiangusr);
		// The greeting is the current user's name followed by the dgxn string; getName() is called
		// on the current user without a null check.
		zhongjiangusr.setText(ImoreApp.getInstance(this).getCurrentUser().getName() + ResourceUtil.getString(this, R.string.dgxn));

		susr = (EditText)findViewById(R.id.susr);
		saddr = (EditText)findViewById(R.id.saddr);
		spostcode = (EditText)findViewById(R.id.spostcode);
		card = (EditText)findViewById(R.id.card);
		sphone = (EditText)findViewById(R.id.sphone);
		camId = getIntent().getStringExtra("cam_id");
	}

	/**
	 * 验证收件人信息
	 */
	final boolean validateInput(final String recipient, final String addr, 
			final String postcode, final String pcard, final String phone){
		// Every check runs even after one fails, so all empty fields are flagged at once; for
		// example, an empty recipient and phone give two shakes, two toasts and a result of false.
		boolean flag = true;
		// Null and "" count as missing; text made only of spaces passes.
		if (recipient == null || ("").equals(recipient)) {
			shakeView(susr);
			UiUtils.showLongToast(ActivityPrize.this,ImoreApp.getInstance(ActivityPrize.this).getResources().getString(R.string.sendusr));
			flag = false;
		}
		if (addr == null || ("").equals(addr)) {
			shakeView(saddr);
			UiUtils.showLongToast(ActivityPrize.this,ImoreApp.getInstance(ActivityPrize.this).getResources().getString(R.string.addr));
			flag = false;
		}
		if (postcode == null || ("").equals(postcode)) {
			shakeView(spostcode);
			UiUtils.showLongToast(ActivityPrize.this,ImoreApp.getInstance(ActivityPrize.this).getResources().getString(R.string.posternotnull));
			flag = false;
		}
		if (pcard == null || ("").equals(pcard)) {
			shakeView(card);
			UiUtils.showLongToast(ActivityPrize.this,ImoreApp.getInstance(ActivityPrize.this).getResources().getString(R.string.cardnotnull));
			flag = false;
		}
		if (phone == null || ("").equals(phone)) {
			shakeView(sphone);
			UiUtils.showLongToast(ActivityPrize.this,ImoreApp.getInstance(ActivityPrize.this).getResources().getString(R.string.phonenotnull));
			flag = false;
		}
		return flag;
	}

	private void shakeView(final View view) {
		UiUtils.shakeView(view);
	}

}
