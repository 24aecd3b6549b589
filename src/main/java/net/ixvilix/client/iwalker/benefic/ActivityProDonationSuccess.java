/*
 * Shows the result of a donation to a project. initData copies its string extras into fields,
 * cancels a notification, and sets the level progress view from "exp". It then calls initViews,
 * which fills the images, texts, level label, percentage, cert button and donation sentence, and
 * bindListeners, which wires the buttons. The company name comes from the local database through
 * loadCompanyName. The cert status is read again through SportDbUtils, replacing the "iscert"
 * extra, and the back key closes the screen directly.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;
import net.ixvilix.client.iwalker.util.LevelTable;
import net.ixvilix.client.iwalker.util.NotificationHelper;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.CachedImageView;
import net.ixvilix.client.iwalker.widget.ProgressLevel;

/**
 * 项目捐助详情
 */
public class ActivityProDonationSuccess extends ActivityImoreNotHome {

    /**
     * 参与的举动详情标题图
     */
    private CachedImageView cTitleImg;
    /**
     * 参与的举动捐助结果图片
     */
    private CachedImageView cEndImg;
    /**
     * 成功信息
     */
    private TextView successContent;

    /**
     * 项目进展图片
     */
    private CachedImageView jinzhanimg;

    /**
     * Both rows are set to GONE in initViews before any listener is bound to them.
     */
    private LinearLayout zixunDetailJiantou;
    private LinearLayout zixunJiantou;
    /**
     * 项目标题（可包含项目进展节点）
     */
    private TextView cTitle;
    private TextView levelview;
    private ProgressLevel donateView;
    private String ctitleLog = null;
    private String cbodyLog = null;
    private String jinzhanimgurl = null;
    private String success = null;
    private String  exp = null;
    String camId = null;
    String dj = null;
    private String ct = null;
    String nexp = null;
    private TextView chaoguoPercent = null;
    private String chaoyu = null;
    String pid = "";
    String wpid = "";
    /**
     * Starts as the "iscert" extra but is overwritten in initViews by SportDbUtils.getCertStatus.
     */
    private String isCert = null;

    @Override
    protected void initData(Bundle savedInstanceState) {
        setContentView(R.layout.donation_action_success_detail);
        donateView = (ProgressLevel) findViewById(R.id.btnp2);
        ctitleLog = getIntent().getStringExtra("ctitleLog");
        cbodyLog = getIntent().getStringExtra("cbodyLog");
        jinzhanimgurl = getIntent().getStringExtra("jinzhanimg");
        success = getIntent().getStringExtra("thk");
        nexp = getIntent().getStringExtra("nexp");
        ct = getIntent().getStringExtra("ct");
        camId = getIntent().getStringExtra("cid");
        exp = getIntent().getStringExtra("exp");
        dj = getIntent().getStringExtra("dj");
        chaoyu = getIntent().getStringExtra("chaoyu");
        pid = getIntent().getStringExtra("pid");
        wpid = getIntent().getStringExtra("wpid");
        isCert = getIntent().getStringExtra("iscert");
        //清除通知
        NotificationHelper helper = new NotificationHelper(ImoreApp.getInstance(this).getApplicationContext(), null, "exit", 0);
        helper.cancel2(ImoreApp.getInstance(this).getApplicationContext(), R.drawable.walkico);
        // "exp" must be an integer string or empty, which counts as 0, as setLevel counts it. It is
        // parsed again in initViews().
        donateView.setLevel(exp, this);
        // initViews must follow setContentView and the extra reads, since it displays those
        // fields; bindListeners must follow initViews, which assigns zixunDetailJiantou.
        initViews();
        bindListeners();
    }

