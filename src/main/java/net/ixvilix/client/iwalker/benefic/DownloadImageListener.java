/*
 * On click, starts a CamJoinTask for the scanned activity id. If no id is present, it instead
 * shows a long toast with the smyw string resource.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;

import app.task.CamJoinTask;

/**
 * 执行活动加载任务
 */
class DownloadImageListener implements View.OnClickListener {
    final ActivityScanDemoSuccess activity;

    DownloadImageListener(ActivityScanDemoSuccess activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The null check means the task only ever starts with an id, and that id is its single
        // argument.
        if (activity.activityId != null) {
            CamJoinTask loadtask = new CamJoinTask(activity);
            loadtask.execute(new String[]{activity.activityId});
        } else {
            UiUtils.showLongToast(activity, ResourceUtil.getString(activity, R.string.smyw));
        }
    }
}
