package util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.payment.AccountPayFlow;
import res.DimenRes;
import res.StringRes;

/**
 * Small helpers of the bank payment screens: empty tests, toasts and the rows of the order
 * summary.
 */
public final class CommonUtils {

    private CommonUtils() {
    }

    /** True for null and for a string with no characters. */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** True for null, "" and a string of blanks only. */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** Forgets what an earlier payment left behind before a new one starts. */
    public static void prepare() {
        AccountPayFlow.clear();
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /** The page title of the payment screens: white bold text. */
    public static void styleTitle(TextView title) {
        title.setText(StringRes.titleText);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setSingleLine();
    }

    /** One line of the order summary. */
    public static void addInfoRow(LinearLayout parent, String text, Context context) {
        TextView row = new TextView(context);
        row.setTextColor(Color.BLACK);
        row.setTextSize(DimenRes.bodyTextSize);
        row.setPadding(0, DimenRes.rowPaddingTop, 0, DimenRes.rowPaddingBottom);
        row.setText(text);
        parent.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /** A one-pixel grey line between two summary rows. */
    public static void addDivider(LinearLayout parent, Context context) {
        View divider = new View(context);
        divider.setBackgroundColor(Color.GRAY);
        parent.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
    }
}
