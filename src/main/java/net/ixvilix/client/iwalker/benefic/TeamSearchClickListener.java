/*
 * Search button on the team list. An empty keyword shows the qsrtdmc toast and stops. Otherwise it
 * opens ActivityTeamSearchList with the keyword under "key". The keyword is not trimmed, so spaces
 * alone still start a search.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

class TeamSearchClickListener implements View.OnClickListener {

    final ActivityTeamList owner;

    TeamSearchClickListener(ActivityTeamList activityTeamList) {
        owner = activityTeamList;
    }

    @Override
    public void onClick(View v) {
        String keyword = owner.searchEdit.getText().toString();
        if (keyword == null || "".equals(keyword)) {
            UiUtils.showToast(owner,
                    ResourceUtil.getString(owner, R.string.qsrtdmc), false);
            return;
        }
        Intent intent = new Intent(owner, ActivityTeamSearchList.class);
        intent.putExtra("key", keyword);
        owner.startActivity(intent);
    }
}
