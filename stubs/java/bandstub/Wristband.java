// A stand-in for the Bluetooth LE wristband, written from the commands the app's driver
// (device.DeviceConnection) writes: 16-byte frames, byte 0 the command code, bytes 1-14 the
// payload, byte 15 the sum of bytes 0-14 & 0xFF, written to characteristic FFF6 of service FFF0;
// every answer goes back as a notification of FFF7 carrying the same code (bit 7 set: refused).
// It knows only what a test or run gives it (steps per quarter hour per day, today's count, goal,
// alarms, name, battery, version, last sync time, sleep records) and what the app writes to it.
// Dates go over the air as decimal digits written as hex (yyMMdd, yyMMddHHmmss: 16 Dec 2026 is
// 26 12 16). This class is the band itself; its radio (the GATT link and the LE advertisement
// through Robolectric's Bluetooth shadows) is src/test/java/.../BandRadio, since Robolectric is
// on the test classpath only.
//
// Commands answered: 1 set clock, 4 set step goal (bytes 1-3), 5 set last sync time (zeros: not
// set up), 9 live data (steps, goal, calories/100, metres, active minutes) and 10 stop (answered
// with a last code-9 frame), 11 set stride, 18 clear today's steps, 19 battery, 35/36 write/read
// alarm (11 bytes: id, on, hour, minute, 7 days), 39 version (bytes 6-9), 61/62 write/read name,
// 66 last sync time (byte 1 = 1 once set, bytes 6-11), 67 records of the day byte 1 days back
// (one frame per quarter hour 0-95: bytes 2-4 date, 5 slot, 6 = 0 steps (bytes 9-10, little
// endian) or FF sleep (bytes 7-14, eight levels); a day with nothing: one frame with byte 1 = FF),
// 72 today's steps, 75 step goal, 77 vibrate. Anything else is refused, and so is a code a test
// tells it to refuse.
package bandstub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class Wristband {
    public static final UUID SERVICE = UUID.fromString("0000FFF0-0000-1000-8000-00805F9B34FB");
    public static final UUID WRITE = UUID.fromString("0000FFF6-0000-1000-8000-00805F9B34FB");
    public static final UUID NOTIFY = UUID.fromString("0000FFF7-0000-1000-8000-00805F9B34FB");
    public static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String address;
    private String name;
    private String version = "";
    private int battery;
    private int goal;
    private int stride;
    private int todaySteps;
    private long lastSync;
    private final Map<Integer, int[]> steps = new HashMap<Integer, int[]>();
    private final Map<Integer, Map<Integer, byte[]>> sleep = new HashMap<Integer, Map<Integer, byte[]>>();
    private final Map<Integer, byte[]> alarms = new HashMap<Integer, byte[]>();
    private final List<byte[]> received = new ArrayList<byte[]>();
    private final Set<Integer> refused = new HashSet<Integer>();

    public Wristband(String address, String name) {
        this.address = address;
        this.name = name;
    }

    // ---- what a test or run gives the band ----

    public synchronized Wristband version(String v) { version = v; return this; }
    public synchronized Wristband battery(int level) { battery = level; return this; }
    public synchronized Wristband goal(int g) { goal = g; return this; }
    public synchronized Wristband todaySteps(int n) { todaySteps = n; return this; }
    /** The last sync time the band keeps (ms; 0 = never set up). */
    public synchronized Wristband lastSync(long ms) { lastSync = ms; return this; }

    /** count steps in quarter hour slot (0-95) of the day daysBack days before today. */
    public synchronized Wristband steps(int daysBack, int slot, int count) {
        int[] day = steps.get(daysBack);
        if (day == null) {
            steps.put(daysBack, day = new int[96]);
        }
        day[slot] = count;
        return this;
    }

    /** Sleep in quarter hour slot (0-95) of the day daysBack days before today: eight levels (1-127), two minutes each. */
    public synchronized Wristband sleep(int daysBack, int slot, int... levels) {
        Map<Integer, byte[]> day = sleep.get(daysBack);
        if (day == null) {
            sleep.put(daysBack, day = new HashMap<Integer, byte[]>());
        }
        byte[] b = new byte[8];
        for (int i = 0; i < levels.length && i < 8; i++) {
            b[i] = (byte) levels[i];
        }
        day.put(slot, b);
        return this;
    }

    /** An alarm as the band keeps it: id, on, hour, minute and days 0-6 (1 = rings that day). */
    public synchronized Wristband alarm(int id, boolean on, int hour, int minute, int... days) {
        byte[] a = new byte[11];
        a[0] = (byte) id;
        a[1] = (byte) (on ? 1 : 0);
        a[2] = bcd(hour);
        a[3] = bcd(minute);
        for (int d : days) {
            a[4 + d] = 1;
        }
        alarms.put(id, a);
        return this;
    }

    /** From now on the band refuses command code (answers it with bit 7 set), as a band that lacks it. */
    public synchronized Wristband refuse(int code) { refused.add(code); return this; }

    // ---- what the band holds now ----

    public synchronized String name() { return name; }
    public synchronized int goal() { return goal; }
    public synchronized int stride() { return stride; }
    public synchronized int todaySteps() { return todaySteps; }
    public synchronized long lastSync() { return lastSync; }
    /** The alarm's 11 bytes as last written (null: never written). */
    public synchronized byte[] alarm(int id) { byte[] a = alarms.get(id); return a == null ? null : a.clone(); }
    /** Every frame the app wrote, in order. */
    public synchronized List<byte[]> received() { return new ArrayList<byte[]>(received); }
    /** The codes of the frames the app wrote, in order. */
    public synchronized List<Integer> commands() {
        List<Integer> codes = new ArrayList<Integer>();
        for (byte[] f : received) {
            codes.add(f[0] & 0xFF);
        }
        return codes;
    }

    // ---- the protocol ----

    /** The band's answers, in order, to one frame written to FFF6. */
    public synchronized List<byte[]> answer(byte[] f) {
        received.add(f.clone());
        List<byte[]> out = new ArrayList<byte[]>();
        if (f.length != 16 || f[15] != checksum(f) || refused.contains(f[0] & 0xFF)) {
            out.add(seal(frame((f.length > 0 ? f[0] : 0) | 0x80)));
            return out;
        }
        int code = f[0] & 0xFF;
        byte[] r = frame(code);
        switch (code) {
        case 1: // clock: the band runs on the phone's clock here
        case 77: // vibrate
            break;
        case 4:
            goal = int3(f, 1);
            break;
        case 5:
            lastSync = isZero(f, 1, 6) ? 0 : fromDigits(f, 1);
            break;
        case 9:
        case 10:
            r = frame(9);
            put3(r, 1, todaySteps);
            put3(r, 4, goal);
            break;
        case 11:
            stride = int3(f, 1);
            break;
        case 18:
            todaySteps = 0;
            break;
        case 19:
            r[1] = (byte) battery;
            break;
        case 35:
            alarms.put((int) f[1], Arrays.copyOfRange(f, 1, 12));
            break;
        case 36: {
            byte[] a = alarms.get((int) f[1]);
            if (a == null) {
                a = new byte[11];
                a[0] = f[1];
            }
            System.arraycopy(a, 0, r, 1, 11);
            break;
        }
        case 39:
            putText(r, 6, 4, version);
            break;
        case 61:
            name = new String(f, 1, 14).replace("\0", "");
            break;
        case 62:
            putText(r, 1, 14, name);
            break;
        case 66:
            if (lastSync > 0) {
                r[1] = 1;
                putDigits(r, 6, lastSync, 6);
            }
            break;
        case 67:
            return day(f[1] & 0xFF);
        case 72:
            put3(r, 1, todaySteps);
            break;
        case 75:
            put3(r, 1, goal);
            break;
        default:
            r[0] = (byte) (code | 0x80);
        }
        out.add(seal(r));
        return out;
    }

    private List<byte[]> day(int daysBack) {
        List<byte[]> out = new ArrayList<byte[]>();
        int[] st = steps.get(daysBack);
        Map<Integer, byte[]> sl = sleep.get(daysBack);
        if (st == null && sl == null) {
            byte[] r = frame(67);
            r[1] = (byte) 0xFF;
            out.add(seal(r));
            return out;
        }
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        for (int slot = 0; slot < 96; slot++) {
            byte[] r = frame(67);
            r[1] = (byte) daysBack;
            putDigits(r, 2, c.getTimeInMillis(), 3);
            r[5] = (byte) slot;
            byte[] levels = sl == null ? null : sl.get(slot);
            if (levels != null) {
                r[6] = (byte) 0xFF;
                System.arraycopy(levels, 0, r, 7, 8);
            } else {
                int n = st == null ? 0 : st[slot];
                r[9] = (byte) n;
                r[10] = (byte) (n >> 8);
            }
            out.add(seal(r));
        }
        return out;
    }

    // ---- frames ----

    private static byte[] frame(int code) {
        byte[] r = new byte[16];
        r[0] = (byte) code;
        return r;
    }

    public static byte checksum(byte[] f) {
        int sum = 0;
        for (int i = 0; i < 15; i++) {
            sum += f[i];
        }
        return (byte) (sum & 0xFF);
    }

    private static byte[] seal(byte[] r) {
        r[15] = checksum(r);
        return r;
    }

    private static int int3(byte[] f, int at) {
        return ((f[at] & 0xFF) << 16) | ((f[at + 1] & 0xFF) << 8) | (f[at + 2] & 0xFF);
    }

    private static void put3(byte[] r, int at, int v) {
        r[at] = (byte) (v >> 16);
        r[at + 1] = (byte) (v >> 8);
        r[at + 2] = (byte) v;
    }

    private static void putText(byte[] r, int at, int max, String s) {
        byte[] b = s == null ? new byte[0] : s.getBytes();
        System.arraycopy(b, 0, r, at, Math.min(max, b.length));
    }

    private static boolean isZero(byte[] f, int at, int n) {
        for (int i = at; i < at + n; i++) {
            if (f[i] != 0) {
                return false;
            }
        }
        return true;
    }

    /** Two decimal digits as one hex byte: 59 → 0x59. */
    private static byte bcd(int v) {
        return (byte) (((v / 10) << 4) | (v % 10));
    }

    private static int unbcd(byte b) {
        return ((b >> 4) & 0xF) * 10 + (b & 0xF);
    }

    /** n bytes of yy MM dd HH mm ss (n = 3: the date, 6: date and time) of the moment ms. */
    private static void putDigits(byte[] r, int at, long ms, int n) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(ms);
        int[] v = { c.get(Calendar.YEAR) % 100, c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH),
                c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND) };
        for (int i = 0; i < n; i++) {
            r[at + i] = bcd(v[i]);
        }
    }

    private static long fromDigits(byte[] f, int at) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2000 + unbcd(f[at]), unbcd(f[at + 1]) - 1, unbcd(f[at + 2]), unbcd(f[at + 3]),
                unbcd(f[at + 4]), unbcd(f[at + 5]));
        return c.getTimeInMillis();
    }
}
