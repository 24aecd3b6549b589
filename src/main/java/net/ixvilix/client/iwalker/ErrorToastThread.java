/*
 * Thread that shows an AppException's message as a long toast. It needs its own prepared Looper
 * for the toast, and Looper.loop() keeps the thread alive afterwards.
 */
package net.ixvilix.client.iwalker;

import android.content.Context;
import android.os.Looper;

import exception.AppException;
import net.ixvilix.client.iwalker.util.UiUtils;

class ErrorToastThread extends Thread {
    private final Context context;
    private final AppException error;

    ErrorToastThread(Context context, AppException error) {
        this.context = context;
        this.error = error;
    }

    @Override
    public void run() {
        Looper.prepare();
        UiUtils.showLongToast(context, error.getMessage());
        Looper.loop();
    }
}
