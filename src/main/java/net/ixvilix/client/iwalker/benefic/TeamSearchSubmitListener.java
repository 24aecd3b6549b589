/*
 * Search button inside ActivityTeamSearchList. An empty keyword gets a toast. Otherwise it toggles
 * the keyboard when the input method is active and runs owner.searchTeams with the keyword. It
 * then gives the result to the adapter and calls notifyDataSetChanged, so the list redraws in
 * place without starting another activity.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

class TeamSearchSubmitListener implements View.OnClickListener {

    final ActivityTeamSearchList owner;

    TeamSearchSubmitListener(ActivityTeamSearchList activityTeamSearchList) {
        owner = activityTeamSearchList;
    }

    @Override
    public void onClick(View v) {
        String keyword = owner.searchEdit.getText().toString();
        if (keyword == null || "".equals(keyword)) {
            UiUtils.showToast(owner,
                    ResourceUtil.getString(owner, R.string.qsrtdmc), false);
            return;
        }
        InputMethodManager iMm = (InputMethodManager) owner.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        if (iMm.isActive()) {
            iMm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The adapter's teams are replaced before the change notice, so the redraw reads the new
        // search result.
        owner.adapter.setTeams(owner.searchTeams(keyword));
        owner.adapter.notifyDataSetChanged();
    }
}
