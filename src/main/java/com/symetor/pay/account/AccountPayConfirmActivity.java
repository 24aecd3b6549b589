package com.symetor.pay.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.keypad.ShuffledKeypad;
import app.payment.AccountPayFlow;
import brarotro.PayManager;
import com.symetor.pay.ccbwebview.WebViewHelper;
import res.DimenRes;
import res.StringRes;
import util.CommonUtils;
import util.DrawableLoader;
import util.WindowStyler;
import model.Product;
import model.Profile;

/**
 * Payment confirmation screen, built entirely in code. It reads flags and SMS settings from
 * AccountPayFlow's main JSON, shows an order summary and SMS code entry with a countdown, and
 * closes itself when either of two close broadcasts arrives.
 */
public class AccountPayConfirmActivity extends Activity {
    EditText smsInput, accountInput, cardPasswordInput, smsCodeInput, phoneInput;
    CheckBox agreeCheckBox;
    Button countdownButton;
    private Button confirmButton;
    private Button cancelButton;
    String[] items;
    private String msgIndex, smsContext, inputAccount, mobileNo, branchId, userId, smsUrl,resentCount,flowNo;
    String maxTime;
    int retryCount = 0,resentCountValue=0,msgIndexValue=0;
    Context context;
    private ConfirmCloseReceiver closeReceiver = null;

    /**
     * These params objects are shared by many addView calls below. Changing a field on one of them
     * changes every view that uses it. -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
     */
    private LinearLayout.LayoutParams matchParams = new LinearLayout.LayoutParams(-1, -1);
    private LinearLayout.LayoutParams widthMatchParams = new LinearLayout.LayoutParams(-1, -2);
    private LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(-2, -2);
    Profile payInfo;
    private Product orderInfo;
    WebViewHelper webViewHelper;
    PayCountdownTimer countdownTimer;
    private JSONObject payInfoJson;
    /**
     * Static, so other classes can read them through the getters without an instance. onCreate
     * overwrites them only when the main JSON is non-null and non-empty. Otherwise they keep the
     * values from the last instance that set them.
     */
    static boolean openFlag = false;
    static boolean account30Flag = false;

    public static boolean getOpenFlag() {
        return openFlag;
    }

    public static boolean getAccount30Flag() {
        return account30Flag;
    }

    /**
     * Uses the context field, so call this only after onCreate has assigned it. The positive
     * button goes to ConfirmBackDialogListener and the negative button to
     * ConfirmCloseDialogListener.
     */
    public final void showAlert(String message) {
        new AlertDialog.Builder(context)
                .setTitle(StringRes.alertTitle)
                .setMessage(message)
                .setPositiveButton(StringRes.positiveButtonText,
                        new ConfirmBackDialogListener(this))
                .setNegativeButton(StringRes.negativeButtonText,
                        new ConfirmCloseDialogListener(this)).show();
    }

    /**
     * One unregisterReceiver call removes both filters registered for closeReceiver in onCreate.
     */
    @Override
    public void finish() {
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = this;
        webViewHelper = new WebViewHelper(context);
        payInfo = new Profile();
        orderInfo = new Product();
        WindowStyler.applyWindowStyle(context, getWindow());
        // Main container.
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setId(0);

        Drawable pageBackground = DrawableLoader.loadDrawable(context, "image/ccb_pay_page_background0.jpg");
        rootLayout.setBackgroundDrawable(pageBackground);
        setContentView(rootLayout, matchParams);

        // Zero-height view that takes the initial focus.
        View focusCapturer = new View(context);
        LinearLayout.LayoutParams focusParams = new LinearLayout.LayoutParams(-1, 0);
        focusCapturer.setFocusable(true);
        focusCapturer.setFocusableInTouchMode(true);

        rootLayout.addView(focusCapturer, focusParams);

        // Title bar.
        RelativeLayout headerLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams headerParams = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, DimenRes.titleBarHeight);
        headerLayout.setBackgroundDrawable(DrawableLoader.loadDrawable(context, "image/ccb_pay_title_background.png"));
        headerLayout.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        headerLayout.setPadding(DimenRes.titlePaddingLeft, 0, DimenRes.titlePaddingRight, 0);
        rootLayout.addView(headerLayout, headerParams);

        TextView headerText = new TextView(context);
        headerText.setTextColor(Color.WHITE);
        headerText.setTextSize(DimenRes.titleTextSize);
        CommonUtils.styleTitle(headerText);
        headerLayout.addView(headerText, wrapParams);

