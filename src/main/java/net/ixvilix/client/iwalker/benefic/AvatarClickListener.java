/*
 * Forwards an avatar click to the owning ActivitySetIcon's showPhotoChooser, keeping no other
 * state.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {
  final ActivitySetIcon outer;

  AvatarClickListener(ActivitySetIcon outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    outer.showPhotoChooser();
  }
}
