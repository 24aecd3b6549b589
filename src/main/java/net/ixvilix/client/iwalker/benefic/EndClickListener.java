/*
 * Opens a 24-hour TimePickerDialog for the end time, preset from the user's stored "endh"/"endm"
 * preferences, with 08:00 as the default; EndClickTimeSetListener stores the choice.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.TimePickerDialog;
import android.view.View;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.PrefUtil;

class EndClickListener implements View.OnClickListener {
  final ActivitySetHealth outer;

  EndClickListener(ActivitySetHealth outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    // The keys end with the user id, so each account keeps its own end time.
    final String uid = ImoreApp.getUid(outer);
    new TimePickerDialog(outer, new EndClickTimeSetListener(this,
      uid), PrefUtil.getInt(outer, "endh" + uid, 8), PrefUtil.getInt(
      outer, "endm" + uid, 0), true).show();
  }
}
