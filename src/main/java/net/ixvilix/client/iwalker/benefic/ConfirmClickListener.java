/*
 * Reads the height and weight text from ActivitySetHealth and starts UserInfoUpdateTask to save
 * them with the selected gender.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import app.task.UserInfoUpdateTask;

class ConfirmClickListener implements View.OnClickListener {
  final ActivitySetHealth outer;

  ConfirmClickListener(ActivitySetHealth outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    String heightStr = outer.heightEdit.getText().toString();
    String weightStr = outer.weightEdit.getText().toString();
    UserInfoUpdateTask synuserinfo = new UserInfoUpdateTask(outer);
    // Only slots five to seven carry values (height, weight, and gender as text, e.g. 1 becomes
    // "1"); every other slot is null.
    synuserinfo.execute(null, null, null, null, heightStr, weightStr, ""
      + outer.genderValue, null);
  }
}
