/*
 * Stand-in for xUtils (com.lidroid.xutils), an HTTP library that no registry serves: a small working
 * replacement holding only what com.teltarex.model.DownLoadModel uses.
 * HttpException: the error handed to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	/** HTTP状态码，非HTTP错误时为0 */
	private int exceptionCode;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable throwable) {
		super(throwable);
	}

	public HttpException(int exceptionCode, String detailMessage) {
		super(detailMessage);
		this.exceptionCode = exceptionCode;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
