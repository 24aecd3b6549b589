/*
 * Opens ActivityCommonUpdatepwd and finishes ActivitySetIcon, but only when isLocalAccount is
 * true. Other accounts get a short toast from R.string.noupdatpwd and stay on the screen.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

class PwdClickListener implements View.OnClickListener {
  final ActivitySetIcon outer;

  PwdClickListener(ActivitySetIcon outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    if (outer.isLocalAccount()) {
      Intent intent = new Intent(outer,
          ActivityCommonUpdatepwd.class);
      outer.startActivity(intent);
      outer.finish();
    } else {
      UiUtils.showShortToastRes(
          outer,
          R.string.noupdatpwd);
    }
  }
}
