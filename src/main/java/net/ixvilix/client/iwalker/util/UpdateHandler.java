/*
 * Receives DownloadTask's messages. Code 1 copies the owner's progress into the bar, code 2 runs
 * installApk with any exception logged, and other codes are ignored.
 */
package net.ixvilix.client.iwalker.util;

import android.os.Handler;
import android.os.Message;

class UpdateHandler extends Handler {
	final UpdateChecker owner;

	UpdateHandler(UpdateChecker updateChecker) {
		owner = updateChecker;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// 正在下载
		case 1:
			// 设置进度条位置
			owner.progressBar.setProgress(owner.progress);
			break;
		case 2:
			try {
				owner.installApk();
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}
}
