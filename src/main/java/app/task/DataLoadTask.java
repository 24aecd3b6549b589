/*
 * Runs a share-steps request off the UI thread while a cancelable loading dialog is shown, then on
 * the UI thread either opens the index share with the returned link or reports the error.
 * requestData leaves the server reply in the ShareStepsApi object and returns only a caught
 * Throwable or null; onRequestResult then reads that object's code and data. Cancelling the dialog
 * cancels the task, which makes the framework call onCancelled instead of onPostExecute.
 */
package app.task;

import android.os.AsyncTask;

import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivityImoreIndex;
import net.ixvilix.client.iwalker.widget.LoadingDialog;
import api.endpoint.ShareStepsApi;
import app.database.SqlDatabase;
import exception.AppException;
import exception.NetUnavailableException;
import exception.UnknownErrorException;

public class DataLoadTask extends AsyncTask<String, String, Throwable>
{
    private ActivityImore activity = null;
    SqlDatabase connection = null;
    private ShareStepsApi request = null;
    String requestId;

    private LoadingDialog loadingDialog = null;

    public DataLoadTask(ActivityImore activity)
    {
        super();
        this.activity = activity;
        request = new ShareStepsApi(this.activity);
    }

    @Override
    protected void onPreExecute()
    {
        if (activity.isActive() && !activity.isFinishing())
        {
            // The dialog is created only for a live activity; otherwise loadingDialog stays null
            // and the later null checks skip cancelling it.
            loadingDialog = new LoadingDialog(activity, activity.getResources().getString(R.string.data_loading));
            loadingDialog.setCancelable(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new LoadCancelListener(this));
            loadingDialog.show();
        }
    }

    @Override
    protected Throwable doInBackground(String... params)
    {
        return requestData(params);
    }

    @Override
    protected void onProgressUpdate(String... values)
    {
        showProgress(values);
    }

    @Override
    protected void onPostExecute(Throwable result)
    {
        onRequestResult(result);
    }

    protected Throwable requestData(String... params)
    {
        Throwable e = null;
        // params[0] is the request id; it is read before the try, so an empty params array throws
        // instead of being returned.
        requestId = params[0];
        SqlDatabase db = null;
        try
        {
            if (request.sendShareSteps(requestId, ImoreApp.getInstance(activity).getCurrentUser().getMuid(), null) && !isCancelled()
                    && "0000".equals(request.getCode()))
            {
            }
        }
        catch (Throwable ex)
        {
            // Any failure, including from the current-user lookup, is returned rather than thrown
            // so onRequestResult can show it.
            return ex;
        }
        finally
        {
            if (db != null)
            {
                db.close();
            }
        }

        return e;
    }

    protected void showProgress(String... values)
    {
    }

    protected void onRequestResult(Throwable result)
    {
        if (!isCancelled())
        {
            if (loadingDialog != null && activity.isActive() && !activity.isFinishing())
            {
                loadingDialog.cancel();
            }
            // Success is decided by the code "0000" stored on request, not by result; the share
            // link comes from data.us.surl and is passed on only when the host is
            // ActivityImoreIndex.
            if ("0000".equals(request.getCode()))
            {
                if (activity instanceof ActivityImoreIndex)
                {
                    ((ActivityImoreIndex) activity).shareIndex(false, null, activity,
                            request.getData().optJSONObject("us").optString("surl"));
                }
            }
            else
            {
                if (result != null)
                {
                    if (result instanceof NetUnavailableException)
                    {

                    }
                }
                if (result != null && activity.isActive() && !activity.isFinishing())
                {
                    // AppException subclasses are shown as they are; anything else is wrapped in
                    // UnknownErrorException first.
                    ActivityImore.showError(activity, result instanceof AppException ? (AppException) result : new UnknownErrorException(activity, result));
                }
            }
        }
    }

    @Override
    protected void onCancelled()
    {
        if (loadingDialog != null && activity.isActive() && !activity.isFinishing())
        {
            loadingDialog.cancel();
        }
    }

}
