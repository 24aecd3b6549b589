/*
 * QR share dialog for the search screen, built the same way as TeamQrDialog. init loads
 * team_ewm_share, draws the share URL as a QR bitmap through QrCodeUtils and binds the back button
 * to cancel. An empty URL skips encoding and shows a toast on the search activity. A
 * WriterException is printed, and the image keeps whatever the layout gave it.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.QrCodeUtils;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.GenericDialog;

class TeamSearchQrDialog extends GenericDialog {

    final ActivityTeamSearchList owner;
    private final String shareUrl;

    TeamSearchQrDialog(ActivityTeamSearchList activityTeamSearchList, Context context, int theme,
            String shareUrl) {
        super(context, theme);
        this.owner = activityTeamSearchList;
        this.shareUrl = shareUrl;
    }

    @Override
    protected void init() {
        super.init();
        this.setContentView(R.layout.team_ewm_share);
        this.getWindow().setGravity(Gravity.CENTER);
        String shareUrl = this.shareUrl;
        ImageView shareewmimageview = (ImageView) findViewById(R.id.shareewmimageview);
        // equals is called on the stored URL, so shareUrl must be non-null when the dialog is
        // constructed.
        if (!shareUrl.equals("")) {
            try {
                shareewmimageview.setImageBitmap(QrCodeUtils.encodeQrBitmap(shareUrl, 220));
            } catch (com.google.zxing.WriterException e1) {
                e1.printStackTrace();
            }
        } else {
            UiUtils.showToast(owner,ResourceUtil.getString(owner,R.string.wzbnwk), false);
        }
        findViewById(R.id.btnback).setOnClickListener(new TeamSearchQrCancelListener(this));
        this.getWindow().setGravity(Gravity.CENTER);
    }
}
