/*
 * List row view holding one full-width black label, sized and padded from DimenRes, which shows
 * the row map's "account" value.
 */
package app.keypad;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import res.DimenRes;

 final class MapItemView extends LinearLayout {
    protected TextView label;
    @SuppressWarnings("deprecation")
    public MapItemView(Context context) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        label = new TextView(getContext());
        int height = LayoutParams.WRAP_CONTENT;
        int width= LayoutParams.FILL_PARENT;

        label.setLayoutParams(new LinearLayout.LayoutParams(width,height));
        label.setTextSize(DimenRes.itemTextSize);
        label.setTextColor(0xFF000000);
        label.setPadding(DimenRes.itemPaddingLeft, DimenRes.itemPaddingTop, DimenRes.itemPaddingRight, DimenRes.itemPaddingBottom);
        this.addView(label);
    }

    @SuppressWarnings("unchecked")
    public final void bind(Map entry) {
        // The value under "account" is cast to CharSequence, so a non-text value throws
        // ClassCastException; a missing key passes null to the label.
        label.setText((CharSequence) entry.get("account"));
    }
}
