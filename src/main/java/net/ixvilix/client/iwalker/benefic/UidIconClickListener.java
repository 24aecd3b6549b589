/*
 * Icon click on ActivityShuaiKeUid. It opens ActivityChangeIcon only when the profile's userId
 * equals the uid ImoreApp holds and NetworkUtils reports a network. In every other case the click
 * does nothing and shows no message.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.util.NetworkUtils;

class UidIconClickListener implements View.OnClickListener {

    final ActivityShuaiKeUid owner;

    UidIconClickListener(ActivityShuaiKeUid owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // only the owner of the profile may change the icon
        if (owner.userId.equals(ImoreApp.getUid(owner))) {
            if (NetworkUtils.isNetworkAvailable(owner)) {
                Intent intent = new Intent();
                intent.setClass(owner, ActivityChangeIcon.class);
                owner.startActivity(intent);
            }
        }
    }
}
