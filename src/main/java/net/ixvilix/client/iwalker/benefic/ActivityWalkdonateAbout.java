/*
 * About screen: it shows the app's version name and code read from the package manager, and wires
 * the header back button plus the website, weibo, rating and update-check rows to their listeners.
 * initData sets the layout first, so both init methods can find their views.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.ResourceUtil;

public class ActivityWalkdonateAbout extends ActivityImoreHome  {

	
	@Override
	protected void initData(Bundle savedInstanceState) {
		this.setContentView(R.layout.walkdonate_about);
		this.initViews();
		this.initListeners();
	}
	
	private void initViews(){
		((TextView)this.findViewById(R.id.commonTitle)).setText(R.string.walkdonate_about_title);
		TextView aboutTitle=(TextView)findViewById(R.id.about_xingshan);
		PackageManager pm = this.getPackageManager();
		PackageInfo pi;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), PackageManager.GET_ACTIVITIES);
			String vname=pi.versionName;
			String vcode =pi.versionCode+""; //版本编码
			// The text is the ver string, the version name, the lk string, the version code and
			// the rk string, joined in that order. For example, name "2.1" and code 15 give ver +
			// "2.1" + lk + "15" + rk.
			aboutTitle.setText(ResourceUtil.getString(this, R.string.ver)+ vname+ResourceUtil.getString(this, R.string.lk)+vcode+ResourceUtil.getString(this, R.string.rk));
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the failure is only logged and the version line keeps
			// whatever text the layout gave it.
			e.printStackTrace();
		}
	
	}
	
	private void initListeners(){
		this.findViewById(R.id.hadback_id).setOnClickListener(new AboutFinishClickListener(this));
		//官网listen
		this.findViewById(R.id.xsguanwang).setOnClickListener(new AboutWebsiteClickListener(this));
		
		//官方微博clicked
		this.findViewById(R.id.gfweibo).setOnClickListener(new AboutWeiboClickListener(this));
		//评分 
		this.findViewById(R.id.pingfen).setOnClickListener(new RatingClickListener(this));			
		findViewById(R.id.rlupdate).setOnClickListener(new UpdateCheckClickListener(this));
		
	}

	
}
