/*
 * Shows and saves the download-network preferences, and clears the bitmap cache. initData reads
 * the stored flag and tip style through AppTools. initView sets the checkbox and radio buttons
 * from them, then attaches listeners that write each change straight back through AppTools.
 * Clearing the cache shows a start toast, deletes BitmapUtil.BITMAP_CACHE on a background task and
 * then shows an end toast.
 */
package com.teltarex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.teltarex.K_Application;
import com.teltarex.K_Constant;
import com.teltarex.R;
import com.teltarex.task.AsyncTask;
import com.teltarex.util.AppTools;
import com.teltarex.util.BitmapUtil;

import java.io.File;

public class K_Setting_Activity extends Activity {

	private CheckBox download_style_cbx;

	private RadioGroup k_setting_network_rg;
	private RadioButton k_settting_network1, k_settting_network2,
			k_settting_network3;

	private ClearCacheTask clearCacheTask;

	private boolean isNoWifiDownload;

	private int tip_style;
	private K_Application application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_setting_layout);
		application = (K_Application) getApplication();
		// initData must run before initView, which reads isNoWifiDownload and tip_style.
		initData();
		initView();
		application.sendCountPage(R.layout.k_setting_layout, "");
	}

	private void initData() {
		isNoWifiDownload = AppTools.getDownloadNetworkConfig(this);
		// tip_style holds one of the K_Constant download tip values that the radio buttons map to.
		tip_style = AppTools.getDownloadNetwork_tip(this);
	}

	private void initView() {
		download_style_cbx = (CheckBox) findViewById(R.id.download_style_cbx);
		k_setting_network_rg = (RadioGroup) findViewById(R.id.k_setting_network_rg);
		k_settting_network1 = (RadioButton) findViewById(R.id.k_settting_network1);
		k_settting_network2 = (RadioButton) findViewById(R.id.k_settting_network2);
		k_settting_network3 = (RadioButton) findViewById(R.id.k_settting_network3);
		// The saved values are applied before the listeners are attached, so restoring them does
		// not write the same values back.
		download_style_cbx.setChecked(isNoWifiDownload);
		// A stored tip style that matches none of the three constants leaves every radio button
		// unchecked.
		switch (tip_style) {
		case K_Constant.DOWNLOAD_TIP_NO:
			k_settting_network3.setChecked(true);
			break;
		case K_Constant.DOWNLOAD_TIP_ONCE:
			k_settting_network2.setChecked(true);
			break;
		case K_Constant.DOWNLOAD_EACH:
			k_settting_network1.setChecked(true);
			break;
		}
		download_style_cbx
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						AppTools.setDownloadNetworkConfig(
								getApplicationContext(), isChecked);
					}
				});
		k_setting_network_rg
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// An unmatched id keeps the previous tip_style, which is still saved
						// below.
						switch (checkedId) {
						case R.id.k_settting_network1:
							tip_style = K_Constant.DOWNLOAD_EACH;
							break;
						case R.id.k_settting_network2:
							tip_style = K_Constant.DOWNLOAD_TIP_ONCE;
							break;
						case R.id.k_settting_network3:
							tip_style = K_Constant.DOWNLOAD_TIP_NO;
							break;
						}
						AppTools.setDownloadNetwork_tip(
								getApplicationContext(), tip_style);
					}
				});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.k_setting_clearcache:
			clearCache();
			break;
		}
	}

	private void clearCache() {
		Toast.makeText(this, R.string.k_setting_clearcachestart,
				Toast.LENGTH_SHORT).show();
		clearCacheTask = new ClearCacheTask();
		// The null argument is ignored, since doInBackground does not read its parameters. Each
		// click starts a new task, and the field keeps only the latest one.
		clearCacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	private class ClearCacheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			File file = new File(BitmapUtil.BITMAP_CACHE);
			// A missing cache directory is skipped, yet the end toast still shows.
			if (file.exists()) {
				AppTools.deleteFiles(file);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Toast.makeText(K_Setting_Activity.this,
					R.string.k_setting_clearcacheend, Toast.LENGTH_SHORT)
					.show();
			super.onPostExecute(result);
		}
	}
}
