package app.payment;

import org.json.JSONObject;

/**
 * Who paid, as the bank named them in the confirmation answer; "" where it gave nothing.
 */
public final class PayUserInfo {
    private final String dn;
    private final String userName;

    PayUserInfo(JSONObject answer) {
        this.dn = answer.optString("DN");
        this.userName = answer.optString("USERNAME");
    }

    public String getDn() {
        return dn;
    }

    public String getUserName() {
        return userName;
    }
}
