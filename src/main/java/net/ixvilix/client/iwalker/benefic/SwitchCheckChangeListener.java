/*
 * Maps the radio choice onto the activity's selectedVersion field: 1 for oldVersionButton, 2 for
 * newVersionButton. Any other checked id keeps the previous value, which SwitchDialogAlert and
 * SwitchRetryClickListener read later.
 */
package net.ixvilix.client.iwalker.benefic;

import android.widget.RadioGroup;

class SwitchCheckChangeListener implements RadioGroup.OnCheckedChangeListener {

    final ActivitySwitchDialog owner;

    SwitchCheckChangeListener(ActivitySwitchDialog activitySwitchDialog) {
        owner = activitySwitchDialog;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (owner.oldVersionButton.getId() == checkedId) {
            owner.selectedVersion = 1;
        } else if (owner.newVersionButton.getId() == checkedId) {
            owner.selectedVersion = 2;
        }
    }
}
