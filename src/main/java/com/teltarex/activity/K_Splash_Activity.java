package com.teltarex.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;

import com.teltarex.K_Application;
import com.teltarex.K_Constant;
import com.teltarex.R;
import com.teltarex.util.LocationUtil;

public class K_Splash_Activity extends Activity {
	// 延迟2.5秒
	private final int SPLASH_DISPLAY_LENGTH = 2500;
	private K_Application application;
	// 是否是第一次进入软件
	private boolean isFirst = false;
	/**
	 * Static flag, cleared whenever this activity is destroyed.
	 */
	public static boolean hasSendLocation = false;
	// Holds the delayed start of the next screen, so that onDestroy can remove it.
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (K_Application) getApplication();
		setContentView(R.layout.k_splash_layout);
		// 加载本地数据
		application.getLocalHomeBanner();
		application.getLocalSubjectData();
		application.getLocalCommendData();
		application.getLocalHomeData();
		LocationUtil.getMyLocation(getApplicationContext(),
				application.getSystemInfo());
		// 判断是不是第一次
		initGuide();
	}

	/**
	 * 如果是第一次进入则进入引导页，否则进入主页
	 */
	private void initGuide() {
		// "isFirst" defaults to true when it has never been stored. This class only reads it.
		SharedPreferences preferences = getSharedPreferences(K_Constant.GUIDE_FLAG,
				MODE_PRIVATE);
		isFirst = preferences.getBoolean("isFirst", true);
		if (isFirst) {
			goGuide();
		} else {
			goHome();
		}
	}

	/**
	 * Both branches finish the splash screen after starting the next one, so Back does not return
	 * here. Closing the splash before the delay ends removes the start (onDestroy).
	 */
	private void goGuide() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent guideIntent = new Intent(K_Splash_Activity.this,
						K_Guide_Activity.class);
				K_Splash_Activity.this.startActivity(guideIntent);
				K_Splash_Activity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGTH);
	}

	private void goHome() {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mainIntent = new Intent(K_Splash_Activity.this,
						K_Main_Activity.class);
				K_Splash_Activity.this.startActivity(mainIntent);
				K_Splash_Activity.this.finish();
			}
		}, SPLASH_DISPLAY_LENGTH);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		hasSendLocation = false;
	}
}
