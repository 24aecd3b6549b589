/*
 * Renders WalkDrawer's output on a SurfaceView from a background thread. The surface callbacks own
 * that thread: surfaceCreated builds the drawer at the view size and starts the thread, and
 * surfaceDestroyed stops and joins it. startWalking and stopWalking flip volatile flags that the
 * loop reads. While idle the loop redraws continuously; while walking it draws one frame per
 * startWalking call.
 */
package net.ixvilix.client.iwalker.widget.personwalkview;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import net.ixvilix.client.iwalker.widget.personwalkview.model.WalkStateProvider;

public class PersonWalkView extends SurfaceView implements SurfaceHolder.Callback, Runnable, WalkStateProvider {
	
	protected WalkDrawer walkDrawer = null;
	private Thread thread = null;		// 绘图线程
	private volatile boolean running = false;	// 绘图线程是否运行
	private SurfaceHolder sh = null;
	private Canvas canvas = null;
	private volatile boolean walking = false;
	private volatile boolean paused = false;
	
	/**
	 * 每帧之间的时间间隔
	 */
	private long frameSpace = 30;
	/**
	 * 没有走路时，绘图线程每循环一次的间隔
	 */
	private int idleSpace = 0;
	
	private int step = 0;
	
	public PersonWalkView(Context context) {
		super(context);
		init();
	}
	
    public PersonWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PersonWalkView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
	
	@Override
	public void run() {
		while (running) {
			// While walking, a frame is drawn only while paused is false, and paused is then set.
			// Each startWalking call therefore yields one frame, and the loop then polls every
			// frameSpace ms.
			while (walking) {
				if (!paused) {
					this.drawFrame(this.canvas);
					paused = true;
				}
				sleep(frameSpace);
			}
			long timeStart = System.currentTimeMillis();
			this.drawFrame(this.canvas);
			long timeCost = System.currentTimeMillis() - timeStart;
			// Each idle redraw takes at least 20 ms: a draw that takes 5 ms is followed by a 15 ms
			// sleep, then idleSpace ms more if that is positive.
			if(timeCost < 20){
				sleep(20 - timeCost);
			}
			if (this.idleSpace > 0) {
				sleep(idleSpace);
			}
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.walkDrawer = new WalkDrawer(this, this.getResources());
		this.walkDrawer.setWidth(this.getWidth());
		this.walkDrawer.setHeight(this.getHeight());
		this.walkDrawer.init();
		
		this.step = 0;
		this.idleSpace = 0;
		
		this.walkDrawer.reset();
		// Any leftover thread is stopped and joined first, so two loops never draw to the same
		// surface.
		if(thread != null){
			this.stopThread();
		}
		this.thread = new Thread(this);
		this.running = true;
		this.thread.start();
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		this.stopThread();
	}
	
	private void init() {
		this.sh = this.getHolder();
		this.sh.addCallback(this);
		this.setFocusable(true);
	}
	
	private static void sleep(long milisecond){
		try{
			Thread.sleep(milisecond);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private void drawFrame(Canvas canvas){
		if (this.walking && this.paused) {
			return;
		}
		try {
			synchronized (this.sh) {
				canvas = this.sh.lockCanvas();
				// Even on this early return, the finally block still posts the canvas, so a canvas
				// that was locked gets released.
				if (!this.running) {
					return;
				}
				this.walkDrawer.draw(canvas);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				this.sh.unlockCanvasAndPost(canvas);
			}
		}
	}
	
	private void stopThread(){
		// Clearing walking and running lets both loops in run exit, so join returns once the
		// current frame finishes.
		synchronized (this.thread) {
			this.paused = true;
			this.walking = false;
			this.running = false;
			try {
				thread.join();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		this.thread = null;
	}

	@Override
	public final boolean isWalking() {
		return walking;
	}

	public final void stopWalking() {
		this.paused = true;
		this.walking = false;
	}

	public final void startWalking() {
		this.paused = false;
		this.walking = true;
	}

	@Override
	public final int getStep() {
		return step;
	}

}
