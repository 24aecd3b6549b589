/*
 * Receives the end time picked in EndClickListener's dialog. It shows the time zero-padded, saves
 * hour and minute under per-user keys, and then asks ActivitySetHealth to refresh its time range.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import net.ixvilix.client.iwalker.util.PrefUtil;

class EndClickTimeSetListener implements TimePickerDialog.OnTimeSetListener {
  private final String uid;
  final EndClickListener outer;

  EndClickTimeSetListener(EndClickListener outer, String uid) {
    this.outer = outer;
    this.uid = uid;
  }

  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    // Single digits get a leading zero: hour 7, minute 5 gives "07:05", while 10 and 30 give
    // "10:30".
    outer.outer.endTimeView
      .setText(new StringBuilder().append(
          hourOfDay > 9 ? hourOfDay : "0" + hourOfDay)
          .append(":").append(
    minute > 9 ? minute : "0" + minute).toString());
    // Same keys the dialog was preset from, so it reopens on this time next time.
    PrefUtil.putInt(outer.outer, "endh" + uid, hourOfDay);
    PrefUtil.putInt(outer.outer, "endm" + uid, minute);

    outer.outer.refreshTimeRange();
  }
}
