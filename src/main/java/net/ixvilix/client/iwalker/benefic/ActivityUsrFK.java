/*
 * Feedback screen: it sets the usrfankui layout and title, finds the input box and send button,
 * and attaches a LoginClickListener holding this activity to the send button.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;

/**
 * 用户反馈
 * 
 * 
 */
public class ActivityUsrFK extends ActivityImoreHome {
	private TextView titleView;
	// 输入框
	EditText feedbackEdit = null;
	// 反馈内容
	String content = null;
	// 发送
	private Button sendButton = null;

	@Override
	protected void initData(Bundle paramBundle) {
		this.setContentView(R.layout.usrfankui);
		this.initViews();
		// Must follow initViews, because sendButton stays null until it is found there.
		this.initListeners();
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.commonTitle);
		titleView.setText(R.string.usrfankui);
		feedbackEdit = (EditText) findViewById(R.id.freeback_sugg);
		sendButton = (Button) findViewById(R.id.btnSend);
	}

	private void initListeners() {		
		sendButton.setOnClickListener(new LoginClickListener(this));
	}
}
