/*
 * Builds a two-tab screen entirely in code and fills both lists from one AccountDao: the first tab
 * shows decrypted account strings through MapListAdapter, the second shows the raw rows from the
 * same DAO through HistoryListAdapter. onCreate constructs the title bar, tab row and both panels,
 * attaches the account panel, loads the accounts and then passes this activity to separate
 * listener classes for each click source. The static tab helpers and package-private fields let
 * code holding the activity swap panels and tab state. A single broadcast receiver is registered
 * under three actions and released by whichever of finish or onDestroy runs first.
 */
package com.symetor.pay.account;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import accountdb.AccountDao;
import model.Account;
import res.StringRes;
import res.DimenRes;
import util.DrawableLoader;
import util.InputValidator;
import app.keypad.MapListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Screen with two tabs over one content area: an account panel listing saved accounts and a
 * history panel listing records under a select-all header. Every view is built in code, and both
 * lists are reloaded from AccountDao on each resume.
 */
public class AccountPayHistoryActivity extends Activity {

    /**
     * Set to this activity at the start of onCreate and passed to every view, adapter and the DAO
     * created there.
     */
    Context context;
    InputMethodManager imm;

    // Title bar
    private Button backButton;
    /**
     * Starts disabled and hidden; refreshRecords hides it again whenever the DAO reports no rows.
     */
    Button menuButton;

    // Title bar tabs
    RadioGroup tabRadioGroup;
    /**
     * The two tabs sit inside a RelativeLayout inside tabRadioGroup rather than being its direct
     * children, so the group's own single-selection handling does not reach them.
     */
    RadioButton loginTab;
    RadioButton changeUserTab;

    // Content area
    LinearLayout contentArea;
    /**
     * accountPanel has id 0 and historyPanel id 1; at most one of them is attached to contentArea
     * at a time.
     */
    LinearLayout accountPanel;
    LinearLayout historyPanel;

    // Account list
    ListView accountListView;
    private TextView noRecordsText;
    /**
     * True when the account list shows the placeholder row: either the DAO count was zero or a
     * decryption failure led to deleting every saved account.
     */
    boolean noAccount = false;
    /**
     * Cleared at the start of each non-empty load, then set if any record's getDecryptedAcc
     * throws.
     */
    private boolean encryptError = false;
    /**
     * Mirrors which branch refreshRecords last took: true when the DAO count was positive.
     */
    boolean hasRecords = false;
    /**
     * Raw list from findAll, the same object handed to historyAdapter; both are replaced together
     * on each refresh with rows.
     */
    List records;
    HistoryListAdapter historyAdapter;
    /**
     * 0 for the account panel as set in onCreate; otherwise whatever index showTabPanel last
     * received.
     */
    int currentTab;

    // History list
    private LinearLayout headerBar;
    CheckBox selectAllCheckbox;
    /**
     * historyListView and emptyListView share one container, and refreshRecords makes exactly one
     * of them visible.
     */
    private ListView historyListView;
    private ListView emptyListView;

    // Data
    AccountDao accountRepository;

    /**
     * Both params objects are shared: matchParentParams by the root and contentArea, wrapParams by
     * several children, so editing either instance changes the layout of every view added with it.
     */
    private LinearLayout.LayoutParams matchParentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    private LinearLayout.LayoutParams wrapParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    // ---------------------------------------------------------------
    // Data methods
    // ---------------------------------------------------------------

