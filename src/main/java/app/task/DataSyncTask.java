/*
 * Runs a ProjectSyncTask in the background with the activity as its context, optionally behind a
 * loading dialog. On completion it closes the dialog and, on success, stores false under the
 * "syncsucc" preference and refreshes an ActivityHuoDongAll host. The dialog has no cancel
 * listener, so dismissing it does not stop the sync.
 */
package app.task;

import android.content.Context;
import android.os.AsyncTask;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivityHuoDongAll;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.LoadingDialog;
import app.sync.ProjectSyncTask;

public class DataSyncTask extends AsyncTask<String, String, Boolean>
{
    private ActivityImore activity = null;
    private Context context = null;
    /**
     * When false, no dialog is created and progressDialog stays null, which every later dialog
     * call checks.
     */
    private boolean showDialog = true;

    private LoadingDialog progressDialog = null;

    public DataSyncTask(ActivityImore activity, boolean showDialog)
    {
        super();
        this.context = activity;
        this.showDialog = showDialog;
        this.activity = activity;
    }

    @Override
    protected void onPreExecute()
    {
        if (showDialog && activity.isActive() && !activity.isFinishing())
        {
            progressDialog = new LoadingDialog(activity, context.getResources().getString(R.string.data_transporting));
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }
    }

    @Override
    protected Boolean doInBackground(String... params)
    {
        return syncInBackground(params);
    }

    @Override
    protected void onProgressUpdate(String... values)
    {
        showProgress(values);
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        onSyncFinished(result);
    }

    protected Boolean syncInBackground(String... params)
    {
        ProjectSyncTask task = new ProjectSyncTask();
        task.setContext(context);
        return task.execute();
    }

    /**
     * Progress values are read as a pair: index 0 is toast text and index 1 replaces the dialog
     * message; either may be null to skip it, but callers must pass at least two values.
     */
    protected void showProgress(String... values)
    {
        if (values[0] != null)
        {
            UiUtils.showLongToast(context, values[0]);
        }
        if (null != progressDialog && values[1] != null)
        {
            progressDialog.setMessage(values[1]);
        }
    }

    protected void onSyncFinished(Boolean result)
    {
        if (null != progressDialog && activity.isActive() && !activity.isFinishing())
        {
            progressDialog.cancel();
        }
        // A false result from ProjectSyncTask.execute leaves the preference and the list
        // untouched.
        if (result)
        {
            PrefUtil.putBoolean(context, "syncsucc", false);
            if(activity != null && activity instanceof ActivityHuoDongAll) {
                ((ActivityHuoDongAll)activity).refreshList();
            }
        }
    }

    @Override
    protected void onCancelled()
    {
        if (progressDialog != null && activity.isActive())
        {
            progressDialog.cancel();
        }
    }

}
