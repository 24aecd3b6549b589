package util;

import android.graphics.Typeface;
import android.widget.TextView;

import res.StringRes;

/**
 * Sets up the title text of the saved-accounts page.
 */
public final class InputValidator {

    private InputValidator() {
    }

    public static void styleHistoryTitle(TextView title) {
        title.setText(StringRes.historyTitleText);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setSingleLine();
    }
}
