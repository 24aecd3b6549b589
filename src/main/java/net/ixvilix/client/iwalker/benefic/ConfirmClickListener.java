package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
  final ActivitySetHealth outer;

  ConfirmClickListener(ActivitySetHealth outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    String heightStr = outer.heightEdit.getText().toString();
    String weightStr = outer.weightEdit.getText().toString();
    AsyncTasks.UserInfoUpdateTask synuserinfo = new AsyncTasks.UserInfoUpdateTask(outer);
    // Height and weight are passed as typed text and gender as its number in text; the other slots
    // are null.
    synuserinfo.execute(null, null, null, null, heightStr, weightStr, ""
      + outer.genderValue, null);
  }
}
