package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.PrefUtil;

import device.StepSubService;

class ZoneClickListener implements View.OnClickListener {
  final ActivitySetHealth outer;

  ZoneClickListener(ActivitySetHealth outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    // Cycles the per-user "lmd_" mode preference to its next value, restyles ActivitySetHealth
    // through applyZoneStyle, then unregisters and registers the StepSubService sensor again.
    final String uidlmd = ImoreApp.getUid(outer);

    // Cycle the stored mode: 3 -> 1 -> 0 -> 3
    switch (PrefUtil.getInt(outer, "lmd_" + uidlmd, 3)) {
    case 0:
      PrefUtil.putInt(outer, "lmd_" + uidlmd, 3);
      break;
    case 1:
      PrefUtil.putInt(outer, "lmd_" + uidlmd, 0);
      break;
    // A stored 2 is left unchanged, as is any value outside 0 to 3, so further clicks no longer
    // change the mode.
    case 2:
      break;
    case 3:
      // An unset preference reads as 3, so the first click stores 1, the next stores 0 and the one
      // after stores 3 again.
      PrefUtil.putInt(outer, "lmd_" + uidlmd, 1);
      break;
    default:
      break;
    }

    outer.applyZoneStyle();

    // The sensor is re-registered only after the new mode has been stored and the style applied.
    StepSubService
      .getInstance(outer).unregisterSensor();

    StepSubService
      .getInstance(outer).registerSensor();

  }
}
