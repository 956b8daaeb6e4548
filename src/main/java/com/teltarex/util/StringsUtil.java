package com.teltarex.util;

/**
 * 字符串工具
 */
public class StringsUtil {

	/**
	 * 字符串是否为空(null 或长度为0)
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
