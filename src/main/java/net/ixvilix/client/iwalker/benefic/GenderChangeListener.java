/*
 * Maps the checked radio button in ActivitySetHealth to genderValue, 1 for male and 2 for female;
 * ConfirmClickListener later sends that value.
 */
package net.ixvilix.client.iwalker.benefic;

import android.widget.RadioGroup;

class GenderChangeListener implements RadioGroup.OnCheckedChangeListener {
  final ActivitySetHealth outer;

  GenderChangeListener(ActivitySetHealth outer) {
    this.outer = outer;
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId) {
    if (outer.maleButton.getId() == checkedId) {
      outer.genderValue = 1;
    } else if (outer.femaleButton.getId() == checkedId) {
      outer.genderValue = 2;
    }
  }
}
