/*
 * Opens a 24-hour TimePickerDialog for the end time, preset from the per-user "endh"/"endm"
 * preferences with 08:00 as the default; EndTimeSetListener handles the result.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.TimePickerDialog;
import android.view.View;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.PrefUtil;

class EndTimeClickListener implements View.OnClickListener {
  final ActivitySetHealth outer;

  EndTimeClickListener(ActivitySetHealth outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    final String uidendd = ImoreApp.getUid(outer);
    // Reads the same "endh"/"endm" keys as EndClickListener, so both pickers edit one stored end
    // time.
    new TimePickerDialog(outer, new EndTimeSetListener(this,
      uidendd), PrefUtil.getInt(outer, "endh" + uidendd, 8), PrefUtil.getInt(
      outer, "endm" + uidendd, 0), true).show();
  }
}
