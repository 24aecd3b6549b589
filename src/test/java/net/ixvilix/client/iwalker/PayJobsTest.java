package net.ixvilix.client.iwalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import app.sync.ProjectSyncTask;
import bankstub.BankPayServer;
import com.symetor.pay.account.AccountPayConfirmActivity;
import com.symetor.pay.account.AccountPayInputActivity;
import com.symetor.pay.account.AccountPayResultActivity;
import net.ixvilix.client.iwalker.benefic.ActivityEdonation_CCBC_Pay_Success;
import net.ixvilix.client.iwalker.benefic.ActivityMore_Webview;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import res.StringRes;

/** The bank payment screens (issue 11), each job from the app's start against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {

    private static int users = 0;

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtServer();
        Host.startRequestedServices();
        BankPayServer.reset();
    }

    // ---- jobs

    @Test
    public void donationIsPaidThroughTheBankScreensAndAnsweredUnpaid() throws Exception {
        ActivityMore_Webview project = openDonatingProject();
        int energy = energy();
        AccountPayInputActivity input = order(project, "12.345");
        AccountPayConfirmActivity confirm = submit(input, "6222021234567890123", "246810");
        assertTrue(texts(confirm).contains(StringRes.accountInputLabel + "6222021234567890123"));
        AccountPayResultActivity result = confirmOpening(confirm, "6222021234567890123", "135790");
        assertTrue(texts(result).contains(StringRes.resultFail));
        Intent back = closeResult(result, project);
        assertEquals("N", back.getStringExtra("SUCCESS"));
        assertEquals("12.34", back.getStringExtra("PAYMENT"));
        assertEquals(energy, energy());
        System.out.println("[pay] order " + back.getStringExtra("ORDERID") + " of " + back.getStringExtra("PAYMENT")
                + " answered SUCCESS=" + back.getStringExtra("SUCCESS") + ", energy " + energy());
    }

    // ---- helpers: the job's steps, each on the real views

    private ActivityMore_Webview openDonatingProject() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("payer" + (++users) + System.nanoTime() % 100000, "secret1");
        ProjectSyncTask sync = new ProjectSyncTask();
        sync.setContext(RuntimeEnvironment.getApplication());
        assertTrue(sync.execute());
        Activity charity = Host.tab(tabs, 3);
        ListView list = (ListView) charity.findViewById(R.id.friend_id);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.zixun).performClick();
            Intent intent = shadowOf(charity).peekNextStartedActivity();
            if ("1".equals(intent.getStringExtra("edonation"))) {
                return Host.next(charity, ActivityMore_Webview.class);
            }
            shadowOf(charity).getNextStartedActivity();
        }
        throw new AssertionError("no project takes money donations");
    }

    private AccountPayInputActivity order(ActivityMore_Webview project, String amount) throws Exception {
        project.findViewById(R.id.money_payL).performClick();
        ((EditText) project.findViewById(R.id.payment)).setText(amount);
        project.findViewById(R.id.ccbc_pay).performClick();
        return Host.nextWithin(project, AccountPayInputActivity.class, 5000);
    }

    private AccountPayConfirmActivity submit(AccountPayInputActivity input, String account, String password) {
        byHint(input, StringRes.accountHint).setText(account);
        keypad(byHint(input, StringRes.codeHint), password);
        byHint(input, StringRes.verifyCodeHint).setText(BankPayServer.getCheckCode());
        byText(input, StringRes.nextText).performClick();
        Host.idle();
        return Host.next(input, AccountPayConfirmActivity.class);
    }

    /** Confirms a first payment from an account: the account again, a six-digit payment code, the SMS code. */
    private AccountPayResultActivity confirmOpening(AccountPayConfirmActivity confirm, String account, String code) {
        List<EditText> required = new ArrayList<EditText>();
        for (EditText e : views(confirm, EditText.class)) {
            if (StringRes.inputHint.equals(String.valueOf(e.getHint())) && e.isShown()) required.add(e);
        }
        required.get(0).setText(account);
        keypad(required.get(1), code);
        keypad(byHint(confirm, StringRes.smsHintPrefix + "01"), BankPayServer.getLastSmsCode());
        ((TextView) byText(confirm, StringRes.agreeText)).performClick();
        byText(confirm, StringRes.confirmText).performClick();
        Host.idle();
        return Host.next(confirm, AccountPayResultActivity.class);
    }

    private Intent closeResult(AccountPayResultActivity result, Activity start) {
        byText(result, StringRes.closeText).performClick();
        Host.idle();
        Intent back = shadowOf(start).peekNextStartedActivity();
        Host.next(start, ActivityEdonation_CCBC_Pay_Success.class);
        return back;
    }

    /** Types digits on the shuffled keypad the field opens when it gets focus. */
    private static void keypad(EditText field, String digits) {
        field.requestFocus();
        Host.idle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull("no keypad for " + field.getHint(), popup);
        for (char c : digits.toCharArray()) {
            for (Button key : views(popup.getContentView(), Button.class)) {
                if (Integer.valueOf(c - '0').equals(key.getTag())) key.performClick();
            }
        }
        field.clearFocus();
        Host.idle();
    }

    private static int energy() {
        return ImoreApp.getInstance(RuntimeEnvironment.getApplication()).getSession().getTotalEnergy();
    }

    private static EditText byHint(Activity a, String hint) {
        for (EditText e : views(a, EditText.class)) {
            if (hint.equals(String.valueOf(e.getHint()))) return e;
        }
        throw new AssertionError("no field " + hint);
    }

    private static View byText(Activity a, String text) {
        for (TextView t : views(a, TextView.class)) {
            if (text.equals(t.getText().toString())) return t;
        }
        throw new AssertionError("no view " + text);
    }

    private static List<String> texts(Activity a) {
        List<String> out = new ArrayList<String>();
        for (TextView t : views(a, TextView.class)) out.add(t.getText().toString());
        return out;
    }

    private static <T extends View> List<T> views(Activity a, Class<T> type) {
        return views(a.getWindow().getDecorView(), type);
    }

    private static <T extends View> List<T> views(View v, Class<T> type) {
        List<T> out = new ArrayList<T>();
        if (type.isInstance(v)) out.add(type.cast(v));
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(views(((ViewGroup) v).getChildAt(i), type));
        }
        return out;
    }
}
