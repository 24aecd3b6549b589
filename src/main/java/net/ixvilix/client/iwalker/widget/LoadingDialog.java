/*
 * Shows a dialog with a flipping icon and a text message; the constructor sets the layout and
 * starts the flip, and setMessage swaps the text later.
 */
package net.ixvilix.client.iwalker.widget;

import android.content.Context;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;

public class LoadingDialog extends GenericDialog {
    private FlippingImageView loadingIcon;
    private TextView loadingText;
    private String message;

    public LoadingDialog(Context context, String message) {
        super(context);
        this.message = message;
        bindViews();
    }

    /**
     * Must run after the message field is set, since it copies that message into the text view.
     */
    private void bindViews() {
        setContentView(R.layout.common_flipping_loading_diloag);
        loadingIcon = (FlippingImageView) findViewById(R.id.loadingdialog_fiv_icon);
        loadingText = (TextView) findViewById(R.id.loadingdialog_htv_text);
        loadingIcon.restartFlip();
        loadingText.setText(message);
    }

    public void setMessage(String message) {
        this.message = message;
        loadingText.setText(message);
    }

    @Override
    public void dismiss() {
        // Calls the parent only while the dialog is showing; otherwise dismiss does nothing.
        if (isShowing())
            super.dismiss();
    }
}