        // Scrollable content area.
        ScrollView scrollContainer = new ScrollView(context);
        scrollContainer.setVerticalScrollBarEnabled(false);
        scrollContainer.setHorizontalScrollBarEnabled(false);

        rootLayout.addView(scrollContainer, widthMatchParams);

        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setPadding(DimenRes.contentPaddingLeft, DimenRes.contentPaddingTop, DimenRes.contentPaddingRight, DimenRes.contentPaddingBottom);
        scrollContainer.addView(contentLayout, widthMatchParams);

        // Account number section.
        LinearLayout accountContainer = new LinearLayout(context);
        accountContainer.setOrientation(LinearLayout.VERTICAL);
        // Hidden unless openFlag is set; see the visibility block near the end of onCreate.
        accountContainer.setVisibility(View.GONE);
        contentLayout.addView(accountContainer, widthMatchParams);

        TextView accountLabel = new TextView(context);
        accountLabel.setTextColor(Color.BLACK);
        accountLabel.setTextSize(DimenRes.bodyTextSize);
        accountLabel.setText(StringRes.noticeTitle);
        // This row and the GONE rows and dividers below are shown only when account30Flag is also
        // set.
        accountLabel.setVisibility(View.GONE);
        accountContainer.addView(accountLabel, wrapParams);

        TextView accountDesc = new TextView(context);
        accountDesc.setTextColor(Color.BLACK);
        accountDesc.setTextSize(DimenRes.bodyTextSize);
        accountDesc.setText(StringRes.accountTypeDescription);
        accountContainer.addView(accountDesc, wrapParams);

        LinearLayout fieldContainer = new LinearLayout(context);
        fieldContainer.setOrientation(LinearLayout.VERTICAL);
        fieldContainer.setBackgroundDrawable(DrawableLoader.loadNinePatch(context, "image/ccb_pay_listbg.9.png"));
        fieldContainer.setPadding(6, 12, 6, 12);
        accountContainer.addView(fieldContainer, widthMatchParams);

        // Row 1: Account number input.
        LinearLayout accountRow = new LinearLayout(context);
        accountRow.setOrientation(LinearLayout.HORIZONTAL);
        accountRow.setPadding(DimenRes.accountRowIndent, 0, 0, 0);
        fieldContainer.addView(accountRow, widthMatchParams);

