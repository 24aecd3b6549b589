/*
 * Receives the start time from StartTimeClickListener's dialog. It writes it zero-padded into
 * startTimeView, stores hour and minute per user, and then calls refreshTimeRange on
 * ActivitySetHealth.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import net.ixvilix.client.iwalker.util.PrefUtil;

class StartTimeSetListener implements TimePickerDialog.OnTimeSetListener {
  final StartTimeClickListener outer;

  StartTimeSetListener(StartTimeClickListener outer) {
    this.outer = outer;
  }

  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    // Padding example: 8 and 7 give "08:07"; 21 and 30 give "21:30".
    outer.outer.startTimeView
      .setText(new StringBuilder().append(
          hourOfDay > 9 ? hourOfDay : "0" + hourOfDay).append(
          ":").append(minute > 9 ? minute : "0" + minute).toString());
    // The same keys that StartClickTimeSetListener writes, so both start pickers edit one stored
    // time.
    PrefUtil.putInt(outer.outer, "starth" + outer.uid, hourOfDay);
    PrefUtil.putInt(outer.outer, "startm" + outer.uid, minute);
    outer.outer.refreshTimeRange();
  }
}
