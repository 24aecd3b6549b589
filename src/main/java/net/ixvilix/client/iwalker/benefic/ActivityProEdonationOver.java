/*
 * Shows the completion screen after a plan donation. initData reads the plan id, project id and
 * gift flag from the intent and looks up the certificate status for the plan. It wires the
 * navigation buttons, showing the certificate and coupon entries only when their flag is "0".
 * loadWpInfo then builds a summary sentence from the plan's local database row and renders it as
 * HTML with an inline plus icon. bindViews must run before loadWpInfo because loadWpInfo sets the
 * logo on companyImage.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import app.database.SqlDatabase;
import app.database.WalkDatabaseHelper;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.SportDbUtils;
import net.ixvilix.client.iwalker.widget.CachedImageView;

public class ActivityProEdonationOver extends ActivityImoreHome {
	String wpId = null;// 专属计划id
	String projectId = null;
	String gift = null;
	/**
	 * The value "0" makes the certificate entry clickable; any other value hides it.
	 */
	String certStatus = null; //是否有 证书存在
	private TextView titleView;
	private CachedImageView companyImage;
	@Override
	protected void initData(Bundle savedInstanceState) {
		setContentView(R.layout.proedonationover);
		Intent intent = getIntent();
		wpId = intent.getStringExtra("wpid");
		projectId = intent.getStringExtra("pid");
		gift = intent.getStringExtra("gift");
		// Read before setListeners, which uses it to decide whether the certificate entry is
		// shown.
		certStatus = SportDbUtils.getCertStatus(wpId,this);
		bindViews();
		setListeners();
		loadWpInfo();
	}
	
	private void bindViews(){
		titleView = (TextView) findViewById(R.id.commonTitle);
		titleView.setText(getResources().getString(R.string.conTime));
		companyImage = (CachedImageView) findViewById(R.id.comimg);
	}
	
	private void setListeners(){
		// 查看其他计划
		findViewById(R.id.otherwpro).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ActivityProEdonationOver.this.finish();
			}
		});
		//项目新消息
		findViewById(R.id.newmsg).setOnClickListener(new OpenNewMsgListener(this));
		//查看证书
		if("0".equals(certStatus)){
			findViewById(R.id.certview).setOnClickListener(new ExecuteTaskListener(this));
		}else{
			findViewById(R.id.certview).setVisibility(View.GONE);
			findViewById(R.id.certviewkong).setVisibility(View.GONE);
		}
		//查看优惠券
		if("0".equals(gift)){
			findViewById(R.id.wprogiftview).setOnClickListener(new OpenGiftListener(this));
		}else{
			findViewById(R.id.wprogiftview).setVisibility(View.GONE);
			findViewById(R.id.wprogiftviewkong).setVisibility(View.GONE);
		}
		//转到计划界面
		findViewById(R.id.wprodetail).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ActivityProEdonationOver.this,ActivityProDonate.class);
				intent.putExtra("u_status","U");//从专属计划捐赠流程进入的大队排名
				intent.putExtra("wpid", wpId);
				intent.putExtra("pid", projectId);
				startActivity(intent);
				finish();
			}
		});
	}
	
	/**
	 * The query returns, in column order, money (0), energy (1), project name (2), company name
	 * (3) and company logo (4). If no row matches or the query throws, resultHtml stays empty, the
	 * text view shows nothing and no logo is set.
	 */
	private void loadWpInfo(){
		SqlDatabase db = null;
		Cursor cursor = null;
		String resultHtml ="";
		try{
			db = WalkDatabaseHelper.openReadable(this);
			cursor = db.query("select wp.MONEY,wp.ENERGY,(select p.name from project p where wp.pro_id = p.id) as pname,(select c.name from COMPANY c where c.id = wp.com_id) as cname,(select c.LOGO_FILENAME from COMPANY c where c.id = wp.com_id) as lf from wproject wp where wp.ID =?",
					new String[]{wpId});
			if(cursor.moveToNext()){
				// The sentence is company name, text, project name, text, energy, the orange_plus
				// icon tag, text, money, the yuan unit and a closing text.
				resultHtml = cursor.getString(3)+ResourceUtil.getString(ActivityProEdonationOver.this, R.string.ywcxszlw)+cursor.getString(2)+ResourceUtil.getString(ActivityProEdonationOver.this, R.string.zr)+cursor.getString(1)+"<img src='orange_plus'/>"+ResourceUtil.getString(ActivityProEdonationOver.this, R.string.djz)+cursor.getString(0)+ResourceUtil.getString(ActivityProEdonationOver.this, R.string.yuan)+ResourceUtil.getString(ActivityProEdonationOver.this, R.string.gxndcy);
				companyImage.setImageUrl(cursor.getString(4));
			}
		}catch(Exception e){
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null){
				db.close();
			}
		}
		
		TextView notEnoughView = (TextView) findViewById(R.id.notenght_text);
		notEnoughView.setTextColor(Color.BLACK);
		notEnoughView.setTextSize(18);
		// Each known image name is sized to its drawable's minimum width and height; an unknown
		// name yields null.
		notEnoughView.setText(Html.fromHtml(resultHtml,new Html.ImageGetter() {
			@Override
			public Drawable getDrawable(String r) {
				if (r.equals("big_plus")) {
					Drawable d = getResources().getDrawable(R.drawable.big_plus);
					assert(d != null);
					 d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					return d != null ? d : null;
				} else if (r.equals("small_plus")) {
					Drawable d = getResources().getDrawable(R.drawable.small_plus);
					assert(d != null);
					 d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					return d != null ? d : null;
				} else if(r.equals("orange_plus")){
					Drawable d = getResources().getDrawable(R.drawable.orange_plus);
					assert(d != null);
					d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
					return d != null ? d : null;
				}
				return null;
			}
		}, null));
		notEnoughView.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
