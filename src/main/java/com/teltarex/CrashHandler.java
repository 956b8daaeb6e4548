/*
 * Records uncaught exceptions in a log file, then passes them on to the handler that was installed
 * before. init stores the Context and makes the single shared instance the process-wide default;
 * until it is called nothing is recorded. On a crash, uncaughtException builds a text report and
 * writes it as UTF-8 to a new file under K_Constant.EXCEPTION_PATH. The report holds the time, app
 * version, device fields, thread name and stack trace. It then forwards the same thread and
 * exception to the kept handler.
 */
package com.teltarex;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 全局异常处理：未捕获的异常连同时间和设备信息写入 K_Constant.EXCEPTION_PATH 下的文件，
 * 然后交给原来的默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();

	/** 原来的默认异常处理器 */
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * 设为默认的未捕获异常处理器
	 */
	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// 同一进程中再次 init 时不把自己当作原来的处理器，以免循环调用
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Any failure while building or writing the report is caught here, so the earlier handler
		// still receives the crash.
		try {
			saveCrashInfo(thread, ex);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		// This is null when no default handler existed at init. In that case nothing runs after
		// the report is written.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	/**
	 * 写入异常记录文件 crash-时间.log
	 */
	private void saveCrashInfo(Thread thread, Throwable ex) throws Exception {
		// One Date feeds both the time line in the report and the file name, so the two always
		// match.
		Date now = new Date();
		StringBuilder sb = new StringBuilder();
		sb.append("time=")
				.append(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now))
				.append('\n');
		// Without a Context, or if the package lookup throws, the report simply has no version
		// lines.
		if (mContext != null) {
			try {
				PackageInfo pi = mContext.getPackageManager().getPackageInfo(
						mContext.getPackageName(), 0);
				sb.append("versionName=").append(pi.versionName).append('\n');
				sb.append("versionCode=").append(pi.versionCode).append('\n');
			} catch (Exception e) {
				// 取不到版本信息时只记录设备信息
			}
		}
		sb.append("manufacturer=").append(Build.MANUFACTURER).append('\n');
		sb.append("model=").append(Build.MODEL).append('\n');
		sb.append("release=").append(Build.VERSION.RELEASE).append('\n');
		sb.append("sdk=").append(Build.VERSION.SDK_INT).append('\n');
		sb.append("thread=").append(thread.getName()).append('\n');
		StringWriter writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		printWriter.close();
		sb.append(writer.toString());

		File dir = new File(K_Constant.EXCEPTION_PATH);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// The epoch-millisecond suffix keeps two crashes in the same second from sharing a file
		// name, giving names of the form crash-yyyyMMdd-HHmmss-<millis>.log.
		String fileName = "crash-"
				+ new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(now)
				+ "-" + now.getTime() + ".log";
		FileOutputStream out = new FileOutputStream(new File(dir, fileName));
		try {
			out.write(sb.toString().getBytes("UTF-8"));
		} finally {
			out.close();
		}
	}
}
