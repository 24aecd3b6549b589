/*
 * Splash screen that shows the splash layout, saves the installed version name under the
 * preference "localVer", and closes itself after 2500 ms. It keeps the inherited login check, so
 * it finishes at once when no uid is stored.
 */
package net.ixvilix.client.iwalker;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;

import net.ixvilix.client.iwalker.util.PrefUtil;

public class ActivitySplash extends ActivityImore {


    @Override
    public void onInit(Bundle savedInstanceState) {
        setContentView(R.layout.splash);
        PackageManager manager;
        PackageInfo pInfo;
        manager = this.getPackageManager();
        try {
            pInfo = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
            // 将本地版本保存
            PrefUtil.put(this, "localVer", pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Handler handler = new Handler();
        // onInit runs on the main thread, so this Handler posts the finisher back to that thread.
        handler.postDelayed(new SplashFinisher(this), 2500);
    }

}