    /**
     * Load the saved accounts from repository into the account list view.
     */
    final void loadAccounts() {
        // dataList ends up with decoded accounts, a placeholder row, or both. If countAll is
        // positive but findAll returns nothing, it stays empty and noAccount keeps its previous
        // value.
        List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
        // countAll returns a long, hence the 0L; a count of zero takes the else branch and shows
        // only the placeholder row.
        if (accountRepository.countAll() > 0L) {
            List recs = accountRepository.findAll();
            if (recs.size() > 0) {
                noAccount = false;
                encryptError = false;
                // Each record is decrypted on its own and a failure does not stop the loop.
                // Example: with two accounts where the second throws, dataList holds the first
                // account's map, then the block below deletes both rows and appends the
                // placeholder, giving a two-row list.
                for (Account r : (List<Account>) recs) {
                    try {
                        String acc = r.getDecryptedAcc();
                        Map<String, String> m = new HashMap<String, String>();
                        m.put("account", acc);
                        dataList.add(m);
                    } catch (Exception e) {
                        // Only flags the failure; no map is added for this record.
                        encryptError = true;
                    }
                }
                // An account could not be read: drop all saved accounts
                if (encryptError) {
                    noAccount = true;
                    // Deletes every record findAll returned, including those that decrypted fine,
                    // so the next load sees a count of zero and takes the else branch.
                    for (Account r : (List<Account>) recs) {
                        accountRepository.deleteById(r.getAccountId());
                    }
                    // This is the only place the explanatory text is shown, and nothing in this
                    // class hides it again.
                    noRecordsText.setVisibility(View.VISIBLE);
                    Map<String, String> dummy = new HashMap<String, String>();
                    dummy.put("account", StringRes.noAccountText);
                    dataList.add(dummy);
                }
            }
        } else {
            noAccount = true;
            Map<String, String> dummy = new HashMap<String, String>();
            dummy.put("account", StringRes.noAccountText);
            dataList.add(dummy);
        }
        // A new adapter is set on each call, replacing whatever the list showed before; in the
        // count-positive, findAll-empty case this leaves the list with no rows.
        accountListView.setAdapter(new MapListAdapter(context, dataList));
    }

    // Shows the given panel in the content area and remembers the selected tab
    static void showTabPanel(AccountPayHistoryActivity activity, View view, int tabIndex) {
        // Removing first keeps at most one panel attached, and it also lets a panel already in
        // contentArea be re-added, since adding a view that still has a parent throws
        // IllegalStateException.
        activity.contentArea.removeAllViews();
        activity.contentArea.addView(view);
        // The index is stored as given, with no range check.
        activity.currentTab = tabIndex;
    }

    /**
     * Refresh the history records table. Shows the full list when records
     * exist, or a single placeholder row when empty.
     */
    final void refreshRecords() {
        // The history rows come from the same AccountDao as loadAccounts; because onResume runs
        // loadAccounts first, a delete-all after a decryption failure shows up here as a zero
        // count.
        if (accountRepository.countAll() > 0) {
            hasRecords = true;
            headerBar.setVisibility(View.VISIBLE);
            historyListView.setVisibility(View.VISIBLE);
            emptyListView.setVisibility(View.GONE);
            // findAll is queried again rather than reusing loadAccounts' result, and records and
            // historyAdapter are replaced together so they always refer to the same list.
            records = accountRepository.findAll();
            historyAdapter = new HistoryListAdapter(this, records);
            historyListView.setAdapter(historyAdapter);
        } else {
            hasRecords = false;
            headerBar.setVisibility(View.GONE);
            // With no rows the header, menu button and real list are all hidden, leaving only the
            // single placeholder list visible.
            menuButton.setVisibility(View.GONE);
            historyListView.setVisibility(View.GONE);
            emptyListView.setVisibility(View.VISIBLE);

            List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
            Map<String, String> noRecordsItem = new HashMap<String, String>();
            noRecordsItem.put("account", StringRes.noAccountText);
            dataList.add(noRecordsItem);
            MapListAdapter adapter = new MapListAdapter(context, dataList);
            emptyListView.setAdapter(adapter);
            // The placeholder row is made non-clickable so it behaves as a label rather than an
            // entry.
            emptyListView.setClickable(false);
        }
    }

    // Marks the first tab as selected
    static void checkFirstTab(AccountPayHistoryActivity activity) {
        // Both states are set explicitly because the buttons are not direct children of
        // tabRadioGroup, so checking one does not uncheck the other.
        activity.loginTab.setChecked(true);
        activity.changeUserTab.setChecked(false);
    }

