package com.teltarex.util;

import android.content.Context;

import com.teltarex.K_Exception;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;

/**
 * 网络请求
 */
public class HttpUtil {

	/** 连接超时(毫秒) */
	private static final int CONNECT_TIMEOUT = 10 * 1000;
	/** 读取超时(毫秒) */
	private static final int READ_TIMEOUT = 20 * 1000;

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * GET 请求，返回 UTF-8 文本。
	 * 
	 * @param context
	 *            未使用(调用者都传 null)
	 * @param url
	 *            请求地址，其中的非 ASCII 字符(如 "游客")和空格按 UTF-8 转义后发送
	 * @throws K_Exception
	 *             返回码不是 200 时为 http 异常，连接/读取失败时为 network 异常
	 */
	public static String httpGet(Context context, String url) throws K_Exception {
		return new String(httpGetBytes(url), Charset.forName("UTF-8"));
	}

	/**
	 * POST 请求(表单)，返回 UTF-8 文本；密码等不进地址。
	 * 
	 * @param form
	 *            表单内容 name=value&amp;...，其中的值已由调用者编码
	 */
	public static String httpPost(String url, String form) throws K_Exception {
		return new String(request(url, form), Charset.forName("UTF-8"));
	}

	/**
	 * GET 请求，返回内容的字节(图片等)；地址的转义和异常同 httpGet
	 */
	static byte[] httpGetBytes(String url) throws K_Exception {
		return request(url, null);
	}

	/** form 为 null 时 GET，否则把 form 作为请求体 POST */
	private static byte[] request(String url, String form) throws K_Exception {
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
			conn.setRequestMethod(form == null ? "GET" : "POST");
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			if (form != null) {
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = conn.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw K_Exception.http(code);
			}
			in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} catch (IOException e) {
			throw K_Exception.network(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 把地址中的非 ASCII 字符按 UTF-8 转为 %XX，空格转为 %20(与 Android 的 HttpURLConnection 一致)，
	 * 其余 ASCII 字符(包括已有的 %XX)保持不变
	 */
	private static String encodeUrl(String url) throws IOException {
		StringBuilder sb = new StringBuilder(url.length());
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			if (c == ' ') {
				sb.append("%20");
				continue;
			}
			if (c < 0x80) {
				sb.append(c);
				continue;
			}
			// 代理对(如表情符号)作为一个字符转码
			int end = (Character.isHighSurrogate(c) && i + 1 < url.length()) ? i + 2 : i + 1;
			byte[] bytes = url.substring(i, end).getBytes("UTF-8");
			for (byte b : bytes) {
				sb.append('%').append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
			}
			i = end - 1;
		}
		return sb.toString();
	}
}
