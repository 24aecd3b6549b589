package app.payment;

import org.json.JSONObject;

/**
 * The result fields of a confirmed account payment as the bank answered them; a field the answer
 * lacks reads as "".
 */
public final class PayResultInfo {
    private final JSONObject answer;

    PayResultInfo(JSONObject answer) {
        this.answer = answer;
    }

    public String getChannel() {
        return answer.optString("CHANNEL");
    }

    public String getMerchantId() {
        return answer.optString("MERCHANTID");
    }

    public String getPosId() {
        return answer.optString("POSID");
    }

    public String getBranchId() {
        return answer.optString("BRANCHID");
    }

    public String getOrderId() {
        return answer.optString("ORDERID");
    }

    /** The amount in yuan, as a decimal string. */
    public String getPayment() {
        return answer.optString("PAYMENT");
    }

    public String getRemark1() {
        return answer.optString("REMARK1");
    }

    public String getRemark2() {
        return answer.optString("REMARK2");
    }

    /** The bank's journal number of the payment. */
    public String getBJournal() {
        return answer.optString("BJOURNAL");
    }

    /** "Y" paid, "N" not paid, "U" not known. */
    public String getSuccess() {
        return answer.optString("SUCCESS");
    }

    public String getSignBank() {
        return answer.optString("SIGNBANK");
    }

    public String getReturnUrl() {
        return answer.optString("RETURNURL");
    }

    /** The bank's accounting date (yyyyMMdd); "" when the payment was not booked. */
    public String getAccDate() {
        return answer.optString("ACCDATE");
    }

    public String getUserAccNo() {
        return answer.optString("USERACCNO");
    }
}
