package net.ixvilix.client.iwalker;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code, as on a phone: Robolectric's stock TabHost shadow keeps the tab
 * specs without adding their indicator views, which MainTabActivity looks up.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The tab spec's own code too (its indicator and content). */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** And TabActivity's, which sets the tab host up when its content is set. */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    /**
     * The host's part of a tab: the screen a tab's intent names is started as Android starts an
     * embedded activity (created and resumed, its window handed to the tab host, not shown on its
     * own), which Robolectric's ActivityThread cannot do. As on a phone, the screen a tab leaves is
     * paused and the one it shows resumed.
     */
    @Implements(LocalActivityManager.class)
    public static class HostedActivities {
        private final Map<String, ActivityController<? extends Activity>> started = new HashMap<>();
        private ActivityController<? extends Activity> current;

        @Implementation
        protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
            ActivityController<? extends Activity> shown = started.get(id);
            if (current != null && current != shown) {
                current.pause();
            }
            if (shown == null) {
                Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                shown = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume();
                started.put(id, shown);
            } else if (current != shown) {
                shown.resume();
            }
            current = shown;
            return shown.get().getWindow();
        }

        @Implementation
        protected Activity getCurrentActivity() {
            return current == null ? null : current.get();
        }

        @Implementation
        protected Activity getActivity(String id) {
            return started.containsKey(id) ? started.get(id).get() : null;
        }
    }
}
