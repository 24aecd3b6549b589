package util;

import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

/**
 * Window look of the code-built payment screens: no title bar (they draw their own) and no system
 * keyboard at start, since the secret fields use the app's secure keypad. Must run before
 * setContentView.
 */
public final class WindowStyler {

    private WindowStyler() {
    }

    public static void applyWindowStyle(Context context, Window window) {
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }
}
