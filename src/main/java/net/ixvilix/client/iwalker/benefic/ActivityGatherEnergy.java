/*
 * Draws the energy-gathering map: a frame scaled from a 480 by 630 design to the screen width,
 * four area images whose icons reflect per-user counters from usr_status, and a header bitmap
 * cropped to fill the leftover height. initData sets the layout and then calls setupViews.
 * setupViews loads the level icons, sizes every view by the same widthRatio and registers four
 * named click regions on a RegionClickImageView. loadEnergyLevels passes each counter through
 * setLevelIcon to pick one of four icons from the arrays below. The back key opens
 * MainTabActivity.
 */
package net.ixvilix.client.iwalker.benefic;

import app.database.WalkDatabaseHelper;
import app.database.SqlDatabase;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Set;

import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.maintab.MainTabActivity;
import net.ixvilix.client.iwalker.common.ActivityImoreHome;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.widget.RegionClickImageView;

/**
 * 集能量首页
 */
public class ActivityGatherEnergy extends ActivityImoreHome {
    
    
     private RegionClickImageView  regionView = null;
     
     /**
      * Each array is indexed by level band, as chosen in setLevelIcon: 0 for zero, 1 for 1 to 20,
      * 2 for 21 to 50, 3 above 50.
      */
     int[] lbIcons = {R.drawable.ge_lb_e,R.drawable.ge_lb_l,R.drawable.ge_lb_m,R.drawable.ge_lb_f};
     int[] gzIcons = {R.drawable.ge_gz_e,R.drawable.ge_gz_l,R.drawable.ge_gz_m,R.drawable.ge_gz_f};
     int[] hsIcons = {R.drawable.ge_hs_e,R.drawable.ge_hs_l,R.drawable.ge_hs_m,R.drawable.ge_hs_f};
     int[] ycIcons = {R.drawable.ge_yc_e,R.drawable.ge_yc_l,R.drawable.ge_yc_m,R.drawable.ge_yc_f};

    @Override
    protected void initData( Bundle bundle ){
        // setupViews looks up views from the layout, so setContentView must come before it.
        super.initData( bundle );
        setContentView( R.layout.gather_energy );
        setupViews();
    }

