// Stand-in for the bank's account-payment server (the remote side of the com.symetor.pay screens),
// written from the app's calls only (app.payment.AccountPayFlow). It runs in-process and keeps
// its state in memory: the check-code picture it issued, the orders it was sent, the SMS codes
// it "sent" and how often they were resent, and the accounts that opened account payment.
// It never takes money: every payment is answered UNPAID (SUCCESS "N") unless a test has called
// setNextPaid(true) just before, which pays the next confirmed payment only.
package bankstub;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every answer is a JSONObject with "resultCode": "0" when the call was accepted, otherwise "1"
 * and "errMsg" saying why.
 */
public final class BankPayServer {
    private static final String CHECK_CODE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
    private static final int RESEND_LIMIT = 3;
    private static final int SMS_SECONDS = 60;

    private static final SecureRandom random = new SecureRandom();
    private static final Map<String, Flow> flows = new HashMap<String, Flow>();
    private static final Set<String> openedAccounts = new HashSet<String>();
    private static final Set<String> paidOrders = new HashSet<String>();
    private static String checkCode;
    private static String lastSmsCode;
    private static boolean nextPaid = false;
    private static int flowCounter = 0;
    private static int journalCounter = 0;

    /** One payment between the account check and the confirmation. */
    private static final class Flow {
        String flowNo;
        Map<String, String> order = new HashMap<String, String>();
        String account;
        String mobileNo;
        String userId;
        boolean needsOpening;
        boolean creditCard;
        String msgIndex;
        String smsCode;
        int resends;
        boolean done;
    }

    private BankPayServer() {
    }

    // ------------------------------------------------------------------ test hooks

    /** For tests only: whether the next confirmed payment is answered paid ("Y"). */
    public static synchronized void setNextPaid(boolean paid) {
        nextPaid = paid;
    }

    /** For tests: the SMS code last "sent" to a phone, null before any. */
    public static synchronized String getLastSmsCode() {
        return lastSmsCode;
    }

    /** For tests: the text of the check-code picture last issued, null when none is pending. */
    public static synchronized String getCheckCode() {
        return checkCode;
    }

    /** For tests: forgets every order, flow, account and pending code. */
    public static synchronized void reset() {
        flows.clear();
        openedAccounts.clear();
        paidOrders.clear();
        checkCode = null;
        lastSmsCode = null;
        nextPaid = false;
    }

    // ------------------------------------------------------------------ the bank's calls

