package net.ixvilix.client.iwalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.json.JSONObject;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.benefic.ActivityStart;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.util.PrefUtil;
import server.ApiServer;

/**
 * The host's part that Robolectric leaves to a test: the server stand-in the app talks to, the
 * services the app asks for, and the next screen it opens.
 */
public final class Host {

    private static ApiServer server;

    /**
     * The server stand-in, once per JVM, on a free port, and on ports 80 and 443 (https) for the app's
     * fixed host names.
     */
    public static synchronized ApiServer server() throws Exception {
        if (server == null) {
            server = ApiServer.start(0);
            try {
                server.listenAlso(80);
                server.listenTls(443, trustedCertificate(), STORE_PASSWORD);
            } catch (java.net.BindException e) {
                System.out.println("[host] port 80 or 443 is taken: the fixed host names reach whoever holds it");
            }
        }
        return server;
    }

    private static final char[] STORE_PASSWORD = "standin".toCharArray();

    /**
     * A key and certificate for the fixed host names in src/test/resources/hosts, made with the JDK's
     * keytool; this JVM's TLS clients trust it and nothing else.
     */
    static Path trustedCertificate() throws Exception {
        Path store = Paths.get("target", "standin-tls.p12").toAbsolutePath();
        Files.deleteIfExists(store);
        StringBuilder names = new StringBuilder();
        for (String name : Files.readString(Paths.get("src/test/resources/hosts")).trim().split("\\s+"))
            if (name.startsWith("www.")) names.append(names.length() == 0 ? "SAN=" : ",").append("dns:").append(name);
        Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
                "-genkeypair", "-alias", "standin", "-keyalg", "RSA", "-keysize", "2048", "-validity", "30",
                "-dname", "CN=server stand-in", "-ext", names.toString(), "-storetype", "PKCS12",
                "-keystore", store.toString(), "-storepass", new String(STORE_PASSWORD)).inheritIO().start();
        assertEquals("keytool", 0, keytool.waitFor());
        System.setProperty("javax.net.ssl.trustStore", store.toString());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(STORE_PASSWORD));
        return store;
    }

    /**
     * Writes the app's API_BASEURL setting to the stand-in, as a run does before the app starts; the
     * stand-in starts each test from its seed.
     */
    public static void pointAppAtServer() throws Exception {
        server().reset();
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "API_BASEURL", server().baseUrl());
    }

    /**
     * A user registered on the server stand-in and stored on the phone as a past login left it
     * (the USR row and the uid setting), for tests that start from a logged-in app.
     */
    public static JSONObject storedUser(String account, String password) throws Exception {
        JSONObject data = new JSONObject().put("nick", account).put("pwd", password);
        String req = new JSONObject().put("req", new JSONObject().put("head", new JSONObject()).put("data", data)).toString();
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/register.json").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("req=" + URLEncoder.encode(req, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        JSONObject user = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                .getJSONObject("res").getJSONObject("data");
        SqlDatabase db = WalkDatabaseHelper.openWritable(RuntimeEnvironment.getApplication());
        db.execSql("insert into USR (ID,NICK,AT,isn,tp,start_time,cicc,ciccon) values (?,?,?,?,'xs',?,?,?)",
                new Object[] { user.getString("uid"), user.getString("nick"), user.getString("at"),
                        user.optString("isn"), user.optInt("st"), user.optString("ci"), user.optString("on") });
        // The login's UserInfoTask keeps the user's name for the feed.
        db.execSql("INSERT INTO USR_INFO(UID,NAME,URL,nlq_bg) VALUES (?,?,?,?)",
                new Object[] { user.getString("uid"), user.getString("nick"), user.optString("url"), user.optString("bgurl") });
        db.close();
        PrefUtil.putString(RuntimeEnvironment.getApplication(), "uid", user.getString("uid"));
        return user;
    }

    /**
     * Starts the app from its launcher, as a later run with a stored user, and returns the main
     * tabs it reaches (the index tab shown).
     */
    public static MainTabActivity startLoggedIn(String account, String password) throws Exception {
        storedUser(account, password);
        RuntimeEnvironment.getApplication().getSharedPreferences("count", 0).edit().putInt("count", 1).commit();
        Activity start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        return nextWithin(start, MainTabActivity.class, 5000);
    }

    /** Shows tab i of the main tabs (0 find, 1 me, 2 index, 3 charity, 4 feed) and returns its screen. */
    public static Activity tab(MainTabActivity tabs, int i) {
        tabs.getTabHost().setCurrentTab(i);
        idle();
        return tabs.getLocalActivityManager().getCurrentActivity();
    }

    /** Creates and starts the services the app has asked for (IWalkService). */
    public static void startRequestedServices() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (IWalkService.class.getName().equals(intent.getComponent().getClassName())
                    && ImoreApp.getInstance(app).walkService == null) {
                Robolectric.buildService(IWalkService.class, intent).create().startCommand(0, 1);
            }
        }
    }

    /** A condition a test waits for; it may read the database or ask the server. */
    public interface Check {
        boolean ok() throws Exception;
    }

    /** Runs the main thread's queue until done holds; fails after 25 s. */
    public static void waitFor(String what, Check done) throws Exception {
        long end = System.currentTimeMillis() + 25000;
        while (!done.ok()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            idle();
            Thread.sleep(50);
        }
        idle();
    }

    public static void waitFor(Check done) throws Exception {
        waitFor("the condition", done);
    }

    /** The int in the first column of the first row of sql (-1 when there is no row). */
    public static int count(String sql, String... args) {
        SqlDatabase db = WalkDatabaseHelper.openReadable(RuntimeEnvironment.getApplication());
        try (Cursor c = db.query(sql, args)) {
            return c.moveToNext() ? c.getInt(0) : -1;
        } finally {
            db.close();
        }
    }

    /** Runs what is queued on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that from opened last, started as Android would; fails if it is not of type expected. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen opened from " + from.getClass().getSimpleName(), intent);
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Waits up to ms (25 s at least, for slow machines) for from to open a screen on another thread (timers), running the main thread meanwhile. */
    public static <T extends Activity> T nextWithin(Activity from, Class<T> expected, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + Math.max(ms, 25000);
        while (shadowOf(from).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        return next(from, expected);
    }

    /** Calls API method on the server stand-in as the app sends it (signed when token is given); returns res. */
    public static JSONObject api(String method, JSONObject data, String token) throws Exception {
        String req = new JSONObject().put("req", new JSONObject().put("head", new JSONObject()).put("data", data)).toString();
        String form = "req=" + URLEncoder.encode(req, "UTF-8")
                + (token == null ? "" : "&sign=" + net.ixvilix.client.iwalker.util.HashUtils.hash(token + req));
        HttpURLConnection c = (HttpURLConnection) new URL(server().baseUrl() + "/" + method + ".json").openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("res");
    }

    /**
     * The text of the captcha the dialog shows, as a person reads it off the image: waits for the
     * image to load, then asks the stand-in what it drew for the device. When another process holds
     * port 80 the image came from its server, so the captcha is drawn again by this run's server.
     */
    public static String captchaShown(android.app.Dialog dialog, String device) throws Exception {
        android.widget.ImageView image = (android.widget.ImageView) dialog.findViewById(R.id.authimgid);
        long end = System.currentTimeMillis() + 5000;
        while (!(image.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        if (server().captcha(device) == null)
            new URL("http://127.0.0.1:" + server().getPort() + "/captcha/" + device).openStream().close();
        return server().captcha(device);
    }

    /**
     * Throws t on a new thread, as a crash of the app's code would, so the app's default handler
     * takes it (its System.exit afterwards is refused by ExitGuard).
     */
    public static Thread crashOnThread(RuntimeException t) {
        Thread crash = new Thread(() -> { throw t; }, "crash");
        crash.start();
        return crash;
    }

    /** Whether the app's fixed host names (port 80) reach this run's server, not another process's. */
    public static boolean fixedHostsReachThisServer() throws Exception {
        String probe = "probe" + System.nanoTime();
        try {
            new URL("http://www.service.example/captcha/" + probe).openStream().close();
        } catch (java.io.IOException nobodyThere) {
            return false;
        }
        return server().captcha(probe) != null;
    }
}
