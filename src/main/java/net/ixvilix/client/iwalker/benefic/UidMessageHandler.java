/*
 * Applies load results to ActivityShuaiKeUid's pull-down list, keyed on msg.what. Codes 0 and 1
 * end both the refresh and the load-more, show the footer when more than nine items are loaded,
 * and scroll to the top. Code 2 updates the list and ends the footer load. Any other code is
 * ignored.
 */
package net.ixvilix.client.iwalker.benefic;

import android.os.Handler;
import android.os.Message;

class UidMessageHandler extends Handler {

    final ActivityShuaiKeUid owner;

    UidMessageHandler(ActivityShuaiKeUid owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
            case 1:
                owner.pullDownView.finishRefresh();
                owner.pullDownView.finishLoadMore();

                // more than one page loaded
                if (owner.dataList.size() > 9)
                    owner.pullDownView.showFooter();

                owner.pullDownView.getListView().setSelection(0);
                break;
            case 2:
                owner.updateList();
                owner.pullDownView.finishFooterLoad();
                break;
            default:
                break;
        }
    }
}
