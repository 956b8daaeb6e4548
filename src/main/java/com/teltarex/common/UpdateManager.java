/*
 * Runs the in-app update flow through one shared instance. checkAppUpdate stores the context, URL
 * and target file, then shows a notice dialog. Confirming it opens a progress dialog and starts a
 * background download thread. That thread reports progress, completion or failure only by sending
 * messages to a main-looper Handler, which updates the bar, dismisses the dialog and opens the
 * package installer. The cancel button stops the download through the volatile interceptFlag,
 * which the copy loop checks on every read.
 */
package com.teltarex.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.teltarex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 应用程序更新：提示新版本 -> 下载安装包（显示进度） -> 打开安装界面
 */
public class UpdateManager {

	/** 安装包存放目录 */
	private static final String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/KW/UPDATE/";

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private static UpdateManager updateManager;

	private Context mContext;
	/** 安装包下载地址 */
	private String apkUrl;
	/** 安装包本地路径 */
	private String apkFilePath;
	private Dialog noticeDialog;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	private int progress;
	/** 取消下载的标记 */
	private volatile boolean interceptFlag;

	/**
	 * Bound to the main looper, so UI changes always run on the main thread even though the
	 * messages come from the download thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				Toast.makeText(mContext, R.string.network_connection_fails, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Lazily creates one instance. Each checkAppUpdate call replaces its context and paths.
	 */
	public static UpdateManager getUpdateManager() {
		if (updateManager == null) {
			updateManager = new UpdateManager();
		}
		return updateManager;
	}

	/**
	 * 提示有新版本：确定后下载安装包，取消则关闭
	 * 
	 * @param url
	 *            安装包下载地址
	 * @param version
	 *            新版本号
	 * @param intro
	 *            更新说明
	 */
	public void checkAppUpdate(Context context, String url, String version, String intro) {
		this.mContext = context;
		this.apkUrl = url;
		// For example, version "2.1" gives SAVE_PATH + "teltarex_2.1.apk", so each version is
		// downloaded to its own file.
		this.apkFilePath = SAVE_PATH + "teltarex_" + version + ".apk";
		showNoticeDialog(version, intro);
	}

	/** 新版本提示框 */
	private void showNoticeDialog(String version, String intro) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件版本更新");
		StringBuilder message = new StringBuilder("发现新版本：" + version);
		if (intro != null && !"".equals(intro)) {
			message.append("\n").append(intro);
		}
		builder.setMessage(message.toString());
		builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				showDownloadDialog();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		noticeDialog.show();
	}

	/** 下载进度框，取消则停止下载 */
	private void showDownloadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("正在下载新版本");
		View v = LayoutInflater.from(mContext).inflate(R.layout.update_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.update_progress);
		mProgress.setMax(100);
		mProgress.setProgress(0);
		builder.setView(v);
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				interceptFlag = true;
			}
		});
		// Back cannot dismiss this dialog. Only the cancel button, which also sets interceptFlag,
		// can close it while downloading.
		builder.setCancelable(false);
		downloadDialog = builder.create();
		downloadDialog.show();
		downloadApk();
	}

	/** 在后台线程中下载安装包 */
	private void downloadApk() {
		// The flag is reset before each start, so an earlier cancel does not stop a new download.
		interceptFlag = false;
		progress = 0;
		// The URL and file are copied into finals, so a later checkAppUpdate call cannot change
		// the target of a running download.
		final String url = apkUrl;
		final File apkFile = new File(apkFilePath);
		new Thread() {
			public void run() {
				try {
					File dir = apkFile.getParentFile();
					if (!dir.exists()) {
						dir.mkdirs();
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					try {
						// Any status other than 200 reports failure. The return still passes
						// through the finally below, which disconnects.
						if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
							mHandler.sendEmptyMessage(DOWN_FAIL);
							return;
						}
						int length = conn.getContentLength();
						InputStream is = conn.getInputStream();
						OutputStream os = new FileOutputStream(apkFile);
						int count = 0;
						byte[] buf = new byte[8192];
						int numread;
						try {
							// The flag is checked before each read, so a cancel stops the copy
							// within one 8 KB buffer.
							while (!interceptFlag && (numread = is.read(buf)) != -1) {
								os.write(buf, 0, numread);
								count += numread;
								// When the server sends no length (-1), the bar stays at its
								// current value.
								if (length > 0) {
									// Uses long arithmetic so large files do not overflow int: for
									// example, 30,000,000 × 100 is above the int maximum. With
									// length 4,000,000 and count 1,000,000 the result is 25.
									int percent = (int) (count * 100L / length);
									// A message is sent only when the whole percent changes, so at
									// most about 101 updates are posted.
									if (percent != progress) {
										progress = percent;
										mHandler.sendEmptyMessage(DOWN_UPDATE);
									}
								}
							}
						} finally {
							os.close();
							is.close();
						}
					} finally {
						conn.disconnect();
					}
					// A cancelled download leaves a partial file, which is deleted instead of
					// being installed.
					if (interceptFlag) {
						// 取消下载：删除不完整的安装包
						apkFile.delete();
					} else {
						mHandler.sendEmptyMessage(DOWN_OVER);
					}
				} catch (IOException e) {
					e.printStackTrace();
					apkFile.delete();
					// After a cancel, the dialog is already gone, so no failure toast is shown.
					if (!interceptFlag) {
						mHandler.sendEmptyMessage(DOWN_FAIL);
					}
				}
			}
		}.start();
	}

	/** 打开安装界面 */
	private void installApk() {
		File apkFile = new File(apkFilePath);
		// The installer is not opened if the file is missing.
		if (!apkFile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		// This flag is required when mContext is not an Activity, for example an application
		// context.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
