/*
 * Stand-in for xUtils (com.lidroid.xutils), an HTTP library that no registry serves: a small working
 * replacement holding only what com.teltarex.model.DownLoadModel uses.
 * HttpUtils: starts a file download (see http.HttpHandler) on a background thread of its own.
 */
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

public class HttpUtils {

	public HttpUtils() {
	}

	/**
	 * 下载url到target；autoResume为true时从已有的部分文件继续下载
	 */
	public HttpHandler<File> download(String url, String target, boolean autoResume,
			RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(url, new File(target), autoResume, callback);
		new Thread(handler, "HttpUtils-download").start();
		return handler;
	}
}
