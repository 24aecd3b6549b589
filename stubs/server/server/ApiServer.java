/*
 * Stand-in for the iWalker app's server (the real one cannot be had). Written only from the app's
 * own calls: api/ApiRequest + api/endpoint/* (POST <base>/<method>.json, form field "req" and
 * optional "sign"), common/UpdateCheckTask (GET /update/version), CrashReportUploader
 * (POST <base>/sendInfo), api/CaptchaDialog (GET /captcha/<deviceId>), util/DownloadTask (GET the
 * update's dpath, /d/<name>.apk) and the image URLs that widget/CachedImageView loads. This file is
 * the HTTP side; the methods live in Api.java.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class ApiServer {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    /** Where seed.json was read from: "resource" or the file path. */
    public static String seedSource;

    private final HttpServer http;
    private final ExecutorService pool;
    private volatile Api api;
    private final List<HttpServer> extra = new ArrayList<>();
    private final List<Map<String, String>> crashReports = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, String> captchaTexts = Collections.synchronizedMap(new HashMap<>());

    private ApiServer(HttpServer http, ExecutorService pool, Api api) {
        this.http = http;
        this.pool = pool;
        this.api = api;
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with fresh state from seed.json. */
    public static ApiServer start(int port) throws IOException {
        Api api;
        try {
            api = new Api(new JSONObject(readSeed()));
        } catch (Exception e) {
            throw new IOException("seed.json: " + e, e);
        }
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        ApiServer server = new ApiServer(http, pool, api);
        http.createContext("/", server::handle);
        http.setExecutor(pool);
        http.start();
        return server;
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort() + "/api2";
    }

    /** Starts over from seed.json: what earlier calls stored is dropped. */
    public void reset() throws IOException {
        try {
            api = new Api(new JSONObject(readSeed()));
        } catch (Exception e) {
            throw new IOException("seed.json: " + e, e);
        }
        crashReports.clear();
    }

    /** Also answers on 127.0.0.1:port with the same state: the app's fixed host names are pointed here. */
    public void listenAlso(int port) throws IOException {
        serve(HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0));
    }

    /**
     * Also answers https on 127.0.0.1:port with the key in a PKCS12 keystore, whose certificate names the
     * app's fixed host names; the app's side must trust it.
     */
    public void listenTls(int port, Path keystore, char[] password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(keystore)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        HttpsServer more = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        more.setHttpsConfigurator(new HttpsConfigurator(tls));
        serve(more);
    }

    private void serve(HttpServer more) {
        more.createContext("/", this::handle);
        more.setExecutor(pool);
        more.start();
        extra.add(more);
    }

    public void stop() {
        http.stop(0);
        for (HttpServer more : extra) more.stop(0);
        pool.shutdownNow();
    }

    /** The crash reports received on <base>/sendInfo, oldest first. */
    public List<Map<String, String>> crashReports() {
        return new ArrayList<>(crashReports);
    }

    /** The text drawn on the last captcha image served for a device (what a person reads off it), or null. */
    public String captcha(String device) {
        return captchaTexts.get(device);
    }

    public static void main(String[] args) throws Exception {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        if (args.length > 1) server.listenAlso(Integer.parseInt(args[1]));
        System.out.println(server.baseUrl());
        System.out.println("seed: " + seedSource);
        Thread.currentThread().join();
    }

    /** seed.json as a class-path resource next to this class, else the file under the working directory. */
    static String readSeed() throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("seed.json")) {
            if (in != null) {
                seedSource = "resource";
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        Path file = Paths.get("stubs/server/server/seed.json");
        seedSource = file.toAbsolutePath().toString();
        return Files.readString(file, StandardCharsets.UTF_8);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String query = ex.getRequestURI().getRawQuery();
            if (path.startsWith("/api2/") && path.endsWith(".json")) {
                Map<String, String> form = form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (form.get("req") == null) {
                    send(ex, 400, "text/plain", "missing form field req");
                    return;
                }
                String method = path.substring("/api2/".length(), path.length() - ".json".length());
                send(ex, 200, "application/json", api.call(method, form.get("req"), form.get("sign")).toString());
            } else if (path.endsWith("/sendInfo")) {
                crashReports.add(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                send(ex, 200, "text/plain", "ok");
            } else if (path.equals("/update/version")) {
                send(ex, 200, "application/json", api.version(form(query).get("code")).toString());
            } else if (path.startsWith("/captcha/")) {
                String device = path.substring("/captcha/".length()), text = api.newCaptcha(device);
                captchaTexts.put(device, text);
                send(ex, 200, "image/png", png(120, 44, text, new Color(40, 90, 160)));
            } else if (path.startsWith("/d/") && path.endsWith(".apk")) {
                // the update the version answer points at (dpath): a stand-in package, not an app
                send(ex, 200, "application/vnd.android.package-archive",
                        ("stand-in package " + path.substring(3)).getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/share/")) {
                String html = "<html><body><p>" + api.share(path.substring("/share/".length())) + "</p></body></html>";
                send(ex, 200, "text/html", html);
            } else if (path.startsWith("/img/") || path.matches(".*\\.(png|jpg|jpeg|gif)$")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                byte[] stored = api.image(name);
                if (stored != null) send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", stored);
                else send(ex, 200, "image/png", png(64, 64, name.length() > 6 ? name.substring(0, 6) : name,
                        new Color(0x808080 | (name.hashCode() & 0x7f7f7f))));
            } else {
                send(ex, 404, "text/plain", "not found: " + path);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", String.valueOf(e));
        } finally {
            ex.close();
        }
    }

    /** application/x-www-form-urlencoded (also a raw query string), UTF-8. */
    static Map<String, String> form(String body) {
        Map<String, String> out = new HashMap<>();
        if (body == null || body.isEmpty()) return out;
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static void send(HttpExchange ex, int status, String type, String body) throws IOException {
        send(ex, status, type + ";charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        ex.getResponseBody().write(body);
    }

    /** A small PNG with the text drawn on it (captcha, placeholders for images the seed names). */
    static byte[] png(int w, int h, String text, Color bg) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(bg);
        g.fillRect(0, 0, w, h);
        g.setColor(Color.WHITE);
        for (int i = 0; i < 4; i++) g.drawLine(0, (i * 13 + text.length()) % h, w, (i * 29 + 7) % h);
        try {
            g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h / 2));
            g.drawString(text, 6, h * 2 / 3);
        } catch (Throwable noFonts) {
            // headless machine without fonts: the image still answers, without the text
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
