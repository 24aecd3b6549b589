/*
 * Hosts a custom keypad in a PopupWindow at the bottom of the screen and shifts the activity's
 * content view up so the bound field stays visible above it. buildLayout must run before any
 * listener fires, because it creates the popup, sets popupHeight and attaches the key, focus and
 * click listeners to the field. Those listeners, the delayed runnables and LayoutHandler all read
 * and write the package-private fields here directly. The saved bounds are the point every restore
 * returns to.
 */
package app.keypad;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import res.DimenRes;
import res.StringRes;
import util.DrawableLoader;

public final class SecureKeyboardPopup {
    /**
     * Static, so a change applies to every popup; the focus and click listeners pass it to
     * postDelayed.
     */
    static int showDelay = 1000; // milliseconds before the layout shift is applied again
    Context context;
    PopupWindow popup;
    View contentView;
    EditText editText;
    /**
     * Content view bounds before any shift, captured once while boundsSaved is false; every
     * restore lays the view out to these.
     */
    int savedLeft, savedTop, savedRight, savedBottom;
    /**
     * screenHeight is filled with the display height on first capture; popupHeight is half the
     * display height, set in buildLayout.
     */
    int screenHeight, popupHeight;
    /**
     * True while the content view is laid out shifted; the reset paths clear it.
     */
    boolean shifted = false;
    boolean boundsSaved = false;
    /**
     * Last computed overlap in pixels; only positive values are applied as an upward shift.
     */
    int offset = 0;
    /**
     * Set when the field is clicked or focused and cleared by clear and cancel; the delayed
     * runnables do nothing while it is false.
     */
    boolean inputActive = false;
    /**
     * Built in the field initializer, so the popup must be constructed on a thread with a Looper,
     * and its messages run on that thread.
     */
    Handler handler = new LayoutHandler(this);

    public SecureKeyboardPopup(Context pContext, EditText pEditText) {
        context = pContext;
        editText = pEditText;
        // Only an Activity context yields a content view; while it is null, every listener skips
        // shifting and restoring.
        if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            contentView = activity.getWindow().findViewById(0);
        }
    }

    /**
     * pView is the key grid, placed in the popup below the clear and cancel bar.
     */
    public final void buildLayout(View pView) {
        LinearLayout secureKeyboard = new LinearLayout(context);
        Drawable background = DrawableLoader.load(context, "image/ccb_pay_keybord_background.9.png");
        secureKeyboard.setBackgroundDrawable(background);
        secureKeyboard.setOrientation(LinearLayout.VERTICAL);
        secureKeyboard.setGravity(Gravity.TOP);
        secureKeyboard.setPadding(3, 0, 3, 3);
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        // A 1920 px tall display gives a 960 px popup; the offset calculations use this as the
        // popup's height.
        popupHeight = dm.heightPixels / 2;
        // The window is created on the first call only; later calls keep the existing window.
        if (popup == null) {
            popup = new PopupWindow(secureKeyboard, LayoutParams.FILL_PARENT, popupHeight);
        }
        // The field's key, focus and click listeners are replaced on every call, and each one
        // points at this instance.
        editText.setOnKeyListener(new BackKeyListener(this));
        editText.setOnFocusChangeListener(new FocusChangeListener(this));
        editText.setOnClickListener(new ShowPopupClickListener(this));
        LinearLayout bottomContainer = new LinearLayout(context);
        bottomContainer.setOrientation(LinearLayout.HORIZONTAL);
        Drawable cancelDrawable = DrawableLoader.load(context, "image/ccb_pay_keybord_okcancel_bar.9.png");
        bottomContainer.setBackgroundDrawable(cancelDrawable);
        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
        Button clearButton = new Button(context);
        clearButton.setText(StringRes.clearButtonText);
        clearButton.setTextColor(0xAAEEEEEE);
        clearButton.setTextSize(DimenRes.barButtonTextSize);
        clearButton.setBackgroundDrawable(DrawableLoader.load(context, "image/ccb_pay_keybord_okcancel.9.png"));

        // The else branch installs a state list that shows the clicked image while the button is
        // pressed or selected.
        if (clearButton.isSelected() || clearButton.isPressed()) {
            clearButton.setBackgroundDrawable(DrawableLoader.load(context, "image/ccb_pay_keybord_okcancel_clicked.9.png"));
        } else {
            clearButton.setBackgroundDrawable(ShuffledKeypad.keyBackground(DrawableLoader.load(context, "image/ccb_pay_keybord_okcancel.9.png"),
                    DrawableLoader.load(context, "image/ccb_pay_keybord_okcancel_clicked.9.png")));
        }
        clearButton.setOnClickListener(new ClearClickListener(this));
        Button cancelButton = new Button(context);
        cancelButton.setText(StringRes.cancelButtonText);
        cancelButton.setTextColor(0xAAEEEEEE);
        cancelButton.setTextSize(DimenRes.barButtonTextSize);
        cancelButton.setBackgroundDrawable(DrawableLoader.load(context, "image/ccb_pay_keybord_okcancel.9.png"));
        if (cancelButton.isSelected() || cancelButton.isPressed()) {
            cancelButton.setBackgroundDrawable(DrawableLoader.load(context, "image/ccb_pay_keybord_okcancel_clicked.9.png"));
        } else {
            cancelButton.setBackgroundDrawable(ShuffledKeypad.keyBackground(DrawableLoader.load(context, "image/ccb_pay_keybord_okcancel.9.png"),
                    DrawableLoader.load(context, "image/ccb_pay_keybord_okcancel_clicked.9.png")));
        }
        cancelButton.setOnClickListener(new CancelClickListener(this));

        // Clear and cancel sit at either end with an empty TextView between them; equal weights
        // split the bar into thirds.
        bottomContainer.addView(clearButton, bottomParams);
        bottomContainer.addView(new TextView(context), bottomParams);
        bottomContainer.addView(cancelButton, bottomParams);
        // The bar is added before the key grid, so it sits above the keys.
        secureKeyboard.addView(bottomContainer, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, DimenRes.barHeight, 2.0f));
        secureKeyboard.addView(pView, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 2.0f));
    }

    /**
     * Acts only while the popup is showing, so repeated calls post at most one reset, and the
     * restore runs later on the handler's thread.
     */
    public final void dismiss() {
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            Message msg = handler.obtainMessage(LayoutHandler.RESET_LAYOUT);
            handler.sendMessage(msg);
        }
    }

}