    /**
     * 布局主页面
     */
    private void setupViews(){
        
        ImageView t = (ImageView)  findViewById(R.id.c_logo);
        t.setImageResource(R.drawable.gather);
        
        //点击返回
        findViewById(R.id.hadback_id).setOnClickListener( new GatherEnergyTabListener(this) );
        
        //页面适配布局设置
        FrameLayout field = (FrameLayout) findViewById(R.id.field);
        
        ImageView lb = (ImageView) findViewById(R.id.lb);
        ImageView gz = (ImageView) findViewById(R.id.gz);
        ImageView yc = (ImageView) findViewById(R.id.yc);
        ImageView hs = (ImageView) findViewById(R.id.hs);
        
        //加载各区域能量
        loadEnergyLevels();
        
        ImageView header = (ImageView) findViewById(R.id.ge_header);
        
        regionView = (RegionClickImageView) findViewById(R.id.clickRegion);
        
        
        
        // Screen size in pixels drives all the sizing below.
        DisplayMetrics dm = new DisplayMetrics();
          
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        
        
        int screenHeight = dm.heightPixels;
        int screenWidth = dm.widthPixels;
        
        int stateHeight= UiUtils.getStatusBarHeight( this );
       
        //图片的原始大小
        int rawWidth = 480;
        int rawHeight = 630;
        
        // Every size and margin below is scaled by this one factor so the layout keeps the
        // design's proportions; on a screen 1080 pixels wide it is 2.25, which makes the frame
        // 1417 pixels tall.
        float  widthRatio = ( float)screenWidth/rawWidth;
        
        
        ViewGroup.LayoutParams params = field.getLayoutParams();
        params.width = screenWidth;
        params.height = ( int)(rawHeight*widthRatio);
        field.setLayoutParams( params );
        
        // The height left under the frame after the status bar and a 35dp strip; e.g. a 1920-pixel
        // screen with a 1417 frame, a 72-pixel status bar and 35dp as 105 pixels leaves 326.
        int transparentHeight = UiUtils.toPixels(this, "35dp");
        //底部透明区域
        int left = screenHeight - field.getLayoutParams().height - stateHeight - transparentHeight;
        // When no height is left, the header keeps the image from its layout.
        if(left > 0){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inScaled false decodes the bitmap at its stored pixel size, so its height is in the
            // same design units as newHeight.
            options.inScaled = false;
            Bitmap bg = BitmapFactory.decodeResource( getResources(), R.drawable.ge_header,options);
            
            //剩余高度转化成原图片高度高度
            int newHeight = ((int)(( float)left/screenWidth*rawWidth));
            
            // Keeps only the bottom newHeight rows: continuing the example, 326/1080*480 gives
            // 144, so the last 144 rows are kept; a bitmap that is already shorter is used whole.
            if(newHeight < bg.getHeight()){
                bg = Bitmap.createBitmap( bg ,0,bg.getHeight() - newHeight,bg.getWidth(),newHeight);
            }
            
            header.setImageBitmap( bg );
        }
        
        LinearLayout.LayoutParams p =  (LinearLayout.LayoutParams) lb.getLayoutParams();
        // Design coordinates in the 480-wide frame; at ratio 2.25 this image becomes 963 by 569,
        // with margins of 108 and 76.
        p.width = ( int)(428*widthRatio);
        p.height = ( int)(253*widthRatio);
        p.leftMargin = ( int)(48*widthRatio);
        p.topMargin = ( int)(34*widthRatio);
        
        lb.setLayoutParams( p );
        
        p =  (LinearLayout.LayoutParams) gz.getLayoutParams();
        p.width = ( int)(299*widthRatio);
        p.height = ( int)(192*widthRatio);
        p.leftMargin = ( int)(0*widthRatio);
        p.topMargin = ( int)(191*widthRatio);
        
        gz.setLayoutParams( p );
        
        
        p =  ( LinearLayout.LayoutParams) yc.getLayoutParams();
        p.width = ( int)(298*widthRatio);
        p.height = ( int)(193*widthRatio);
        p.leftMargin = ( int)(181*widthRatio);
        p.topMargin = ( int)(280*widthRatio);
        
        yc.setLayoutParams( p );
        
        
        p =  ( LinearLayout.LayoutParams) hs.getLayoutParams();
        p.width = ( int)(421*widthRatio);
        p.height = ( int)(253*widthRatio);
        p.leftMargin = ( int)(6*widthRatio);
        p.topMargin = ( int)(370*widthRatio);
        
        hs.setLayoutParams( p );
         
        
        
       //区域定义
        regionView.setGridSize(31,24);
        // Each region gets a name and a comma-separated list of colon-joined number pairs on the
        // grid set just above.
        regionView.addRegion("LB", "6:11,10:10,6:12,10:11,7:11,6:13,7:10,6:14,10:14,7:13,10:15,7:12,10:12,7:15,"+
                              "10:13,6:10,7:14,7:16,10:20,10:21,10:22,10:17,10:16,10:19,10:18,5:8,6:5,5:7,6:4,"+
                              "6:7,5:6,6:6,6:9,6:8,5:9,7:8,7:7,7:9,7:4,4:9,4:8,7:6,4:7,7:5,9:8,8:6,9:9,8:7,8:8,8:9,4:11,4:10,5:12,5:13,5:10,5:11,"+
                              "11:13,11:14,11:15,11:12,13:17,13:18,12:13,13:15,13:16,12:15,9:21,12:14,12:17,12:16,9:20,12:18,12:19,9:16,9:17,9:14,"+
                              "9:15,9:12,9:13,9:10,9:11,12:20,9:18,9:19,11:20,11:21,11:19,11:18,11:17,8:17,8:18,8:15,8:16,8:13,8:14,8:11,8:12,8:10");
        
        regionView.addRegion("GZ", "18:7,18:8,17:9,17:6,17:7,13:11,13:10,15:11,15:12,15:10,15:13,12:9,16:3,16:4,17:10,14:4,14:3,"+
                                   "14:6,13:9,14:5,13:8,15:2,15:3,15:4,14:2,15:5,11:7,15:9,15:8,15:7,15:6,14:9,13:4,13:5,13:6,"+
                                   "14:7,14:8,13:7,14:10,16:9,14:11,16:8,16:7,16:6,16:5,16:10,12:8,12:7,16:11,12:6,14:12,14:13,14:14");
        
        regionView.addRegion("YC", "19:13,18:19,19:14,18:18,18:17,19:15,17:19,18:16,19:16,17:17,17:18,17:15,19:11,17:13,18:11,17:14,22:16,19:17,18:15,19:18,18:14,19:19,18:13,21:14,18:12,21:15,20:13,"+
                                   "20:14,20:11,20:12,19:22,19:20,19:21,20:16,18:20,20:15,20:18,20:17,18:21,20:19,20:20,20:21,16:15,21:18,22:17,21:17,16:16,21:16,16:17");
        
        regionView.addRegion("HS", "27:20,27:9,26:20,26:14,26:13,26:16,26:15,26:18,26:17,26:19,26:10,26:12,26:11,25:8,22:8,21:6,28:17,28:18,25:7,22:9,22:6,28:15,25:9,22:7,28:16,22:4,"+
                                   "22:5,24:8,21:8,24:9,21:7,23:9,26:7,28:13,28:14,26:9,26:8,28:12,23:6,23:5,23:8,23:7,23:2,23:4,23:3,25:5,23:12,25:6,"+
                                   "23:10,23:11,22:10,24:2,24:3,24:6,24:7,24:4,24:5,27:10,27:11,27:12,27:13,27:14,27:15,27:16,27:17,29:14,27:18,"+
                                   "29:15,27:19,25:11,24:12,25:10,24:11,24:14,24:13,25:15,25:14,24:10,25:13,25:12,25:17,25:16");
        
        //区域点击事件
        regionView.setOnRegionClickListener( new GatherEnergyActionListener(this) );
    }
    
