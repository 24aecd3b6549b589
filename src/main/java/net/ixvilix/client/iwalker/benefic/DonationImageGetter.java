/*
 * Supplies drawables for img tags when HTML is turned into styled text, mapping each source name
 * to one of three bundled icons drawn at half their natural size.
 */
package net.ixvilix.client.iwalker.benefic;

import android.graphics.drawable.Drawable;
import android.text.Html;

import net.ixvilix.client.iwalker.R;

class DonationImageGetter implements Html.ImageGetter {
    final ActivityMoreDonation.DonationAdapter owner;

    DonationImageGetter(ActivityMoreDonation.DonationAdapter owner) {
        this.owner = owner;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;
        // Any source other than "orange_plus" or "blue_ren" falls through to the new_money icon.
        if (source.equals("orange_plus")) {
            drawable = owner.activity.getResources().getDrawable(R.drawable.new_en);
            // Bounds must be set or the span has no size to draw in; halving them turns a 64 by 48
            // image into 32 by 24.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
                    drawable.getIntrinsicHeight() / 2);
        } else if (source.equals("blue_ren")) {
            drawable = owner.activity.getResources().getDrawable(R.drawable.new_exp);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
                    drawable.getIntrinsicHeight() / 2);
        } else {
            drawable = owner.activity.getResources().getDrawable(R.drawable.new_money);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
                    drawable.getIntrinsicHeight() / 2);
        }
        return drawable;
    }
}
