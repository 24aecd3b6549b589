/*
 * Shows the final step of an exclusive-plan energy donation. initData reads the plan id, project
 * id, step energy and donation flag from the intent, then takes the user's total energy from the
 * session. It uses a 1000-energy threshold to choose between the pay button and the not-enough
 * views. bindViews then loads the plan, project and company details from the local database and
 * fills the images and texts. setupNotEnoughView renders the shortfall message, and setListeners
 * wires donate, certificate, company, share and back. setListeners must run after bindViews,
 * because it attaches handlers to donateButton and endImage, which bindViews assigns.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import app.task.EnergyDonationTask;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreNotHome;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.ButtonView;
import net.ixvilix.client.iwalker.widget.CachedImageView;

/**
 * 能量捐赠最终计划界面
 * 
 */
public class ActivityProEDonationDetail extends ActivityImoreNotHome {
	private ButtonView donateButton;
	private CachedImageView titleImage;
	private CachedImageView endImage;
	private CachedImageView titleComImage;
	private CachedImageView endComImage;
	private TextView proTitleView;
	private TextView titleView;
	private TextView descView;
	/**
	 * Cancelled from onKeyDown when the back key is pressed, if it has been set.
	 */
	EnergyDonationTask loadTask;
	String companyLogo = null;// 公司logo
	String companyThemeLogo = null;// 公司主题图片
	String wpId = null;// 专属计划id
	String comId = null;// 公司ID
	int stepPower = 0;// 步数 换算的能量
	boolean isDonation = true; // 是否是能量捐赠
	String projectId = "";
	/**
	 * The user's total energy from the session; it is compared with 1000 in initData and shown in
	 * the donap text view.
	 */
	int donationTotal = 0; // 能量捐赠
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.edonation_pro_pay_detail);
		Intent intent = getIntent();
		wpId = intent.getStringExtra("wpid");
		projectId = intent.getStringExtra("pid");
		stepPower = intent.getIntExtra("steppower", 0);
		isDonation = intent.getBooleanExtra("isdona", true);
		donationTotal = ImoreApp
				.getInstance(ActivityProEDonationDetail.this).getSession().getTotalEnergy();
		
		// At 1000 or more the pay button and the have-more view are shown; at 999 or less the
		// image placeholder and the not-enough view are shown instead.
		if (donationTotal >= 1000) {// 大于1000
			findViewById(R.id.havemore_en).setVisibility(View.VISIBLE);
			findViewById(R.id.notmore_en).setVisibility(View.GONE);
			findViewById(R.id.btncanpay).setVisibility(View.VISIBLE);
			findViewById(R.id.btnimage).setVisibility(View.GONE);
		} else {
			findViewById(R.id.havemore_en).setVisibility(View.GONE);
			findViewById(R.id.notmore_en).setVisibility(View.VISIBLE);
			findViewById(R.id.btnimage).setVisibility(View.VISIBLE);
			findViewById(R.id.btncanpay).setVisibility(View.GONE);
		}
		// A step-converted plan always hides the pay button, even when the total reaches 1000,
		// because that path completes with energy alone and not through donation.
		if (!isDonation) { // 步数换算的 不需要走捐赠流程 只需要能量就可以完成
			findViewById(R.id.btnimage).setVisibility(View.VISIBLE);
			findViewById(R.id.btncanpay).setVisibility(View.GONE);
		}
		bindViews();
		/*
		 * 能量不足提示
		 */
		setupNotEnoughView();
		//绑定事件
		setListeners();
	}

	@Override
	protected void onDestroyed() {
		
	}

	private void bindViews() {
		titleView = (TextView) findViewById(R.id.commonTitle);
		titleView.setText(getResources().getString(R.string.conTime));
		donateButton = (ButtonView) findViewById(R.id.btncanpay);
		((TextView) findViewById(R.id.donap)).setText(donationTotal + "");
		titleImage = (CachedImageView) findViewById(R.id.titleimg);
		endImage = (CachedImageView) findViewById(R.id.endimg);
		titleComImage = (CachedImageView) findViewById(R.id.titlecomimg);
		endComImage = (CachedImageView) findViewById(R.id.endcomimg);
		proTitleView = (TextView) findViewById(R.id.pro_title);
		descView = (TextView) findViewById(R.id.desc_id_detail);
		// 数据
		Map<String, Object> data = loadProjectInfo(wpId);
		companyLogo = (String) data.get("clogo");
		companyThemeLogo = (String) data.get("ctlogo");
		titleImage.setImageUrl((String) data.get("plogo"));
		// pickLocalized receives both the default and the _en column values for the theme image,
		// the title and the description.
		endImage.setImageUrl(SportDbUtils.pickLocalized(this, String.valueOf(data.get("ptlogo")),String.valueOf(data.get("ptlogo_en"))));
		titleComImage.setImageUrl((String) data.get("clogo"));
		endComImage.setImageUrl((String) data.get("ctlogo"));
		proTitleView.setText(SportDbUtils.pickLocalized(this, String.valueOf(data.get("title")),String.valueOf(data.get("title_en"))));
		comId = (String) data.get("comid");
		descView.setText(SportDbUtils.pickLocalized(this, String.valueOf(data.get("desc")),String.valueOf(data.get("desc_en"))));
	}

	/**
	 * Relies on bindViews having assigned donateButton and endImage first; called before that, the
	 * listener calls would hit null fields.
	 */
	private void setListeners(){
		/**
		 * 捐赠
		 */
		donateButton.setOnClickListener(new ProEDonationDetailSubmitClickListener(this));
		/**
		 * 证书详情
		 */
		endImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ActivityProEDonationDetail.this, ActivitySeeBigImage.class);
				// The certificate image is fetched at large size by plan id from the plan's theme
				// image field and opened full screen with type "cert".
				intent.putExtra("path", "http://www.walkportal.example/clientview/getimage?size=L&id="+wpId+ "&module_nm=WPROJECT&field_nm=THEME_IMG_FILENAME");
				intent.putExtra("type","cert");
				startActivity(intent);
			}
		});
		/**
		 * 公司详情
		 */
		endComImage.setOnClickListener(new OpenComWebListener(this));
		/**
		 * 分享
		 */
		Button shareButton = (Button) findViewById(R.id.btnshare);
		shareButton.setBackgroundResource(R.drawable.main_btn_share);
		shareButton.setOnClickListener(new ShareDonationListener(this));
		//返回
		findViewById(R.id.hadback_id).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActivityProEDonationDetail.this.finish();
			}
		});
	
	}
	
	/**
	 * Reads one wproject row by id, pulling the project and company logo and theme image names
	 * through scalar subqueries. The map keys follow the column order 0 to 9 of the select. The
	 * cursor and database are closed in finally whether or not the query succeeds.
	 */
	private Map<String, Object> loadProjectInfo(String pid) {
		Map<String, Object> result = new HashMap<String, Object>();
		SqlDatabase db = null;
		Cursor cursor = null;
		try {
			db = WalkDatabaseHelper.openReadable(this);
			cursor = db.query("select (select p.LOGO_FILENAME from project p where p.id = wp.pro_id) as plogo," +
					"(select p.THEME_IMG_FILENAME from project p where p.id = wp.pro_id) as ptlogo," +
					"wp.TITLE,wp.DESCRIPTION,(select c.LOGO_FILENAME from COMPANY c where wp.com_id = c.id) as clogo," +
					"(select c.THEME_IMG_FILENAME from COMPANY c where wp.com_id = c.id) as ctlogo," +
					"wp.COM_ID," +
					"  (select p.THEME_IMG_FILENAME_en from project p where p.id = wp.pro_id) as ptlogo_en, " +
					"wp.TITLE_en, wp.DESCRIPTION_en "+
					" from wproject wp where wp.id =?;",
					new String[] { pid });
			// Only the first matching row is read; if there is no row, the map stays empty.
			if (cursor.moveToNext()) {
				result.put("plogo", cursor.getString(0));
				result.put("ptlogo", cursor.getString(1));
				result.put("title", cursor.getString(2));
				result.put("desc", cursor.getString(3));
				result.put("clogo", cursor.getString(4));
				result.put("ctlogo", cursor.getString(5));
				result.put("comid", cursor.getString(6));
				result.put("ptlogo_en", cursor.getString(7));
				result.put("title_en", cursor.getString(8));
				result.put("desc_en", cursor.getString(9));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
		return result;
	}



	private void setupNotEnoughView(){
		TextView notEnoughView = (TextView) findViewById(R.id.notenght_text);
		notEnoughView.setTextColor(getResources().getColor(R.color.zh_color));
		notEnoughView.setBackgroundColor(Color.WHITE);
		notEnoughView.setTextSize(15);

		// The shortfall passed into the string is the distance to 1000. For example, a total of
		// 640 gives abs(640 - 1000) = 360.
		notEnoughView.setText(Html.fromHtml( getString(R.string.hcdlan,Math.abs(donationTotal-1000)),new Html.ImageGetter() {
			// Maps image names used in the HTML string to local drawables with fixed bounds: 24 by
			// 24 for the two plus icons and 140 by 48 for small_cplus. Any other name yields null.
			@Override
			public Drawable getDrawable(String r) {
				if (r.equals("big_plus")) {
					Drawable d = getResources().getDrawable(R.drawable.big_plus);
					assert(d != null);
					 d.setBounds(0, 0, 24, 24);
					return d != null ? d : null;
				} else if (r.equals("small_plus")) {
					Drawable d = getResources().getDrawable(R.drawable.small_plus);
					assert(d != null);
					 d.setBounds(0, 0, 24, 24);
					return d != null ? d : null;
				} else if(r.equals("small_cplus")){
					Drawable d = getResources().getDrawable(R.drawable.small_cplus);
					assert(d != null);
					d.setBounds(0, 0, 140, 48);
					return d != null ? d : null;
				}
				return null;
			}
		}, null));
		// Makes links inside the rendered HTML clickable.
		notEnoughView.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back cancels any running load task; the event still goes to the superclass, so normal
		// back handling continues.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			if(loadTask!=null){
				loadTask.cancel(true);
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
