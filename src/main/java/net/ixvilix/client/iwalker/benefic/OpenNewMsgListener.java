/*
 * Click handler that opens the new-message list, ActivityNewMsg, for the current project. It
 * passes the finished donation screen's projectId as the "pid" extra.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.view.View;

/**
 * 打开新消息列表
 */
class OpenNewMsgListener implements View.OnClickListener {
    final ActivityProEdonationOver activity;

    OpenNewMsgListener(ActivityProEdonationOver activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(activity, ActivityNewMsg.class);
        intent.putExtra("pid", activity.projectId);
        activity.startActivity(intent);
    }

}
