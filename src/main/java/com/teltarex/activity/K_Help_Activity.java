/*
 * Shows a help page from the app's bundled assets in a WebView, hides the header's edit icon,
 * reports the page view and closes when back is clicked.
 */
package com.teltarex.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.teltarex.K_Application;
import com.teltarex.R;

public class K_Help_Activity extends Activity {

	private K_Application application;
	private WebView k_help_webview;

	private ImageView head_right;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.k_help_layout);
		application = (K_Application) getApplication();
		initView();
		application.sendCountPage(R.layout.k_help_layout, "");
	}

	private void initView() {
		head_right = (ImageView) findViewById(R.id.edit);
		head_right.setVisibility(View.GONE);
		k_help_webview = (WebView) findViewById(R.id.k_help_webview);
		// Loads help.html from the app's asset folder, so no network is needed.
		k_help_webview.loadUrl("file:///android_asset/help.html");
	}

	/**
	 * Dispatches clicks by view id; only back is handled, and it closes the screen.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

}