    /**
     * 
     * 加载集能量地图
     */
    public void loadEnergyLevels() {
        String uid = ImoreApp.getUid(this);
        ImageView lb = (ImageView) findViewById(R.id.lb);
        ImageView yc = (ImageView) findViewById(R.id.yc);
        ImageView gz = (ImageView) findViewById(R.id.gz);
        ImageView hs = (ImageView) findViewById(R.id.hs);
        SqlDatabase helper = null;
        int ezan = 0,esend = 0,ecomm = 0,ebzan = 0;
        Cursor cursor = null;
        try {
          helper = WalkDatabaseHelper.openWritable(this);
          // ifnull turns missing counters into 0; with no row for uid all four stay 0, so every
          // area shows its first icon.
          cursor = helper.query("select ifnull(esend, 0) , ifnull(ecomm , 0) , ifnull(ezan , 0) , ifnull(ebzan , 0) from usr_status where uid = ?", new String[] { uid });
          if (cursor.moveToNext()) {
            esend = cursor.getInt(0);
            ecomm = cursor.getInt(1);
            ezan = cursor.getInt(2);
            ebzan = cursor.getInt(3);
          }
          
          // Counters map to images as follows: ebzan to yc, esend to lb, ezan to gz, ecomm to hs.
          setLevelIcon(yc, ebzan,ycIcons);
          setLevelIcon(lb, esend,lbIcons);
          //赞
          setLevelIcon(gz, ezan,gzIcons);
          setLevelIcon(hs, ecomm,hsIcons);
          
          
        }
        catch (Exception e) {
            // A failed query or icon update leaves the images as they were; finally still closes
            // the cursor and the database.
            return;
        }
        finally {
            if(cursor != null)
                cursor.close();
            if(helper != null){
              helper.close();
            }
        }
    }
    
    /**
     * 设置能量级别
     * @param t
     * @param level
     * @param icons
     */
    public void setLevelIcon(ImageView t, int level,int[]  icons) {
        // Example: level 35 falls in 21 to 50 and gets icons[2]; a negative level matches no
        // branch and leaves the current image.
        if (level > 0 && (level <= 20))
            t.setImageDrawable(getResources().getDrawable(icons[1]));
        else if ((level > 20) && (level <= 50))
            t.setImageDrawable(getResources().getDrawable(icons[2]));
        else if (level > 50)
            t.setImageDrawable(getResources().getDrawable(icons[3]));
        else {
            if (level == 0)
                t.setImageDrawable(getResources().getDrawable(icons[0]));
        }
    }
    
    
    @Override
    protected void onPaused(){
      String a = null;
      // Joins the click-region keys into one comma-separated string, with no comma before the
      // first key.
      for(String s:(Set<String>) regionView.getClickRegions().keySet()){
          if(a == null){
            a = s;
            continue;
          }
          a += "," + s;
      }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press opens MainTabActivity on the life-circle tab (4) instead of
        // finishing this screen. Repeated key events fall through to the default handling.
        if ( keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0){
            Intent i= new Intent();

            i.putExtra( "tab", 4 );
            i.setClass( this,MainTabActivity.class );
            startActivity(i);

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroyed(){
        
    }
   
}
