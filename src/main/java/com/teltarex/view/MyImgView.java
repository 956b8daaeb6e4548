/*
 * ImageView with a static helper that builds a new bitmap from a source: the source on top, a
 * 4-pixel gap, then the source's lower half mirrored and faded out toward the bottom by a gradient
 * mask.
 */
package com.teltarex.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带倒影的图片控件；createReflectedImage生成带倒影的图片（BitmapManager的倒影加载用它）
 */
public class MyImgView extends ImageView {

	public MyImgView(Context context) {
		super(context);
	}

	public MyImgView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 在原图下面加上下半部分的倒影，倒影从半透明渐变到透明。结果高度是原图的1.5倍（加4像素间隔）。
	 */
	public static Bitmap createReflectedImage(Bitmap originalImage) {
		// 原图和倒影之间的间隔
		final int reflectionGap = 4;
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();

		// 上下翻转原图的下半部分
		Matrix matrix = new Matrix();
		// A scale of (1, -1) mirrors vertically, so the source's bottom row becomes the
		// reflection's top row, next to the gap.
		matrix.preScale(1, -1);
		Bitmap reflectionImage = Bitmap.createBitmap(originalImage, 0,
				height / 2, width, height / 2, matrix, false);

		// Example: a 100×200 source gives a 100×304 result, 200 + 4 + 100 rows.
		Bitmap bitmapWithReflection = Bitmap.createBitmap(width, height
				+ reflectionGap + height / 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmapWithReflection);
		canvas.drawBitmap(originalImage, 0, 0, null);
		canvas.drawBitmap(reflectionImage, 0, height + reflectionGap, null);

		// 倒影部分从上到下逐渐透明
		Paint paint = new Paint();
		LinearGradient shader = new LinearGradient(0, height, 0,
				bitmapWithReflection.getHeight(), 0x70ffffff, 0x00ffffff,
				Shader.TileMode.CLAMP);
		paint.setShader(shader);
		// DST_IN keeps what is already drawn and multiplies its alpha by the gradient's, about
		// 0x70/0xFF at the top of the gap down to 0 at the bottom.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, height, width, bitmapWithReflection.getHeight(),
				paint);
		// Only the temporary mirrored half is recycled; the source stays with the caller.
		reflectionImage.recycle();
		return bitmapWithReflection;
	}
}
