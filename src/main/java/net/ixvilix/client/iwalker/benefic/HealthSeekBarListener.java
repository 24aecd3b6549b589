/*
 * Turns the seek bar position into a step-detection sensitivity and pushes it to StepSubService
 * when an instance exists.
 */
package net.ixvilix.client.iwalker.benefic;

import android.widget.SeekBar;

import device.StepSubService;

class HealthSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  final ActivitySetHealth outer;

  HealthSeekBarListener(final ActivitySetHealth outer) {
    this.outer = outer;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress,
      boolean fromUser) {
    // Progress 0 gives 1.5^8 ≈ 25.63, progress 50 gives 1.5^4 ≈ 5.06, and progress 100 gives 1.5^0
    // = 1; times 1.97 that is about 50.5, 9.97 and 1.97, so the value falls as progress rises.
    double perSen = Math.pow(1.5, 8 - ((progress * 8) / 100.00));
    float sensitivity = (float) (perSen * 1.97);
    if (StepSubService
        .getInstance(outer) != null) {
      StepSubService
          .getInstance(outer)
          .setSensitivity(sensitivity);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
  }
}
