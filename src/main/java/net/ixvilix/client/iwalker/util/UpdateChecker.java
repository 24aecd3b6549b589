/*
 * Drives the in-app update flow. checkUpdate shows a dialog with version names and the update
 * message read from preferences. Confirming opens a progress dialog and starts DownloadTask on a
 * new thread. DownloadTask reports to UpdateHandler, which moves the progress bar and at the end
 * calls installApk. The helper classes use the package-visible fields directly, and progressBar is
 * assigned before the download starts, so it is ready when message 1 arrives.
 */
package net.ixvilix.client.iwalker.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import java.io.File;

import net.ixvilix.client.iwalker.R;

/**
 * 供启动画面用于检查是否有更新
 */
public class UpdateChecker {
	/** 更新描述信息 **/
	private String updateMessage; 
	/** 下载安装路径 **/
	private String apkPath;
	/**保存软件文件名*/
	String apkName;
	Context context;
	private Dialog dialog;
	/** 进度条 **/
	ProgressBar progressBar;
	/** 进度条对话框 **/
	private Dialog progressDialog;
	/** 更新下载地址 **/
	String updatePath;
	private Thread downloadThread;
	/**进度*/
	int progress;
	/**取消*/
	boolean cancelled;
	Handler handler;
	private Runnable downloadTask;
	
	/**
	 * The download path and the message are read from preferences here, so values stored later are
	 * not seen by this instance.
	 */
	public UpdateChecker(Context context) {
		apkName = "imoreClient.apk";
		cancelled = false;
		handler = new UpdateHandler(this);
		downloadTask = new DownloadTask(this);
		this.context = context;
		updateMessage = PrefUtil.get(this.context, "updatemsg", "");
		updatePath = PrefUtil.get(this.context, "updatepath", "");
		// Built from the same files directory that openFileOutput writes to, so installApk looks
		// for the file where DownloadTask saved it.
		apkPath = getFilesDirPath() + File.separator + apkName;
	}

	public void checkUpdate() {
		showUpdateDialog();
	}

	/**
	 * 显示更新对话框
	 */
	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_update));
		builder.setMessage(PrefUtil.get(context, "localVer", "")+"("+PrefUtil.get(context, "version", "1.0")+")"+"->"+PrefUtil.get(context, "nowVer", "")+"("+PrefUtil.get(context, "nowVersion", "")+")"+
		                   "\n"+updateMessage);
		builder.setPositiveButton(context.getString(R.string.update), new UpdateConfirmListener(this));
		builder.setNegativeButton(context.getString(R.string.yhzs), new LaterClickListener(this));
		dialog = builder.create();
		dialog.show();
	}

	/**
	 * 显示下载进度的对话框
	 */
	final void showProgressDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.app_update));
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.progressupdate);
		builder.setView(v);
		builder.setNegativeButton(context.getString(R.string.cancel), new CancelDownloadListener(this));
		progressDialog = builder.create();
		progressDialog.show();
		startDownload();
	}

	private void startDownload() {
		downloadThread = new Thread(downloadTask);
		downloadThread.start();
	}

	/**
	 * 安装APK
	 */
	final void installApk() {
		// The progress dialog is closed even when no file exists, so a download without a saved
		// file ends with the dialog gone and nothing installed.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		File file = new File(apkPath);
		if (!file.exists()) {
			return;
		}
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(apkPath)),
				"application/vnd.android.package-archive");
			context.startActivity(intent);
			PrefUtil.put(context, "updateOrnot", false);
	
	}
	/**
	 * 获取软件保存路径
	 */
	private String getFilesDirPath() {
		return context.getFilesDir().getAbsolutePath();
	}
}
