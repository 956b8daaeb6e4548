/*
 * Shows one banner image. setupViews inflates banner_layout into this frame and keeps its
 * ImageView. setData remembers a URL and has BitmapManager load it into that view at 310 by 228,
 * and reload repeats that load for the remembered URL.
 */
package com.teltarex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.teltarex.R;
import com.teltarex.common.BitmapManager;
import com.teltarex.util.StringsUtil;

/**
 * <头条图片控件>
 * 
 */
public class BannerImageView extends FrameLayout {

	private Context context;
	private BitmapManager bmpManager;
	private ImageView 			mBannerImageView;
	private Bitmap 				mBitmap;
	
	private String 				url;

	public BannerImageView(Context context) {
		super(context);
		this.context = context;
		this.bmpManager = new BitmapManager();
		setupViews();
	}

	public BannerImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.bmpManager = new BitmapManager();
		setupViews();
	}

	private void setupViews() {
		View view = LayoutInflater.from(getContext()).inflate(R.layout.banner_layout, null);
		mBannerImageView = (ImageView) view.findViewById(R.id.banner_imgview);
		addView(view);
	}

	public void setData(String url) {
		this.url = url;
		// An empty URL is still stored but starts no load, so reload also does nothing until a
		// non-empty URL is set.
		if (!StringsUtil.isEmpty(url)) {
			bmpManager.loadBitmap(url, mBannerImageView,310,228);
		}
	}

	public void recycle() {
		// The ImageView's reference to the bitmap is cleared before any recycle.
		mBannerImageView.setImageBitmap(null);
		if (mBitmap != null && !mBitmap.isRecycled()) {
			mBitmap.recycle();
			mBitmap = null;
		}
	}

	public void reload() {
		if (!StringsUtil.isEmpty(url)) {
			bmpManager.loadBitmap(url, mBannerImageView,310,228);
		}
	}

}
