/*
 * Click handler for the about screen that opens a fixed web address through an ACTION_VIEW intent,
 * so the system picks the app that handles it, started from the stored activity.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AboutWebsiteClickListener implements
        android.view.View.OnClickListener {

    final ActivityWalkdonateAbout activity;

    AboutWebsiteClickListener( ActivityWalkdonateAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Uri uri = Uri.parse("http://www.charitywalk.example");
        Intent in = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(in);
    }
}
