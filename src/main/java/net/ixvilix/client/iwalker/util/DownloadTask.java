/*
 * Runs on a background thread and downloads the update file from the owner's updatePath into the
 * app's files directory under apkName. After each chunk it updates the owner's progress and posts
 * message 1. When the stream ends it posts message 2, which leads to installation. Setting the
 * owner's cancelled flag stops the loop after the current chunk, and no message 2 is sent.
 */
package net.ixvilix.client.iwalker.util;

import android.content.Context;
import android.os.Looper;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadTask implements Runnable {
	final UpdateChecker owner;

	DownloadTask(UpdateChecker updateChecker) {
		this.owner = updateChecker;
	}

	@Override
	public void run() {
		Looper.prepare();
		InputStream is = null;
		OutputStream os = null;
		try {
			// 从服务器下载最新版本
			URL url = new URL(owner.updatePath);
			HttpURLConnection con = (HttpURLConnection) url
					.openConnection();
			con.connect();
			int length = con.getContentLength();
			is = con.getInputStream();
			byte[] buffer = new byte[1024];
			int len;
			int total = 0;
			os = owner.context.openFileOutput(owner.apkName,
					Context.MODE_WORLD_READABLE);
			do {
				// 下载文件
				len = is.read(buffer);
				// 下载完成
				if (len <= 0) {
					owner.handler.sendEmptyMessage(2);
					break;
				}
				total += len;
				// 计算进度条位置
				if (length > 0) {
					// getContentLength gives -1 when the size is unknown, so progress is computed
					// only for a positive length. Example: 51200 of 102400 bytes gives 50.
					owner.progress = (int) (((float) total / length) * 100);
				}
				// 更新进度
				owner.handler.sendEmptyMessage(1);
				os.write(buffer, 0, len);
			} while (!owner.cancelled);
			if (os != null) {
				os.close();
			}
			if (is != null) {
				is.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Looper.myLooper().quit();
		Looper.loop();
	}
}
