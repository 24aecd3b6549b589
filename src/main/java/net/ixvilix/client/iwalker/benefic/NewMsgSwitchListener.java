/*
 * Stores the new-message switch state as a boolean pref whose key includes the user id, so each
 * user keeps a separate flag.
 */
package net.ixvilix.client.iwalker.benefic;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.widget.WiperSwitch;

class NewMsgSwitchListener implements WiperSwitch.OnChangedListener
{
    final ActivityImoreJiaSet set;

    NewMsgSwitchListener(ActivityImoreJiaSet activityImoreJiaSet)
    {
        set = activityImoreJiaSet;
    }

    @Override
    public void onChanged(WiperSwitch wiperSwitch, boolean checked)
    {
        PrefUtil.putBoolPref(set, "imor_newmsg_enable_" + ImoreApp.getUid(set), checked);
    }
}
