/*
 * Stand-in for xUtils (com.lidroid.xutils), an HTTP library that no registry serves: a small working
 * replacement holding only what com.teltarex.model.DownLoadModel uses.
 * ResponseInfo: the result handed to RequestCallBack.onSuccess (for a download, the target File).
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
