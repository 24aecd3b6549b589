/*
 * Stand-in for the iWalker app's server: the API methods, with their state kept in memory.
 * Written from the app's calls only: for each method, the keys its api/endpoint class sends and
 * the keys (and types) its caller in app/task, app/sync or benefic reads back. Fixed data
 * (projects, campaigns, teams, companies, boxes, treasures) comes from seed.json; users, tokens,
 * steps, donations, posts and the rest exist only once the app's calls create them.
 */
package server;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Api {
    // Result codes (0000/1001/1002 and the 22xx/23xx/2406 ones are the app's; the 20xx ones carry
    // a message the app shows as a toast).
    static final String OK = "0000", LOGIN_FAILED = "1001", CAPTCHA = "1002", WRONG_PASSWORD = "2001",
            BAD_INPUT = "2002", EXISTS = "2003", NOT_FOUND = "2004", DENIED = "2005", PROJECT_FULL = "2201",
            TREASURE_GONE = "2204", TREASURE_CLOSED = "2302", NO_MORE = "2406";
    static final int SEND = 0, COMM = 1, ZAN = 2, BZAN = 3; // circle energy pools, as nlq "gather" names them

    static final class Fail extends Exception {
        final String code;

        Fail(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    static final class User {
        String uid, nick, eml, mobi, pwd, tp, tpid, url = "", bgurl = "", h = "", w = "", sex = "", ci, team = "";
        String day = "";
        int exp, fails, dayGiven;
        final int[] pool = new int[4];
        final Map<String, Integer> given = new TreeMap<>();     // energy donated, by channel
        final Map<String, Integer> mydon = new TreeMap<>();     // energy donated, by walking project
        final TreeMap<Long, JSONObject> sport = new TreeMap<>(); // uploaded sport rows, by start minute
        final List<Don> dons = new ArrayList<>();
        final Map<String, Box> boxes = new TreeMap<>();
        final Map<String, JSONObject> treasures = new TreeMap<>();
        final Map<String, JSONObject> prizes = new TreeMap<>();  // jid -> prize (stat "0" = not yet claimed)
        final TreeSet<String> camps = new TreeSet<>();
    }

    record Don(long ms, JSONObject json) {}

    record Box(String id, String lv, int kind) {}

    /** A post (post == null) or a comment/like on post {@code post}. */
    static final class Msg {
        String id, post, uid, buid, cont, typ, time;
        long no;
        int en, ben;
        boolean del;
        JSONArray imgd = new JSONArray();
    }

    private final JSONObject seed;
    private final String imgBase;
    private final Map<String, User> users = new LinkedHashMap<>();
    private final Map<String, User> tokens = new HashMap<>();
    private final Map<String, Long> den = new HashMap<>();            // energy received, by walking project
    private final Map<String, JSONObject> edonations = new HashMap<>(); // uid/edid -> answer already given
    private final Map<String, Msg> posts = new LinkedHashMap<>(), coms = new LinkedHashMap<>();
    private final Map<String, String> sentPosts = new HashMap<>();    // uid/local id -> post id
    private final Map<String, byte[]> images = new HashMap<>();
    private final Map<String, String> captchas = new HashMap<>(), shares = new HashMap<>();
    private final List<JSONObject> orders = new ArrayList<>(), gifts = new ArrayList<>(), suggestions = new ArrayList<>();
    private final Random random = new SecureRandom();
    private int seq;
    private long nlqNo;
    private String okMsg;

    Api(JSONObject seed) throws JSONException {
        this.seed = seed;
        this.imgBase = seed.optString("imgbase", "http://www.service.example/img/");
        JSONArray wpro = list("wpro");
        for (int i = 0; i < wpro.length(); i++)
            den.put(wpro.getJSONObject(i).getString("wpid"), wpro.getJSONObject(i).optLong("den"));
    }

    /** One API call: req is the form field as sent, sign the optional md5(token + req). */
    synchronized JSONObject call(String method, String req, String sign) {
        String code = OK;
        JSONObject data = null;
        okMsg = "ok";
        try {
            JSONObject r = new JSONObject(req).getJSONObject("req");
            JSONObject head = r.optJSONObject("head"), body = r.optJSONObject("data");
            data = dispatch(method, head == null ? new JSONObject() : head, body == null ? new JSONObject() : body,
                    caller(req, sign));
        } catch (Fail f) {
            code = f.code;
            okMsg = f.getMessage();
        } catch (Exception e) {
            code = BAD_INPUT;
            okMsg = "Bad request: " + e.getMessage();
        }
        try {
            JSONObject res = obj("head", obj("code", code, "msg", okMsg));
            if (data != null) res.put("data", data);
            return obj("res", res);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private JSONObject dispatch(String m, JSONObject head, JSONObject d, User u) throws Exception {
        switch (m) {
            case "login": return login(head, d);
            case "tplogin": return tplogin(d);
            case "register": return register(d);
            case "base": return base(d);
        }
        if (u == null) throw new Fail(LOGIN_FAILED, "Login failed, please log in again");
        switch (m) {
            case "qusr": return obj("usr", userInfo(u, true));
            case "cusr": return cusr(u, d);
            case "qver": return qver(u, d);
            case "sync": return sync(u, d);
            case "sportupload": return sportUpload(u, d);
            case "sportdownload": return sportDownload(u, d);
            case "ushare": return ushare(u, d);
            case "edonate": return edonate(u, d);
            case "pred": return pred(u, d);
            case "porder": return porder(u, d);
            case "opent": return opent(u, d);
            case "tdonate": return tdonate(u, d);
            case "team": return team(u, d);
            case "teamone": return teamone(d);
            case "campaign": return campaign(u, d);
            case "cert": return cert(u, d);
            case "gift": return gift(u, d);
            case "suggest": return suggest(u, d);
            case "nlqupdate": return nlqUpdate(u, d);
            case "nlqcontarr": return nlqContArr(u, d);
            case "nlqmorecont": return nlqMoreCont(d);
            case "nlqcomment": return nlqComment(u, d);
            case "nlqdel": return nlqDel(u, d);
            case "nlqdelbf": return nlqDelBf(d);
            case "nlqgetenergy2": return nlqGetEnergy(u, d);
            default: throw new Fail(NOT_FOUND, "Unknown method " + m);
        }
    }

    // ---- accounts -------------------------------------------------------------------------

    private User caller(String req, String sign) {
        if (sign == null || sign.isEmpty()) return null;
        for (Map.Entry<String, User> e : tokens.entrySet())
            if (md5(e.getKey() + req).equalsIgnoreCase(sign)) return e.getValue();
        return null;
    }

    private User byAccount(String name) {
        for (User u : users.values())
            if (u.tp == null && (name.equals(u.nick) || name.equals(u.eml) || name.equals(u.mobi))) return u;
        return null;
    }

    private User newUser() throws JSONException {
        User u = new User();
        u.uid = String.valueOf(10000 + users.size() + 1);
        u.ci = seed.optString("defver", "1");
        for (int k = 0; k < list("boxes").length(); k++) giveBox(u, k);
        users.put(u.uid, u);
        return u;
    }

    /** The login answer (LoginTask2/LoginTask/RegisterTask read the same keys); issues a new token. */
    private JSONObject session(User u, String account) throws JSONException {
        byte[] b = new byte[16];
        random.nextBytes(b);
        String at = hex(b);
        tokens.put(at, u);
        return obj("uid", u.uid, "at", at, "nick", u.nick, "isn", account,
                "st", u.sport.isEmpty() ? 0L : u.sport.firstKey(), "ci", u.ci, "on", "1",
                "isu", u.tp == null ? "y" : "n", "iss", u.ci.isEmpty() ? "1" : "0", "pcid", pcid(u));
    }

    private JSONObject login(JSONObject head, JSONObject d) throws Exception {
        String usr = need(d, "usr"), pwd = d.optString("pwd");
        User u = byAccount(usr);
        if (u == null) throw new Fail(WRONG_PASSWORD, "Wrong account or password");
        if (u.fails >= 3) {
            String device = head.optString("uuid"), want = captchas.get(device);
            if (want == null || !want.equalsIgnoreCase(head.optString("capt")))
                throw new Fail(CAPTCHA, "Please enter the characters in the picture");
            captchas.remove(device);
        }
        if (!pwd.equals(u.pwd)) {
            u.fails++;
            throw new Fail(WRONG_PASSWORD, "Wrong account or password");
        }
        u.fails = 0;
        return session(u, usr);
    }

    private JSONObject tplogin(JSONObject d) throws Exception {
        String tp = need(d, "tp"), tpid = need(d, "tpid");
        for (User u : users.values())
            if (tp.equals(u.tp) && tpid.equals(u.tpid)) return session(u, u.nick);
        User u = newUser();
        u.tp = tp;
        u.tpid = tpid;
        u.nick = tp + "_" + (tpid.length() > 6 ? tpid.substring(tpid.length() - 6) : tpid);
        return session(u, u.nick);
    }

    private JSONObject register(JSONObject d) throws Exception {
        String nick = d.optString("nick", null), eml = d.optString("eml", null), mobi = d.optString("mobi", null);
        String account = nick != null ? nick : eml != null ? eml : mobi, pwd = d.optString("pwd");
        if (account == null || account.trim().isEmpty() || pwd.isEmpty())
            throw new Fail(BAD_INPUT, "An account name and a password are required");
        for (String id : new String[] {nick, eml, mobi})
            if (id != null && byAccount(id) != null) throw new Fail(EXISTS, "Already registered: " + id);
        User u = newUser();
        u.nick = account;
        u.eml = eml;
        u.mobi = mobi;
        u.pwd = pwd;
        return session(u, account);
    }

    private JSONObject userInfo(User u, boolean full) throws JSONException {
        JSONObject o = obj("exp", u.exp, "id", u.uid, "nick", u.nick, "url", u.url, "bgurl", u.bgurl);
        if (!full) return o;
        JSONArray en = new JSONArray();
        int total = 0;
        for (Map.Entry<String, Integer> e : u.given.entrySet()) {
            en.put(obj("chl", e.getKey(), "val", e.getValue()));
            total += e.getValue();
        }
        return o.put("h", u.h).put("w", u.w).put("sex", u.sex).put("en", en).put("exc", exceeds(u))
                .put("pnum", u.mydon.size()).put("mo", money(total));
    }

    /** Share of the other users with less experience, in percent. */
    private int exceeds(User u) {
        int lower = 0;
        for (User o : users.values()) if (o.exp < u.exp) lower++;
        return users.size() <= 1 ? 100 : lower * 100 / (users.size() - 1);
    }

    private JSONObject cusr(User u, JSONObject d) throws Exception {
        if (d.has("npwd")) {
            if (u.pwd == null || !u.pwd.equals(d.optString("opwd"))) throw new Fail(DENIED, "The old password is wrong");
            if (d.getString("npwd").isEmpty()) throw new Fail(BAD_INPUT, "The new password is empty");
            u.pwd = d.getString("npwd");
        }
        if (d.has("nick")) {
            String nick = d.getString("nick").trim();
            User other = nick.isEmpty() ? null : byAccount(nick);
            if (nick.isEmpty() || (other != null && other != u)) throw new Fail(EXISTS, "This nickname is taken");
            u.nick = nick;
        }
        if (d.has("url")) u.url = storeImage(d.getString("url"), "a" + u.uid);
        if (d.has("bgurl")) u.bgurl = storeImage(d.getString("bgurl"), "b" + u.uid);
        if (d.has("h")) u.h = d.getString("h");
        if (d.has("w")) u.w = d.getString("w");
        if (d.has("sex")) u.sex = d.getString("sex");
        return obj("usr", userInfo(u, false));
    }

    private JSONObject qver(User u, JSONObject d) throws Exception {
        String v = d.optString("v");
        if (!seed.getJSONObject("vers").has(v)) throw new Fail(NOT_FOUND, "Unknown version " + v);
        u.ci = v;
        u.team = "";
        return obj("pcid", pcid(u));
    }

    private String pcid(User u) throws JSONException {
        return seed.getJSONObject("vers").optString(u.ci, "1111");
    }

    // ---- base data and user sync ------------------------------------------------------------

    /** Each part is left out when the app's hash (as ProjectSyncTask computes it) already matches. */
    private JSONObject base(JSONObject d) throws JSONException {
        JSONObject out = new JSONObject();
        part(out, d, "pro", "id", "ver");
        part(out, d, "camp", "id", null);
        part(out, d, "cinf", "cid", "ver");
        part(out, d, "team", "id", "ver");
        part(out, d, "com", "cid", null);
        JSONArray wpro = new JSONArray(); // no hash is sent for it, and its received energy changes
        for (int i = 0; i < list("wpro").length(); i++) {
            JSONObject w = new JSONObject(list("wpro").getJSONObject(i).toString());
            wpro.put(w.put("den", den.get(w.getString("wpid"))));
        }
        out.put("wpro", wpro);
        if (seed.has("imgs")) out.put("imgs", seed.get("imgs"));
        return out;
    }

    private void part(JSONObject out, JSONObject d, String key, String idKey, String verKey) throws JSONException {
        JSONArray items = list(key);
        TreeMap<String, String> rows = new TreeMap<>();
        for (int i = 0; i < items.length(); i++) {
            JSONObject o = items.getJSONObject(i);
            rows.put(o.optString(idKey), o.optString(idKey) + (verKey == null ? "" : String.valueOf(o.optInt(verKey))));
        }
        if (!md5(String.join("", rows.values())).equals(d.optString(key))) out.put(key, items);
    }

    /** Same rule for trea/tbox/priz/mycf, with the hashes DownloadUserInfoTask sends. */
    private static void hashed(JSONObject out, JSONObject d, String key, Iterable<String> ids, JSONArray items)
            throws JSONException {
        StringBuilder s = new StringBuilder();
        for (String id : ids) s.append(id);
        if (!md5(s.toString()).equals(d.optString(key))) out.put(key, items);
    }

    private JSONObject sync(User u, JSONObject d) throws JSONException {
        awardPrizes(u);
        JSONObject out = new JSONObject();
        hashed(out, d, "trea", u.treasures.keySet(), new JSONArray(u.treasures.values()));
        JSONArray boxes = boxes(u);
        hashed(out, d, "tbox", u.boxes.keySet(), boxes);
        TreeSet<String> open = new TreeSet<>();
        JSONArray prizes = new JSONArray();
        for (JSONObject p : u.prizes.values()) {
            if ("0".equals(p.optString("stat"))) open.add(p.getString("jid"));
            JSONObject copy = new JSONObject(p.toString());
            copy.remove("camid");
            prizes.put(copy);
        }
        hashed(out, d, "priz", open, prizes);
        JSONArray mycf = new JSONArray();
        for (String c : u.camps) mycf.put(obj("camid", c));
        hashed(out, d, "mycf", u.camps, mycf);
        out.put("mytm", obj("teid", u.team.isEmpty() ? null : u.team, "on", "1", "pcid", pcid(u)));
        return out;
    }

    /** A joined campaign with a prize in seed "prizes" awards it once the user has donated its reqe. */
    private void awardPrizes(User u) throws JSONException {
        int total = 0;
        for (int v : u.given.values()) total += v;
        JSONObject prizes = seed.optJSONObject("prizes");
        for (String c : u.camps) {
            JSONObject tpl = prizes == null ? null : prizes.optJSONObject(c), info = find("cinf", "cid", c);
            boolean has = false;
            for (JSONObject p : u.prizes.values()) has |= c.equals(p.optString("camid"));
            if (tpl != null && !has && info != null && total >= info.optInt("reqe")) {
                JSONObject p = new JSONObject(tpl.toString()).put("jid", "j" + (++seq)).put("stat", "0");
                u.prizes.put(p.getString("jid"), p.put("camid", c));
            }
        }
    }

    // ---- steps --------------------------------------------------------------------------------

    private JSONObject sportUpload(User u, JSONObject d) throws Exception {
        JSONArray spt = d.optJSONArray("spt");
        for (int i = 0; spt != null && i < spt.length(); i++) {
            JSONObject s = spt.getJSONObject(i);
            long stat = s.optLong("stat", -1);
            if (stat <= 0) throw new Fail(BAD_INPUT, "Bad sport record " + s);
            u.sport.put(stat, obj("stat", stat, "type", s.optString("typ"), "time", s.optInt("time"),
                    "amt", s.optInt("amt"), "src", s.optString("src")));
        }
        return new JSONObject();
    }

    private JSONObject sportDownload(User u, JSONObject d) throws Exception {
        long star = d.optLong("star"), end = d.optLong("end");
        if (end < star) throw new Fail(BAD_INPUT, "end is before star");
        JSONArray spt = new JSONArray(u.sport.subMap((star + 59999) / 60000, true, end / 60000, true).values());
        JSONArray dont = new JSONArray();
        for (Don x : u.dons) if (x.ms() >= star && x.ms() <= end) dont.put(x.json());
        return obj("spt", spt, "dont", dont);
    }

    private JSONObject ushare(User u, JSONObject d) throws Exception {
        String id = "s" + (++seq);
        shares.put(id, u.nick + " walked " + need(d, "steps") + " steps");
        return obj("us", obj("surl", seed.optString("shareurl", "http://www.walkdonate.example/share/") + id));
    }

    synchronized String share(String id) {
        return shares.getOrDefault(id, "no such share");
    }

    // ---- donations ------------------------------------------------------------------------------

    private JSONObject wpro(String wpid) throws Exception {
        JSONObject w = find("wpro", "wpid", wpid);
        if (w == null) throw new Fail(NOT_FOUND, "No such walking project " + wpid);
        return w;
    }

    /** Energy the user may still donate today (seed "daylimit"). */
    private int dayLeft(User u) {
        String today = text(System.currentTimeMillis()).substring(0, 10);
        if (!today.equals(u.day)) {
            u.day = today;
            u.dayGiven = 0;
        }
        return Math.max(0, seed.optInt("daylimit", 20000) - u.dayGiven);
    }

    private JSONObject edonate(User u, JSONObject d) throws Exception {
        String wpid = d.optString("wpid"), edid = d.optString("edid"), key = u.uid + "/" + edid;
        if (!edid.isEmpty() && edonations.containsKey(key)) return edonations.get(key); // a retry of the same donation
        JSONObject w = wpro(wpid);
        long room = w.optLong("en") - den.get(wpid);
        if (room <= 0) throw new Fail(PROJECT_FULL, "This project has collected all the energy it needs");
        room = Math.min(room, dayLeft(u));
        if (room <= 0) throw new Fail(DENIED, "You have reached today's donation limit");
        TreeMap<String, Integer> offered = new TreeMap<>();
        JSONArray en = d.optJSONArray("en");
        for (int i = 0; en != null && i < en.length(); i++)
            offered.merge(en.getJSONObject(i).optString("chl"), en.getJSONObject(i).optInt("val"), Integer::sum);
        JSONArray el = new JSONArray();
        int take = 0;
        for (Map.Entry<String, Integer> e : offered.entrySet()) {
            int t = (int) Math.min(e.getValue(), room - take);
            if (t <= 0) continue;
            el.put(obj("chl", e.getKey(), "val", t));
            u.given.merge(e.getKey(), t, Integer::sum);
            take += t;
        }
        if (take == 0) throw new Fail(BAD_INPUT, "There is no energy to donate");
        den.put(wpid, den.get(wpid) + take);
        u.dayGiven += take;
        u.exp += take;
        u.mydon.merge(wpid, take, Integer::sum);
        u.dons.add(new Don(System.currentTimeMillis(), obj("type", "1", "en", take, "exp", take, "mon", money(take),
                "dt", text(System.currentTimeMillis()), "tbc", "", "wpid", wpid)));
        JSONObject pro = find("pro", "id", w.optString("pid"));
        JSONObject thanks = seed.optJSONObject("thanks");
        JSONObject out = obj("thk", thanks == null ? "Thank you!" : thanks.optString(wpid, "Thank you!"),
                "ct", w.optString("cn"), "cimg", w.optString("cimg"), "cid", pro == null ? "" : pro.optString("cid"),
                "nexp", String.valueOf(take), "exp", String.valueOf(u.exp), "exc", String.valueOf(exceeds(u)), "el", el,
                "nen", String.valueOf(take), "edid", edid, "mydon", money(u.mydon.get(wpid)));
        if (!edid.isEmpty()) edonations.put(key, out);
        return out;
    }

    private JSONObject pred(User u, JSONObject d) throws Exception {
        String wpid = d.optString("wpid");
        JSONObject w = wpro(wpid);
        return obj("nexp", dayLeft(u), "en", den.get(wpid), "aen", w.optLong("en"),
                "mydon", money(u.mydon.getOrDefault(wpid, 0)));
    }

    private JSONObject porder(User u, JSONObject d) throws Exception {
        String pid = d.optString("pid");
        JSONObject p = find("pro", "id", pid);
        if (p == null || p.optInt("ise") != 1) throw new Fail(NOT_FOUND, "This project takes no donations");
        double mone;
        try {
            mone = Double.parseDouble(d.optString("mone"));
        } catch (NumberFormatException e) {
            mone = 0;
        }
        if (!(mone > 0)) throw new Fail(BAD_INPUT, "The amount must be above zero");
        String orid = "O" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date()) + (++seq);
        JSONObject pay = seed.getJSONObject("pay");
        JSONObject order = obj("pid", pid, "orid", orid, "brid", pay.getString("brid"), "poid", pay.getString("poid"),
                "mone", String.format(Locale.ROOT, "%.2f", mone));
        orders.add(new JSONObject(order.toString()).put("uid", u.uid));
        return order;
    }

    // ---- treasure boxes -------------------------------------------------------------------------

    private void giveBox(User u, int kind) throws JSONException {
        Box b = new Box("b" + (++seq), list("boxes").getJSONObject(kind).optString("lv", "1"), kind);
        u.boxes.put(b.id(), b);
    }

    private JSONArray boxes(User u) throws JSONException {
        JSONArray a = new JSONArray();
        for (Box b : u.boxes.values()) a.put(obj("id", b.id(), "lv", b.lv()));
        return a;
    }

    /** Opens one of the user's boxes: one of its treasures at random, and a new box of that kind. */
    private JSONObject opent(User u, JSONObject d) throws Exception {
        Box b = u.boxes.remove(d.optString("tid"));
        if (b == null) throw new Fail(NOT_FOUND, "No such treasure box");
        JSONArray names = list("boxes").getJSONObject(b.kind()).getJSONArray("trea");
        String name = names.getString(random.nextInt(names.length()));
        JSONObject t = new JSONObject(seed.getJSONObject("trea").getJSONObject(name).toString()).put("tid", "t" + (++seq));
        u.treasures.put(t.getString("tid"), t);
        giveBox(u, b.kind());
        return obj("tbox", boxes(u), "trea", t);
    }

    /** Gives a treasure's energy to its walking project. */
    private JSONObject tdonate(User u, JSONObject d) throws Exception {
        JSONObject t = u.treasures.remove(d.optString("tid"));
        if (t == null) throw new Fail(TREASURE_GONE, "This treasure is gone");
        String wpid = t.optString("wpid");
        JSONObject w = find("wpro", "wpid", wpid);
        if (w == null || den.get(wpid) >= w.optLong("en"))
            throw new Fail(TREASURE_CLOSED, "The project of this treasure is closed");
        int en = t.optInt("en");
        den.put(wpid, den.get(wpid) + en);
        u.exp += en;
        u.given.merge("2", en, Integer::sum);
        u.mydon.merge(wpid, en, Integer::sum);
        u.dons.add(new Don(System.currentTimeMillis(), obj("type", "0", "en", en, "exp", en, "mon", money(en),
                "dt", text(System.currentTimeMillis()), "tbc", t.optString("name"), "wpid", wpid)));
        return obj("nexp", en, "exp", String.valueOf(u.exp), "mydon", money(u.mydon.get(wpid)));
    }

    // ---- teams, campaigns, certificates, gifts, feedback ---------------------------------------

    private JSONObject team(User u, JSONObject d) throws Exception {
        String tmid = d.optString("tmid"), typ = d.optString("typ");
        JSONObject t = find("team", "id", tmid);
        if (t == null) throw new Fail(NOT_FOUND, "No such team");
        if ("part".equals(typ)) u.team = tmid;
        else if (!"exit".equals(typ)) throw new Fail(BAD_INPUT, "typ must be part or exit");
        else if (!tmid.equals(u.team)) throw new Fail(DENIED, "You are not in this team");
        else u.team = "";
        return obj("titl", t.optString("titl"), "img", t.optString("img"), "pcid", pcid(u));
    }

    private JSONObject teamone(JSONObject d) throws Exception {
        JSONObject t = find("team", "id", d.optString("teid"));
        if (t == null) throw new Fail(NOT_FOUND, "No such team");
        return obj("titl", t.optString("titl"), "logo", t.optString("log"));
    }

    private JSONObject campaign(User u, JSONObject d) throws Exception {
        String cid = d.optString("cid");
        JSONObject c = find("cinf", "cid", cid);
        if (c == null) throw new Fail(NOT_FOUND, "No such campaign");
        if (u.camps.contains(cid)) throw new Fail(EXISTS, "You have already joined this campaign");
        if ("2".equals(c.optString("stat")) || c.optString("end").compareTo(text(System.currentTimeMillis())) < 0)
            throw new Fail(DENIED, "This campaign has ended");
        u.camps.add(cid);
        return new JSONObject();
    }

    private JSONObject cert(User u, JSONObject d) throws Exception {
        String wpid = d.optString("wpid");
        wpro(wpid);
        if (!u.mydon.containsKey(wpid)) throw new Fail(DENIED, "Donate to this project first");
        return obj("imgp", "cert_" + u.uid + "_" + wpid + ".png");
    }

    private JSONObject gift(User u, JSONObject d) throws Exception {
        String cam = d.optString("cam_id");
        if (!u.camps.contains(cam)) throw new Fail(DENIED, "You have not joined this campaign");
        need(d, "name");
        need(d, "addr");
        need(d, "phone");
        for (JSONObject p : u.prizes.values())
            if (cam.equals(p.optString("camid")) && "0".equals(p.optString("stat"))) p.put("stat", "1");
        gifts.add(new JSONObject(d.toString()).put("uid", u.uid));
        okMsg = "Your address has been saved";
        return new JSONObject();
    }

    private JSONObject suggest(User u, JSONObject d) throws Exception {
        suggestions.add(obj("uid", u.uid, "cont", need(d, "cont"), "time", text(System.currentTimeMillis())));
        okMsg = "Thank you for your feedback";
        return new JSONObject();
    }

    // ---- life circle (nlq) ----------------------------------------------------------------------

    private int nlqEnergy(String kind) {
        JSONObject e = seed.optJSONObject("nlqen");
        return e == null ? 0 : e.optInt(kind);
    }

    private JSONObject gather(User u) throws JSONException {
        return obj("send", u.pool[SEND], "comm", u.pool[COMM], "zan", u.pool[ZAN], "bzan", u.pool[BZAN]);
    }

    private JSONObject postJson(Msg p) throws JSONException {
        User a = users.get(p.uid);
        return obj("mid", p.id, "typ", p.del ? "D" : "A", "uid", p.uid, "un", a.nick, "url", a.url, "cont", p.cont,
                "no", p.no, "time", p.time, "stat", "0", "en", p.en, "imgd", p.imgd);
    }

    private JSONObject comJson(Msg c) throws JSONException {
        User a = users.get(c.uid), b = users.get(c.buid);
        JSONObject o = obj("cid", c.id, "typ", c.del ? "D" : c.typ, "mid", c.post, "cuid", a.uid, "cun", a.nick, "curl", a.url,
                "cont", c.cont, "no", c.no, "time", c.time, "stat", "0", "bstat", "0", "en", c.en, "ben", c.ben, "show", "0");
        return reply(o, c, b);
    }

    /** Only a reply (typ "1") names the user it answers: the app draws a comment with a buid as a reply. */
    private static JSONObject reply(JSONObject o, Msg c, User b) throws JSONException {
        return "1".equals(c.typ) ? o.put("buid", b.uid).put("bun", b.nick).put("burl", b.url) : o;
    }

    private JSONObject nlqUpdate(User u, JSONObject d) throws Exception {
        String local = u.uid + "/" + d.optString("no");
        Msg p = posts.get(sentPosts.get(local)); // a resend of a post already stored
        if (p == null) {
            String cont = d.optString("cont");
            JSONArray imgd = d.optJSONArray("imgd");
            if (cont.trim().isEmpty() && (imgd == null || imgd.length() == 0)) throw new Fail(BAD_INPUT, "The post is empty");
            p = new Msg();
            p.id = "m" + (++seq);
            p.uid = u.uid;
            p.cont = cont;
            p.time = text(System.currentTimeMillis());
            p.no = ++nlqNo;
            p.en = nlqEnergy("send");
            for (int i = 0; imgd != null && i < imgd.length(); i++) {
                byte[] bytes = decode(imgd.getJSONObject(i).optString("img"));
                String name = "n" + p.id + "_" + (i + 1) + ".jpg";
                images.put(name, bytes);
                int[] wh = size(bytes);
                p.imgd.put(obj("imn", imgBase + name, "w", wh[0], "h", wh[1], "no", i + 1));
            }
            u.pool[SEND] += p.en;
            posts.put(p.id, p);
            sentPosts.put(local, p.id);
        }
        return obj("url", u.url, "un", u.nick, "no", p.no, "imgd", p.imgd, "id", p.id, "st", p.time);
    }

    /**
     * One page of the timeline, newest first: typ "new" = entries numbered above nno, "old" = below
     * nno (nno 0 = the newest page). Deleted posts come back as typ "D" (not in one user's list).
     */
    private JSONObject nlqContArr(User u, JSONObject d) throws Exception {
        String typ = d.optString("typ", "new"), only = d.optString("uid", "");
        int pnum = Math.max(1, Math.min(50, d.optInt("pnum", 10)));
        long nno = d.optLong("nno");
        List<Msg> all = new ArrayList<>(posts.values());
        all.sort((a, b) -> Long.compare(b.no, a.no));
        JSONArray nlq = new JSONArray(), com = new JSONArray();
        TreeSet<String> shown = new TreeSet<>();
        int count = 0;
        for (Msg p : all) {
            if (count == pnum) break;
            if (!only.isEmpty() && (p.del || !p.uid.equals(only))) continue;
            if (nno > 0 && ("old".equals(typ) ? p.no >= nno : p.no <= nno)) continue;
            nlq.put(postJson(p));
            if (!p.del) {
                count++;
                shown.add(p.id);
            }
        }
        if ("old".equals(typ) && nlq.length() == 0) throw new Fail(NO_MORE, "There are no more posts");
        for (Msg c : coms.values()) {
            Msg p = posts.get(c.post);
            boolean visible = !p.del && (only.isEmpty() || p.uid.equals(only));
            if (shown.contains(c.post) || (visible && !"old".equals(typ) && nno > 0 && c.no > nno)) com.put(comJson(c));
        }
        JSONObject out = obj("nlq", nlq, "com", com, "sct", String.valueOf(System.currentTimeMillis()), "gather", gather(u));
        User owner = users.get(only);
        if (owner != null && !owner.bgurl.isEmpty()) out.put("bgurl", owner.bgurl);
        return out;
    }

    private JSONObject nlqMoreCont(JSONObject d) throws Exception {
        Msg p = posts.get(d.optString("mid"));
        if (p == null) throw new Fail(NOT_FOUND, "No such post");
        JSONArray com = new JSONArray();
        for (Msg c : coms.values()) if (c.post.equals(p.id)) com.put(comJson(c));
        return obj("nlq", obj("con", new JSONArray().put(postJson(p)), "com", com));
    }

    /** typ "0" comments on post mid, "1" replies to comment mid, "2" likes post mid. */
    private JSONObject nlqComment(User u, JSONObject d) throws Exception {
        String typ = d.optString("typ"), mid = d.optString("mid"), xcon = d.optString("xcon");
        if (!"0".equals(typ) && !"1".equals(typ) && !"2".equals(typ)) throw new Fail(BAD_INPUT, "Unknown comment type");
        Msg target = "1".equals(typ) ? coms.get(mid) : posts.get(mid);
        if (target == null) throw new Fail(NOT_FOUND, "No such post or comment");
        Msg p = target.post == null ? target : posts.get(target.post);
        if (target.del || p.del) throw new Fail(NOT_FOUND, "This post has been deleted");
        if (!"2".equals(typ) && xcon.trim().isEmpty()) throw new Fail(BAD_INPUT, "The comment is empty");
        Msg c = null;
        for (Msg x : coms.values())
            if ("2".equals(typ) && "2".equals(x.typ) && !x.del && x.post.equals(p.id) && x.uid.equals(u.uid)) c = x;
        if (c == null) {
            c = new Msg();
            c.id = "c" + (++seq);
            c.post = p.id;
            c.uid = u.uid;
            c.buid = target.uid;
            c.cont = xcon;
            c.typ = typ;
            c.time = text(System.currentTimeMillis());
            c.no = ++nlqNo;
            boolean own = c.buid.equals(u.uid);
            if ("2".equals(typ)) {
                c.en = own ? 0 : nlqEnergy("zan");
                c.ben = own ? 0 : nlqEnergy("bzan");
                u.pool[ZAN] += c.en;
                users.get(c.buid).pool[BZAN] += c.ben;
            } else {
                c.en = nlqEnergy("comm");
                u.pool[COMM] += c.en;
            }
            coms.put(c.id, c);
        }
        User b = users.get(c.buid);
        return reply(obj("id", c.id, "no", c.no, "stat", "0", "bstat", "0", "cun", u.nick, "cuid", u.uid), c, b);
    }

    /** typ "1" deletes post mid (its author only), any other typ comment mid (its author or the post's). */
    private JSONObject nlqDel(User u, JSONObject d) throws Exception {
        boolean post = "1".equals(d.optString("typ"));
        Msg m = (post ? posts : coms).get(d.optString("mid"));
        if (m == null) throw new Fail(NOT_FOUND, "No such post or comment");
        if (m.del) throw new Fail(NOT_FOUND, "Already deleted");
        if (!m.uid.equals(u.uid) && (post || !posts.get(m.post).uid.equals(u.uid)))
            throw new Fail(DENIED, "You can only delete your own posts");
        m.del = true;
        m.no = ++nlqNo;
        User a = users.get(m.uid);
        int pool = post ? SEND : "2".equals(m.typ) ? ZAN : COMM;
        a.pool[pool] = Math.max(0, a.pool[pool] - m.en);
        if (post) for (Msg c : coms.values()) if (c.post.equals(m.id)) c.del = true;
        return new JSONObject();
    }

    /** The energy the item earned, which deleting it gives up. */
    private JSONObject nlqDelBf(JSONObject d) throws Exception {
        Msg m = ("1".equals(d.optString("typ")) ? posts : coms).get(d.optString("mid"));
        if (m == null || m.del) throw new Fail(NOT_FOUND, "No such post or comment");
        return obj("en", m.en);
    }

    /** Gathers one pool: typ "A" posts, "0" comments, "2" likes given, "3" likes received. */
    private JSONObject nlqGetEnergy(User u, JSONObject d) throws Exception {
        String typ = d.optString("typ");
        int pool = "A".equals(typ) ? SEND : "0".equals(typ) ? COMM : "2".equals(typ) ? ZAN : "3".equals(typ) ? BZAN : -1;
        if (pool < 0) throw new Fail(BAD_INPUT, "Unknown energy type " + typ);
        int en = u.pool[pool];
        u.pool[pool] = 0;
        return obj("gather", gather(u), "en", en);
    }

    // ---- fixed URLs ---------------------------------------------------------------------------

    /** GET /update/version?code=N, as common/UpdateCheckTask reads it. */
    JSONObject version(String code) {
        try {
            JSONObject v = seed.getJSONObject("version");
            long have;
            try {
                have = Long.parseLong(code == null ? "" : code.trim());
            } catch (NumberFormatException e) {
                have = 0;
            }
            return obj("res", obj("dpath", v.optString("dpath"), "msg", have < v.getLong("code"),
                    "remark", v.optString("remark"), "code", String.valueOf(v.getLong("code")), "ver", v.optString("name")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    synchronized String newCaptcha(String device) {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789", text = "";
        for (int i = 0; i < 4; i++) text += chars.charAt(random.nextInt(chars.length()));
        captchas.put(device, text);
        return text;
    }

    synchronized byte[] image(String name) {
        return images.get(name);
    }

    // ---- helpers --------------------------------------------------------------------------------

    private JSONArray list(String key) {
        JSONArray a = seed.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    private JSONObject find(String key, String idKey, String id) throws JSONException {
        JSONArray a = list(key);
        for (int i = 0; i < a.length(); i++) if (a.getJSONObject(i).optString(idKey).equals(id)) return a.getJSONObject(i);
        return null;
    }

    private static String need(JSONObject d, String key) throws Fail {
        String v = d.optString(key).trim();
        if (v.isEmpty()) throw new Fail(BAD_INPUT, "Missing " + key);
        return v;
    }

    /** An avatar/background: a URL is kept as sent, Base64 image data is stored and served. */
    private String storeImage(String value, String prefix) throws Fail {
        if (value.length() < 256 || value.contains("://")) return value;
        String name = prefix + "_" + (++seq) + ".jpg";
        images.put(name, decode(value));
        return imgBase + name;
    }

    private static byte[] decode(String base64) throws Fail {
        try {
            return Base64.getMimeDecoder().decode(base64.replace('-', '+').replace('_', '/'));
        } catch (IllegalArgumentException e) {
            throw new Fail(BAD_INPUT, "The image is not Base64");
        }
    }

    private static int[] size(byte[] image) {
        try {
            BufferedImage img = ImageIO.read(new ByteArrayInputStream(image));
            return img == null ? new int[2] : new int[] {img.getWidth(), img.getHeight()};
        } catch (Exception e) {
            return new int[2];
        }
    }

    /** Energy as money: 1000 energy = 1 yuan, two decimals. */
    private static String money(int energy) {
        return String.format(Locale.ROOT, "%.2f", energy / 1000.0);
    }

    private static String text(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new Date(ms));
    }

    static JSONObject obj(Object... kv) throws JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
        return o;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes: the app's HashUtils.hash. */
    static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) s.append(String.format("%02x", x));
        return s.toString();
    }
}
