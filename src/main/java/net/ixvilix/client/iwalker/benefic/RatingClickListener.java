package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * The rating row opens this app's page in the installed app market.
 */
class RatingClickListener implements View.OnClickListener {

    final ActivityWalkdonateAbout activity;

    RatingClickListener(ActivityWalkdonateAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
        Intent in = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(in);
    }
}
