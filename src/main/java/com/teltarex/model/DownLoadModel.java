/*
 * Wraps one resumable file download, driven by xUtils HttpUtils. downloadFile starts a request
 * that appends to localfile and relays the library's callbacks, tagged with this URL, to the
 * current DownLoadCallBack. pause cancels the request but keeps the handler, so state queries and
 * a later restart still work. A restart resumes from the existing partial file.
 */
package com.teltarex.model;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 一个视频下载任务：把url下载到localfile（<id>.tmp），支持暂停和断点续传。
 * 回调都在主线程上执行。
 */
public class DownLoadModel {

	/** 下载地址 */
	private String url;
	/** 本地文件 */
	private String localfile;
	private DownLoadCallBack callBack;
	private HttpHandler<File> handler;

	public DownLoadModel(String url, String localfile, DownLoadCallBack callBack) {
		this.url = url;
		this.localfile = localfile;
		this.callBack = callBack;
	}

	public String getUrl() {
		return url;
	}

	/** 替换回调（下载列表的适配器绑定时换成自己的回调） */
	public void setDownloadCallBack(DownLoadCallBack callBack) {
		this.callBack = callBack;
	}

	/** 开始下载；已有部分文件时从文件末尾继续，正在下载时不做处理 */
	public void downloadFile() {
		// isDownLoading guards against a second concurrent request writing to the same file.
		if (isDownLoading()) {
			return;
		}
		// The third argument enables resume, so the request continues from the current length of
		// localfile instead of starting over.
		handler = new HttpUtils().download(url, localfile, true, new RequestCallBack<File>() {

			@Override
			public void onStart() {
				callBack.onStart(url);
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				// 总长度未知时不报告进度
				if (total > 0) {
					// Calculated in long and then cast, so the value stays in the 0–100 range. For
					// example, current 512 of total 2048 gives 25.
					callBack.onProgress(url, (int) (current * 100 / total));
				}
			}

			@Override
			public void onSuccess(ResponseInfo<File> responseInfo) {
				callBack.onSuccess(url, localfile);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				callBack.onFailure(url);
			}
		});
	}

	/** 暂停下载，已下载的部分保留在本地文件中 */
	public void pause() {
		if (handler != null) {
			handler.cancel();
		}
	}

	/** 是否正在下载（等待、已开始或正在接收数据） */
	public boolean isDownLoading() {
		if (handler == null) {
			return false;
		}
		HttpHandler.State state = handler.getState();
		// Any other state, such as after pause or completion, lets downloadFile start a new
		// request.
		return state == HttpHandler.State.WAITING || state == HttpHandler.State.STARTED
				|| state == HttpHandler.State.LOADING;
	}

	/** 下载状态；还没有开始过下载时为null */
	public HttpHandler.State getDownLoadState() {
		if (handler == null) {
			return null;
		}
		return handler.getState();
	}

	/**
	 * 下载回调
	 */
	public interface DownLoadCallBack {
		/** 开始下载 */
		void onStart(String url);

		/** 下载完成，target为本地文件路径 */
		void onSuccess(String url, String target);

		/** 下载失败 */
		void onFailure(String url);

		/** 下载进度，progress为百分比（0-100） */
		void onProgress(String url, int progress);
	}
}
