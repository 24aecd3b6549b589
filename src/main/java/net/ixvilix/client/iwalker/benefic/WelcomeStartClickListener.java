package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import net.ixvilix.client.iwalker.R;

/**
 * Only the start button is handled. Clicks from other views do nothing.
 */
class WelcomeStartClickListener implements View.OnClickListener {

    final ActivityWelcome activity;

    WelcomeStartClickListener(ActivityWelcome activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.startBtn:
            // The guide pages are hidden before login opens.
            activity.scrollLayout.setVisibility(View.GONE);
            activity.pointLayout.setVisibility(View.GONE);

            Intent intent = new Intent(activity, ActivityCommonLogin.class);
            activity.startActivity(intent);
            // Finishing the welcome screen keeps Back from returning to it.
            activity.finish();
            Animation translate = AnimationUtils.loadAnimation(activity.getApplicationContext(), R.anim.translate_left);
            translate.setAnimationListener(new WelcomeAnimationListener(this));
            break;
        }
    }

}