    /**
     * 页面控件初始化
     */
    private void initViews() {
        ((TextView) findViewById(R.id.commonTitle)).setText(R.string.conTime);
        cTitleImg = (CachedImageView) findViewById(R.id.titlecomimg);
        cEndImg = (CachedImageView) findViewById(R.id.endcomimg);
        jinzhanimg = (CachedImageView) findViewById(R.id.jinzhanimg);
        zixunDetailJiantou = (LinearLayout) findViewById(R.id.zixun_detail_jiantou);
        zixunJiantou = (LinearLayout) findViewById(R.id.zx);
        zixunDetailJiantou.setVisibility(View.GONE);
        zixunJiantou.setVisibility(View.GONE);
        // Each image is loaded from a URL passed in the extras.
        cTitleImg.setImageUrl(ctitleLog);
        cEndImg.setImageUrl(cbodyLog);
        jinzhanimg.setImageUrl(jinzhanimgurl);
        successContent = (TextView) findViewById(R.id.success_msg);
        successContent.setText(success);
        cTitle = (TextView) findViewById(R.id.c_title);
        cTitle.setText(ct);

        levelview = (TextView) findViewById(R.id.level);
        int level;

        // For example, "" becomes findLevel(0) and "120" becomes findLevel(120); the result is
        // shown as "LV" followed by the number.
        level = LevelTable.findLevel(Integer.parseInt("".equals(exp) ? "0" : exp));

        levelview.setText("LV" + level);

        chaoguoPercent = (TextView) findViewById(R.id.chaoguo_id);
        // A null "chaoyu" extra shows as "null%".
        chaoguoPercent.setText(chaoyu + "%");

        // The "pid" extra is the key that loadCompanyName matches against WPROJECT.PRO_ID.
        String companyName = loadCompanyName(pid);
        showDonationResult(dj, companyName);

        isCert = SportDbUtils.getCertStatus(wpid, this);
        // Only the exact string "0" reveals the cert button; any other status, including null,
        // leaves the visibility set by the layout.
        if("0".equals(isCert)) {
            findViewById(R.id.cert_button).setVisibility(View.VISIBLE);
        }
    }

    /**
     * UI 事件绑定
     */
    private void bindListeners() {
        zixunDetailJiantou.setOnClickListener(new ProDonationSuccessInfoClickListener(this));

        findViewById(R.id.cert_button).setOnClickListener(new ProDonationSuccessLoadClickListener(this));

        findViewById(R.id.paim_button).setOnClickListener(new ProDonationSuccessDonateClickListener(this));

        Button btn = (Button)findViewById(R.id.btnshare);
        btn.setBackgroundResource(R.drawable.main_btn_share);
        btn.setOnClickListener(new ProDonationSuccessShareClickListener(this));
        findViewById(R.id.hadback_id).setOnClickListener(new ProDonationSuccessCloseClickListener(this));
    }

    /**
     * 按回退键退出
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press finishes the activity; repeated events from a held key go to the
        // base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reads the company's name and name_en for the WPROJECT row whose PRO_ID equals the argument,
     * and lets SportDbUtils.pickLocalized choose between them. It returns "" if no row matches or
     * the query throws, and the finally block closes whichever of cursor and database were opened.
     */
    private String loadCompanyName(String wpid) {
        Cursor cursor = null;
        String companyName = "";
        SqlDatabase conn = null;
        try {
            conn = WalkDatabaseHelper.openReadable(this);
            // Each subquery yields NULL when no company has that COM_ID, so a row can still come
            // back with null names.
            cursor = conn.query("select (select c.name from COMPANY c where c.id=wp.COM_ID),(select c.name_en from COMPANY c where c.id=wp.COM_ID)  from WPROJECT wp where wp.PRO_ID = ? ",
                    new String[]{
                            wpid
                    });
            if (cursor.moveToNext()) {
                String orginCompanyName = cursor.getString(0);
                String foreignCompanyName = cursor.getString(1);

                companyName = SportDbUtils.pickLocalized(this, orginCompanyName, foreignCompanyName);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            if (cursor != null) {
                cursor.close();
            }

            if (conn != null) {
                conn.close();
            }
        }
        return companyName;
    }

    /**
     * Encodes the bitmap as PNG in memory; PNG is lossless, so the quality argument 10 does not
     * change the output.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 10, baos);
        return baos.toByteArray();
    }

    /**
     * Fills the nexpview text from the donation_result template with dj2 as given, the company
     * name, and dj2 divided by 1000; for example, "2500" becomes 2.5 before rounding and
     * formatting. An empty dj2 keeps the amount at 0, while a null one makes Double.parseDouble
     * throw.
     */
    private void showDonationResult(String dj2, String companyName) {
        TextView content = (TextView) findViewById(R.id.nexpview);
        content.setTextColor(getResources().getColor(R.color.wenzi_color));
        content.setBackgroundColor(Color.WHITE);
        content.setTextSize(14);
        double money = 0;

        if(!"".equals(dj2)){
            money = Double.parseDouble(dj2);
            double rmb = SportDbUtils.roundTwoDecimals(money/1000);
            money = rmb;
        }
        String s = getString(R.string.donation_result, dj2, companyName, SportDbUtils.formatMoney(money));
        // JuanzengImageGetter supplies the drawables for img tags in the template, and
        // LinkMovementMethod below makes its links clickable.
        Spanned s1 = Html.fromHtml(s, new JuanzengImageGetter(this), null);
        content.setText(s1);
        content.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
