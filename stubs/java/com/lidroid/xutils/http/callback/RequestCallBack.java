/*
 * Stand-in for xUtils (com.lidroid.xutils), an HTTP library that no registry serves: a small working
 * replacement holding only what com.teltarex.model.DownLoadModel uses.
 * RequestCallBack: the caller's listener; every method is called on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	/** 请求开始（连接之前） */
	public void onStart() {
	}

	/**
	 * 进度：total为总字节数（未知时为-1），current为已完成字节数（断点续传时包括已有部分）
	 */
	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
