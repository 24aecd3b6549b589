/*
 * Base for sync jobs run by SyncManager, which sets the context before calling execute.
 */
package app.sync;

import android.content.Context;

public abstract class SyncTask {

    private Context context=null;

    public Context getContext() {
        return context;
    }

    public void setContext( Context context) {
        this.context = context;
    }

    public abstract boolean requiresLogin();

    public abstract boolean execute();
}
