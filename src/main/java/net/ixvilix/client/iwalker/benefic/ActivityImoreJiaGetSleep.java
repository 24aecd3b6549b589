/*
 * Shows sleep data for the bound band. initViews reads the stored device address, binds the
 * summary texts and starts SleepLoadTask, while renderSleepData turns a list of SportRecord
 * objects into a chart and four texts. Record start times and durations are in minutes.
 * renderSleepData keeps records inside a 24-hour window, tracks the sleep start and the latest
 * wake time, and sums deep, light and awake time. It then fills in the start, wake, total and
 * deep-sleep texts, using formatDuration to turn seconds into hour and minute text.
 */
package net.ixvilix.client.iwalker.benefic;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import app.sport.SportRecord;
import net.ixvilix.client.iwalker.ActivityImore;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.util.DateUtil;
import net.ixvilix.client.iwalker.util.PrefUtil;
import net.ixvilix.client.iwalker.widget.HistoryScoreView;
import net.ixvilix.client.iwalker.widget.WiperSwitch;

/** 
 * 睡眠数据界面
 * */
public class ActivityImoreJiaGetSleep extends ActivityImore {
	RelativeLayout lineLayout;  //图层布局
	private Button backButton;//返回按钮
	private Button saveButton;//保存按钮
	private TextView titleView;//标题栏标题
	List dataList = new ArrayList();
	WiperSwitch[] switchArray = null;
	private TextView sleepStartText,wakeTimeText,sleepDurationText,deepSleepText;
	String deviceAddress = null;
	@Override
	protected void onInit(Bundle savedInstanceState) {
		super.onInit(savedInstanceState);
		setContentView(R.layout.imorej_sleep);
		initViews();
		initListeners();
	}
	final void initViews(){
		deviceAddress = PrefUtil.getString(this, "imor_device_address_"+ImoreApp.getUid(this),null);
		titleView = (TextView)this.findViewById(R.id.imoCommonTitle);
		titleView.setText(R.string.imo_sleep);
		backButton = (Button)this.findViewById(R.id.imoBackBut);
		saveButton = (Button)findViewById(R.id.baocun);
		findViewById(R.id.baocun).setVisibility(View.GONE);
		sleepStartText = (TextView)findViewById(R.id.rushui_time);
		wakeTimeText  = (TextView)findViewById(R.id.xinglai_time);
		sleepDurationText = (TextView)findViewById(R.id.shuimian_long);
		deepSleepText = (TextView)findViewById(R.id.shenshui_long);
        new SleepLoadTask(this, this, R.string.communicating).execute(new Void[0]);
	}
	void renderSleepData(List list){//填充画布
		List sleepData = new ArrayList();     //睡眠数据
        List values = new ArrayList();
        lineLayout = (RelativeLayout) findViewById(R.id.linear);
        // The window bounds are minutes since the epoch: the parsed current date moved 12 hours
        // back and 12 hours forward, a span of 1440 minutes. A record must start in [startTime,
        // endTime) to count.
        long startTime = DateUtil.add(DateUtil.parseDate(DateUtil.formatDate(DateUtil.now())), Calendar.HOUR, -12).getTime() / (1000l*60);
        long endTime = DateUtil.add(DateUtil.parseDate(DateUtil.formatDate(DateUtil.now())), Calendar.HOUR, 12).getTime() / (1000l*60);
        // The current time in minutes; the sleep start is restarted after a gap only while it
        // still lies before now.
        long day = DateUtil.now() / (1000l*60);
        System.out.println(list.size()+"开始时间："+DateUtil.format(startTime*1000l*60,"yyyyMMddHHmmss")+"】"
				+ "结束时间："+DateUtil.format(endTime*1000l*60,"yyyyMMddHHmmss"));
		// deep, light and clear hold milliseconds (minutes times 60000); sleep and wake hold
		// minute timestamps, where 0 means not yet set.
		long deep = 0,light=0,clear = 0;
        long sleep = 0,wake = 0;
        // Adds one chart entry per record, with 0 for records outside the window or not of type
        // 'S'.
        for (int i = 0; i < list.size(); i++) {//遍历所有list集合数据
			SportRecord sleeps = (SportRecord)list.get(i);
			System.out.println(i+"数"+sleeps.getExtra()+"据"+DateUtil.format(sleeps.getStartTime()*1000l*60,"yyyyMMddHHmmss"));
			if(sleeps.getStartTime()>=startTime && sleeps.getStartTime()<endTime){ //时间比较
				if(sleeps.getType()=='S'){//睡眠数据
					System.out.println("睡眠数据");
					long times = sleeps.getStartTime();
					// The first sleep record sets the sleep start and adds 0 to the chart; later
					// records that continue the same run add their extra value.
					if(sleep==0){//睡眠数值判断
						sleepData.add(0);//添加数据到集合
						sleep = times;
					}
					// Restarts the sleep start when a record begins before it, or more than 30
					// minutes after the end of the last sleep record. Example: wake=1000 and a
					// record at 1045 gives 45 > 30, so sleep becomes 1045 and the chart gets 0.
					else if(sleep>times||((times-wake>30l)&&sleep<day)){
						sleepData.add(0);//添加数据到集合
						sleep = times;
					}else{//添加数据到集合
						sleepData.add(sleeps.getExtra());
					}
					// wake becomes the largest start plus duration seen so far; for example,
					// records at 1380 for 60 and at 1440 for 30 give wake 1470.
					if(wake==0){//判断醒来数值
						wake = sleeps.getDuration()+times;
					}
					if(wake<sleeps.getDuration()+times){//判断醒来数值
						wake = sleeps.getDuration()+times;
					}
					// Tags other than D, S and C add nothing to the totals.
					if(sleeps.getTag()=='D'){	//深睡
						deep+=sleeps.getDuration()*1000l*60;
					}else if(sleeps.getTag()=='S'){	//浅睡
						light+=sleeps.getDuration()*1000l*60;
					}else if(sleeps.getTag()=='C'){	//清醒
						clear+=sleeps.getDuration()*1000l*60;
					}
					System.out.println("序号：【"+i+"】"
							+ "开始时间："+DateUtil.format(startTime*1000l*60,"yyyyMMddHHmmss")+"】"
									+ "结束时间："+DateUtil.format(endTime*1000l*60,"yyyyMMddHHmmss"));
					System.out.println("开始时间："+DateUtil.format(sleep*1000l*60,"yyyyMMddHHmmss")+"】"
							+ "结束时间："+DateUtil.format(wake*1000l*60,"yyyyMMddHHmmss")+"---"+sleeps.getStartTime()+
							"======"+i+"=======:"+"["+sleeps.getTag()+ "]"+ "time:"+ "["+sleeps.getDuration()+ "]"+ "type:"
							+ "["+sleeps.getType() + "]");
				}else{//添加数据到集合
					sleepData.add(0);
				}
			}else{//添加数据到集合
				sleepData.add(0);
			}
		}
        // Every branch above adds exactly one entry, so the chart always has list.size() entries,
        // in list order.
        lineLayout.addView(new HistoryScoreView(this, sleepData));//将睡眠数据放入画布
        // This second pass runs after sleep and wake are final, so a W record adds to clear only
        // if it starts strictly inside the window and within (sleep, wake].
        for(int i=0;i<list.size();i++){
        	SportRecord sleeps = (SportRecord)list.get(i);
        	if(sleeps.getType()=='W'){//清醒数据
        		if(sleeps.getStartTime()>startTime&&sleeps.getStartTime()<endTime)
        			if(sleeps.getStartTime()>sleep&&sleeps.getStartTime()<=wake){
        				clear+=sleeps.getDuration()*1000l*60;
        			}
        	}
		}
        sleepStartText.setText(DateUtil.format(sleep*1000l*60, "HH:mm"));
        wakeTimeText.setText(DateUtil.format(wake*1000l*60, "HH:mm"));
        // Turns the minute span into seconds for formatDuration; for example, sleep 1380 and wake
        // 1830 give 450 minutes, which is 27000 seconds and shows as 7小时30分钟.
        sleepDurationText.setText(formatDuration((int)(((wake-sleep)*1000l*60)/1000l)));
        // deep is cast to int before the division, which turns milliseconds into seconds.
        deepSleepText.setText(formatDuration((int)deep/1000));
	}
	/**
	 * Takes seconds and shows only minutes below one hour; for example, 3725 gives 62 minutes,
	 * then 1 hour with 2 minutes left, so 1小时2分钟. Zero or a negative value gives 0分钟, and more
	 * than 99 hours gives 一天.
	 */
	public static String formatDuration(int duration) {//时间换算
		String s = "";
		if (duration <= 0) {
			s = ("0分钟");
			return s;
		} else {
			int minute = (int) (duration / 60);
			if (minute < 60) {
				int second = duration % 60;
				s = ("" + minute + "分钟");
			} else {
				int hour = minute / 60;
				// 避免超大数字的情况
				if (hour > 99) {
					s = ("一天");
					return s;
				} else {
					minute = minute % 60;
					int second = duration - hour * 3600 - minute * 60;
					s = ("" + hour + "小时" +minute +"分钟");
				}
			}
		}
		return s;
	}
	private void initListeners(){
		backButton.setOnClickListener(new SleepSettingsListener(this));
		saveButton.setOnClickListener(new CycleSaveListener(this));
	}
	@Override
	protected void onDestroyed() {
		
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
	    // On its first press event, back opens ActivityImoreJiaSet and consumes the key; this
	    // activity is not finished.
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {  
	    	//系统按钮事件控制
	    	Intent intent =new Intent();
			intent.setClass(this,ActivityImoreJiaSet.class);
			startActivity(intent);
	    	return true;  
	    }else{  
	        return super.onKeyDown(keyCode, event);  
	    }  
	}
}
