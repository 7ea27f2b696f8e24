package com.lorlebex.ishunlu.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具：取路径、缩略图、保存、Drawable 转 Bitmap
 */
public class ImageUtils {

	/** 非媒体库 Uri（file://）的文件路径，其他返回 null */
	public static String getAbsolutePathFromNoStandardUri(Uri uri) {
		if (uri != null && "file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		return null;
	}

	/** 媒体库 Uri 对应的文件路径 */
	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = activity.getContentResolver().query(uri, proj, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			return null;
		} finally {
			cursor.close();
		}
	}

	/** 读取图片文件 */
	public static Bitmap loadImgThumbnail(String filePath) {
		return BitmapFactory.decodeFile(filePath);
	}

	/** 生成缩略图：长边不超过 squareSize，按 quality 压缩成 JPEG 存到 thumbPath */
	public static void createImageThumbnail(Context context, String largeImagePath, String thumbPath,
			int squareSize, int quality) throws IOException {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(largeImagePath, opts);
		int sample = 1;
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= squareSize) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(largeImagePath, opts);
		if (bitmap == null) {
			throw new IOException("无法读取图片: " + largeImagePath);
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		int max = Math.max(w, h);
		if (max > squareSize) {
			bitmap = Bitmap.createScaledBitmap(bitmap, w * squareSize / max, h * squareSize / max, true);
		}
		saveImageToSD(thumbPath, bitmap, quality);
	}

	/** 把 Bitmap 按 quality 压缩成 JPEG 保存 */
	public static void saveImageToSD(String filePath, Bitmap bitmap, int quality) throws IOException {
		File file = new File(filePath);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.flush();
		} finally {
			out.close();
		}
	}

	/** Drawable 画到 Bitmap 上 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		int w = Math.max(1, drawable.getIntrinsicWidth());
		int h = Math.max(1, drawable.getIntrinsicHeight());
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}

	/** 按资源 id 取 Bitmap */
	public static Bitmap getBitmapByDrawableID(Context context, int id) {
		return BitmapFactory.decodeResource(context.getResources(), id);
	}
}
