/*
 * Holds one reminder (id, time, on/off flag and seven day flags) and converts it to and from an
 * 11-byte layout: id, enabled flag, hour, minute, then one byte per day.
 */
package device;

import net.ixvilix.client.iwalker.util.ByteUtils;

public class RemindSettings {
    private int id;
    private int hour;
    private int minute;
    private boolean enabled = false;
    private boolean[] days = new boolean[7];


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean hasRepeatDay() {
        boolean flag = false;
        for (boolean day : days) {
            // Parsed as (flag || !day) ? false : true, so a false day gives false and the first
            // true day sets flag and ends the loop; the result is true when any day is enabled.
            flag = flag || !day ? false : true;
            if (flag) {
                break;
            }
        }
        return flag; }

    public boolean isDayEnabled(int day) {
        return this.days[day];
    }

    public void setDayEnabled(int day, boolean enabled) {
        this.days[day] = enabled;
    }

    public byte[] toBytes() {
        byte[] bytes = new byte[11];
        bytes[0] = (byte)id;
        bytes[1] = (byte) (enabled ? 1 : 0);
        // Hour and minute pass through ByteUtils.hexToBytes on their decimal text, keeping the
        // first byte; fromBytes reverses this with bytesToHex and Integer.parseInt.
        bytes[2] = ByteUtils.hexToBytes(String.valueOf(hour))[0];
        bytes[3] = ByteUtils.hexToBytes(String.valueOf(minute))[0];
        for (int i = 4; i < 11; i++)
            bytes[i] = (byte) (isDayEnabled(i - 4) ? 1 : 0);
        return bytes;
    }

    public static RemindSettings fromBytes(byte[] packet) {
        RemindSettings rs = new RemindSettings();
        // id comes back as a signed byte, so an id of 200 written by toBytes reads back as -56.
        rs.id = packet[0];
        rs.hour = Integer.parseInt(ByteUtils.bytesToHex(new byte[]{packet[2]}));
        rs.minute = Integer.parseInt(ByteUtils.bytesToHex(new byte[]{packet[3]}));
        for (int i = 4; i < 11; i++)
            rs.setDayEnabled(i - 4, packet[i] == 1);
        rs.enabled = packet[1] == 0 ? false : true;
        return rs;
    }

    /**
     * Example: id 3, enabled, 7:05, days 0 and 4 gives "[3][enable][7:5][04]"; the minute is not
     * zero-padded.
     */
    public String toString() {
        String str = "["+id+"]";
        str += (enabled ? "[enable]" : "[disable]");
        str += "["+hour+":"+minute+"]";
        str += "[";
        for (int i = 0; i < 7; i++) {
            if (days[i]) str += i;
        }
        str += "]";
        return str;
    }
  }
