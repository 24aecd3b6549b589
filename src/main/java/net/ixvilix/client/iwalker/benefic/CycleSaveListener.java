/*
 * Guards the alarm save button on the sleep screen. It checks every alarm in dataList and starts
 * CycleSaveTask only when no enabled alarm is left without a day. dataList and switchArray are
 * read as parallel arrays, so switchArray[i] must be the switch for dataList entry i.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import device.RemindSettings;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

class CycleSaveListener implements View.OnClickListener
{
    final ActivityImoreJiaGetSleep sleep;
    
    CycleSaveListener(ActivityImoreJiaGetSleep sleep)
    {
        this.sleep = sleep;
    }
    
    @Override
    public void onClick(View v) // 保存按钮点击事件能否执行有条件的
    {
        Boolean checked = true;
        if (sleep.dataList != null && sleep.dataList.size() > 0)// 当闹铃列表存在且至少有一个
        {
            for (int i = 0; i < sleep.dataList.size(); i++)
            {
                RemindSettings rs = (RemindSettings) sleep.dataList.get(i);
                if (rs.isEnabled())// 当该条闹铃打开时
                {
                    Boolean dayChecked = false;
                    // All seven day flags are OR-ed together, so a single selected day is enough
                    // to keep the alarm valid.
                    for (int j = 0; j < 7; j++) // 若闹铃所有天数的选择都为false
                    {
                        dayChecked = dayChecked || rs.isDayEnabled(j);
                    }
                    // The loop does not stop at the first bad alarm, so every invalid alarm gets
                    // its switch turned off. For example, with three alarms where only the second
                    // is enabled and has no days, switch 1 is unchecked and the setcycleopen toast
                    // is shown instead of saving.
                    if (dayChecked == false) // 设置闹铃开关为false,不触发保存按钮事件
                    {
                        sleep.switchArray[i].setChecked(dayChecked);
                        checked = false;
                    }
                }
            }
            if (!checked)
            {
                UiUtils.showLongToast(sleep, sleep.getResources()
                        .getString(R.string.setcycleopen));
            }
            else
            {
                new CycleSaveTask(this, sleep).execute(new Void[0]);
            }
        }
        else
        {
            // A null or empty alarm list never reaches the device and only shows setfailed.
            UiUtils.showLongToast(sleep, sleep.getResources()
                    .getString(R.string.setfailed));
        }
    }
}
