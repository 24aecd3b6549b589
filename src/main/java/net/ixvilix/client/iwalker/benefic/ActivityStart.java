/*
 * Startup screen that first styles itself by the current user's version. It then branches on a
 * launch counter kept in the "count" preferences. A first launch opens ActivityWelcome and
 * finishes. Later launches run an UpdateCheckTask with the installed versionCode and schedule
 * StartSplashTask for 1500 ms later. The counter is raised and committed on every launch, and push
 * tracking follows onPause and onResume.
 */
package net.ixvilix.client.iwalker.benefic;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import java.util.Timer;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.UpdateCheckTask;

public class ActivityStart extends Activity{
	@Override
     public void onCreate(Bundle savedInstanceState){
		setContentView(R.layout.start);
		super.onCreate(savedInstanceState);
		// Versions "0" and "2" each set their own background and text color and hide both images;
		// any other version only shows imgset1. Exceptions are ignored, so startup continues
		// without the styling.
		try {
			if(ImoreApp.getInstance(this).getCurrentUser().getVersion().equals("0")){findViewById(R.id.mainRLayout).setBackgroundResource(R.drawable.a56);
			    findViewById(R.id.imgset1).setVisibility(View.GONE);
			    findViewById(R.id.imgset).setVisibility(View.GONE);
			    ((TextView)findViewById(R.id.stv)).setTextColor(Color.parseColor("#eb8c13"));}
			else if(ImoreApp.getInstance(this).getCurrentUser().getVersion().equals("2")){
				findViewById(R.id.imgset1).setVisibility(View.GONE);
				findViewById(R.id.imgset).setVisibility(View.GONE);
				findViewById(R.id.mainRLayout).setBackgroundResource(R.drawable.a57);
				((TextView)findViewById(R.id.stv)).setTextColor(Color.parseColor("#000000"));
			}
			else findViewById(R.id.imgset1).setVisibility(View.VISIBLE);
		} catch (Exception e1) {
		}
		SharedPreferences settings=getSharedPreferences("count", MODE_WORLD_READABLE);
		 int count=settings.getInt("count", 0);
		   // Example: a fresh install reads 0 and goes to the welcome screen, and the increment
		   // below stores 1, so the next launch takes the else branch.
		   if(count==0){
			    startActivity(new Intent(this,ActivityWelcome.class));
			    finish();
		}else{
         	  PackageManager manager = getPackageManager();
	        		try {
	        			PackageInfo info = manager.getPackageInfo(getPackageName(), 1);
	        			new UpdateCheckTask(this, info.versionCode,false).execute(new String[0]);
	        		} catch (Exception e) {
	        			e.printStackTrace();
	        		}
		    StartSplashTask splashTask=new StartSplashTask(ActivityStart.this);    
	        // The task runs on the Timer's thread after 1.5 seconds while this screen stays shown.
	        new Timer().schedule(splashTask, 1500);
		}
		 SharedPreferences.Editor editor=settings.edit();
		 editor.putInt("count", ++count);
		 editor.commit();
	}

	@Override
	protected void onPause() {
		super.onPause();
		JPushInterface.onPause(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(getApplicationContext());
	}
}
