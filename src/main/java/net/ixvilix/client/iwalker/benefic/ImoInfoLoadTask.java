/*
 * Background task that reads model, battery level, alias and aim from the connected device into
 * fields of ActivityImoreJiaSet. It then fills that screen's name, aim text and battery icon.
 * loadInfo runs off the UI thread and writes set.deviceName, set.level, set.deviceInfo and
 * set.aim. showInfo reads those same fields on the UI thread once the task finishes.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import device.DeviceConnection;
import device.ProgressTask;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;

class ImoInfoLoadTask extends ProgressTask
{
    final ActivityImoreJiaSet set;

    ImoInfoLoadTask(ActivityImoreJiaSet set, Activity owner,
            int messageResId)
    {
        super(owner, messageResId);
        this.set = set;
    }

    @Override
    protected Object doInBackground(Object... params)
    {

        // The caller must pass a Void array, as in execute(new Void[0]), or this cast fails.
        return loadInfo((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        showInfo((Boolean) result);
    }

    protected Boolean loadInfo(Void... params)
    {
        Boolean result = false;

        DeviceConnection conn = DeviceConnection.getInstance(set, set.deviceAddress);
        if (conn != null && conn.isConnected())
        {
            // The model string is stored in deviceName but does not affect the result flag.
            String model = conn.readVersion(-1);
            if (model != null)
            {
                set.deviceName = model.trim();
                System.out.println(set.deviceName);
            }

            int index = conn.readBattery(-1);

            // A negative battery reading leaves the previous level in place.
            if (index >= 0)
            {
                set.level = index;
                result = true;
            }

            String name = conn.readDeviceName(-1);
            if (name != null)
            {
                set.deviceInfo = name.trim();
                result = true;
            }

            // aim is overwritten even when the read returns zero or less. Only a positive aim
            // counts as success.
            set.aim = conn.getIndex(-1);

            if (set.aim > 0)
            {
                result = true;
            }
        }

        // The result is true if any one of battery, alias or aim was read. For example, a valid
        // alias with a failed battery read still returns true and keeps the previous level for the
        // icon.
        return result;
    }

    protected void showInfo(Boolean result)
    {
        // ProgressTask's own post-execute runs first, before any view is touched.
        super.onPostExecute(result);

        TextView title = (TextView) set.findViewById(R.id.imo_name);
        TextView count = (TextView) set.findViewById(R.id.imo_aim);
        ImageView icon = (ImageView) set.findViewById(R.id.imo_dl);

        // On false nothing is changed, so the screen keeps whatever it showed before.
        if (result)
        {
            // The title shows the alias (deviceInfo), and the count line shows aim
            // followed by the bu string.
            title.setText(set.deviceInfo);
            count.setText(new StringBuilder(String.valueOf(set.aim))
                    .append(ResourceUtil.getStringRes(set, R.string.bu))
                    .toString());

            // "J0" models use the alternate icon array. level is used as an array index, so
            // it must be within range of both arrays.
            if (set.deviceName.startsWith("J0"))
            {
                icon.setImageResource(set.levelIconsAlt[set.level]);
            }
            else
            {
                icon.setImageResource(set.levelIcons[set.level]);
            }
        }
    }
}
