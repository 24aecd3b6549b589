package net.ixvilix.client.iwalker.widget;

import android.app.Activity;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 * <p>功能: 帮助View闪烁
 * <p/>
 * <p>用法: 启动:		startBlink(@Param blinkInterval 闪烁间隔)
 * <p/>		    闪烁间隔: 单位为1/1000秒
 * <p/>		   停止使用: stopBlink()
 * <p/>		   是否闪烁: isBlinking()
 */
public class ViewBlinker {
    View     view     = null;
    Activity activity = null;
    
    boolean visible = true; 	// 记录闪烁的切换状态
    /**
     * Stays -1 until the first startBlink reads the real visibility.
     */
    int savedVisibility = -1;
    
    private Timer timer = null;		// 定时器
    private boolean blinking = false; 	// 是否已经闪烁.
    
    /**
     * View闪烁构造函数
     * @param activity Activity
     * @param targetView 需要闪烁的view
     */
    public ViewBlinker(Activity activity, View targetView) {
	view = targetView;
	this.activity = activity;
    }
    
    /**
     * 开始闪烁
     * @param blinkInterval 闪烁间隔,单位: 1/1000 秒
     */
    public void startBlink(long blinkInterval) {
	// 不能重复执行闪烁
	if(isBlinking()) {
	    // A repeated start is ignored. The first interval and the saved visibility stay in effect.
	    return;
	}

	// 先把原先的VISIBILITY属性记录下来
	savedVisibility = view.getVisibility();

	// 执行闪烁
	TimerTask timeTask = new BlinkTimerTask(this);

	// 启用定时器
	timer = new Timer();
	// The first toggle comes after 1 ms, then one every blinkInterval ms. Toggles run on the Timer
	// thread, not the UI thread.
	timer.schedule(timeTask, 1, blinkInterval);

	blinking = true;
    }

    /**
     * 停止闪烁
     */
    public void stopBlink() {
	// 把定时器的任务取消掉
	timer.cancel();
	// Requires an earlier startBlink, since timer is null until then. visible is not reset, so a
	// restart continues from the last phase.
	blinking = false;

	//把VISIBILITY属性还原成原先的值
	activity.runOnUiThread(new RestoreVisibilityTask(this));
    }

    /**
     * 是否已经在闪烁中
     * @return 是否正在闪烁
     */
    public boolean isBlinking() {
	return blinking;
    }
}
