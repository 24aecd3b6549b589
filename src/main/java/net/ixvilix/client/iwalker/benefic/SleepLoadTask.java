/*
 * Background task that loads step records for the sleep screen and passes them to renderSleepData.
 * loadSleep reads set 1 first and then appends set 0, so set 1 records always come first in the
 * list. showSleep renders only a non-empty list while the activity is still active and not
 * finishing.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;

import app.sport.SportRecord;
import device.DeviceConnection;
import device.ProgressTask;
import net.ixvilix.client.iwalker.util.DateUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

class SleepLoadTask extends ProgressTask
{
    final ActivityImoreJiaGetSleep sleep;
    
    SleepLoadTask(ActivityImoreJiaGetSleep sleep, Activity activity,
            int progressMessageId)
    {
        super(activity, progressMessageId);
        this.sleep = sleep;
    }
    
    @Override
    protected Object doInBackground(Object... params)
    {
        return loadSleep((Void[]) params);
    }
    
    @Override
    protected void onPostExecute(Object result)
    {
        showSleep((List) result);
    }
    
    protected List loadSleep(Void... params)
    {
        // This starts as an empty list, so an unconnected device yields an empty result and
        // nothing is rendered.
        List records = new ArrayList(); // ArrayList<SportRecord>
        
        try
        {
            DeviceConnection conn = DeviceConnection.getInstance(sleep,
                    sleep.deviceAddress);
            if (conn != null && conn.isConnected())
            {
                for (int i = 1; i >= 0; i--)
                {
                    if (i == 1)
                    {
                        records = conn.readStepRecords(i, -1);
                        // A null first read is replaced by placeholders so that records from set 0
                        // still have a list to join.
                        if (records == null)
                        {
                            records = new ArrayList();
                            // 96 placeholder records, 15 minutes apart, ending at today's date
                            for (int j = 0; j < 96; j++)
                            {
                                SportRecord record = new SportRecord();
                                record.setExtra(0);
                                record.setType('W');
                                // The start time is in minutes since the epoch, counted back from
                                // today's formatted date. For j = 0 it is 96 × 15 = 1440 minutes,
                                // a full day earlier, and for j = 95 it is 15 minutes earlier.
                                record.setStartTime(DateUtil.addToDate(
                                        DateUtil.parseDate(DateUtil
                                                .formatDate(DateUtil.now())),
                                        Calendar.MINUTE, -(96 - j) * 15)
                                        .getTime() / 60000);
                                records.add(record);
                            }
                        }
                    }
                    else
                    {
                        // If this read returns null, addAll throws. The catch below then returns
                        // the records already collected from set 1.
                        records.addAll(conn.readStepRecords(i, -1));
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception during the reads is only printed, and the partly filled list is still
            // returned.
            e.printStackTrace();
        }
        
        return records;
    }
    
    protected void showSleep(List result)
    {
        super.onPostExecute(result);
        // The isActive and isFinishing checks stop rendering into a screen that was left while the
        // task was running.
        if (sleep.isActive() && !sleep.isFinishing() && result != null
                && result.size() > 0)
        {
            sleep.renderSleepData(result);
        }
    }
}
