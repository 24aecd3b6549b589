package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Html;

import net.ixvilix.client.iwalker.R;

/**
 * Supplies the icons named by the img tags of a screen's HTML message (charity tab, donation
 * hint, donation success): orange_plus (energy), blue_ren
 * (experience), any other name the money icon; each drawn at half its size.
 */
class JuanzengImageGetter implements Html.ImageGetter {
    final Context activity;

    JuanzengImageGetter(Context activity) {
        this.activity = activity;
    }

    @Override
    public Drawable getDrawable(String source) {
        Drawable drawable = null;
        if (source.equals("orange_plus")) {
            drawable = activity.getResources().getDrawable(R.drawable.new_en);
        } else if (source.equals("blue_ren")) {
            drawable = activity.getResources().getDrawable(R.drawable.new_exp);
        } else {
            drawable = activity.getResources().getDrawable(R.drawable.new_money);
        }
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth() / 2,
                drawable.getIntrinsicHeight() / 2);
        return drawable;
    }
}
