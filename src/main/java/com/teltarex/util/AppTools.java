package com.teltarex.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.teltarex.K_Constant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 常用工具：网络状态、页面跳转、下载设置、文件删除、日期显示
 */
public class AppTools {

	/** 没有网络 */
	private static final int NETTYPE_NONE = -1;
	/** WiFi网络 */
	private static final int NETTYPE_WIFI = 1;
	/** 移动网络(wap) */
	private static final int NETTYPE_CMWAP = 2;
	/** 移动网络(net) */
	private static final int NETTYPE_CMNET = 3;

	/** 下载设置 */
	private static final String DOWNLOAD_PREF = "download_pref";
	/** 是否允许非WiFi网络下载 */
	private static final String KEY_NETWORK_CONFIG = "download_network_config";
	/** 非WiFi网络下载的提示方式 */
	private static final String KEY_NETWORK_TIP = "download_network_tip";

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 获取当前的网络类型
	 * 
	 * @return -1：没有网络 1：WiFi 2：移动网络(wap) 3：移动网络(net)
	 */
	public static int getAPNType(Context context) {
		int netType = NETTYPE_NONE;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return netType;
		}
		int type = info.getType();
		if (type == ConnectivityManager.TYPE_WIFI) {
			netType = NETTYPE_WIFI;
		} else if (type == ConnectivityManager.TYPE_MOBILE) {
			String extraInfo = info.getExtraInfo();
			if (extraInfo != null
					&& extraInfo.toLowerCase(Locale.US).equals("cmnet")) {
				netType = NETTYPE_CMNET;
			} else {
				netType = NETTYPE_CMWAP;
			}
		}
		return netType;
	}

	/**
	 * 页面跳转
	 */
	public static void toIntent(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		context.startActivity(intent);
	}

	/**
	 * 页面跳转(带参数)
	 */
	public static void toIntent(Context context, Bundle bundle, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}

	/**
	 * 页面跳转(带参数，等待返回结果)
	 */
	public static void toIntent(Activity activity, Bundle bundle, Class<?> cls,
			int requestCode) {
		Intent intent = new Intent(activity, cls);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 是否允许非WiFi网络下载(默认允许)
	 */
	public static boolean getDownloadNetworkConfig(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DOWNLOAD_PREF,
				Context.MODE_PRIVATE);
		return sp.getBoolean(KEY_NETWORK_CONFIG, true);
	}

	public static void setDownloadNetworkConfig(Context context,
			boolean isNoWifiDownload) {
		SharedPreferences sp = context.getSharedPreferences(DOWNLOAD_PREF,
				Context.MODE_PRIVATE);
		sp.edit().putBoolean(KEY_NETWORK_CONFIG, isNoWifiDownload).commit();
	}

	/**
	 * 非WiFi网络下载的提示方式[无=0 ,第一次=1,每次=2](默认每次提示)
	 */
	public static int getDownloadNetwork_tip(Context context) {
		SharedPreferences sp = context.getSharedPreferences(DOWNLOAD_PREF,
				Context.MODE_PRIVATE);
		return sp.getInt(KEY_NETWORK_TIP, K_Constant.DOWNLOAD_EACH);
	}

	public static void setDownloadNetwork_tip(Context context, int tip_style) {
		SharedPreferences sp = context.getSharedPreferences(DOWNLOAD_PREF,
				Context.MODE_PRIVATE);
		sp.edit().putInt(KEY_NETWORK_TIP, tip_style).commit();
	}

	/**
	 * 删除文件或文件夹(包括其中所有内容)
	 */
	public static void deleteFiles(File file) {
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File child : files) {
					deleteFiles(child);
				}
			}
		}
		file.delete();
	}

	/**
	 * 日期显示，如 2014-05-20 18:30
	 */
	public static String getDate(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA);
		return sdf.format(date);
	}
}
