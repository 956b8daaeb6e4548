/*
 * Carries any failure as one checked exception, tagged with a category and, for HTTP failures, a
 * status code. The static factories build each category, and exception_Prompt shows the matching
 * short toast. Activities catch it off the UI thread and either log it or hand it to a main-thread
 * Handler that calls exception_Prompt.
 */
package com.teltarex;

import android.content.Context;
import android.widget.Toast;

public class K_Exception extends Exception {

	/**
	 * http请求失败exception
	 */
	private static final int HTTP_ERROR = 1;
	/**
	 * 网络连接失败exception
	 */
	private static final int NETWORK_ERROR = 2;
	/**
	 * 数据解析失败exception
	 */
	private static final int DATA_PARSER_ERROR = 3;
	/**
	 * 文件异常exception
	 */
	private static final int FILE_ERROR = 4;

	private static final long serialVersionUID = 1L;
	private int type;
	private int code;

	/**
	 * The constructor is public, so type may be any int; a value outside the four categories makes
	 * exception_Prompt show nothing.
	 */
	public K_Exception(int type, int code, Exception excp) {
		super(excp);
		this.type = type;
		this.code = code;
	}

	public void exception_Prompt(Context context) {
		switch (type) {
		case HTTP_ERROR:
			// The http_error resource is a format string that receives the status code, so
			// http(404) places 404 into it.
			String text = String.format(context.getResources().getString(R.string.http_error), code);
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
			break;
		case NETWORK_ERROR:
			Toast.makeText(context, R.string.network_connection_fails, Toast.LENGTH_SHORT).show();
			break;
		case DATA_PARSER_ERROR:
			Toast.makeText(context, R.string.data_parser_error, Toast.LENGTH_SHORT).show();
			break;
		case FILE_ERROR:
			Toast.makeText(context, R.string.file_error, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	public static K_Exception http(int code) {
		// HTTP failures carry no cause, only the code. The other factories keep the cause and set
		// code to 0.
		return new K_Exception(HTTP_ERROR, code, null);
	}

	public static K_Exception network(Exception e) {
		return new K_Exception(NETWORK_ERROR, 0, e);
	}

	public static K_Exception dataParser(Exception e) {
		return new K_Exception(DATA_PARSER_ERROR, 0, e);
	}

	public static K_Exception file(Exception e) {
		return new K_Exception(FILE_ERROR, 0, e);
	}
}
