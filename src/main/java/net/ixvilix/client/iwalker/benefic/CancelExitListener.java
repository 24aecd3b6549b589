/*
 * Dialog button handler that runs no code, leaving the input text and selected photos untouched,
 * unlike ConfirmExitListener.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.DialogInterface;

class CancelExitListener implements DialogInterface.OnClickListener {
  final ActivitySendShuaiKe outer;

  CancelExitListener(ActivitySendShuaiKe outer) {
    this.outer = outer;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
  }
}
