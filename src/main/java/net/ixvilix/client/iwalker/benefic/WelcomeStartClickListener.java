/*
 * Click handler on the welcome screen that acts only for the start button: it hides the scroll
 * layout and the linear layout, opens ActivityCommonLogin and finishes the welcome activity.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.R;

class WelcomeStartClickListener implements View.OnClickListener {

    final ActivityWelcome activity;

    WelcomeStartClickListener(ActivityWelcome activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click from any other view id falls through the switch and does nothing.
        switch (v.getId()) {
        case R.id.startBtn:
            activity.mScrollLayout.setVisibility(View.GONE);
            activity.linearLayout.setVisibility(View.GONE);

            Intent intent = new Intent(activity, ActivityCommonLogin.class);
            activity.startActivity(intent);
            // Finishing keeps the welcome screen off the back stack.
            activity.finish();
            break;
        }
    }

}
