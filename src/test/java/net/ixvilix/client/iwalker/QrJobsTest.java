package net.ixvilix.client.iwalker;

import static net.ixvilix.client.iwalker.Host.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ProgressBar;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.net.URL;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import camera.CameraController;
import net.ixvilix.client.iwalker.benefic.ActivityCiccUpdateDialog;
import net.ixvilix.client.iwalker.benefic.ActivityCjwt;
import net.ixvilix.client.iwalker.benefic.ActivityStart;
import net.ixvilix.client.iwalker.benefic.ActivityWalkdonateAbout;
import net.ixvilix.client.iwalker.util.TestDB;
import net.ixvilix.client.iwalker.widget.GenericDialog;
import net.ixvilix.client.iwalker.widget.HistoryScoreView;
import net.ixvilix.client.iwalker.widget.PullDownView;
import net.ixvilix.client.iwalker.widget.RegionClickImageView;
import net.ixvilix.client.iwalker.widget.TakePic;
import net.ixvilix.client.iwalker.wxapi.WXEntryActivity;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.QrCodeUtils;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.benefic.ActivityScanDemoSuccess;
import net.ixvilix.client.iwalker.benefic.ActivityScanTeamSuccess;
import net.ixvilix.client.iwalker.zxing.CaptureActivity;

/** QR scanning and showing, sharing, in-app web pages, update download and widgets (issue 13). */
@RunWith(RobolectricTestRunner.class)
public class QrJobsTest {

