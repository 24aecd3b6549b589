/*
 * Runs a camera scan for codes. onCreate sets the layout and initializes CameraController.
 * onResume opens the camera once the preview surface exists and creates a CaptureHandler that
 * drives decoding. Decoded text reaches handleDecode, which beeps and vibrates and then routes by
 * content to one of two success screens or to a dialog offering to open the text as a link.
 * onPause stops the handler and closes the camera, and onDestroy shuts down inactivityTimer and
 * frees the beep player.
 */
package net.ixvilix.client.iwalker.zxing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import camera.CameraController;

import com.google.zxing.Result;

import scan.CaptureHandler;
import scan.PayRequestThread;

import java.io.IOException;
import java.util.Vector;

import net.ixvilix.client.iwalker.R;
import net.ixvilix.client.iwalker.benefic.ActivityScanDemoSuccess;
import net.ixvilix.client.iwalker.benefic.ActivityScanTeamSuccess;
import net.ixvilix.client.iwalker.util.ResourceUtil;
import net.ixvilix.client.iwalker.util.UiUtils;
import net.ixvilix.client.iwalker.zxing.view.ViewfinderView;

/**
 * @category 该类用于完成二维码的扫描
 */
public class CaptureActivity extends Activity implements
        SurfaceHolder.Callback {

    /**
     * Created by initCamera and cleared in onPause, so it is null while paused or when the camera
     * failed to open; getHandler returns it as is.
     */
    private CaptureHandler captureHandler;

    private ViewfinderView viewfinderView;
    /**
     * Set in surfaceCreated and cleared in surfaceDestroyed, so onResume knows whether it can open
     * the camera now or must wait for the callback.
     */
    private boolean hasSurface;
    private Vector decodeFormats;
    private String characterSet;
    private PayRequestThread inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Package-visible so OpenResultClickListener can read the text to open.
     */
    String resultUrl;
    private Context context;

    private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.scan);
        CameraController.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        hasSurface = false;
        inactivityTimer = new PayRequestThread(this);

        TextView commonTitle = (TextView) findViewById(R.id.commonTitle);
        commonTitle.setText(R.string.sys);
        commonTitle.setOnClickListener(new TestDbClickListener(this));
        findViewById(R.id.hadback_id).setOnClickListener(new CloseClickListener(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // If the surface already exists the camera opens now; otherwise the callback is registered
        // and surfaceCreated opens the camera later.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        // Neither field is set anywhere else, so CaptureHandler is always built with null for
        // both.
        decodeFormats = null;
        characterSet = null;

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // Silent and vibrate ringer modes turn the beep off; vibration stays on regardless.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        }
        // Runs after playBeep is decided, because it builds the player only when beeping is
        // enabled.
        initBeepSound();
        vibrate = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (captureHandler != null) {
            // Stopping and nulling the handler lets the next initCamera build a fresh one after
            // the camera reopens.
            captureHandler.stop();
            captureHandler = null;
        }
        CameraController.get().close();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            // If opening fails the method returns early, so no CaptureHandler is created and no
            // decoding starts.
            CameraController.get().open(surfaceHolder);
        } catch (IOException | RuntimeException ignored) {
            return;
        }
        // The null check keeps one handler per open camera even if both onResume and
        // surfaceCreated reach this method.
        if (captureHandler == null) {
            captureHandler = new CaptureHandler(this, decodeFormats,
                    characterSet);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;

    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.redraw();

    }

    /**
     * 处理二维码解析后的事件，这里包括显示扫描界面，界面转跳等操作
     */
    public void handleDecode(Result obj, Bitmap bitmap) {
        inactivityTimer.onActivity();
        viewfinderView.drawResult(bitmap);
        playBeepAndVibrate();
        Intent intent = new Intent();
        String val = obj.getText().toString();
        intent.putExtra("RESULT", obj.getText().toString());
        try {
            // Each check matches a substring at index 1 or later, so a marker at the very start of
            // the text does not count; for example, "x&title=a" goes to the demo screen, while
            // "&title=a" falls through to the dialog.
            if (val.indexOf("&title") >= 1) {
                intent.setClass(CaptureActivity.this,
                        ActivityScanDemoSuccess.class);
                startActivity(intent);
                this.finish();
            } else if (val.indexOf("&imoretype=team") >= 1) {
                intent.setClass(CaptureActivity.this,
                        ActivityScanTeamSuccess.class);
                startActivity(intent);
                this.finish();
            } else {
                showResultDialog(this, val);
            }
        } catch (Exception e) {
            UiUtils.showLongToast(this, ResourceUtil.getString(this, R.string.scan_err));
            this.finish();
            e.printStackTrace();
        }

    }

    /**
     * 弹出网址扫描框转跳对话框
     */
    private void showResultDialog(Context context, String result) {
        resultUrl = result;
        this.context = context;
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setMessage(ResourceUtil.getString(this,R.string.qdfw));
        // The scanned text itself is the dialog title, and the message asks the user to confirm.
        builder.setTitle(resultUrl);
        builder.setIcon(R.drawable.icon);
        builder.setPositiveButton(ResourceUtil.getString(this,R.string.confirm),
                new OpenResultClickListener(this));

        builder.setNegativeButton(ResourceUtil.getString(this,R.string.cancel),
                new CancelClickListener(this));

        builder.create().show();
    }

    private void initBeepSound() {
        // The mediaPlayer null check means the player is built once and then reused on later
        // resumes.
        if (playBeep && mediaPlayer == null) {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                file.close();
                // The volume is set low, 0.1 on both channels, and prepare runs synchronously, so
                // start can play right away.
                mediaPlayer.setVolume(0.1f, 0.1f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the player is released and stays null, so playBeepAndVibrate skips
                // the sound.
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(200L);
        }
    }
}
