package net.ixvilix.client.iwalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import accountdb.AccountDao;
import app.keypad.ShuffledKeypad;
import app.sync.ProjectSyncTask;
import bankstub.BankPayServer;
import com.symetor.pay.account.AccountPayConfirmActivity;
import com.symetor.pay.account.AccountPayHistoryActivity;
import com.symetor.pay.account.AccountPayInputActivity;
import com.symetor.pay.account.AccountPayResultActivity;
import com.symetor.pay.account.HistoryItemView;
import model.Account;
import net.ixvilix.client.iwalker.benefic.ActivityEdonation;
import net.ixvilix.client.iwalker.benefic.ActivityEdonationAndBackPay;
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
        AccountPayConfirmActivity confirm = submit(input, "6222021234567890123", "246810", false);
        assertTrue(texts(confirm).contains(StringRes.accountInputLabel + "6222021234567890123"));
        AccountPayResultActivity result = confirmOpening(confirm, "6222021234567890123", "135790");
        assertTrue(texts(result).contains(StringRes.resultFail));
        Intent back = closeResult(result, project).getIntent();
        assertEquals("N", back.getStringExtra("SUCCESS"));
        assertEquals("12.34", back.getStringExtra("PAYMENT"));
        assertTrue(input.isFinishing() && confirm.isFinishing() && result.isFinishing());
        assertEquals(energy, energy());
        System.out.println("[pay] order " + back.getStringExtra("ORDERID") + " of " + back.getStringExtra("PAYMENT")
                + " answered SUCCESS=" + back.getStringExtra("SUCCESS") + ", energy " + energy());
    }

    @Test
    public void savedAccountIsListedPickedAndDeleted() throws Exception {
        ActivityMore_Webview project = openDonatingProject();
        String number = "6222021234567890123";
        AccountPayConfirmActivity first = submit(order(project, "5"), number, "246810", true);
        closeResult(confirmOpening(first, number, "135790"), project);
        AccountDao dao = new AccountDao(RuntimeEnvironment.getApplication());
        Account stored = dao.findAll().get(0);
        assertFalse(stored.toString().contains(number));
        assertEquals(number, stored.getDecryptedAccount());

        AccountPayInputActivity input = order(project, "6");
        byText(input, StringRes.historyButtonText).performClick();
        AccountPayHistoryActivity history = Host.next(input, AccountPayHistoryActivity.class);
        ListView saved = views(history, ListView.class).get(0);
        String shown = ((Map) saved.getAdapter().getItem(0)).get("account").toString();
        assertEquals(number.substring(0, 4) + "***********" + number.substring(15), shown);
        saved.performItemClick(saved.getAdapter().getView(0, null, saved), 0, 0);
        assertTrue(history.isFinishing());
        assertEquals(shown, byHint(input, StringRes.accountHint).getText().toString());
        AccountPayConfirmActivity second = submit(input, null, "246810", false);
        assertTrue(texts(second).contains(StringRes.accountInputLabel + number));

        byText(input, StringRes.historyButtonText).performClick();
        history = Host.next(input, AccountPayHistoryActivity.class);
        byText(history, StringRes.secondTabText).performClick();
        ListView manage = views(history, ListView.class).get(0);
        ((HistoryItemView) manage.getAdapter().getView(0, null, manage)).checkBox.performClick();
        byText(history, StringRes.menuText).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertEquals(0, dao.countAll());
        System.out.println("[pay] saved account shown as " + shown + ", picked, paid with, deleted");
    }

    // ---- rules

    /**
     * Only a paid answer adds energy: PAYMENT yuan * 100. Started from the donation list's pay screen;
     * a 16-digit card opens account payment with card password and phone.
     */
    @Test
    public void paidResultAddsEnergyForTheAmount() throws Exception {
        ActivityMore_Webview other = openProject(false);
        other.findViewById(R.id.go_edonation).performClick();
        ActivityEdonation list = Host.next(other, ActivityEdonation.class);
        ListView projects = (ListView) list.findViewById(R.id.pro_edonation);
        projects.performItemClick(projects.getAdapter().getView(0, null, projects), 0, 0);
        ActivityEdonationAndBackPay project = Host.next(list, ActivityEdonationAndBackPay.class);
        ((EditText) project.findViewById(R.id.payment)).setText("4.35");
        assertEquals("435", ((TextView) project.findViewById(R.id.ensum)).getText().toString());
        project.findViewById(R.id.ccbc_pay).performClick();
        int energy = energy();
        String card = "6222600012345678";
        AccountPayConfirmActivity confirm = submit(Host.nextWithin(project, AccountPayInputActivity.class, 5000), card, "112233", false);
        BankPayServer.setNextPaid(true);
        List<EditText> fields = required(confirm);
        assertEquals(4, fields.size());
        fields.get(0).setText(card);
        keypad(fields.get(1), "135790");
        fields.get(2).setText("12");
        String sent = texts(confirm).toString().replaceAll(".*was sent to \\S*(\\d{4})\\..*", "$1");
        fields.get(3).setText(sent);
        keypad(byHint(confirm, StringRes.smsHintPrefix + "01"), BankPayServer.getLastSmsCode());
        byText(confirm, StringRes.agreeText).performClick();
        byText(confirm, StringRes.confirmText).performClick();
        assertEquals(StringRes.cardInfoLengthInvalid, ShadowToast.getTextOfLatestToast());
        fields.get(2).setText("123");
        byText(confirm, StringRes.confirmText).performClick();
        Host.idle();
        AccountPayResultActivity result = Host.next(confirm, AccountPayResultActivity.class);
        assertTrue(texts(result).contains(StringRes.resultSuccess));
        ActivityEdonation_CCBC_Pay_Success ok = closeResult(result, project);
        assertEquals("Y", ok.getIntent().getStringExtra("SUCCESS"));
        assertEquals(energy + 435, energy());
        assertTrue(((TextView) ok.findViewById(R.id.henergy)).getText().toString().contains("435"));
        DonateJobsTest.click(ok, R.id.share_id);
        assertTrue(DonateJobsTest.shared(), DonateJobsTest.shared().contains("435"));
        DonateJobsTest.click(ok, R.id.once_ccbc_pay);
        Host.next(ok, ActivityEdonation.class);
    }

    @Test
    public void inputPageChecksBeforeTheBankAndTheBankRefusesAWrongCheckCode() throws Exception {
        AccountPayInputActivity input = order(openDonatingProject(), "1");
        byText(input, StringRes.nextText).performClick();
        assertEquals(StringRes.requiredFieldsEmpty, ShadowToast.getTextOfLatestToast());
        fillInput(input, "6222021234567890123", "1234", BankPayServer.getCheckCode().substring(1), false);
        assertEquals(StringRes.codeTooShort, ShadowToast.getTextOfLatestToast());
        String code = BankPayServer.getCheckCode();
        fillInput(input, "6222021234567890123", "", code.equals("AAAA") ? "BBBB" : "AAAA", false);
        assertEquals("Wrong check code.", ShadowToast.getTextOfLatestToast());
        assertNotNull("a new picture", BankPayServer.getCheckCode());
        assertNull(shadowOf(input).peekNextStartedActivity());
    }

    @Test
    public void smsIsResentUpToTheLimitThenRefused() throws Exception {
        AccountPayConfirmActivity confirm = submit(order(openDonatingProject(), "1"), "6222021234567890123", "1234", false);
        Button resend = null;
        for (Button b : views(confirm, Button.class)) {
            if (b.getText().toString().startsWith(StringRes.countdownPrefix)) resend = b;
        }
        List<String> codes = new ArrayList<String>();
        codes.add(BankPayServer.getLastSmsCode());
        for (int i = 1; i <= 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
            assertEquals(StringRes.resendText, resend.getText().toString());
            resend.performClick();
            codes.add(BankPayServer.getLastSmsCode());
        }
        assertNotEquals(codes.get(2), codes.get(3));
        assertEquals(codes.get(3), codes.get(4)); // the click past the limit is refused by the bank, then alerted
        assertEquals(StringRes.resendLimitReached, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** The keypad has the ten digits, "." and delete once each, delete last, the rest in a new order each time. */
    @Test
    public void keypadIsShuffledAndKeepsTheMaxLength() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout root = new LinearLayout(screen);
        root.setId(0);
        EditText field = new EditText(screen);
        root.addView(field);
        screen.setContentView(root);
        List<String> orders = new ArrayList<String>();
        for (int n = 0; n < 5; n++) {
            new ShuffledKeypad().show(screen, field, true, 4);
            field.clearFocus();
            field.requestFocus();
            List<Object> tags = new ArrayList<Object>();
            for (Button key : views(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), Button.class)) {
                if (key.getTag() != null) tags.add(key.getTag());
            }
            assertEquals(12, tags.size());
            assertEquals(11, tags.get(11));
            assertEquals(12, new HashSet<Object>(tags).size());
            orders.add(tags.toString());
        }
        assertTrue(new HashSet<String>(orders).size() > 1);
        field.setText("");
        field.clearFocus();
        keypad(field, "98765");
        assertEquals("9876", field.getText().toString());
    }

    // ---- helpers: the job's steps, each on the real views

    private ActivityMore_Webview openDonatingProject() throws Exception {
        return openProject(true);
    }

    /** From the app's start: the charity tab, then the first project that takes (or takes no) money donations. */
    private ActivityMore_Webview openProject(boolean money) throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("payer" + (++users) + System.nanoTime() % 100000, "secret1");
        ProjectSyncTask sync = new ProjectSyncTask();
        sync.setContext(RuntimeEnvironment.getApplication());
        assertTrue(sync.execute());
        Activity charity = Host.tab(tabs, 3);
        ListView list = (ListView) charity.findViewById(R.id.friend_id);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            list.getAdapter().getView(i, null, list).findViewById(R.id.zixun).performClick();
            Intent intent = shadowOf(charity).peekNextStartedActivity();
            if (money == "1".equals(intent.getStringExtra("edonation"))) {
                return Host.next(charity, ActivityMore_Webview.class);
            }
            shadowOf(charity).getNextStartedActivity();
        }
        throw new AssertionError("no such project");
    }

    private AccountPayInputActivity order(ActivityMore_Webview project, String amount) throws Exception {
        project.findViewById(R.id.money_payL).performClick();
        ((EditText) project.findViewById(R.id.payment)).setText(amount);
        project.findViewById(R.id.ccbc_pay).performClick();
        return Host.nextWithin(project, AccountPayInputActivity.class, 5000);
    }

    /** Fills the input page (account null: as picked from the saved accounts) and submits it. */
    private AccountPayConfirmActivity submit(AccountPayInputActivity input, String account, String password, boolean remember) {
        fillInput(input, account, password, BankPayServer.getCheckCode(), remember);
        return Host.next(input, AccountPayConfirmActivity.class);
    }

    private void fillInput(AccountPayInputActivity input, String account, String password, String checkCode, boolean remember) {
        if (account != null) byHint(input, StringRes.accountHint).setText(account);
        keypad(byHint(input, StringRes.codeHint), password);
        byHint(input, StringRes.verifyCodeHint).setText(checkCode);
        if (remember) views(input, ToggleButton.class).get(0).performClick();
        byText(input, StringRes.nextText).performClick();
        Host.idle();
    }

    /** Confirms a first payment from an account: the account again, a six-digit payment code, the SMS code. */
    private AccountPayResultActivity confirmOpening(AccountPayConfirmActivity confirm, String account, String code) {
        List<EditText> required = required(confirm);
        required.get(0).setText(account);
        keypad(required.get(1), code);
        keypad(byHint(confirm, StringRes.smsHintPrefix + "01"), BankPayServer.getLastSmsCode());
        ((TextView) byText(confirm, StringRes.agreeText)).performClick();
        byText(confirm, StringRes.confirmText).performClick();
        Host.idle();
        return Host.next(confirm, AccountPayResultActivity.class);
    }

    /** The visible fields of the account-opening part of the confirm page, in page order. */
    private static List<EditText> required(AccountPayConfirmActivity confirm) {
        List<EditText> out = new ArrayList<EditText>();
        for (EditText e : views(confirm, EditText.class)) {
            if (StringRes.inputHint.equals(String.valueOf(e.getHint())) && e.isShown()) out.add(e);
        }
        return out;
    }

    private ActivityEdonation_CCBC_Pay_Success closeResult(AccountPayResultActivity result, Activity start) {
        byText(result, StringRes.closeText).performClick();
        Host.idle();
        return Host.next(start, ActivityEdonation_CCBC_Pay_Success.class);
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
