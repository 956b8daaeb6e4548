/*
 * Stand-in for xUtils (com.lidroid.xutils), an HTTP library that no registry serves: a small working
 * replacement holding only what com.teltarex.model.DownLoadModel uses.
 * HttpHandler: one file download, run on its own background thread (HttpUtils.download starts it).
 * It writes the answer of a GET into the target file with HttpURLConnection; with autoResume and a
 * partial target file it asks for the rest with "Range: bytes=N-" and appends when the server answers
 * 206 (a 200 answer restarts the file from the beginning). Start, progress and result are posted to
 * the main thread. cancel() pauses: the transfer loop stops, the partial file stays, state CANCELLED,
 * and nothing more is reported.
 */
package com.lidroid.xutils.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HttpHandler<T> implements Runnable {

	public enum State {
		WAITING, STARTED, LOADING, FAILURE, CANCELLED, SUCCESS
	}

	/** 进度回调的最小间隔（毫秒） */
	private static final int RATE = 1000;
	private static final int TIMEOUT = 15 * 1000;
	private static final int BUFFER_SIZE = 8 * 1024;

	/** 每个目标文件一把锁：暂停后立即续传时，新的任务等旧任务停止写文件后再开始 */
	private static final Map<String, Object> FILE_LOCKS = new HashMap<String, Object>();

	private final String url;
	private final File target;
	private final boolean autoResume;
	private final RequestCallBack<T> callback;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile State state = State.WAITING;

	public HttpHandler(String url, File target, boolean autoResume, RequestCallBack<T> callback) {
		this.url = url;
		this.target = target;
		this.autoResume = autoResume;
		this.callback = callback;
	}

	public State getState() {
		return state;
	}

	/** 暂停：已结束（成功或失败）的任务不变 */
	public synchronized void cancel() {
		if (state != State.SUCCESS && state != State.FAILURE) {
			state = State.CANCELLED;
		}
	}

	/** 状态转移；任务已被取消时返回false */
	private synchronized boolean moveTo(State next) {
		if (state == State.CANCELLED) {
			return false;
		}
		state = next;
		return true;
	}

	private static Object lockFor(File file) {
		synchronized (FILE_LOCKS) {
			String key = file.getAbsolutePath();
			Object lock = FILE_LOCKS.get(key);
			if (lock == null) {
				lock = new Object();
				FILE_LOCKS.put(key, lock);
			}
			return lock;
		}
	}

	@Override
	public void run() {
		if (!moveTo(State.STARTED)) {
			return;
		}
		mainHandler.post(new Runnable() {
			public void run() {
				if (state != State.CANCELLED) {
					callback.onStart();
				}
			}
		});
		synchronized (lockFor(target)) {
			try {
				download();
			} catch (IOException e) {
				fail(new HttpException(e), e.getMessage());
			} catch (HttpException e) {
				fail(e, e.getMessage());
			}
		}
	}

	private void download() throws IOException, HttpException {
		File dir = target.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		long existing = (autoResume && target.exists()) ? target.length() : 0;
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (existing > 0) {
			conn.setRequestProperty("Range", "bytes=" + existing + "-");
		}
		try {
			int code = conn.getResponseCode();
			if (code == 416 && existing > 0) {
				// 请求的范围在文件末尾之后：本地文件已完整（"bytes */总长度"与本地长度相同）
				String range = conn.getHeaderField("Content-Range");
				if (range != null && range.endsWith("/" + existing)) {
					succeed(code);
					return;
				}
			}
			boolean append;
			if (code == 206 && existing > 0) {
				append = true;
			} else if (code == 200) {
				append = false;
				existing = 0;
			} else {
				throw new HttpException(code, conn.getResponseMessage());
			}
			if (!moveTo(State.LOADING)) {
				return;
			}
			int length = conn.getContentLength();
			long total = length < 0 ? -1 : existing + length;
			long current = existing;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(target, append);
			try {
				postLoading(total, current);
				long lastUpdate = SystemClock.uptimeMillis();
				byte[] buffer = new byte[BUFFER_SIZE];
				int n;
				while ((n = in.read(buffer)) != -1) {
					if (state == State.CANCELLED) {
						return;
					}
					out.write(buffer, 0, n);
					current += n;
					long now = SystemClock.uptimeMillis();
					if (now - lastUpdate >= RATE) {
						lastUpdate = now;
						postLoading(total, current);
					}
				}
				out.flush();
			} finally {
				out.close();
				in.close();
			}
			if (state == State.CANCELLED) {
				return;
			}
			postLoading(total == -1 ? current : total, current);
			succeed(code);
		} finally {
			conn.disconnect();
		}
	}

	private void postLoading(final long total, final long current) {
		mainHandler.post(new Runnable() {
			public void run() {
				if (state != State.CANCELLED) {
					callback.onLoading(total, current, false);
				}
			}
		});
	}

	@SuppressWarnings("unchecked")
	private void succeed(int code) {
		if (!moveTo(State.SUCCESS)) {
			return;
		}
		final ResponseInfo<T> info = new ResponseInfo<T>((T) target, code);
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onSuccess(info);
			}
		});
	}

	private void fail(final HttpException error, final String msg) {
		if (!moveTo(State.FAILURE)) {
			return;
		}
		mainHandler.post(new Runnable() {
			public void run() {
				callback.onFailure(error, msg);
			}
		});
	}
}
