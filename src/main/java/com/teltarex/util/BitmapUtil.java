package com.teltarex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.teltarex.K_Exception;
import com.teltarex.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：ImageLoader 的缓存目录和显示参数，BitmapManager 的图片下载、SD卡缓存与圆角处理
 */
public class BitmapUtil {

	/** ImageLoader 的磁盘缓存目录(相对于SD卡根目录) */
	public static final String IMAGELOAD_CACHE = "KW/IMAGELOADER/";
	/** BitmapManager 保存图片的目录(设置页面清除缓存时删除) */
	public static final String BITMAP_CACHE = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/KW/IMAGE/";

	private static DisplayImageOptions options;

	/**
	 * ImageLoader 的显示参数：加载中、地址为空、加载失败都显示默认图片，使用内存和磁盘缓存
	 */
	public static DisplayImageOptions getImageLoaderOption() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.loadimage)
					.showImageForEmptyUri(R.drawable.loadimage)
					.showImageOnFail(R.drawable.loadimage)
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
		}
		return options;
	}

	/**
	 * 从网络下载图片
	 * 
	 * @param context
	 *            未使用(调用者传 null)
	 * @return 无法解码时为 null
	 * @throws K_Exception
	 *             返回码不是 200 时为 http 异常，连接/读取失败时为 network 异常
	 */
	public static Bitmap getBitmapByUrl(Context context, String url)
			throws K_Exception {
		byte[] data = HttpUtil.httpGetBytes(url);
		return BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	/**
	 * 读取 saveBitmapToSDCard 保存在 BITMAP_CACHE 中的图片
	 * 
	 * @param fileName
	 *            缓存文件名(文件名的MD5)
	 * @return 文件不存在或无法解码时为 null
	 */
	public static Bitmap getBitmapByPath(String fileName) {
		return getBitmapByPath(BITMAP_CACHE + fileName, null);
	}

	/**
	 * 读取本地图片
	 * 
	 * @param filePath
	 *            文件完整路径
	 * @param opts
	 *            解码参数，可以为 null
	 * @return 文件不存在或无法解码时为 null
	 */
	public static Bitmap getBitmapByPath(String filePath,
			BitmapFactory.Options opts) {
		File file = new File(filePath);
		if (!file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(filePath, opts);
	}

	/**
	 * 把图片保存到SD卡的 BITMAP_CACHE 目录，文件名为 fileName 的MD5(与 getBitmapByPath 读取的名字一致)
	 * 
	 * @param context
	 *            未使用
	 * @param fileName
	 *            图片地址中的文件名
	 * @param quality
	 *            压缩质量 0-100
	 */
	public static void saveBitmapToSDCard(Context context, Bitmap bitmap,
			String fileName, int quality) throws IOException {
		File dir = new File(BITMAP_CACHE);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, MD5EncodeUtil.MD5Encode(fileName.getBytes()));
		Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(format, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/**
	 * 圆角图片
	 * 
	 * @param roundPx
	 *            圆角半径(像素)
	 */
	public static Bitmap GetRoundedCornerBitmap(Bitmap bitmap, float roundPx) {
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(0xff424242);
		canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}
}
