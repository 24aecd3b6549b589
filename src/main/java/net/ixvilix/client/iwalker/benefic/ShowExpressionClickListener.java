/*
 * Forwards a click to ActivitySendShuaiKe.showExpressionDialog and does nothing else.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

class ShowExpressionClickListener implements View.OnClickListener {
  final ActivitySendShuaiKe outer;

  ShowExpressionClickListener(ActivitySendShuaiKe outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(View v) {
    outer.showExpressionDialog();
  }
}
