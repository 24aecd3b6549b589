/*
 * Click handler for the about screen that opens a second fixed web address through an ACTION_VIEW
 * intent; it differs from AboutWebsiteClickListener only in the address parsed.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class AboutWeiboClickListener implements
        android.view.View.OnClickListener {

    final ActivityWalkdonateAbout activity;

    AboutWeiboClickListener(ActivityWalkdonateAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        Uri uri = Uri.parse("http://e.weibo.com/charitywalk");
        Intent in = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(in);
    }
}
