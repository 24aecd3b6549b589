/*
 * Click handler that shows a fixed text toast, sets the common_title view's background to
 * button_selector_o at once, and passes AppTheme and that drawable to
 * ThemeConfigHelper.saveThemeAndTitle.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.maintab.ThemeConfigHelper;
import net.ixvilix.client.iwalker.util.UiUtils;

class XsFindThemeClickListener implements View.OnClickListener {

    final ActivityXsFind activity;

    XsFindThemeClickListener(ActivityXsFind activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        UiUtils.showLongToast(activity.getBaseContext(), "123456789");

        // If the current layout has no common_title view, findViewById returns null and this call
        // throws.
        activity.findViewById(R.id.common_title).setBackgroundResource(
                R.drawable.button_selector_o);
        ThemeConfigHelper.saveThemeAndTitle(activity, R.style.AppTheme,
                R.drawable.button_selector_o);
    }
}
