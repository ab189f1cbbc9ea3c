/*
 * Downloads an apk from a URL on a worker thread into a fixed file on external storage while a
 * cancellable progress dialog shows the percentage, then starts the package installer on it.
 * showDownloadDialog builds the dialog and starts the thread. download posts progress, finish or
 * fail messages to mHandler, which updates or dismisses the dialog on the handler's thread and
 * calls installApk on success. The thread and the dialog's cancel button share only mCancelled.
 */
package com.elreza.zmkm.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.elreza.zmkm.widget.ToastWidget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new version's apk with a progress dialog and hands it to the installer.
 */
public class UpdateManager {

	private static final int DOWNLOAD_PROGRESS = 1;
	private static final int DOWNLOAD_FINISH = 2;
	private static final int DOWNLOAD_FAIL = 3;

	private final Context mContext;
	/**
	 * Every download uses this same path, and FileOutputStream truncates it, so a new download
	 * replaces the previous apk.
	 */
	private final File mApkFile = new File(Environment.getExternalStorageDirectory() + "/zmkm", "update.apk");
	private ProgressDialog mProgressDialog;
	/**
	 * The cancel button writes this and the download thread reads it, hence volatile. Once it is
	 * set, the loop stops after its current read and neither finish nor fail is reported.
	 */
	private volatile boolean mCancelled;

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructs the
	 * UpdateManager. That thread must have a Looper, and all dialog and install work runs on it.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_PROGRESS:
				mProgressDialog.setProgress(msg.arg1);
				break;
			case DOWNLOAD_FINISH:
				mProgressDialog.dismiss();
				installApk();
				break;
			case DOWNLOAD_FAIL:
				mProgressDialog.dismiss();
				ToastWidget.newToast("下载失败，请稍后再试", mContext);
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * Resetting the flag lets a manager that was cancelled before download again.
	 */
	public void showDownloadDialog(final String url) {
		mCancelled = false;
		mProgressDialog = new ProgressDialog(mContext);
		mProgressDialog.setTitle("正在更新");
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDialog.setMax(100);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mCancelled = true;
				dialog.dismiss();
			}
		});
		mProgressDialog.show();
		new Thread() {
			@Override
			public void run() {
				download(url);
			}
		}.start();
	}

	private void download(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.connect();
			int total = conn.getContentLength();
			mApkFile.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(mApkFile);
			byte[] buf = new byte[8192];
			// This is a long so that count * 100 cannot overflow an int; for a 30,000,000-byte
			// file that product is already past the int range.
			long count = 0;
			int n;
			try {
				while (!mCancelled && (n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					count += n;
					// With an unknown length, getContentLength returns -1, no progress is posted
					// and the bar stays at 0 until finish. For example, 4,096 of 16,384 bytes
					// gives 25.
					if (total > 0) {
						mHandler.obtainMessage(DOWNLOAD_PROGRESS, (int) (count * 100 / total), 0).sendToTarget();
					}
				}
			} finally {
				out.close();
				in.close();
			}
			if (!mCancelled) {
				mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
			}
		} catch (Exception e) {
			if (!mCancelled) {
				mHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void installApk() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(mApkFile), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}
}
