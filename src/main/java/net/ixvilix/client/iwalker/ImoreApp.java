/*
 * Application singleton that holds process-wide state: one tracked activity per class, a free-form
 * attribute map that also carries prefixed string parameters, the current user cached from the
 * local usr table, and per-user EnergyManager and SportRecorder objects. The stored uid preference
 * is the login state that ActivityImore checks. It starts IWalkService at launch and keeps the
 * instance the service publishes through setWalkService. login stores the uid, rebuilds the
 * per-user objects and starts the step worker. logout blanks the uid, finishes every activity,
 * opens the login screen, stops the step worker and drops the cached objects.
 */
package net.ixvilix.client.iwalker;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Looper;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.device.model.ContentItem;
import app.sport.SportRecorder;
import net.ixvilix.client.iwalker.benefic.ActivityCommonLogin;
import net.ixvilix.client.iwalker.common.ExpressionResources;
import net.ixvilix.client.iwalker.util.HttpHelper;
import net.ixvilix.client.iwalker.util.NotificationHelper;
import net.ixvilix.client.iwalker.util.PrefUtil;

public class ImoreApp extends Application {
    /**
     * Maps an activity class name to its live instance; every access synchronizes on the map
     * itself.
     */
    private Map activities = new HashMap();
    private Map attributes = new HashMap();
    private ContentItem user = null;

    private ArrayList menuItems = null;
    IWalkService walkService = null;

    /**
     * Per-user objects tied to the current uid: login replaces them, logout nulls them, and
     * getSession and getStatistics build them when they are missing.
     */
    private EnergyManager session = null;
    private SportRecorder statistics = null;

    /**
     * userLock guards the lazy user load; sessionLock guards the lazy creation of session and
     * statistics.
     */
    private Object userLock = new Object();
    private Object sessionLock = new Object();

    /**
     * Casts the application context, so it relies on that context being an ImoreApp.
     */
    public static ImoreApp getInstance(Context ctx) {
        return (ImoreApp) ctx.getApplicationContext();
    }

    @Override
    public void onCreate() {
        Log.d("imoreapp", "app onCreate");
        super.onCreate();
        // startService is asynchronous and walkService is still null here, so pauseAll is skipped.
        startWalkService(this);
        String uid = getUid(this);
        SqlDatabase dataBase = null;
        try {
            dataBase = WalkDatabaseHelper.openReadable(this);
        } finally {
            if (dataBase != null)
                dataBase.close();
        }

        // The per-user objects are built here only when a uid is already stored.
        if (uid != null) {
            session = new EnergyManager(this, uid);
            session.reloadAll();
            statistics = new SportRecorder(this, uid);
        }
        JPushInterface.init(this);

        initSession();

        CrashHandler.getInstance().init(this);


        // ACTION_TIME_TICK arrives once a minute and can only be received by a receiver registered
        // at runtime. The receiver field is set at construction, so it is not null here.
        IntentFilter timeTick = new IntentFilter(Intent.ACTION_TIME_TICK);
        registerReceiver(timeTickReceiver, timeTick);
    }

    @Override
    public void onTerminate() {
        Log.d("imoreapp", "app onTerminate");
        super.onTerminate();
        HttpHelper.shutdownClient();
    }

    public void initSession() {
        resetSession(null);
    }


    private void resetSession(String uid) {

    }

    /**
     * Cancels notifications, stops ShareSDK and finishes the activities before killing the
     * process.
     */
    public void exitApp(int status) {

        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();

        ShareSDK.stopSDK(this);
        finishAllActivities();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(status);
    }

    public void finishAllActivities() {
        // Holding the map's lock keeps registerActivity from changing it during the loop. A failed
        // finish is logged and the loop goes on; the map is cleared afterwards.
        synchronized (activities) {
            for (Object activity : activities.values()) {
                try {
                    ((Activity) activity).finish();
                } catch (Throwable e) {
                    Log.e("[APP]", "结束activity出错", e);
                }
            }
            activities.clear();
        }
    }

