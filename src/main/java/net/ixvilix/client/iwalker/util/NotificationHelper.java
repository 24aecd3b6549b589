/*
 * Builds and posts a status-bar notification for a message, box, warning or nlq event, adds the
 * default sound outside a per-user quiet window, and for some kinds also asks a paired device to
 * signal. A constructor fixes the icon, title, text, tab and whether the device is told; show then
 * stores msgNo in preferences and tab as an app attribute, applies the sound rules and posts using
 * the icon id as notification id. cancel2 removes notifications by those same ids.
 */
package net.ixvilix.client.iwalker.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Date;

import device.DeviceConnection;
import net.ixvilix.client.iwalker.ImoreApp;
import net.ixvilix.client.iwalker.R;

public class NotificationHelper {
	private Context context = null;
	private String title = null;
	private String content = null;
	private Class targetClass = null;
	private String msgNo=null;
	private boolean notifyDevice = false;
	
	int iconRes = 0;
	/**
	 * The tab value show publishes; it stays 2 unless the kind is warn (3) or nlq (4).
	 */
	int tab = 2;
	
	/**
	 * kind is ignored here: always the message icon and default title, msg as the text, and the
	 * device is notified.
	 */
	public NotificationHelper(Context context, Class targetClass, String kind, String msgNo, String msg) {
		this.context = context;
		this.targetClass = targetClass;
		
		this.msgNo = msgNo;
		
		iconRes = R.drawable.msgico;
		title = this.context.getResources().getString(R.string.notification_default_msg);
		content=msg;
		notifyDevice = true;
	}
	public NotificationHelper(Context context, Class targetClass, String kind, int count) {
		this.context = context;
		this.targetClass = targetClass;
		// An unmatched kind leaves iconRes at 0 and title and content null; a null kind throws
		// NullPointerException.
		if (kind.equals("box")) {
			iconRes = R.drawable.boxico;
			title = context.getResources().getString(R.string.notification_default_box);
			content = context.getResources().getString(R.string.notification_default_boxcontent, count);
		} else if (kind.equals("msg")) {
			iconRes = R.drawable.msgico;
			title = context.getResources().getString(R.string.notification_default_msgcontent, count);
			content="";
			notifyDevice = true;
		} else if (kind.equals("warn")) {
			tab = 3;
			iconRes = R.drawable.walkico;
			title = context.getResources().getString(R.string.notification_default_dan, count);
			content = "";
		} else if(kind.equals("nlq")){
			iconRes = R.drawable.nlqico;
			tab = 4;
			title = context.getResources().getString(R.string.notification_default_nlq);
			content = context.getResources().getString(R.string.notification_default_nlqcontent, count);
			notifyDevice = true;
		}
		
	}
	
	public void show() {
		CharSequence tickerText = title;
		long when = System.currentTimeMillis();
		CharSequence contentTitle = title;
		CharSequence contentText = content;
		
		Notification notification = new Notification(iconRes, tickerText, when);

		Intent notificationIntent = new Intent(context, targetClass);
		// The message number and tab are stored before posting, so they are already in place when
		// the notification is tapped.
		PrefUtil.putString(context, "msgno", msgNo);
		ImoreApp.getInstance(context).putAttribute("tab", Integer.valueOf(tab));
		System.out.println("title(in showNotification) = " + tab);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
		 
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		                                                                           
		String nowTime = DateUtil.format(new Date(), "HHmm");
		int starth = PrefUtil.getInt(context, "starth"+ImoreApp.getUid(context), 22);
		int startm = PrefUtil.getInt(context, "startm"+ImoreApp.getUid(context), 0);
		int endh = PrefUtil.getInt(context, "endh"+ImoreApp.getUid(context), 8);
		int endm = PrefUtil.getInt(context, "endm"+ImoreApp.getUid(context), 0);
		// Times are compared as HHmm numbers: 22:00 is 2200 and 08:30 is 830.
		String startTime = "" + (starth > 9 ? starth : "0" + starth)
				+ (startm > 9 ? startm : "0" + startm);
		String endTime = "" + (endh > 9 ? endh : "0" + endh)
				+ (endm > 9 ? endm : "0" + endm);
		int windowLength = Integer.parseInt(endTime)
				- Integer.parseInt(startTime);
		if (PrefUtil.getBoolean(context, "warning_tone"+ImoreApp.getUid(context), true)) {
			// A non-positive length means the quiet window wraps past midnight: with the defaults
			// 2200 to 0800, sound plays only when now lies strictly between 800 and 2200, so at
			// 1500 but not at 2300 or 800; equal start and end never sound. Otherwise, for example
			// 1200 to 1400, sound plays only before 1200 or after 1400. With the warning_tone
			// preference false, sound is set at any time.
			if (windowLength <= 0) {
				if (Integer.parseInt(startTime) > Integer.parseInt(nowTime)
						&& Integer.parseInt(nowTime) > Integer.parseInt(endTime)) {
					notification.defaults = Notification.DEFAULT_SOUND;
				}
			} else {
				if (Integer.parseInt(nowTime) > Integer.parseInt(endTime)
						|| Integer.parseInt(nowTime) < Integer.parseInt(startTime)) {
					notification.defaults = Notification.DEFAULT_SOUND;
				}
			}
		} else {
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		if (notifyDevice) {
			sendDeviceNotice();
		}
		((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE))
								.notify(iconRes, notification);
	}
	
	/**
	 * Signals only when a device connect time above 0 is stored for this user and new-message
	 * alerts are enabled (default true); a null connection is skipped.
	 */
	private void sendDeviceNotice() {
		if (hasConnected() && isNewMsgEnabled()) {
			DeviceConnection deviceConn = DeviceConnection.getInstance(context, getDeviceAddress());
			if (deviceConn != null) {
				deviceConn.startDrinkRemind();	
			}
		}
	}
	
	private boolean hasConnected() {
		return PrefUtil.getLong(context, "imor_device_connecttime_" + ImoreApp.getUid(context), 0L) > 0L;
	}
	
	private String getDeviceAddress() {
		return PrefUtil.getString(context, "imor_device_address_" + ImoreApp.getUid(context), null);
	}
	
	private boolean isNewMsgEnabled() {
		return PrefUtil.getBoolean(context, "imor_newmsg_enable_" + ImoreApp.getUid(context), true);
	}
	/**
	 * A type of 0 cancels all four kinds; any other value is used directly as the notification id,
	 * that is one of the drawable ids show posts under.
	 */
	public void cancel2(Context act, int type){
		if(type==0){
			((NotificationManager)act.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.drawable.boxico);
			((NotificationManager)act.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.drawable.msgico);
			((NotificationManager)act.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.drawable.nlqico);
			((NotificationManager)act.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(R.drawable.walkico);
		}else{
			((NotificationManager)act.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(type);
		}
	}
}