        TextView accountLabelText = new TextView(context);
        // With FILL_PARENT widths, LinearLayout shares out negative space by weight, so the larger
        // weight gets the narrower view. Here, with inner width I, the label is I - 5I/6 = I/6 and
        // the input is I - I/6 = 5I/6.
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 5f);
        accountLabelText.setTextColor(Color.BLACK);
        accountLabelText.setTextSize(DimenRes.bodyTextSize);
        accountLabelText.setText(StringRes.accountLabel_p);
        accountRow.addView(accountLabelText, labelParams);

        accountInput = new EditText(context);
        accountInput.setHint(StringRes.inputHint);
        accountInput.setSingleLine();
        accountInput.setTextSize(DimenRes.bodyTextSize);
        accountInput.setBackgroundResource(0);

        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        accountRow.addView(accountInput, inputParams);

        // Divider 1
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
        View divider1 = new View(context);
        divider1.setBackgroundColor(Color.GRAY);
        fieldContainer.addView(divider1, dividerParams);

        // Row 2: Six-digit code input.
        LinearLayout smsCodeRow = new LinearLayout(context);
        smsCodeRow.setOrientation(LinearLayout.HORIZONTAL);
        smsCodeRow.setPadding(DimenRes.smsCodeRowIndent, 0, 0, 0);
        fieldContainer.addView(smsCodeRow, widthMatchParams);

        TextView smsCodeLabelText = new TextView(context);
        // Same rule: 2.5 against 1 gives the label about 0.29 of the row and the input about 0.71.
        LinearLayout.LayoutParams smsCodeLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.5f);
        smsCodeLabelText.setTextColor(Color.BLACK);
        smsCodeLabelText.setTextSize(DimenRes.bodyTextSize);
        smsCodeLabelText.setText(StringRes.smsCodeLabel);
        smsCodeRow.addView(smsCodeLabelText, smsCodeLabelParams);

        smsCodeInput = new EditText(context);
        smsCodeInput.setHint(StringRes.inputHint);
        smsCodeInput.setSingleLine();
        smsCodeInput.setTextSize(DimenRes.bodyTextSize);
        smsCodeInput.setBackgroundResource(0);
        smsCodeInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        // The cap of 6 matches the length passed to the keypad for this field when openFlag is
        // set.
        InputFilter.LengthFilter smsLengthFilter = new InputFilter.LengthFilter(6);
        smsCodeInput.setFilters(new InputFilter[]{
                smsLengthFilter
        });
        LinearLayout.LayoutParams smsCodeInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        smsCodeRow.addView(smsCodeInput, smsCodeInputParams);

        // Divider 2
        LinearLayout.LayoutParams divider2Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
        View divider2 = new View(context);
        divider2.setBackgroundColor(Color.GRAY);
        fieldContainer.addView(divider2, divider2Params);
        divider2.setVisibility(View.GONE);

        // Row 3: Card password input.
        LinearLayout passwordRow = new LinearLayout(context);
        passwordRow.setOrientation(LinearLayout.HORIZONTAL);
        passwordRow.setPadding(DimenRes.cardPasswordRowIndent, 0, 0, 0);
        passwordRow.setVisibility(View.GONE);
        fieldContainer.addView(passwordRow, widthMatchParams);

        TextView passwordLabel = new TextView(context);
        // Weights 1 against 1.9 give the label about 0.66 of the row and the input about 0.34.
        LinearLayout.LayoutParams passwordLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        passwordLabel.setTextColor(Color.BLACK);
        passwordLabel.setTextSize(DimenRes.bodyTextSize);
        passwordLabel.setText(StringRes.cardPasswordLabel);
        passwordRow.addView(passwordLabel, passwordLabelParams);

        cardPasswordInput = new EditText(context);
        cardPasswordInput.setHint(StringRes.inputHint);
        cardPasswordInput.setSingleLine();
        cardPasswordInput.setTextSize(DimenRes.bodyTextSize);
        cardPasswordInput.setBackgroundResource(0);
        cardPasswordInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        InputFilter.LengthFilter passwordLengthFilter = new InputFilter.LengthFilter(StringRes.cardPasswordMaxLength);
        cardPasswordInput.setFilters(new InputFilter[]{
                passwordLengthFilter
        });
        LinearLayout.LayoutParams passwordInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.9f);
        passwordRow.addView(cardPasswordInput, passwordInputParams);

        // Divider 3
        LinearLayout.LayoutParams divider3Params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
        View divider3 = new View(context);
        divider3.setBackgroundColor(Color.GRAY);
        fieldContainer.addView(divider3, divider3Params);
        divider3.setVisibility(View.GONE);

        // Row 4: Phone number input.
        LinearLayout phoneRow = new LinearLayout(context);
        phoneRow.setOrientation(LinearLayout.HORIZONTAL);
        phoneRow.setPadding(DimenRes.phoneRowIndent, 0, 0, 0);
        phoneRow.setVisibility(View.GONE);
        fieldContainer.addView(phoneRow, widthMatchParams);

        TextView phoneLabel = new TextView(context);
        LinearLayout.LayoutParams phoneLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        phoneLabel.setTextColor(Color.BLACK);
        phoneLabel.setTextSize(DimenRes.bodyTextSize);
        phoneLabel.setText(StringRes.phoneLabel_p);
        phoneRow.addView(phoneLabel, phoneLabelParams);

        phoneInput = new EditText(context);
        phoneInput.setHint(StringRes.inputHint);
        phoneInput.setSingleLine();
        phoneInput.setTextSize(DimenRes.bodyTextSize);
        phoneInput.setBackgroundResource(0);
        phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);

        InputFilter.LengthFilter phoneLengthFilter = new InputFilter.LengthFilter(StringRes.numericMaxLength);
        phoneInput.setFilters(new InputFilter[]{
                phoneLengthFilter
        });
        LinearLayout.LayoutParams phoneInputParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        phoneRow.addView(phoneInput, phoneInputParams);

        // Underlined link text.
        LinearLayout.LayoutParams linkParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView linkText = new TextView(context);
        linkText.setTextSize(DimenRes.bodyTextSize);
        linkText.setPadding(DimenRes.linkPaddingLeft, DimenRes.linkPaddingTop, 0, 0);
        // The string is parsed as HTML, so markup characters inside linkText_p are interpreted
        // rather than shown.
        linkText.setText(Html.fromHtml("<u>" + StringRes.linkText_p + "</u>"));
        linkText.setTextColor(Color.BLUE);
        accountContainer.addView(linkText, linkParams);

        // Agreement checkbox row.
        LinearLayout agreeRow = new LinearLayout(context);
        agreeRow.setOrientation(LinearLayout.HORIZONTAL);
        agreeRow.setPadding(0, DimenRes.agreeRowPaddingTop, 0, 0);
        accountContainer.addView(agreeRow, widthMatchParams);

        agreeCheckBox = new CheckBox(context);
        agreeCheckBox.setText(StringRes.agreeText);
        agreeCheckBox.setTextColor(Color.BLACK);
        agreeCheckBox.setTextSize(DimenRes.bodyTextSize);
        LinearLayout.LayoutParams agreeParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        agreeRow.addView(agreeCheckBox, agreeParams);

        // Hint text.
        TextView amountDisplay = new TextView(context);
        amountDisplay.setTextColor(Color.BLACK);
        amountDisplay.setTextSize(DimenRes.bodyTextSize);
        amountDisplay.setPadding(0, DimenRes.hintPaddingTop, 0, DimenRes.hintPaddingBottom);
        amountDisplay.setText(StringRes.hintText);
        contentLayout.addView(amountDisplay, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // getString throws when a key is absent, so keys are read in this order and a missing one
        // ends the block there. For example, a missing "acct_typ" leaves account30Flag false
        // and skips the rest.
        try {
            payInfoJson = AccountPayFlow.getMainJson();
            if (payInfoJson != null && payInfoJson.length() > 0) {
                openFlag = false;
                account30Flag = false;
                String openFlagFlag = payInfoJson.getString("Openflag");
                // Only the exact string "0" sets openFlag; any other value clears it.
                if (!CommonUtils.isNullOrEmpty(openFlagFlag) && "0".equals(openFlagFlag)) {
                    openFlag = true;
                } else {
                    openFlag = false;
                }
                String acct_flag = payInfoJson.getString("acct_typ");
                // Only the exact string "30" sets account30Flag.
                if (!CommonUtils.isNullOrEmpty(acct_flag) && "30".equals(acct_flag)) {
                    account30Flag = true;
                } else {
                    account30Flag = false;
                }
                // The Profile setters hold JSON values under their own names. The summary below
                // reads getCity() back as the merchant name.
                String address = payInfoJson.getString("mobileNo");
                payInfo.setAddress(CommonUtils.isNullOrEmpty(address) ? "" : address);
                String payName = payInfoJson.getString("mer_name");
                payInfo.setCity(CommonUtils.isNullOrEmpty(payName) ? "" : payName);
                String payUrl = payInfoJson.getString("url");
                payInfo.setNickname(CommonUtils.isNullOrEmpty(payUrl) ? "" : payUrl);
            }
        } catch (JSONException e) {
        }

        // Order info card.
        LinearLayout orderCard = new LinearLayout(context);
        orderCard.setOrientation(LinearLayout.VERTICAL);
        orderCard.setBackgroundDrawable(DrawableLoader.loadNinePatch(context, "image/ccb_pay_listbg.9.png"));
        orderCard.setPadding(6, 12, 6, 12);
        contentLayout.addView(orderCard);

        Map<String, String> params = PayManager.getParams();

        if (params != null && params.size() > 0) {
            // ORDERID is stored as brand and PAYMENT as color. Both are read back for the summary
            // rows.
            String brand = params.get("ORDERID");
            orderInfo.setBrand(CommonUtils.isNullOrEmpty(brand) ? "" : brand);
            String color = params.get("PAYMENT");
            orderInfo.setColor(CommonUtils.isNullOrEmpty(color) ? "" : color);
        }

        // Element 0 of the cached strings becomes the account shown in the last summary row. It is
        // empty when the cache is null or has no elements.
        String[] cachedStrings = AccountPayInputActivity.getCachedStrings();
        if (cachedStrings != null && cachedStrings.length > 0) {
            inputAccount = cachedStrings[0];
        } else {
            inputAccount = "";
        }

        // Row order is merchant, order id, payment plus amountSuffix, then account, with a divider
        // between each pair.
        CommonUtils.addInfoRow(orderCard, StringRes.merchantLabel + payInfo.getCity(), context);
        CommonUtils.addDivider(orderCard, context);
        CommonUtils.addInfoRow(orderCard, StringRes.orderIdLabel + orderInfo.getBrand(), context);
        CommonUtils.addDivider(orderCard, context);
        CommonUtils.addInfoRow(orderCard, StringRes.amountLabel + orderInfo.getColor() + StringRes.amountSuffix, context);
        CommonUtils.addDivider(orderCard, context);
        CommonUtils.addInfoRow(orderCard, StringRes.accountInputLabel + inputAccount, context);

        // SMS parameters.
        try {
            msgIndex = payInfoJson.getString("msgIndex");
            payInfo.setNote(CommonUtils.isNullOrEmpty(msgIndex) ? "" : msgIndex);
            resentCount = payInfoJson.getString("resentCount");
            if(CommonUtils.isNullOrEmpty(resentCount)){
                // Default resend count when the JSON gives none.
                resentCount = "3";
            }

            resentCountValue=Integer.valueOf(resentCount);
            payInfo.setRemark(resentCount);

            smsUrl = payInfoJson.getString("smsUrl");
            payInfo.setBirthday(CommonUtils.isNullOrEmpty(smsUrl) ? "" : smsUrl);


            maxTime = payInfoJson.getString("maxTime");
            if(CommonUtils.isNullOrEmpty(maxTime)){
                // Default of 60 seconds; the timer below multiplies this by 1000.
                maxTime = "60";
            }
            // Parsed after maxTime gets its default but before setMemo. A non-numeric msgIndex
            // skips setMemo and every assignment after it.
            msgIndexValue=Integer.valueOf(msgIndex);
            payInfo.setMemo(maxTime);
            flowNo = payInfoJson.getString("FlowNo");
            payInfo.setTitle(CommonUtils.isNullOrEmpty(flowNo) ? "" : flowNo);
            branchId = payInfoJson.getString("BRANCHID");
            payInfo.setState(CommonUtils.isNullOrEmpty(branchId) ? "" : branchId);
            mobileNo = payInfoJson.getString("mobileNo");
            payInfo.setAddress(CommonUtils.isNullOrEmpty(mobileNo) ? "" : mobileNo);
            userId = payInfoJson.getString("USERID");
            payInfo.setZipCode(CommonUtils.isNullOrEmpty(userId) ? "" : userId);
            smsContext = payInfoJson.getString("smsContext");
            payInfo.setGender(CommonUtils.isNullOrEmpty(smsContext) ? "" : smsContext);
        } catch (Exception e) {
        }

        TextView smsNoticeText = new TextView(context);
        smsNoticeText.setTextColor(Color.BLACK);
        smsNoticeText.setTextSize(DimenRes.bodyTextSize);
        smsNoticeText.setPadding(0, DimenRes.msgPaddingTop, 0, DimenRes.msgPaddingBottom);
        // If the block above ended early, smsContext is null, and TextView shows null as empty
        // text.
        smsNoticeText.setText(smsContext);
        contentLayout.addView(smsNoticeText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // SMS code input and countdown button row.
        LinearLayout smsInputRow = new LinearLayout(context);
        smsInputRow.setOrientation(LinearLayout.HORIZONTAL);
        smsInputRow.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(smsInputRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        smsInput = new EditText(context);
        smsInput.setInputType(InputType.TYPE_CLASS_NUMBER);
        smsInput.setSingleLine();
        InputFilter.LengthFilter smsInputLengthFilter = new InputFilter.LengthFilter(StringRes.numericMaxLength);
        smsInput.setFilters(new InputFilter[]{
                smsInputLengthFilter
        });
        smsInput.setHint(StringRes.smsHintPrefix + msgIndex + StringRes.smsHintSuffix);
        smsInput.setTextSize(DimenRes.smsInputTextSize);
        smsInputRow.addView(smsInput, widthMatchParams);

        countdownButton = new Button(context);
        countdownButton.setText(StringRes.countdownPrefix + maxTime + StringRes.countdownSuffix);
        // Not clickable when created; the countdown label is built from maxTime.
        countdownButton.setClickable(false);
        countdownButton.setTextSize(DimenRes.countdownTextSize);
        countdownButton.setGravity(Gravity.CENTER);
        countdownButton.setTextColor(Color.WHITE);
        countdownButton.setBackgroundDrawable(DrawableLoader.loadDrawable(context, "image/ccb_pay_button_unonclick.png"));
        LinearLayout.LayoutParams countdownParams = new LinearLayout.LayoutParams(DimenRes.countdownWidth, DimenRes.countdownHeight);
        countdownParams.setMargins(DimenRes.countdownMarginLeft, DimenRes.countdownMarginTop, DimenRes.countdownMarginRight, DimenRes.countdownMarginBottom);
        smsInputRow.addView(countdownButton, countdownParams);

        // The null test guards the case where the SMS block ended before maxTime was read. That
        // case skips the timer.
        if (!"".equals(maxTime) && maxTime != null) {
            // Seconds to milliseconds: "60" gives 60 000. Values above 2 147 483 overflow int.
            countdownTimer = new PayCountdownTimer(this, Integer.valueOf(maxTime) * 1000);
            countdownTimer.start();
        }

        // Notice text.
        TextView instructionText = new TextView(context);
        instructionText.setTextColor(Color.BLACK);
        instructionText.setTextSize(DimenRes.bodyTextSize);
        instructionText.setPadding(0, DimenRes.noticePaddingTop, 0, DimenRes.noticePaddingBottom);
        instructionText.setText(StringRes.instructionText_p);
        contentLayout.addView(instructionText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        LinearLayout actionBar = new LinearLayout(context);
        actionBar.setOrientation(LinearLayout.VERTICAL);
        actionBar.setPadding(DimenRes.buttonRowPaddingLeft, DimenRes.buttonRowPaddingTop, DimenRes.buttonRowPaddingRight, 0);
        contentLayout.addView(actionBar, wrapParams);

        LinearLayout buttonRow = new LinearLayout(context);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(buttonRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 4f));

        confirmButton = new Button(context);
        confirmButton.setText(StringRes.confirmText);
        confirmButton.setTextSize(DimenRes.bodyTextSize);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTextColor(Color.WHITE);
        confirmButton.setBackgroundDrawable(DrawableLoader.loadDrawable(context, "image/ccb_pay_button.png"));
        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
        buttonRow.addView(confirmButton, confirmParams);

        cancelButton = new Button(context);
        cancelButton.setText(StringRes.cancelText);
        cancelButton.setTextSize(DimenRes.bodyTextSize);
        cancelButton.setGravity(Gravity.CENTER);
        cancelButton.setTextColor(Color.WHITE);
        cancelButton.setBackgroundDrawable(DrawableLoader.loadDrawable(context, "image/ccb_pay_button.png"));
        // Equal weights of 2 split the row evenly between confirm and cancel.
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
        buttonRow.addView(cancelButton, cancelParams);

        // openFlag shows the account section and attaches a keypad to the six-digit field.
        // account30Flag adds the password and phone rows with their dividers. The link becomes
        // clickable only in this branch.
        if (openFlag) {
            accountContainer.setVisibility(View.VISIBLE);
            ShuffledKeypad smsKeypad = new ShuffledKeypad();
            smsKeypad.show(context, smsCodeInput, true, 6);
            if (account30Flag) {
                accountLabel.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
                passwordRow.setVisibility(View.VISIBLE);
                divider3.setVisibility(View.VISIBLE);
                phoneRow.setVisibility(View.VISIBLE);
            }
            linkText.setClickable(true);
            linkText.setOnClickListener(new ConfirmClickListener(this));
        }
        // Attached to smsInput whatever the flags are.
        ShuffledKeypad confirmKeypad = new ShuffledKeypad();
        confirmKeypad.show(context, smsInput, false, 1024);

        confirmButton.setOnClickListener(new ConfirmSubmitClickListener(this));
        cancelButton.setOnClickListener(new ConfirmCancelClickListener(this));

        // One receiver is registered for both actions, so it must be unregistered only once, in
        // finish.
        closeReceiver = new ConfirmCloseReceiver(this);
        registerReceiver(closeReceiver, new IntentFilter("com.symetor.pay.CLOSE_BRAROTRO"));
        registerReceiver(closeReceiver, new IntentFilter("com.symetor.pay.CLOSEING_CONFIRM_BRAROTRO"));
    }

    /**
     * Resets AccountPayInputActivity state before finishing. Returning true keeps the default back
     * handling from also running.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AccountPayInputActivity.reset(context);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }

    @Override
    protected void onDestroy() {
        if (closeReceiver != null) {
            unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }
        super.onDestroy();
    }
}
