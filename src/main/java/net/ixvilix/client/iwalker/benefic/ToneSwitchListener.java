/*
 * Saves the switch state as the per-user boolean preference "PLTSY" + uid each time the
 * WiperSwitch changes; nothing else happens on a toggle.
 */
package net.ixvilix.client.iwalker.benefic;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.widget.WiperSwitch;

class ToneSwitchListener implements WiperSwitch.OnChangedListener {
  final ActivitySetHealth outer;

  ToneSwitchListener(ActivitySetHealth outer) {
    this.outer = outer;
  }

  @Override
  public void onChanged(WiperSwitch wiperSwitch, boolean checkState) {
    PrefUtil.putBoolean(outer, "PLTSY" + ImoreApp.getUid(outer), checkState);
  }
}
