/*
 * Drives the walking screen for the current user. setupViews inflates the layout, fills in the
 * badge and the user name, wires the click listeners and binds to StepService through
 * GuestServiceConnection. updateSteps and updateEnergy take a StepData and refresh the calories,
 * the step count, the walking animation and the energy bar, and they enable donation once energy
 * reaches 1000. Fields are package-private so that the listener, callback and handler objects
 * built with this activity can read and change them. releaseResources and unregisterReceivers undo
 * what setupViews and registerReceivers set up, nulling each reference so that repeat calls do
 * nothing more.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;
import net.ixvilix.client.iwalker.common.LevelCalculator;
import net.ixvilix.client.iwalker.common.task.UserInfoTask;
import net.ixvilix.client.iwalker.helper.ActionHelper;
import net.ixvilix.client.iwalker.pedometer.StepData;
import net.ixvilix.client.iwalker.pedometer.StepService;
import net.ixvilix.client.iwalker.util.NetworkUtil;
import net.ixvilix.client.iwalker.util.Prefs;
import net.ixvilix.client.iwalker.widget.ProgressEnergy;
import net.ixvilix.client.iwalker.widget.personwalkview.PersonWalkView;

public class ActivityXGuest extends ActivityImoreNotHome
{

    /**
     * Only builds state here, because no view exists yet; views are looked up later in setupViews.
     * Both helpers get callbacks that hold this activity. badgeDrawables maps a badge count n from
     * 1 to 9 to index n-1.
     */
    public ActivityXGuest()
    {
        numImage = null;
        stepService = null;
        walking = false;
        pedometerHelper = new ActionHelper(this, R.id.pedometer, new PedometerCallback(this));
        donationHelper = new ActionHelper("donation", this, new DonationCallback(this));
        badgeCount = 0;
        badgeDrawables = (new int[] {
                R.drawable.num_1, R.drawable.num_2, R.drawable.num_3, R.drawable.num_4, R.drawable.num_5,
                R.drawable.num_6, R.drawable.num_7, R.drawable.num_8, R.drawable.num_9
        });
        uiHandler = new UiHandler(this);
    }

    // Shows the walk button background that matches the current walking state.
    static void updateWalkButton(ActivityXGuest guest)
    {
        if (guest.walking)
            guest.walkButton.setBackgroundResource(R.drawable.nbtn);
        else
            guest.walkButton.setBackgroundResource(R.drawable.nbtns);
    }

    /**
     * The energy bar receives energy as a string. At 1000 or more, the energy button is enabled
     * and the donation helper moves from state 0 to 1, leaving any other state as it is. Nothing
     * here disables the button again, so it stays enabled once energy has crossed the threshold.
     */
    public final void updateEnergy(StepData stepdata)
    {
        energyBar.updateProgress((new StringBuilder()).append(stepdata.getEnergy()).toString(), this);
        if (Integer.parseInt((new StringBuilder()).append(stepdata.getEnergy()).toString()) >= 1000)
        {
            energyButton.setEnabled(true);
            if (donationHelper.getState() == 0)
                donationHelper.setState(1);
        }
    }

    public final void updateSteps(StepData stepdata)
    {
        // Calories are steps times 1.22425 divided by 100, truncated toward zero for display: 1000
        // steps gives 12.2425, shown as 12.
        double d = ((double)stepdata.getSteps() * 1.2242499999999999D) / 100D;
        caloriesValue.setText((new StringBuilder()).append((int)d).toString());
        stepValue.setText((new StringBuilder()).append(stepdata.getSteps()).toString());
        // The figure animates only while a bound service's detector reports state 1; with no
        // service bound, the animation is stopped.
        if (stepService != null && stepService.getDetector().getState() == 1)
            walkView.startWalking();
        else
            walkView.stopWalking();
    }

    @Override
    public final void onLoginStateChanged(boolean flag)
    {
        // Acts only when flag is true. The level and step views are refreshed only if the service
        // is already bound; otherwise only the helpers are shown.
        if (flag)
        {
            if (stepService != null)
            {
                LevelCalculator levelcalculator = new LevelCalculator();
                ((TextView)findViewById(R.id.le)).setText((new StringBuilder()).append("LV").append(levelcalculator.getLevel(this, Prefs.getString("uid", ""))).toString());
                StepData stepdata = stepService.getDetector().getStepData();
                updateSteps(stepdata);
                updateEnergy(stepdata);
            }
            // The donation helper gets the first chance to show, and pedometerHelper.show is
            // called only when the donation helper did not appear.
            donationHelper.show();
            if (!donationHelper.isShown())
                pedometerHelper.show();
        }
    }

    @Override
    protected final void releaseResources()
    {
        // The listener is removed through stepService, so this block must run before the
        // connection block below nulls stepService.
        if (stepListener != null)
        {
            stepService.getDetector().removeListener(stepListener);
            stepListener = null;
        }
        if (serviceConnection != null)
        {
            unbindService(serviceConnection);
            serviceConnection = null;
            stepService = null;
        }
        walkView = null;
    }

    @Override
    public final void setupViews(Bundle bundle)
    {
        setContentView(R.layout.main);
        super.setupViews(bundle);
        numImage = (ImageView)findViewById(R.id.all_num);
        new ActivityAboutMore();
        numImage = (ImageView)findViewById(R.id.all_num);
        // The badge count is active boxes plus unread messages for the current user. A count of 3
        // shows num_3 (badgeDrawables[2]), 12 shows num_9plus, and 0 leaves the image as laid out.
        badgeCount = ActivityAboutMore.countActiveBoxes(ImoreApp.getInstance().getUser().getId(), this) + ActivityAboutMore.countUnreadMessages(ImoreApp.getInstance().getUser().getId(), this);
        if (badgeCount > 0 && badgeCount <= 9)
            numImage.setImageResource(badgeDrawables[badgeCount - 1]);
        else
        if (badgeCount > 9)
            numImage.setImageResource(R.drawable.num_9plus);
        ((TextView)findViewById(R.id.usrname)).setText(ImoreApp.getInstance().getUser().getName());
        walkIcon = (ImageView)findViewById(R.id.indexwalk);
        homeIcon = (ImageView)findViewById(R.id.indexhome);
        homeIcon.setImageResource(R.drawable.index_home_noselect);
        walkIcon.setImageResource(R.drawable.index_walk_select);
        titleLogo = (ImageView)findViewById(R.id.commonTitlelogo);
        titleLogo.setImageResource(R.drawable.walkman);
        energyBar = (ProgressEnergy)findViewById(R.id.btnp);
        energyButton = (ImageButton)findViewById(R.id.btnen);
        // Stays disabled until updateEnergy sees an energy value of at least 1000.
        energyButton.setEnabled(false);
        timer = (Chronometer)findViewById(R.id.time);
        walkButton = (Button)findViewById(R.id.ivbtn);
        caloriesValue = (TextView)findViewById(R.id.calories_val);
        stepValue = (TextView)findViewById(R.id.step_value);
        walkView = (PersonWalkView)findViewById(R.id.personWalkView1);
        walkButton.setOnClickListener(new WalkClickListener(this));
        energyButton.setOnClickListener(new EnergyClickListener(this));
        energyBar.setOnClickListener(new ProgressClickListener(this));
        Intent intent = new Intent(this, StepService.class);
        serviceConnection = new GuestServiceConnection(this);
        // StepService is created if it is not running. The connection is kept for unbinding in
        // releaseResources.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void refreshNotice()
    {
        // Does nothing offline, and that includes leaving the notice view as it is.
        if (NetworkUtil.isConnected())
        {
            // The stored value, keyed by user id, is a millisecond time compared against now. A
            // value of 0 fetches user info without an id. Otherwise user info is fetched with the
            // id only when more than 3600000 ms (one hour) have passed, so a value 30 minutes old
            // triggers nothing.
            long l = Prefs.getLong(ImoreApp.getInstance().getUser().getId(), 0L);
            if (l == 0L)
                (new UserInfoTask(this, null)).execute(new String[] {
                    ImoreApp.getInstance().getUser().getToken()
                });
            else
            if (System.currentTimeMillis() - l > 3600000L)
                (new UserInfoTask(this, ImoreApp.getInstance().getUser().getId())).execute(new String[] {
                    ImoreApp.getInstance().getUser().getToken()
                });
            if (countNotices(ImoreApp.getInstance().getUser().getId(), this) > 0)
                findViewById(R.id.txtNotice_Fre).setVisibility(View.VISIBLE);
            else
                findViewById(R.id.txtNotice_Fre).setVisibility(View.GONE);
        }
    }

    @Override
    protected final void registerReceivers()
    {
        // Each receiver is registered at most once: the null checks stop repeated calls from
        // adding a second copy, and unregisterReceivers nulls the fields so that a later call
        // registers again.
        if (notHomeReceiver == null)
        {
            // Both receivers are ActionReceiver instances on this activity; they differ only in
            // the action they listen for.
            notHomeReceiver = new ActionReceiver(this, (byte) 0);
            IntentFilter intentfilter = new IntentFilter();
            intentfilter.addAction("net.ixvilix.client.iwalker.benefic.ActivityAboutMore");
            registerReceiver(notHomeReceiver, intentfilter);
        }
        if (stepReceiver == null)
        {
            stepReceiver = new ActionReceiver(this, (byte) 0);
            IntentFilter intentfilter1 = new IntentFilter();
            intentfilter1.addAction("net.ixvilix.client.iwalker.benefic.ActivityImoreNotHome");
            registerReceiver(stepReceiver, intentfilter1);
        }
    }

    @Override
    protected final void unregisterReceivers()
    {
        if (notHomeReceiver != null)
        {
            unregisterReceiver(notHomeReceiver);
            notHomeReceiver = null;
        }
        if (stepReceiver != null)
        {
            unregisterReceiver(stepReceiver);
            stepReceiver = null;
        }
    }

    @Override
    public final void openMore()
    {
        Intent intent = new Intent();
        // Precondition: stepService must already be bound when this is called, since its detector
        // supplies the step extra.
        intent.putExtra("step", stepService.getDetector().getStepCount());
        intent.setClass(this, ActivityAboutMore.class);
        startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        boolean flag = true;
        // Only the first press is handled, not auto-repeats, and the key is consumed by
        // returning true.
        if (i == KeyEvent.KEYCODE_BACK && keyevent.getRepeatCount() == 0)
        {
            // Back finishes this activity and then opens ActivityCommonIndex, so this screen is
            // not kept behind it.
            finish();
            Intent intent1 = new Intent();
            intent1.setClass(this, ActivityCommonIndex.class);
            startActivity(intent1);
        } else
        if (i == KeyEvent.KEYCODE_MENU && stepService != null)
        {
            Intent intent = new Intent();
            intent.setClass(this, ActivityAboutMore.class);
            intent.putExtra("step", stepService.getDetector().getStepCount());
            startActivity(intent);
        } else
        {
            flag = super.onKeyDown(i, keyevent);
        }
        return flag;
    }

    /**
     * Listens for the ActivityAboutMore action; null whenever it is not registered.
     */
    ActionReceiver notHomeReceiver;
    /**
     * Listens for the ActivityImoreNotHome action; null whenever it is not registered.
     */
    ActionReceiver stepReceiver;
    PersonWalkView walkView;
    Button walkButton;
    private ImageView walkIcon;
    private ImageView homeIcon;
    Chronometer timer;
    ProgressEnergy energyBar;
    ImageButton energyButton;
    private ImageView titleLogo;
    TextView stepValue;
    TextView caloriesValue;
    private ServiceConnection serviceConnection;
    /**
     * The bound service, null after releaseResources. onLoginStateChanged, updateSteps and
     * onKeyDown check it before use.
     */
    StepService stepService;
    StepDataListener stepListener;
    ImageView numImage;
    /**
     * Chooses the walk button background in updateWalkButton: nbtn when true, nbtns when false.
     */
    boolean walking;
    ActionHelper pedometerHelper;
    ActionHelper donationHelper;
    /**
     * Sum of active boxes and unread messages, computed in setupViews.
     */
    int badgeCount;
    public final int badgeDrawables[];
    Handler uiHandler;
}
