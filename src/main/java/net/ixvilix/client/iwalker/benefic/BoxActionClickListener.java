/*
 * Click handler that shares a stored text together with an image whose path the owning dialog's
 * activity supplies for the given context.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.View;

import net.ixvilix.client.iwalker.util.ShareUtil2;

class BoxActionClickListener implements View.OnClickListener {
    final TreasureDetailDialog owner;
    private final String text;
    private final Context context;

    BoxActionClickListener(TreasureDetailDialog owner, String text, Context context) {
        this.owner = owner;
        this.text = text;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        String content = text;
        // The image path is looked up again on every click rather than once at construction.
        String path = owner.activity.getShareImagePath(context);
        ShareUtil2.share(false, null, context, path, content);
    }
}