    public void registerActivity(Activity activity) {
        synchronized (activities) {
            // Keyed by class name, so registering a second instance of the same class finishes the
            // first.
            Activity oldActivity = (Activity) activities.put(activity.getClass().getName(), activity);
            if (oldActivity != null) {
                try {
                    oldActivity.finish();
                } catch (Throwable e) {
                    Log.e("[APP]", "结束activity出错", e);
                }
            }
        }
    }


    public String getParam(String key) {
        return getParam(key, null);
    }

    public String getParam(String key, String defaultValue) {
        // Parameters are string attributes under a prefixed key; for example, getParam("x") reads
        // the attribute "IMORE_APP_PARA_PREFIXx" and falls back to defaultValue when it is absent.
        String paramKey = "IMORE_APP_PARA_PREFIX" + key;
        String value = getStringAttribute(paramKey);
        return value != null ? value : defaultValue;
    }

    public int getIntParam(String key, int defaultValue) {
        int result = defaultValue;
        try {
            // Any failure gives the default. A missing parameter makes parseInt(null) throw, and
            // "abc" is not a number, so both give the default; "12" gives 12.
            result = Integer.parseInt(getParam(key));
        } catch (Exception e) {
        }

        return result;
    }

    public Object putAttribute(Object key, Object attribute) {
        return attributes.put(key, attribute);
    }

    public Object getAttribute(Object key) {
        return attributes.get(key);
    }

    public String getStringAttribute(Object key) {
        return (String) getAttribute(key);
    }

    public Object removeAttribute(Object key) {
        return attributes.remove(key);
    }

    public static String getUid(Context context) {
        // A blank or whitespace-only uid counts as logged out, which is how the empty string that
        // logout stores reads as null.
        String uid = PrefUtil.get(context, "uid", null);
        if (uid != null && uid.trim().length() == 0)
            uid = null;
        return uid;
    }

    public ContentItem getCurrentUser() {
        // With no uid, the cached user is cleared and null is returned.
        if (getUid(this) == null) {
            user = null;
        } else {
            synchronized (userLock) {
                // Loads the user once under userLock. The label is the uid, nick becomes the
                // description, at the category, isn the source, start_time the count, cicc the tag
                // and ciccon the enabled value. With no row or an error, user stays null and the
                // query runs again on the next call.
                if (user == null) {
                    SqlDatabase dataBase = null;
                    Cursor usrCursor = null;
                    try {
                        dataBase = WalkDatabaseHelper.openReadable(this);
                        usrCursor = dataBase.query("select at,nick,isn,start_time,cicc,ciccon from usr where id =?", new String[]{PrefUtil.get(this, "uid", null)});
                        if (usrCursor.moveToNext()) {
                            user = new ContentItem();
                            user.setLabel(PrefUtil.get(this, "uid", null));
                            user.setDescription(usrCursor.getString(1));
                            user.setCategory(usrCursor.getString(0));
                            user.setSource(usrCursor.getString(2));
                            user.setCount(usrCursor.getInt(3));
                            user.setTag(usrCursor.getString(4));
                            user.setEnabled(usrCursor.getString(5));
                        }
                    } catch (Exception e) {
                        Log.e("imoreapp", "查询用户信息错误", e);
                    } finally {
                        if (usrCursor != null)
                            usrCursor.close();
                        if (dataBase != null)
                            dataBase.close();
                    }
                }
            }
        }
        return user;
    }


    public void setUser(ContentItem user) {
        this.user = user;
    }

    public ArrayList getMenuItems() {
        if (menuItems == null) {
            menuItems = new ArrayList();
            for (int i = 0; i < ExpressionResources.items.length; i++) {
                menuItems.add(ExpressionResources.items[i]);
            }
        }
        return menuItems;
    }

    public void login(ContentItem account) {
        Log.d("imoreapp", "login");
        user = account;
        if (user == null) {
            getCurrentUser();
        }
        // The account's author is stored as the username and its label as the uid; writing the uid
        // is what lets ActivityImore's login check pass.
        PrefUtil.put(this, "username", account.getAuthor());
        PrefUtil.put(this, "uid", account.getLabel());
        session = new EnergyManager(this, account.getLabel());
        session.reloadAll();
        statistics = new SportRecorder(this, account.getLabel());
        // getWalkService may wait up to 2 seconds for the service and can still return null.
        IWalkService service = getWalkService();
        if (service != null) {
            service.startSubService("step");
        }
    }

