/*
 * AsyncTask base that can show a cancellable loading dialog while work runs. Cancelling the dialog
 * cancels the task through DialogCancelListener, and the dialog is closed when the task finishes
 * or is cancelled.
 */
package device;

import android.app.Activity;
import android.os.AsyncTask;

import net.ixvilix.client.iwalker.widget.LoadingDialog;

public abstract class ProgressTask extends AsyncTask {
    /**
     * -1 means no dialog; only the constructor that takes a resource id sets a usable value.
     */
    private int messageResId = -1;
    private LoadingDialog progressDialog = null;
    private Activity activity;

    public ProgressTask(Activity activity) {
        this.activity = activity;
    }
    public ProgressTask(Activity activity, int messageResId) {
        this.activity = activity;
        this.messageResId = messageResId;
    }

    protected void onPreExecute() {
        // Any failure while building or showing the dialog is swallowed, so the task still runs
        // without it.
        if (this.messageResId >= 0) {
            try {
                this.progressDialog = new LoadingDialog(this.activity,
                        this.activity.getResources().getString(this.messageResId));
                this.progressDialog.setCancelable(true);
                this.progressDialog.setCanceledOnTouchOutside(false);
                this.progressDialog.setOnCancelListener(new DialogCancelListener(this));
                this.progressDialog.show();
            } catch (Throwable e) {
            }
        }
    }

    protected void onPostExecute(Object result) {
        if (!isCancelled()) {
            try {
                // The catch also covers the case where no dialog was created.
                this.progressDialog.cancel();
            } catch (Throwable e) {
            }
        }
    }

    protected void onCancelled() {
        // Skips closing when the activity is already finishing.
        if (this.progressDialog != null && !this.activity.isFinishing()) {
            try {
                this.progressDialog.cancel();
            } catch (Throwable e) {
            }
        }
    }
}
