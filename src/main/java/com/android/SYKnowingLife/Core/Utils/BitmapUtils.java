/*
 * Static bitmap helpers that keep no state. decodeUri reads a local image down-sampled by a power
 * of two, bitmapToString turns a bitmap into Base64 JPEG text, and roundCorners masks a bitmap
 * into rounded corners.
 */
package com.android.SYKnowingLife.Core.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;

/**
 * 图片处理：读取本地图片、转Base64字符串、圆角
 */
public class BitmapUtils {

	/** 读取图片时的最大边长 */
	private static final int MAX_SIZE = 1024;

	/**
	 * 读取本地图片，过大时按比例缩小
	 */
	public static Bitmap decodeUri(String path) throws FileNotFoundException {
		if (path == null || !new File(path).exists()) {
			throw new FileNotFoundException(path);
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int scale = 1;
		// Doubles scale while halving once more would still leave a side of at least MAX_SIZE: for
		// 3000x2000, 3000/2 = 1500 passes, so scale becomes 2; then 3000/4 = 750 stops the loop,
		// giving a 1500x1000 bitmap.
		while (options.outWidth / (scale * 2) >= MAX_SIZE || options.outHeight / (scale * 2) >= MAX_SIZE) {
			scale *= 2;
		}
		// A fresh Options clears inJustDecodeBounds, so this second decode returns pixels.
		options = new BitmapFactory.Options();
		options.inSampleSize = scale;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 图片压缩为JPEG后转Base64字符串
	 */
	public static String bitmapToString(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 80 drops any alpha, and NO_WRAP keeps the Base64 text on a single line.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	/**
	 * 圆角图片
	 */
	public static Bitmap roundCorners(Bitmap source, int radius) {
		Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
		canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
		// The rounded rectangle serves as a mask: with SRC_IN the source is kept only where the
		// mask has pixels, so the ARGB_8888 output has transparent corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(source, rect, rect, paint);
		return output;
	}
}
