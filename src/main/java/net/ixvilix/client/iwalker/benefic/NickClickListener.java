/*
 * Opens ActivityCommonUpdatenick and finishes ActivitySetIcon, so going back does not return to
 * ActivitySetIcon.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

class NickClickListener implements View.OnClickListener {
  final ActivitySetIcon outer;

  NickClickListener(ActivitySetIcon outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    Intent intentRegist = new Intent(outer,ActivityCommonUpdatenick.class);
    outer.startActivity(intentRegist);
    outer.finish();
  }
}
