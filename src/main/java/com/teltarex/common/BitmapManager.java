/*
 * Shows images in ImageViews by trying three sources in turn: an in-memory cache of soft
 * references keyed by URL, a local file found by the MD5 of the URL's file name, and finally a
 * download on a shared pool of six threads. Each download posts its result to a Handler built on
 * the calling thread, which checks the `imageViews` tags before touching the view and then saves
 * the bitmap to storage. The plain, reflected and rounded-corner loaders share this flow and
 * differ only in how the bitmap is drawn. All state is static, so every instance shares one cache,
 * one pool and one tag map.
 */
package com.teltarex.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.teltarex.K_Constant;
import com.teltarex.K_Exception;
import com.teltarex.util.BitmapUtil;
import com.teltarex.util.FileUtil;
import com.teltarex.util.MD5EncodeUtil;
import com.teltarex.view.MyImgView;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

@SuppressLint("HandlerLeak")
public class BitmapManager {
	
	/**
	 * Keyed by URL. Soft references let the system reclaim bitmaps under memory pressure, so an
	 * entry can exist yet yield null. The map is synchronized because pool threads write to it
	 * through `downloadBitmap`.
	 */
	private static Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
	/**
	 * Requests beyond six running downloads wait in the pool's queue.
	 */
	private static ExecutorService pool = Executors.newFixedThreadPool(6);
	/**
	 * Holds the URL most recently requested for each view, with weak keys so discarded views can
	 * be collected. For example, a view asks for A and then B: when A's download finishes the tag
	 * reads B, and A is dropped.
	 */
	private static Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	
	/**
	 * Checks the cache by path, then decodes the file at that path. There is no network fallback,
	 * and the view is left as it was if both miss.
	 */
	public void loadBitmapForFilePath(final String filePath, ImageView imageview){
		imageViews.put(imageview, filePath);
		Bitmap bitmap = getBitmapFromCache(filePath);
		if(bitmap != null){
			imageview.setImageBitmap(bitmap);
		}
		else{
			// Reads the given path as is, not an MD5-derived name as the URL loaders do.
			bitmap = BitmapUtil.getBitmapByPath(filePath,null);
			if(bitmap != null){
				imageview.setImageBitmap(bitmap);
			}
		}
	}
	
	/**
	 * Sizes of 0 mean no scaling, because `downloadBitmap` scales only when both sizes are
	 * positive.
	 */
	public void loadReflectedBitmap(String url, ImageView imageview){
		loadReflectedBitmap(url, imageview,0,0);
	}
	
	public void loadBitmap(String url, ImageView imageview){
		loadBitmap(url, imageview, 0, 0);
	}
	
	/**
	 * Downloads and saves a bitmap without displaying it.
	 */
	public void loadBitmap(String url, Context context){
		getBitmapFromNetWork(url, 0, 0, context);
	}
	
	public void loadBitmap(final String url, ImageView imageview, int width, int height){
		// The tag must be set before the download starts so the handler can match it when the
		// result arrives.
		imageViews.put(imageview, url);
		Bitmap bitmap = getBitmapFromCache(url);
		if(bitmap != null){
			imageview.setImageBitmap(bitmap);
		}
		else{
			// The local copy is looked up under the MD5 hash of the file name taken from the URL.
			String filepath = FileUtil.getFileName(url);
			String md5_path  = MD5EncodeUtil.MD5Encode(filepath.getBytes());
			bitmap = BitmapUtil.getBitmapByPath(md5_path);
			if(bitmap != null){
				imageview.setImageBitmap(bitmap);
			}
			else{
				// Until the handler runs, the view keeps whatever it showed before.
				getBitmapFromNetWork(url, imageview, width, height);
			}
		}
	}
	
	public void loadReflectedBitmap(final String url, ImageView imageview, int width, int height){
		imageViews.put(imageview, url);
		Bitmap bitmap = getBitmapFromCache(url);
		if(bitmap != null){
			// The cache holds the plain bitmap, so the reflection is rebuilt on each display.
			imageview.setImageBitmap(MyImgView.createReflectedImage(bitmap));
		}
		else{
			String filepath = FileUtil.getFileName(url);
			String md5_path = MD5EncodeUtil.MD5Encode(filepath.getBytes());
			bitmap = BitmapUtil.getBitmapByPath(md5_path);
			if(bitmap != null){
				imageview.setImageBitmap(MyImgView.createReflectedImage(bitmap));
			}
			else{
				getReflectedBitmapFromNetWork(url, imageview, width, height);
			}
		}
	}
	
	public void loadBitmapCorner(final String url, ImageView imageview, int width, int height){
		imageViews.put(imageview, url);
		Bitmap bitmap = getBitmapFromCache(url);
		if(bitmap != null){
			// Corners are rounded with radius 12 at display time; both the cache and storage hold
			// the unrounded bitmap.
			imageview.setImageBitmap(BitmapUtil.GetRoundedCornerBitmap(bitmap, 12));
		}
		else{
			String filepath = FileUtil.getFileName(url);
			bitmap = BitmapUtil.getBitmapByPath(MD5EncodeUtil.MD5Encode(filepath.getBytes()));
			if(bitmap != null){
				imageview.setImageBitmap(BitmapUtil.GetRoundedCornerBitmap(bitmap, 12));
			}
			else{
				getBitmapFromNetWorkCorner(url, imageview, width, height);
			}
		}
	}
	
