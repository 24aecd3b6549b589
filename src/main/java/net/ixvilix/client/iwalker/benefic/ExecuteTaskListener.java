/*
 * Click handler on the finished donation screen that runs a CertImageTask, passing that screen's
 * wpId as the task's only argument.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import app.task.CertImageTask;

/**
 * 执行任务
 */
class ExecuteTaskListener implements View.OnClickListener {
    final ActivityProEdonationOver activity;

    ExecuteTaskListener(ActivityProEdonationOver activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        new CertImageTask(activity).execute(new String[]{activity.wpId});
    }
}