    public void logout(Context context, boolean needReLogin) {
        Log.d("imoreapp", "logout");
        // Cancels the notification with id 0.
        NotificationHelper sn = new NotificationHelper(getInstance(this).getApplicationContext(),
                null, "exit", 0);
        sn.cancel2(getInstance(ImoreApp.this).getApplicationContext(), 0);
        // Must run before the uid is blanked on the next line; afterwards getUid returns null and
        // the key would become "imore_jia_typenull".
        PrefUtil.remove(this, "imore_jia_type" + ImoreApp.getUid(this));
        // Stores an empty string rather than removing the key; getUid reads it as null.
        PrefUtil.put(this, "uid", "");
        PrefUtil.put(context, "updateOrnot", false);
        ImoreApp app = getInstance(ImoreApp.this);

        if (app != null) {
            app.finishAllActivities();
            {
                Intent intent = new Intent(app,
                        ActivityCommonLogin.class);
                if (needReLogin) {
                    // When a re-login is needed, the login screen gets the auth-failure message
                    // resource id under "msgResId".
                    intent.putExtra("msgResId", R.string.err_auth_fail);
                }
                // NEW_TASK is required because the activity is started from the application
                // context, not an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                app.startActivity(intent);
            }
        }
        // Off the main thread this can wait up to 2 s for the service.
        IWalkService service = getWalkService();
        if (service != null) {
            service.stopSubService("step");
        }
        user = null;
        session = null;
        statistics = null;
    }


    /**
     * startService is asynchronous, so the service publishes itself later in onStartCommand. If an
     * instance is already known, its running workers are paused right after the start request.
     */
    public static void startWalkService(Context context) {
        context.startService(new Intent(context, IWalkService.class));
        IWalkService service = ImoreApp.getInstance(context).walkService;
        if (service != null) {
            service.pauseAll();
        }
    }


    public EnergyManager getSession() {
        // Builds session and statistics together for the stored uid, under sessionLock so that
        // concurrent callers get one instance.
        synchronized (sessionLock) {
            if (session == null) {
                String uid = getUid(this);
                session = new EnergyManager(this, uid);
                session.reloadAll();
                statistics = new SportRecorder(this, uid);
            }
            return session;
        }
    }

    public SportRecorder getStatistics() {
        synchronized (sessionLock) {
            // Statistics is built once on demand and kept until login or logout replaces it.
            if (statistics == null) {
                String uid = getUid(this);
                statistics = new SportRecorder(this, uid);
            }
            return statistics;
        }
    }

    Object lock = new Object();
    /**
     * Field initializers run when the object is constructed, so this receiver exists before
     * onCreate registers it.
     */
    private BroadcastReceiver timeTickReceiver = new TimeTickReceiver(this);

    public IWalkService getWalkService() {
        if (walkService == null) {
            startWalkService(this);
            // Off the main thread, polls up to 20 × 100 ms = 2 s for onStartCommand to set
            // walkService; on the main thread onStartCommand cannot run meanwhile, so no polling.
            // The result can still be null. Interrupts are swallowed and polling continues.
            for (int i = 0; i < 20 && Looper.myLooper() != Looper.getMainLooper(); i++) {
                try {
                    Log.d("imoreapp", "等待服务启动...");
                    Thread.sleep(100);
                    if (walkService != null)
                        break;
                } catch (InterruptedException e) {
                }
            }
        }
        return walkService;
    }

    public void setWalkService(IWalkService walkService) {
        this.walkService = walkService;
    }

    private ServiceConnection serviceConnection = new ImoreServiceConnection(this);

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d("imoreapp", "app onConfigurationChanged");
    }

    @Override
    public void onLowMemory() {
        Log.d("imoreapp", "app onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        Log.d("imoreapp", "app onLowMemory[" + level + "]");
    }

}