	public void getBitmapFromNetWorkCorner(final String url, final ImageView imageview, final int width, final int height){
		// Binds to the calling thread's Looper, so this method must run on a thread that has one,
		// normally the UI thread, for `handleMessage` to update the view there.
		final Handler handler = new Handler(){
			public void handleMessage(Message msg){
				String tag = imageViews.get(imageview);
				if(tag != null && tag.equals(url) && msg.obj != null){
					imageview.setImageBitmap(BitmapUtil.GetRoundedCornerBitmap((Bitmap)msg.obj, 12));
					try {
						// Saves at quality 80; the other loaders save at 100.
						BitmapUtil.saveBitmapToSDCard(imageview.getContext(), (Bitmap)msg.obj,FileUtil.getFileName(url),80);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		pool.execute(new Runnable() {
			@Override
			public void run() {
				// Takes a recycled Message from the system pool instead of allocating a new one.
				Message message = Message.obtain();
				message.obj = downloadBitmap(url, width, height);
				handler.sendMessage(message);
			}
		});
	}
	
	/**
	 * Returns null on a miss, and also when the soft reference was cleared or stored a null bitmap
	 * from a failed download.
	 */
	public Bitmap getBitmapFromCache(String url){
		Bitmap bitmap = null;
		if(cache.containsKey(url)){
			bitmap = cache.get(url).get();
		}
		
		return bitmap;
	}
	
	
	/**
	 * No view is involved, so no tag is checked; the bitmap is saved whenever one arrives.
	 */
	public void getBitmapFromNetWork(final String url, final int width, final int height, final Context context){
		final Handler handler = new Handler(){
			public void handleMessage(Message msg){
				if(url != null && url.equals(url) && msg.obj != null ){
					try {
						BitmapUtil.saveBitmapToSDCard(context, (Bitmap)msg.obj,FileUtil.getFileName(url),100);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.obj = downloadBitmap(url, width, height);
				handler.sendMessage(message);
			}
		});
	}
	
	/**
	 * Like the other network loaders, but on failure it falls back to the placeholder image.
	 */
	public void getBitmapFromNetWork(final String url, final ImageView imageview, final int width, final int height){
		final Handler handler = new Handler(){
			public void handleMessage(Message msg){
				String tag = imageViews.get(imageview);
				if(tag != null && tag.equals(url)){
					if(msg.obj != null){
						imageview.setImageBitmap((Bitmap)msg.obj);
						try {
							BitmapUtil.saveBitmapToSDCard(imageview.getContext(), (Bitmap) msg.obj,FileUtil.getFileName(url),100);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					else{
						// download failed: fall back to the placeholder logo
						String filepath = FileUtil.getFileName(K_Constant.CONSTANT_PIC);
						// The placeholder is looked up on disk with the same MD5 naming rule.
						String md5_path = MD5EncodeUtil.MD5Encode(filepath.getBytes());
						Bitmap bitmap = BitmapUtil.getBitmapByPath(md5_path);
						if(bitmap != null){
							imageview.setImageBitmap(bitmap);
						}
						else {
							// Stops the recursion: a view whose request for X fails is retagged
							// with the placeholder URL, and if that download fails too, the tag
							// equals the placeholder, so nothing is requested again.
							if(!K_Constant.CONSTANT_PIC.equals(tag)){
								loadBitmap(K_Constant.CONSTANT_PIC, imageview);
							}
						}
					}
				}
			}
		};
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.obj = downloadBitmap(url, width, height);
				handler.sendMessage(message);
			}
		});
	}
	
	public void getReflectedBitmapFromNetWork(final String url, final ImageView imageview, final int width, final int height){
		final Handler handler = new Handler(){
			@SuppressLint("NewApi") public void handleMessage(Message msg){
				String tag = imageViews.get(imageview);
				if(tag != null && tag.equals(url) && msg.obj != null){
					imageview.setImageBitmap(MyImgView.createReflectedImage((Bitmap)msg.obj));
					try {
						BitmapUtil.saveBitmapToSDCard(imageview.getContext(), (Bitmap)msg.obj,FileUtil.getFileName(url),100);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		};
		pool.execute(new Runnable() {
			@Override
			public void run() {
				Message message = Message.obtain();
				message.obj = downloadBitmap(url, width, height);
				handler.sendMessage(message);
			}
		});
	}
	
	/**
	 * Runs on a pool thread. A null or empty URL returns null without any request, and a
	 * K_Exception is logged and also yields null.
	 */
	public Bitmap downloadBitmap(String url, int width, int height){
		Bitmap bitmap = null;
		if(url != null && !"".equals(url)){
			try {
				bitmap = BitmapUtil.getBitmapByUrl(null, url);
				if(bitmap != null && width > 0 && height > 0){
					// Rescales to the exact size without keeping the aspect ratio, e.g. a 400x300
					// image at 200x200 is distorted. The size 0,0 keeps the original.
					bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
				}
				// Stores the scaled bitmap, so a later request for the same URL gets this size
				// from the cache whatever size it asks for.
				cache.put(url, new SoftReference<Bitmap>(bitmap));
				
			} catch (K_Exception e) {
				e.printStackTrace();
			}
		}
		return bitmap;
	}
}
