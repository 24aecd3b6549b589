package net.ixvilix.client.iwalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.json.JSONObject;

import camera.CameraController;
import cn.jpush.android.api.JPushInterface;
import net.ixvilix.client.iwalker.benefic.ActivityCjwt;
import net.ixvilix.client.iwalker.benefic.ActivityMessageDetail;
import net.ixvilix.client.iwalker.benefic.ActivityMessageList;
import net.ixvilix.client.iwalker.benefic.ActivityPrize;
import net.ixvilix.client.iwalker.benefic.ActivityWin_WebView;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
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
        openJavaIo();
    }

    /**
     * What the JVM flag --add-opens java.base/java.io=ALL-UNNAMED gives: Robolectric's file-descriptor
     * interceptor reaches into java.io when the app closes an asset descriptor (the scanner's beep).
     */
    private static void openJavaIo() throws Exception {
        Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        theUnsafe.setAccessible(true);
        sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
        Method open = Module.class.getDeclaredMethod("implAddOpens", String.class);
        // AccessibleObject's first field is its boolean "override"; a class with one boolean lays it out alike
        unsafe.putBoolean(open, unsafe.objectFieldOffset(FirstBoolean.class.getDeclaredField("first")), true);
        open.invoke(Object.class.getModule(), "java.io");
    }

    static class FirstBoolean {
        boolean first;
    }

    // ---- jobs

    @Test
    public void scannedTeamCodeOpensTheTeamFromTheServer() throws Exception {
        JSONObject seeded = seed().getJSONArray("team").getJSONObject(1);
        CaptureActivity scan = openScanner();
        String code = "http://www.teamshare.example/clientview/teamview?id=" + seeded.getString("id") + "&imoretype=team";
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
    public void prizeLinkOfAPushedMessageOpensItsPageWhoseCallReachesThePrizeScreen() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("qr" + (++users), "secret1");
        String url = "http://www.walkapp.example/webmobile/win?no=" + users;
        JSONObject msg = new JSONObject().put("no", "m" + users).put("url", url).put("txt", "You won");
        JSONObject head = new JSONObject().put("typ", "4101").put("uid", ImoreApp.getUid(tabs));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .putExtra(JPushInterface.EXTRA_MESSAGE, new JSONObject().put("res", new JSONObject().put("head", head)
                        .put("data", new JSONObject().put("msg", msg))).toString()));
        Host.idle();
        Activity me = Host.tab(tabs, 1);
        me.findViewById(R.id.me_msg).performClick();
        ActivityMessageList list = Host.next(me, ActivityMessageList.class);
        list.onWindowFocusChanged(true);
        ListView rows = list.findViewById(R.id.msglistView);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        ActivityMessageDetail detail = Host.next(list, ActivityMessageDetail.class);
        detail.findViewById(R.id.zhongjiangId).performClick();
        ActivityWin_WebView page = Host.next(detail, ActivityWin_WebView.class);
        WebView web = page.findViewById(R.id.posterwebview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        callFromPage(web, "JSInterface2", "javaFunction", "c1");
        ActivityPrize prize = Host.next(page, ActivityPrize.class);
        assertEquals("c1", prize.getIntent().getStringExtra("cam_id"));
    }

    // ---- QR routing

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

    private static JSONObject seed() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/server/seed.json")), "UTF-8"));
    }

    interface Check {
        boolean ok() throws Exception;
    }

    private static void waitFor(Check check) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!check.ok()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Host.idle();
            Thread.sleep(50);
        }
    }
}
