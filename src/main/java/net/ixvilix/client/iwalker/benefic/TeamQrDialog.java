/*
 * Dialog that shows a team's share URL as a QR image. init sets the team_ewm_share layout, encodes
 * the URL into a bitmap through QrCodeUtils and wires the back button to cancel. An empty URL
 * draws no code and shows a toast instead. An encoding failure is only printed and leaves the
 * image view as the layout set it.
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

class TeamQrDialog extends GenericDialog {

    final ActivityTeamList owner;
    private final String shareUrl;

    TeamQrDialog(ActivityTeamList activityTeamList, Context context, int theme, String shareUrl) {
        super(context, theme);
        this.owner = activityTeamList;
        this.shareUrl = shareUrl;
    }

@Override
protected void init() {
    super.init();
    this.setContentView(R.layout.team_ewm_share);
    this.getWindow().setGravity(Gravity.CENTER);
    String shareUrl = this.shareUrl;
    ImageView shareewmimageview=(ImageView)findViewById(R.id.shareewmimageview);
    // equals is called on the stored URL, so shareUrl must be non-null when the dialog is built.
    if (!shareUrl.equals("")) {
        try {
            shareewmimageview.setImageBitmap(QrCodeUtils.encodeQrBitmap(shareUrl, 220));
        } catch (com.google.zxing.WriterException e1) {
            e1.printStackTrace();
        }
    } else {
        // The toast is shown through the owning ActivityTeamList, not the context the dialog was
        // built with.
        UiUtils.showToast(owner,ResourceUtil.getString(owner,R.string.wzbnwk), false);
    }
    findViewById(R.id.btnback).setOnClickListener(new TeamQrCancelListener(this));
    this.getWindow().setGravity(Gravity.CENTER);
}

}