    private static int users = 0;

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtServer();
        Host.startRequestedServices();
        // the phone plays whatever sound the app gives it (the scanner's beep)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // each test is a fresh run of the app: no camera held over from a scanner of an earlier test
        ReflectionHelpers.setStaticField(CameraController.class, "cameraController", null);
    }


    // ---- jobs

    @Test
    public void scannedTeamCodeOpensTheTeamFromTheServer() throws Exception {
        JSONObject seeded = seed().getJSONArray("team").getJSONObject(1);
        CaptureActivity scan = openScanner();
        String code = "http://www.charitywalk.example/clientview/teamview?id=" + seeded.getString("id") + "&imoretype=team";
        ActivityScanTeamSuccess team = show(scan, code, ActivityScanTeamSuccess.class);
        TextView title = team.findViewById(R.id.teamTitle);
        waitFor(() -> title.getText().length() > 0);
        assertEquals(seeded.getString("titl"), title.getText().toString());
        System.out.println("[qr] scanned " + code + " opened team " + title.getText());
    }

    @Test
    public void faqPageLoadsItsUrlFromTheMeTab() throws Exception {
        Activity me = Host.tab(Host.startLoggedIn("qr" + (++users), "secret1"), 1);
        me.findViewById(R.id.me_cjwt).performClick();
        ActivityCjwt faq = Host.next(me, ActivityCjwt.class);
        WebView web = faq.findViewById(R.id.posterwebview);
        assertEquals("http://www.app-host.example/clientview/faq/usrlook?a=1" + SportDbUtils.langParam(faq),
                shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void updateFromTheAboutPageDownloadsTheServedPackageAndAsksToInstallIt() throws Exception {
        Activity me = Host.tab(Host.startLoggedIn("qr" + (++users), "secret1"), 1);
        me.findViewById(R.id.me_help).performClick();
        ActivityWalkdonateAbout about = Host.next(me, ActivityWalkdonateAbout.class);
        about.findViewById(R.id.rlupdate).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        JSONObject version = seed().getJSONObject("version");
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().contains("->" + version.getString("name") + "("
                + version.getInt("code") + ")\n" + version.getString("remark")));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        ProgressBar bar = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.progressupdate);
        Intent install = waitForStarted(about);
        File apk = new File(about.getFilesDir(), "imoreClient.apk");
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        byte[] served = new URL(version.getString("dpath")).openStream().readAllBytes();
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        assertEquals(100, bar.getProgress());
        assertFalse(PrefUtil.getBoolean(about, "updateOrnot", true));
        System.out.println("[qr] update " + version.getString("name") + ": " + apk.length() + " bytes, progress " + bar.getProgress());
    }

    @Test
    public void weChatRequestsOpenTheAppOrShowItsInfo() {
        Intent get = new Intent().putExtra(WechatHandlerActivity.EXTRA_COMMAND, WechatHandlerActivity.COMMAND_GET);
        WXEntryActivity wx = Robolectric.buildActivity(WXEntryActivity.class, get).setup().get();
        assertEquals(ActivityStart.class.getName(), shadowOf(wx).getNextStartedActivity().getComponent().getClassName());
        Intent show = new Intent().putExtra(WechatHandlerActivity.EXTRA_COMMAND, WechatHandlerActivity.COMMAND_SHOW)
                .putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "team=tm" + users);
        Robolectric.buildActivity(WXEntryActivity.class, show).setup();
        assertEquals("team=tm" + users, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sqlTypedIntoTheScannerTitlesConsoleListsItsRows() throws Exception {
        CaptureActivity scan = openScanner();
        scan.findViewById(R.id.commonTitle).performClick();
        TestDB console = Host.next(scan, TestDB.class);
        String uid = ImoreApp.getUid(console);
        ((EditText) console.findViewById(R.id.db_et)).setText("select ID, NICK from USR where ID = '" + uid + "'");
        console.findViewById(R.id.db_btn).performClick();
        ListView rows = console.findViewById(R.id.dbtx);
        assertEquals(1, rows.getAdapter().getCount());
        assertEquals("ID=" + uid + "||NICK=qr" + users + "||", rows.getAdapter().getItem(0));
    }

    // ---- rules: web pages

    @Test
    public void pageLinksStayInThePageExceptDownloadsAndPartnerPageCallCloses() throws Exception {
        Host.startLoggedIn("qr" + (++users), "secret1");
        ActivityCjwt faq = Robolectric.buildActivity(ActivityCjwt.class).setup().get();
        WebView web = faq.findViewById(R.id.posterwebview);
        String next = "http://www.app-host.example/clientview/faq/usrlook?a=" + users;
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        String apk = "http://www.app-host.example/files/iwalker-" + users + ".apk";
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, apk);
        assertEquals(apk, waitForStarted(faq).getDataString());
        assertEquals(next, shadowOf(web).getLastLoadedUrl());

        ActivityCiccUpdateDialog partner = Robolectric.buildActivity(ActivityCiccUpdateDialog.class).setup().get();
        WebView page = partner.findViewById(R.id.posterwebview);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("usrId=" + ImoreApp.getUid(partner)));
        shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
        callFromPage(page, "JSInterface2", "javaFunction", "{}");
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals(partner.getString(R.string.updatesuccess), toast.getText().toString());
        assertTrue(partner.isFinishing());
    }

    // ---- rules: QR codes shown, read and routed

    @Test
    public void shownCodeKeepsNonLatinText() throws Exception {
        String text = "晨跑队 team " + users;
        assertEquals(text, read(QrCodeUtils.encodeQrBitmap(text, 220)));
    }

    @Test
    public void campaignCodeOpensItsScreenAndOtherTextAsksToOpenIt() throws Exception {
        CaptureActivity scan = openScanner();
        ActivityScanDemoSuccess cam = show(scan,
                "http://www.donate.example/clientview/camview?id=c1&title=Spring", ActivityScanDemoSuccess.class);
        assertEquals("Spring", ((TextView) cam.findViewById(R.id.hdtitle)).getText().toString());

        scan = openScanner();
        String url = "http://www.walkapp.example/news?id=7";
        frame(url);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.idle();
        Intent view = shadowOf(scan).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(url, view.getDataString());
        assertTrue(scan.isFinishing());
    }

    // ---- rules: widgets

    @Test
    public void mapTapHitsTheGridCellUnderItAndNothingOffTheImage() {
        RegionClickImageView map = new RegionClickImageView(RuntimeEnvironment.getApplication());
        List<String> picked = new ArrayList<>();
        map.setOnRegionClickListener((name, key) -> picked.add(name + "@" + key));
        map.setGridSize(31, 24);
        map.addRegion("first", "1:1");
        map.addRegion("last", "30:23");
        map.layout(0, 0, 240, 310);
        map.draw(new Canvas(Bitmap.createBitmap(240, 310, Bitmap.Config.ARGB_8888)));
        for (float[] at : new float[][] { { 15, 15 }, { 235, 305 }, { 235, 315 } }) {
            map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
            map.performClick();
        }
        assertEquals(Arrays.asList("first@1:1", "last@30:23"), picked);
    }

    @Test
    public void pullPastTheMarkRefreshesOnceUntilTheRefreshIsDone() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        PullDownView pull = new PullDownView(screen);
        int[] refreshes = { 0 };
        View panel = new View(screen);
        pull.bindViews(new PullDownView.OnPullDownListener() {
            public void onRefresh() { refreshes[0]++; }
            public void onLoadMore() { }
        }, panel, panel, panel, panel, panel, panel);
        pull.getListView().setAdapter(new ArrayAdapter<>(screen, android.R.layout.simple_list_item_1,
                Arrays.asList("a", "b", "c")));
        TextView prompt = pull.findViewById(R.id.pulldown_header_text);
        assertTrue(pull.onOverScrollTop(100));
        assertEquals(screen.getString(R.string.drop_down_refresh), prompt.getText().toString());
        assertTrue(pull.onOverScrollTop(120));
        assertEquals(screen.getString(R.string.loosen_refresh), prompt.getText().toString());
        pull.onTouchUp(null);
        waitFor(() -> refreshes[0] == 1);
        View loading = pull.findViewById(R.id.pulldown_header_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertFalse(pull.onOverScrollTop(220));
        pull.finishRefresh();
        pull.finishLoadMore();
        Host.idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertTrue(pull.onOverScrollTop(220));
        assertEquals(1, refreshes[0]);
    }

    @Test
    public void photoGalleryCameraButtonAsksForThePhotoBack() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(FeedJobsTest.Gallery.class, MediaStore.AUTHORITY); // scans the file to write
        ActivityImore screen = Robolectric.buildActivity(ActivityImore.class).setup().get();
        TakePic pic = new TakePic(screen, null);
        java.lang.reflect.Field host = TakePic.class.getDeclaredField("activity"); // its host screen
        host.setAccessible(true);
        host.set(pic, screen);
        pic.findViewById(R.id.camera_button).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertTrue(capture.requestCode >= 0); // below 0 no result comes back
    }

    @Test
    public void sleepCurveSpansTheChartFromTheLowestToTheHighestScore() {
        HistoryScoreView chart = new HistoryScoreView(RuntimeEnvironment.getApplication(), Arrays.asList(50, 100, 75));
        chart.layout(0, 0, 120, 300);
        List<Float> ys = new ArrayList<>();
        chart.draw(new Canvas(Bitmap.createBitmap(120, 300, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x1, float y1, float x2, float y2, Paint paint) {
                if (x1 != x2 && y1 != y2) { ys.add(y1); ys.add(y2); } // curve segments, not grid or base lines
            }
        });
        float unit = chart.getResources().getDimension(R.dimen.historyscore_tb);
        assertEquals(Arrays.asList(300 - unit * 1.5f, unit * 1.5f, unit * 1.5f, 300 - unit * 1.5f - (300 - unit * 3) / 2),
                ys);
    }

    @Test
    public void dialogButtonsReportTheirOwnDialog() {
        List<DialogInterface> clicked = new ArrayList<>();
        DialogInterface.OnClickListener record = (dialog, which) -> clicked.add(dialog);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        GenericDialog first = GenericDialog.create(screen, "one", "m", "ok", record, null, null);
        GenericDialog second = GenericDialog.create(screen, "two", "m", "ok", record, null, null);
        first.findViewById(R.id.dialog_generic_btn_button1).performClick();
        second.findViewById(R.id.dialog_generic_btn_button1).performClick();
        assertEquals(Arrays.asList(first, second), clicked);
    }

    // ---- helpers

    private CaptureActivity openScanner() throws Exception {
        Activity find = Host.tab(Host.startLoggedIn("qr" + (++users), "secret1"), 0);
        find.findViewById(R.id.find_scan).performClick();
        CaptureActivity scan = Host.next(find, CaptureActivity.class);
        SurfaceView preview = scan.findViewById(R.id.preview_view);
        for (SurfaceHolder.Callback c : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            c.surfaceCreated(preview.getHolder());
        }
        return scan;
    }

    /** Puts text as a QR code in front of the camera: one NV21 preview frame of the camera's size. */
    private static void frame(String text) throws Exception {
        Camera camera = ReflectionHelpers.getField(CameraController.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        int w = size.width, h = size.height;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h * 3 / 4, h * 3 / 4);
        byte[] nv21 = new byte[w * h * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        Arrays.fill(nv21, w * h, nv21.length, (byte) 128);
        int left = (w - qr.getWidth()) / 2, top = (h - qr.getHeight()) / 2;
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                if (qr.get(x, y)) nv21[(top + y) * w + left + x] = 0;
            }
        }
        shadowOf(camera).invokePreviewCallback(nv21);
    }

    private static <T extends Activity> T show(CaptureActivity scan, String text, Class<T> expected) throws Exception {
        frame(text);
        T next = Host.nextWithin(scan, expected, 5000);
        assertTrue(scan.isFinishing());
        return next;
    }

    /** Calls a method of the object the app gave the page, as the page's script would (API 17+: annotated only). */
    private static void callFromPage(WebView web, String name, String method, String arg) throws Exception {
        Object bridge = shadowOf(web).getJavascriptInterface(name);
        assertNotNull("no JS object " + name, bridge);
        Method m = bridge.getClass().getMethod(method, String.class);
        assertTrue(method + " is not visible to the page", m.isAnnotationPresent(JavascriptInterface.class));
        m.invoke(bridge, arg);
        Host.idle();
    }

    /** What a camera reading the shown code gets (the transparent background shows as white). */
    private static String read(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) if (Color.alpha(pixels[i]) == 0) pixels[i] = Color.WHITE;
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))))
                .getText();
    }

    private static Intent waitForStarted(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return shadowOf(from).getNextStartedActivity();
    }

    private static JSONObject seed() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/server/seed.json")), "UTF-8"));
    }

}
