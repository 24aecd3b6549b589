/*
 * Base activity whose Android lifecycle callbacks are final and each forward to an overridable
 * hook (onInit, onResumed, onPaused and so on). Any AppException thrown by a hook goes to
 * handleError, which shows a toast and, for an EmptyException, logs the user out. onCreate and
 * onResume finish the activity when needsLogin() is true and no uid is stored; otherwise they set
 * the active flag, which onPause clears. Each instance registers with ImoreApp before creation, so
 * a newer instance of the same class finishes the older one. The class also keeps one ViewBlinker
 * per view and builds the loading dialog.
 */
package net.ixvilix.client.iwalker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import exception.AppException;
import exception.EmptyException;
import net.ixvilix.client.iwalker.widget.LoadingDialog;
import net.ixvilix.client.iwalker.widget.ViewBlinker;

public class ActivityImore extends Activity {
    private ResultListener resultListener = null;
    public void handleError(AppException e) {
        showError(this, e);
    }

    /**
     * Static so any Context can report an error. The toast is shown on its own thread, so this
     * returns at once. An EmptyException logs the user out with the re-login message; any other
     * error is only logged.
     */
    public static void showError(Context ctx, AppException e) {
        new ErrorToastThread(ctx, e).start();
        if (e instanceof EmptyException)
            ImoreApp.getInstance(ctx).logout(ctx, true);
        else
            Log.e("[APP ]", e.getMessage(), e);
    }

    /**
     * Maps each View to the ViewBlinker made for it, so repeated start and stop calls reach the
     * same blinker.
     */
    private Map flashers = new HashMap();

    /**
     * Creates the blinker on first use and caches it; without the cache, stopFlash would stop a
     * new blinker rather than the running one.
     */
    public ViewBlinker getFlasher(View view) {
        ViewBlinker flasher = (ViewBlinker) flashers.get(view);
        if (flasher == null) {
            flasher = new ViewBlinker(this, view);
            flashers.put(view, flasher);
        }
        return flasher;
    }

    public void startFlash(View view) {
        // Uses a default blink interval of 500 ms.
        flash(view, 500L);
    }

    public void flash(View view, long interval) {
        getFlasher(view).startBlink(interval);
    }

    public void stopFlash(View view) {
        getFlasher(view).stopBlink();
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // Registering before super.onCreate means an existing instance of the same class is
        // finished before this one builds its UI.
        ImoreApp.getInstance(this).registerActivity(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
        super.onCreate(savedInstanceState);
        // With no stored uid, a screen that needs login finishes at once, and onInit and the
        // active flag are skipped.
        if (needsLogin() && ImoreApp.getUid(this) == null) {
            finish();
        } else {
            active = true;
            try {
                onInit(savedInstanceState);
            } catch (AppException e) {
                handleError(e);
            }
        }
    }

    /**
     * Defaults to true, so every subclass needs a logged-in uid unless it overrides this.
     */
    public boolean needsLogin() {
        return true;
    }

    @Override
    protected final void onDestroy() {
        super.onDestroy();
        try {
            onDestroyed();
        } catch (AppException e) {
            handleError(e);
        }
    }

    /**
     * True from a create or resume that passed the login check until the next pause.
     */
    private boolean active = false;

    @Override
    protected final void onPause() {
        super.onPause();
        active = false;
        try {
            onPaused();
        } catch (AppException e) {
            handleError(e);
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            onWindowFocus(hasFocus);
        } catch (AppException e) {
            handleError(e);
        }
    }

    @Override
    protected final void onRestart() {
        super.onRestart();
        try {
            onRestarted();
        } catch (AppException e) {
            handleError(e);
        }
    }

    @Override
    protected final void onResume() {
        super.onResume();
        // Checks again on every resume, so an activity left in the back stack finishes once logout
        // has blanked the uid.
        if (needsLogin() && ImoreApp.getUid(this) == null) {
            finish();
        } else {
            active = true;
            try {
                onResumed();
            } catch (AppException e) {
                handleError(e);
            }
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        try {
            onStarted();
        } catch (AppException e) {
            handleError(e);
        }
    }

    @Override
    protected final void onStop() {
        super.onStop();
        try {
            onStopped();
        } catch (AppException e) {
            handleError(e);
        }
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        try {
            // The listener sees the result before the subclass hook onResult does.
            if (resultListener != null)
                resultListener.onResult(requestCode, resultCode, data);
            onResult(requestCode, resultCode, data);
        } catch (AppException e) {
            handleError(e);
        }
    }


    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try {
            onSaveState(outState);

        } catch (AppException e) {
            handleError(e);
        }
    }

    /**
     * The hooks below are empty by default, so a subclass overrides only the ones it needs.
     */
    protected void onResult(int requestCode, int resultCode, Intent data) {

    }

    protected void onInit(Bundle savedInstanceState) {

    }

    protected void onDestroyed() {

    }

    protected void onPaused() {

    }

    protected void onRestarted() {

    }

    protected void onResumed() {

    }

    protected void onSaveState(Bundle state) {

    }

    protected void onStarted() {

    }

    protected void onStopped() {

    }

    protected void onWindowFocus(boolean hasFocus) {

    }

    public boolean isActive() {
        return active;
    }
    private LoadingDialog progressDialog;
    @Override
    protected Dialog onCreateDialog(int id) {
        // Ignores id, so every dialog id gets a new cancelable LoadingDialog showing the
        // data-transporting string, and the stored reference is replaced.
        progressDialog = new LoadingDialog(this,getResources().getString(R.string.data_transporting));
        progressDialog.setCancelable(true);
        return progressDialog;
    }

    public interface ResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }
}
