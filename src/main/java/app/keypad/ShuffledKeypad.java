package app.keypad;

import android.content.Context;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.security.SecureRandom;
import java.util.Random;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import res.DimenRes;
import util.DrawableLoader;

/**
 * Builds a 3-by-4 keypad with shuffled key positions and shows it in a SecureKeyboardPopup bound
 * to one field. Key codes are 0 to 9 for digits, 10 for the decimal point and 11 for delete.
 */
public final class ShuffledKeypad {
    EditText input;
    int maxLength;
    private boolean shuffle = true;
    private SecureKeyboardPopup popup;

    private Context context;

    /**
     * The first 11 slots are shuffled uniformly among indexes 0 to 10. Code 11 is never
     * touched, so delete always stays the last key.
     */
    private int[] shuffleDigits() {    // shuffles the key order, the delete key stays last

        int[] numbers = new int[12];
        for (int i = 0; i < 12; i++) {
            numbers[i] = i;
        }
        if (shuffle) {
            Random random = new SecureRandom();
            for (int i = 10; i > 0; i--) {
                int idx = random.nextInt(i + 1);
                int temp = numbers[i];
                numbers[i] = numbers[idx];
                numbers[idx] = temp;
            }
        }
        // Already 11, since the swaps cover only indexes 0 to 10.
        numbers[11] = 11;
        return numbers;
    }

    static StateListDrawable keyBackground(Drawable normal, Drawable clicked) {
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, clicked);
        states.addState(new int[]{android.R.attr.state_selected}, clicked);
        states.addState(new int[0], normal);
        return states;
    }

    public final void dismiss() {
        if (popup != null) {
            popup.dismiss();
        }
    }

    /**
     * @param pContext           Context reference
     * @param pEditText          EditText to bind shuffled number keypad
     * @param pPassword          Boolean Value to determine whether password is concealed
     * @param pMaxLength         Maximum length value
     */

    public final void show(Context pContext, EditText pEditText, boolean pPassword, int pMaxLength) {
        // Each call creates a new popup and rebinds the field's listeners to it. The previous
        // popup is dismissed first.
        dismiss();
        this.context = pContext;
        input = pEditText;
        // Prevent system soft keyboard from popping up
        input.setInputType(InputType.TYPE_NULL);
        this.maxLength = pMaxLength;
        // When false, the field keeps whatever transformation it already had.
        if (pPassword) {
            input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        popup = new SecureKeyboardPopup(pContext, input);

        LinearLayout rows = new LinearLayout(pContext);
        rows.setOrientation(LinearLayout.VERTICAL);
        // four keys per row
        LinearLayout cols = null;
        // Rows and keys share this one params object; weight 2.0 on each makes rows and keys equal
        // in size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 2.0f);
        int[] numbers = shuffleDigits();
        for (int i = 0, len = numbers.length; i < len; i++) {
            // A new row starts at indexes 0, 4 and 8, so the 12 keys form 3 rows of 4.
            if (i % 4 == 0) {
                cols = new LinearLayout(pContext);
                rows.addView(cols, layoutParams);
            }
            if (cols != null) {
                Button num = new Button(pContext);
                int item = numbers[i];
                num.setTextSize(DimenRes.keyTextSize);
                // The key code is kept as an Integer tag; KeyClickListener reads it back from
                // there.
                num.setTag(item);
                if (item == 10) {
                    num.setText(".");
                    num.setBackgroundDrawable(keyBackground(DrawableLoader.load(this.context, "image/ccb_pay_keybord_number.9.png"),
                            DrawableLoader.load(this.context, "image/ccb_pay_keybord_number_clicked.9.png")));
                } else if (item == 11) {
                    // The delete key shows only its background image and has no text.
                    num.setBackgroundDrawable(keyBackground(DrawableLoader.load(this.context, "image/ccb_pay_keybord_delete.9.png"),
                            DrawableLoader.load(this.context, "image/ccb_pay_keybord_delete_clicked.9.png")));
                } else if (item < 10) {
                    num.setText("" + item);
                    num.setBackgroundDrawable(keyBackground(DrawableLoader.load(this.context, "image/ccb_pay_keybord_number.9.png"),
                            DrawableLoader.load(this.context, "image/ccb_pay_keybord_number_clicked.9.png")));
                }

                // Every key's listener writes into input and checks maxLength as set by the latest
                // call to show.
                num.setOnClickListener(new KeyClickListener(this));
                cols.addView(num, layoutParams);
            }
        }
        // Must come last, because the popup wraps the finished rows in its own layout.
        popup.buildLayout(rows);
    }
}
