package net.ixvilix.client.iwalker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import net.ixvilix.client.iwalker.benefic.ActivityCommonLogin;
import net.ixvilix.client.iwalker.benefic.ActivityImoreIndex;
import net.ixvilix.client.iwalker.benefic.ActivityStart;
import net.ixvilix.client.iwalker.benefic.ActivityWelcome;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;

/** The app's start from its launcher: first run, and a run with a stored user. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        Host.pointAppAtServer();
        Host.startRequestedServices();
    }

    @Test
    public void firstRunGoesThroughWelcomeToLogin() {
        Activity start = Robolectric.buildActivity(ActivityStart.class).setup().get();
        ActivityWelcome welcome = Host.next(start, ActivityWelcome.class);
        welcome.findViewById(R.id.startBtn).performClick();
        ActivityCommonLogin login = Host.next(welcome, ActivityCommonLogin.class);
        assertNotNull(login.findViewById(R.id.btnLogin));
        System.out.println("[start] first run reached " + login.getClass().getSimpleName());
    }

    @Test
    public void storedUserReachesMainTabsWithIndexShown() throws Exception {
        MainTabActivity tabs = Host.startLoggedIn("walker", "secret1");
        assertEquals(2, tabs.getTabHost().getCurrentTab());
        Activity index = tabs.getLocalActivityManager().getCurrentActivity();
        assertTrue(index instanceof ActivityImoreIndex);
        TextView name = (TextView) index.findViewById(R.id.usrname);
        TextView steps = (TextView) index.findViewById(R.id.main_text_1);
        assertEquals("walker", name.getText().toString());
        assertEquals("0", steps.getText().toString());
        System.out.println("[start] stored user reached " + tabs.getClass().getSimpleName() + ", tab "
                + index.getClass().getSimpleName() + " showing " + name.getText() + ": " + steps.getText() + " steps");
    }
}
