package app.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import bankstub.BankPayServer;
import brarotro.PayManager;
import com.symetor.pay.account.AccountPayConfirmActivity;
import com.symetor.pay.account.AccountPayInputActivity;
import com.symetor.pay.account.AccountPayResultActivity;
import crypto.AppSettings;
import accountdb.AccountDao;
import model.Account;
import util.CommonUtils;

/**
 * The bank side of an account payment, in two steps. Step 1 sends the order of PayManager with
 * the input page's [account, check code, password] for the account check and opens the confirm
 * page on the data it answers (getMainJson). Step 2 sends the confirm page's fields with the SMS
 * code and opens the result page. A refusal is shown as a message and leaves the page open.
 * The bank is reached through bankstub.BankPayServer. State is static, one payment at a time.
 */
public final class AccountPayFlow {
    private static String[] args;
    private static JSONObject mainJson;
    private static PayResultInfo resultInfo;
    private static PayUserInfo userInfo;
    /** The merchant asked for the payer's account (ACCOUNTPAY "Y"): the result adds USERNAME and USERACCNO. */
    public static boolean flagOn = false;

    private AccountPayFlow() {
    }

    /** The fields of the page that starts the next step, in the order that page documents. */
    public static void setArgs(String[] items) {
        args = items;
    }

    /** The answer of the account check (step 1); null before it. */
    public static JSONObject getMainJson() {
        return mainJson;
    }

    public static PayResultInfo getResultInfo() {
        return resultInfo;
    }

    public static PayUserInfo getUserInfo() {
        return userInfo;
    }

    /** Forgets the previous payment's fields and answers. */
    public static void clear() {
        args = null;
        mainJson = null;
        resultInfo = null;
        userInfo = null;
        flagOn = false;
    }

    public static void startFlow(int step, Context context) throws JSONException {
        if (step == 1) {
            checkAccount(context);
        } else if (step == 2) {
            confirm(context);
        }
    }

    /** A new check-code picture (PNG bytes) for the input page. */
    public static byte[] requestCheckCode() {
        return BankPayServer.checkCodeImage();
    }

    /**
     * Asks the bank for a new SMS code with this index; payInfo is the confirm page's holder,
     * whose title is the FlowNo of the payment.
     */
    public static void sendSmsCode(model.Profile payInfo, String msgIndex, Context context) throws JSONException {
        JSONObject answer = BankPayServer.resendSms(payInfo.getTitle(), msgIndex);
        if (!"0".equals(answer.getString("resultCode"))) {
            CommonUtils.showMessage(context, answer.getString("errMsg"));
        }
    }

    // args: [account, check code, password]
    private static void checkAccount(Context context) throws JSONException {
        Map params = PayManager.getParams();
        JSONObject answer = BankPayServer.checkAccount(params, args[0], args[2], args[1]);
        if (!"0".equals(answer.getString("resultCode"))) {
            CommonUtils.showMessage(context, answer.getString("errMsg"));
            // The check code is used up by the check: show a new one.
            AccountPayInputActivity.reset(context);
            return;
        }
        mainJson = answer;
        flagOn = "Y".equals(params.get("ACCOUNTPAY"));
        start(context, AccountPayConfirmActivity.class);
    }

    // args: [sms], [account, payment code, sms] or [account, payment code, card password, phone, sms]
    private static void confirm(Context context) throws JSONException {
        JSONObject answer = BankPayServer.confirm(mainJson.getString("FlowNo"), args);
        if (!"0".equals(answer.getString("resultCode"))) {
            CommonUtils.showMessage(context, answer.getString("errMsg"));
            return;
        }
        resultInfo = new PayResultInfo(answer);
        userInfo = new PayUserInfo(answer);
        // "Remember this account" on the input page: keep the account once the bank took it.
        if (AccountPayInputActivity.rememberAccount && !CommonUtils.isEmpty(AccountPayInputActivity.accountToRemember)) {
            saveAccount(context, AccountPayInputActivity.accountToRemember);
        }
        start(context, AccountPayResultActivity.class);
    }

    /**
     * Stores the account (full number) with its masked form (acc, shown in the saved list), both
     * encrypted; an account already stored is not added twice.
     */
    private static void saveAccount(Context context, String number) {
        AccountDao dao = new AccountDao(context);
        try {
            if (dao.countByAccount(new AppSettings().encrypt(number)) > 0) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        Account account = new Account();
        account.setAccount(number);
        account.setAcc(mask(number));
        dao.insert(account);
    }

    /** "6222001234567890" gives "6222********7890". */
    static String mask(String number) {
        int keep = number.length() > 8 ? 4 : number.length() / 3;
        StringBuilder sb = new StringBuilder(number.substring(0, keep));
        for (int i = keep; i < number.length() - keep; i++) {
            sb.append('*');
        }
        while (sb.length() - keep < 3) {
            sb.append('*');
        }
        sb.append(number.substring(number.length() - keep));
        return sb.toString();
    }

    private static void start(Context context, Class<?> page) {
        Intent intent = new Intent(context, page);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
