package com.teltarex.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.teltarex.K_Constant;
import com.teltarex.K_Exception;
import com.teltarex.activity.K_Splash_Activity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 设备信息（含最近一次的位置）上报
 */
public class LocationUtil {

	/**
	 * 每次启动只发送一次（K_Splash_Activity.hasSendLocation）：在后台线程中把最近一次已知的位置
	 * （有的话）加入设备信息，并作为参数发送到 K_Constant.DEVICE_INFO
	 */
	public static void getMyLocation(final Context context, final Map<String, String> systemInfo) {
		if (K_Splash_Activity.hasSendLocation) {
			return;
		}
		K_Splash_Activity.hasSendLocation = true;
		new Thread() {
			public void run() {
				Location location = getLastKnownLocation(context);
				if (location != null) {
					systemInfo.put("latitude", String.valueOf(location.getLatitude()));
					systemInfo.put("longitude", String.valueOf(location.getLongitude()));
				}
				try {
					HttpUtil.httpGet(null, K_Constant.DEVICE_INFO + "?" + toQuery(systemInfo));
				} catch (K_Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/** 各定位方式中最新的一个已知位置，没有（或没有权限）时为null */
	private static Location getLastKnownLocation(Context context) {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		try {
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return best;
	}

	/** key=value&key=value（UTF-8编码，null值为空串） */
	private static String toQuery(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				String value = entry.getValue() == null ? "" : entry.getValue();
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return query.toString();
	}
}
