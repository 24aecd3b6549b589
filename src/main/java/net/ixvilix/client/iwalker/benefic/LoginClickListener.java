/*
 * Click handler for ActivityUsrFK that copies the feedback text into the activity's content field
 * and either submits it with SubmitTask or shows a toast when the text is empty.
 */
package net.ixvilix.client.iwalker.benefic;

import android.view.View;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.UiUtils;

import app.task.SubmitTask;

class LoginClickListener implements
        android.view.View.OnClickListener {
    final ActivityUsrFK activity;

    LoginClickListener( ActivityUsrFK activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.content = activity.feedbackEdit.getText().toString();
        if (activity.content == null || activity.content.equals("")) {
            UiUtils.showShortToastRes(activity, R.string.common_login_isnull);
        } else {
            SubmitTask task = new SubmitTask(activity);
            // The task receives the feedback text as its single string argument.
            task.execute(new String[] { activity.content });
        }
    }

}