    /**
     * A new check-code picture (PNG bytes) with four characters; it replaces any earlier one and
     * is good for one account check.
     */
    public static synchronized byte[] checkCodeImage() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(CHECK_CODE_CHARS.charAt(random.nextInt(CHECK_CODE_CHARS.length())));
        }
        checkCode = sb.toString();
        Bitmap bitmap = Bitmap.createBitmap(120, 48, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(230, 236, 245));
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(20, 40, 120));
        paint.setTextSize(32);
        for (int i = 0; i < checkCode.length(); i++) {
            canvas.drawText(String.valueOf(checkCode.charAt(i)), 10 + i * 27, 36 + random.nextInt(6) - 3, paint);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Step 1: takes the order map the merchant app built (TXCODE, MERCHANTID, ORDERID, PAYMENT,
     * MAGIC, BRANCHID, POSID, CURCODE, ...), the account, its password and the check code. Checks
     * the MAC, the amount and the check code (used up either way), then "sends" an SMS code and
     * answers the confirmation data: Openflag, acct_typ, mobileNo, mer_name, url, msgIndex,
     * resentCount, smsUrl, maxTime, FlowNo, BRANCHID, USERID, smsContext.
     */
    public static synchronized JSONObject checkAccount(Map order, String account, String password, String code) {
        String expected = checkCode;
        checkCode = null;
        String txcode = str(order, "TXCODE");
        String merchantId = str(order, "MERCHANTID");
        String orderId = str(order, "ORDERID");
        String payment = str(order, "PAYMENT");
        if (!"SP7010".equals(txcode) || merchantId.length() == 0 || orderId.length() == 0
                || str(order, "BRANCHID").length() == 0 || str(order, "POSID").length() == 0) {
            return error("Incomplete payment request.");
        }
        if (!md5(txcode + merchantId + orderId + payment).equalsIgnoreCase(str(order, "MAGIC"))) {
            return error("The payment request failed its MAC check.");
        }
        try {
            if (new BigDecimal(payment).signum() <= 0) {
                return error("Invalid amount.");
            }
        } catch (NumberFormatException e) {
            return error("Invalid amount.");
        }
        if (paidOrders.contains(merchantId + "/" + orderId)) {
            return error("This order has already been paid.");
        }
        if (expected == null || code == null || !expected.equalsIgnoreCase(code.trim())) {
            return error("Wrong check code.");
        }
        if (account == null || !account.matches("[0-9]{12,19}")) {
            return error("Not a valid account number.");
        }
        if (password == null || password.length() == 0) {
            return error("Please enter the account password.");
        }
        Flow flow = new Flow();
        flowCounter++;
        flow.flowNo = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + String.format(Locale.US, "%04d", flowCounter);
        for (Object key : order.keySet()) {
            flow.order.put(String.valueOf(key), str(order, key));
        }
        flow.account = account;
        flow.mobileNo = "138****" + account.substring(account.length() - 4);
        flow.userId = "U" + account.substring(account.length() - 8);
        flow.needsOpening = !openedAccounts.contains(account);
        // 16-digit numbers are card numbers here; opening account payment for a card asks for
        // the card password and the last 4 digits of the phone as well.
        flow.creditCard = account.length() == 16;
        sendSms(flow, "01");
        flows.put(flow.flowNo, flow);
        try {
            JSONObject answer = ok();
            answer.put("Openflag", flow.needsOpening ? "0" : "1");
            answer.put("acct_typ", flow.creditCard ? "30" : "12");
            answer.put("mobileNo", flow.mobileNo);
            answer.put("mer_name", "Merchant " + merchantId);
            answer.put("url", "https://bank.example/accountpay/agreement.html");
            answer.put("msgIndex", flow.msgIndex);
            answer.put("resentCount", String.valueOf(RESEND_LIMIT));
            answer.put("smsUrl", "https://bank.example/accountpay/sms");
            answer.put("maxTime", String.valueOf(SMS_SECONDS));
            answer.put("FlowNo", flow.flowNo);
            answer.put("BRANCHID", str(order, "BRANCHID"));
            answer.put("USERID", flow.userId);
            answer.put("smsContext", smsContext(flow));
            return answer;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sends a new SMS code with the given index, at most resentCount times per payment. */
    public static synchronized JSONObject resendSms(String flowNo, String msgIndex) {
        Flow flow = flows.get(flowNo);
        if (flow == null || flow.done) {
            return error("This payment has ended.");
        }
        if (flow.resends >= RESEND_LIMIT) {
            return error("No more SMS codes can be sent for this payment.");
        }
        flow.resends++;
        sendSms(flow, msgIndex);
        try {
            JSONObject answer = ok();
            answer.put("msgIndex", flow.msgIndex);
            answer.put("smsContext", smsContext(flow));
            return answer;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Step 2: the confirmation, with the fields of the confirm page: [sms], or when account
     * payment still has to be opened [account, payment code, sms] or, for a card,
     * [account, payment code, card password, phone last 4, sms]. A wrong SMS code is refused and
     * may be retried. Accepted, the payment ends and the answer carries the result fields
     * (CHANNEL, MERCHANTID, POSID, BRANCHID, ORDERID, PAYMENT, REMARK1, REMARK2, BJOURNAL, SUCCESS,
     * SIGNBANK, RETURNURL, ACCDATE, USERACCNO, DN, USERNAME); SUCCESS is "N" unless a test set the
     * next payment paid.
     */
    public static synchronized JSONObject confirm(String flowNo, String[] fields) {
        Flow flow = flows.get(flowNo);
        if (flow == null || flow.done) {
            return error("This payment has ended.");
        }
        int expectedFields = !flow.needsOpening ? 1 : (flow.creditCard ? 5 : 3);
        if (fields == null || fields.length != expectedFields) {
            return error("Incomplete confirmation.");
        }
        if (flow.needsOpening) {
            if (!flow.account.equals(fields[0])) {
                return error("The account does not match the one checked.");
            }
            if (!fields[1].matches("[0-9]{6}")) {
                return error("The payment code has 6 digits.");
            }
            if (flow.creditCard && (!fields[2].matches("[0-9]{3}")
                    || !flow.mobileNo.endsWith(fields[3]) || fields[3].length() != 4)) {
                return error("Card password or phone does not match.");
            }
        }
        if (!flow.smsCode.equals(fields[fields.length - 1])) {
            return error("Wrong SMS code.");
        }
        flow.done = true;
        openedAccounts.add(flow.account);
        boolean paid = nextPaid;
        nextPaid = false;
        String merchantId = flow.order.get("MERCHANTID");
        String orderId = flow.order.get("ORDERID");
        if (paid) {
            paidOrders.add(merchantId + "/" + orderId);
        }
        try {
            JSONObject answer = ok();
            answer.put("CHANNEL", "ACCOUNTPAY");
            answer.put("MERCHANTID", merchantId);
            answer.put("POSID", str(flow.order, "POSID"));
            answer.put("BRANCHID", str(flow.order, "BRANCHID"));
            answer.put("ORDERID", orderId);
            answer.put("PAYMENT", str(flow.order, "PAYMENT"));
            answer.put("REMARK1", str(flow.order, "REMARK1"));
            answer.put("REMARK2", str(flow.order, "REMARK2"));
            if (paid) {
                journalCounter++;
                answer.put("BJOURNAL", flow.flowNo.substring(0, 8) + String.format(Locale.US, "%08d", journalCounter));
                answer.put("ACCDATE", flow.flowNo.substring(0, 8));
            } else {
                answer.put("BJOURNAL", "");
                answer.put("ACCDATE", "");
            }
            answer.put("SUCCESS", paid ? "Y" : "N");
            answer.put("SIGNBANK", "");
            answer.put("RETURNURL", "");
            answer.put("USERACCNO", flow.account.substring(0, 4) + "****" + flow.account.substring(flow.account.length() - 4));
            answer.put("DN", flow.userId);
            answer.put("USERNAME", "");
            return answer;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ helpers

    private static void sendSms(Flow flow, String msgIndex) {
        flow.msgIndex = msgIndex;
        flow.smsCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
        lastSmsCode = flow.smsCode;
    }

    private static String smsContext(Flow flow) {
        return "SMS code no. " + flow.msgIndex + " was sent to " + flow.mobileNo + ".";
    }

    private static String str(Map map, Object key) {
        Object value = map.get(key);
        return value == null ? "" : value.toString();
    }

    private static JSONObject ok() throws JSONException {
        JSONObject answer = new JSONObject();
        answer.put("resultCode", "0");
        return answer;
    }

    private static JSONObject error(String message) {
        try {
            JSONObject answer = new JSONObject();
            answer.put("resultCode", "1");
            answer.put("errMsg", message);
            return answer;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
