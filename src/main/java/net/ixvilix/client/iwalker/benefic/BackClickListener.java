/*
 * Leaves the health settings screen for MainTabActivity, sending the int extra "tab" with value 1.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;

class BackClickListener implements View.OnClickListener {
  final ActivitySetHealth outer;

  BackClickListener(ActivitySetHealth outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    // An empty intent gets its target through setClass; the current activity is not finished here.
    Intent intent = new Intent();
    intent.putExtra("tab", 1);
    intent.setClass(outer, MainTabActivity.class);
    outer.startActivity(intent);
  }
}
