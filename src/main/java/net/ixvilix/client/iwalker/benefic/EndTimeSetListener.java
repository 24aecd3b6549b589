/*
 * Receives the end time from EndTimeClickListener's dialog. It writes it zero-padded into
 * endTimeView, stores hour and minute per user, and then calls refreshTimeRange on
 * ActivitySetHealth.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import net.ixvilix.client.iwalker.util.PrefUtil;

class EndTimeSetListener implements TimePickerDialog.OnTimeSetListener {
  private final String uidendd;
  final EndTimeClickListener outer;

  EndTimeSetListener(EndTimeClickListener outer, String uidendd) {
    this.outer = outer;
    this.uidendd = uidendd;
  }

  @Override
  public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
    // Padding example: 23 and 0 give "23:00"; 9 and 45 give "09:45".
    outer.outer.endTimeView.setText(new StringBuilder().append(
        hourOfDay > 9 ? hourOfDay : "0" + hourOfDay).append(":").append(
        minute > 9 ? minute : "0" + minute).toString());
    // The same keys that EndClickTimeSetListener writes, so both listeners overwrite one stored
    // value.
    PrefUtil.putInt(outer.outer, "endh" + uidendd, hourOfDay);
    PrefUtil.putInt(outer.outer, "endm" + uidendd, minute);

    outer.outer.refreshTimeRange();
  }
}