    // Marks the second tab as selected
    static void checkSecondTab(AccountPayHistoryActivity activity) {
        activity.loginTab.setChecked(false);
        activity.changeUserTab.setChecked(true);
    }

    @Override
    public void finish() {
        // finish and onDestroy both unregister; nulling the field makes whichever runs second
        // skip, since unregistering the same receiver twice throws IllegalArgumentException.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.finish();
    }

    // ---------------------------------------------------------------
    // Lifecycle
    // ---------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before any view or the DAO is created, as every constructor below takes
        // it.
        context = this;
        accountRepository = new AccountDao(context);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // Build the root layout
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setId(0);
        rootLayout.setBackgroundDrawable(
                DrawableLoader.loadDrawable(context, "image/ccb_pay_page_background0.jpg"));
        // The root gets matchParentParams so the screen fills the window; the title bar, tab row
        // and content area stack vertically inside it.
        setContentView(rootLayout, matchParentParams);

        // ---- Title bar ----
        RelativeLayout titleBar = new RelativeLayout(context);
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenRes.titleBarHeight);
        titleBar.setBackgroundDrawable(
                DrawableLoader.loadDrawable(context, "image/ccb_pay_title_background.png"));
        titleBar.setPadding(
                DimenRes.titlePaddingLeft, DimenRes.titlePaddingTop,
                DimenRes.titlePaddingRight, DimenRes.titlePaddingBottom);
        rootLayout.addView(titleBar, titleParams);

        // Back button (top-left)
        backButton = new Button(context);
        backButton.setTextColor(Color.WHITE);
        backButton.setTextSize(DimenRes.backTextSize);
        backButton.setText(StringRes.backText);
        backButton.setBackgroundDrawable(
                DrawableLoader.loadNinePatch(context, "image/ccb_pay_title_back_button.9.png"));
        backButton.setGravity(Gravity.CENTER);
        backButton.setPadding(
                DimenRes.backPaddingLeft, DimenRes.backPaddingTop,
                DimenRes.backPaddingRight, DimenRes.backPaddingBottom);
        RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DimenRes.backButtonHeight);
        backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleBar.addView(backButton, backParams);
        // Hidden while built; it is made visible again further down, where the click listeners are
        // attached, so the screen opens with it shown.
        backButton.setVisibility(View.GONE);

        // Title bar center text
        TextView titleText = new TextView(context);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(DimenRes.titleTextSize);
        // The title's text and styling come from InputValidator.styleHistoryTitle; nothing else in
        // this class sets it.
        InputValidator.styleHistoryTitle(titleText);
        titleText.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams titleTextParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DimenRes.titleBarHeight);
        titleTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBar.addView(titleText, titleTextParams);

        // Menu button (top-right)
        menuButton = new Button(context);
        menuButton.setTextColor(Color.WHITE);
        menuButton.setTextSize(DimenRes.backTextSize);
        menuButton.setText(StringRes.menuText);
        // Created disabled and then hidden at construction.
        menuButton.setEnabled(false);
        menuButton.setGravity(Gravity.CENTER);
        menuButton.setBackgroundDrawable(
                DrawableLoader.loadNinePatch(context, "image/ccb_pay_title_menu_button.9.png"));
        menuButton.setPadding(
                DimenRes.menuPaddingLeft, DimenRes.menuPaddingTop,
                DimenRes.menuPaddingRight, DimenRes.menuPaddingBottom);
        RelativeLayout.LayoutParams menuParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DimenRes.backButtonHeight);
        menuParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBar.addView(menuButton, menuParams);
        menuButton.setVisibility(View.GONE);

        // ---- Tab row ----
        RelativeLayout tabContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams tabContainerParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenRes.tabBarHeight);
        rootLayout.addView(tabContainer, tabContainerParams);

        tabRadioGroup = new RadioGroup(context);
        tabRadioGroup.setBackgroundDrawable(
                DrawableLoader.loadDrawable(context, "image/ccb_pay_login_firstlogin.png"));
        tabRadioGroup.setGravity(Gravity.CENTER_VERTICAL);
        RelativeLayout.LayoutParams tabGroupParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenRes.tabBarHeight);
        tabContainer.addView(tabRadioGroup, tabGroupParams);

        RelativeLayout tabLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams tabLayoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DimenRes.tabBarHeight);
        tabRadioGroup.addView(tabLayout, tabLayoutParams);

        loginTab = new RadioButton(context);
        loginTab.setPadding(
                DimenRes.firstTabPaddingLeft, 0, 0, 0);
        loginTab.setTextSize(DimenRes.tabTextSize);
        loginTab.setTextColor(Color.WHITE);
        // A transparent button drawable hides the radio indicator, so each tab shows only its
        // text.
        loginTab.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        RelativeLayout.LayoutParams loginTabParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DimenRes.tabBarHeight);
        loginTabParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tabLayout.addView(loginTab, loginTabParams);

        changeUserTab = new RadioButton(context);
        changeUserTab.setPadding(
                0, 0, DimenRes.secondTabPaddingRight, 0);
        changeUserTab.setTextSize(DimenRes.tabTextSize);
        // Initial colours, white for the first tab and gray for the second, match the first tab
        // starting checked.
        changeUserTab.setTextColor(Color.GRAY);
        changeUserTab.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
        RelativeLayout.LayoutParams changeUserParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, DimenRes.tabBarHeight);
        changeUserParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tabLayout.addView(changeUserTab, changeUserParams);

        // ---- Content area ----
        contentArea = new LinearLayout(context);
        contentArea.setOrientation(LinearLayout.VERTICAL);
        contentArea.setPadding(
                DimenRes.contentPaddingLeft, DimenRes.contentPaddingTop,
                DimenRes.contentPaddingRight, DimenRes.contentPaddingBottom);
        rootLayout.addView(contentArea, matchParentParams);

        // ---- Account panel ----
        accountPanel = new LinearLayout(context);
        accountPanel.setId(0);
        accountPanel.setOrientation(LinearLayout.VERTICAL);
        accountListView = new ListView(context);
        // A zero cache colour hint keeps the nine-patch background visible while the list scrolls
        // instead of a solid fill.
        accountListView.setCacheColorHint(0);
        accountListView.setBackgroundDrawable(
                DrawableLoader.loadNinePatch(context, "image/ccb_pay_listbg.9.png"));
        accountListView.setVerticalScrollBarEnabled(true);
        accountListView.setHorizontalScrollBarEnabled(true);
        accountListView.setPadding(
                DimenRes.accountListPaddingLeft, DimenRes.accountListPaddingTop,
                DimenRes.accountListPaddingRight, DimenRes.accountListPaddingBottom);
        accountPanel.addView(accountListView);

        noRecordsText = new TextView(context);
        noRecordsText.setTextColor(Color.BLACK);
        noRecordsText.setTextSize(DimenRes.tabTextSize);
        noRecordsText.setText(StringRes.emptyText);
        noRecordsText.setVisibility(View.GONE);
        accountPanel.addView(noRecordsText, wrapParams);

        // ---- History panel ----
        historyPanel = new LinearLayout(context);
        historyPanel.setId(1);
        historyPanel.setOrientation(LinearLayout.VERTICAL);

        headerBar = new LinearLayout(context);
        headerBar.setGravity(Gravity.CENTER_VERTICAL);
        headerBar.setOrientation(LinearLayout.HORIZONTAL);
        // The header stays hidden until refreshRecords finds rows, which first happens in
        // onResume, after onCreate returns.
        headerBar.setVisibility(View.GONE);
        historyPanel.addView(headerBar, wrapParams);

        selectAllCheckbox = new CheckBox(context);
        // Weight 1.0 in the horizontal header makes the checkbox take the full row width.
        LinearLayout.LayoutParams checkboxParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F);
        selectAllCheckbox.setTextColor(Color.BLACK);
        selectAllCheckbox.setTextSize(DimenRes.tabTextSize);
        selectAllCheckbox.setText(StringRes.selectAllText);
        headerBar.addView(selectAllCheckbox, checkboxParams);

        // History list container
        LinearLayout listContainer = new LinearLayout(context);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        historyPanel.addView(listContainer, wrapParams);

        historyListView = new ListView(context);
        historyListView.setCacheColorHint(0);
        historyListView.setBackgroundDrawable(
                DrawableLoader.loadNinePatch(context, "image/ccb_pay_listbg.9.png"));
        historyListView.setVerticalScrollBarEnabled(true);
        historyListView.setHorizontalScrollBarEnabled(true);
        historyListView.setPadding(
                DimenRes.recordListPaddingLeft, DimenRes.recordListPaddingTop,
                DimenRes.recordListPaddingRight, DimenRes.recordListPaddingBottom);
        // Both history lists start hidden, so the history panel shows nothing until refreshRecords
        // runs.
        historyListView.setVisibility(View.GONE);
        listContainer.addView(historyListView, wrapParams);

        emptyListView = new ListView(context);
        emptyListView.setCacheColorHint(0);
        emptyListView.setBackgroundDrawable(
                DrawableLoader.loadNinePatch(context, "image/ccb_pay_listbg.9.png"));
        emptyListView.setVerticalScrollBarEnabled(false);
        emptyListView.setHorizontalScrollBarEnabled(false);
        emptyListView.setPadding(
                DimenRes.placeholderPaddingLeft, DimenRes.placeholderPaddingTop,
                DimenRes.placeholderPaddingRight, DimenRes.placeholderPaddingBottom);
        emptyListView.setVisibility(View.GONE);
        listContainer.addView(emptyListView, wrapParams);

        // ===========================================================
        // Wire up click listeners
        // ===========================================================

        // Back button
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new HistoryCloseClickListener(this));

        // First tab — show account panel
        contentArea.removeAllViews();
        // Same steps as showTabPanel(this, accountPanel, 0), done inline at startup.
        contentArea.addView(accountPanel);
        currentTab = 0;
        loginTab.setText(StringRes.firstTabText);
        // Only the first tab is checked here; the second keeps the unchecked default.
        loginTab.setChecked(true);
        loginTab.setOnClickListener(new HistoryLoginClickListener(this));

        // Second tab
        changeUserTab.setText(StringRes.secondTabText);
        // loadAccounts dereferences accountListView and noRecordsText, so it has to follow their
        // creation; it runs here and again in onResume, so on first launch accounts are loaded
        // twice.
        changeUserTab.setOnClickListener(new HistoryChangeUserClickListener(this));

        // Load accounts
        loadAccounts();

        // Account list item click
        accountListView.setOnItemClickListener(new HistoryItemClickListener(this));

        // Menu button
        menuButton.setOnClickListener(new HistoryDeleteClickListener(this));

        // Select-all checkbox
        selectAllCheckbox.setOnClickListener(new SelectAllClickListener(this));

        // Register broadcast receiver
        receiver = new HistoryCloseReceiver(this);
        // One receiver object is registered under three separate filters; a single
        // unregisterReceiver call removes all three registrations.
        registerReceiver(receiver, new IntentFilter("com.symetor.pay.CLOSE_BRAROTRO"));
        registerReceiver(receiver, new IntentFilter("com.symetor.pay.CANCEL_BRAROTRO"));
        registerReceiver(receiver, new IntentFilter("com.symetor.pay.CLOSEING_INPUT_BRAROTRO"));
    }

    // ---------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------
    private HistoryCloseReceiver receiver;

    @Override
    protected void onResume() {
        super.onResume();
        // Accounts are loaded before the history refresh so any delete-all triggered by a
        // decryption failure is already reflected in the history count.
        loadAccounts();
        refreshRecords();
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}
