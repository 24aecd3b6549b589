/*
 * Opens a 24-hour TimePickerDialog for the start time, preset from the user's "starth"/"startm"
 * preferences with 22:00 as the default; StartClickTimeSetListener stores the choice.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.TimePickerDialog;
import android.view.View;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.PrefUtil;

class StartClickListener implements View.OnClickListener {
  final ActivitySetHealth outer;
  String uid;

  StartClickListener(ActivitySetHealth outer) {
    this.outer = outer;
    // The user id is read once, at construction, and StartClickTimeSetListener reuses it for its
    // keys.
    this.uid = ImoreApp.getUid(outer);
  }

  @Override
  public void onClick(View v) {
    new TimePickerDialog(outer, new StartClickTimeSetListener(this),PrefUtil.getInt(
      outer, "starth" + uid, 22), PrefUtil.getInt(outer,
      "startm" + uid, 0), true).show();
  }
}
