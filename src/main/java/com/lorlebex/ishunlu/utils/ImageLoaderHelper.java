package com.lorlebex.ishunlu.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * 网络图片加载：后台线程取图，主线程设置到 ImageView；失败时保留默认图
 */
public class ImageLoaderHelper {
	private static final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个 ImageView 最后请求的地址，列表复用时旧请求的结果不再设置（只在主线程读写） */
	private static final Map<ImageView, String> lastUri = new WeakHashMap<ImageView, String>();

	/** 加载图片 */
	public static void displayImage(ImageView imageView, String uri) {
		load(imageView, uri);
	}

	/** 加载图片（roundPx 为圆角半径，这里不做圆角） */
	public static void displayImage(ImageView imageView, String uri, int roundPx) {
		load(imageView, uri);
	}

	/** 先显示 failResId，加载成功后换成网络图片（roundPx 为圆角半径，这里不做圆角） */
	public static void displayImageAndSetFail(ImageView imageView, String uri, int failResId, int roundPx) {
		imageView.setImageResource(failResId);
		load(imageView, uri);
	}

	private static void load(final ImageView imageView, final String uri) {
		lastUri.put(imageView, uri);
		if (StringUtils.isEmpty(uri)) {
			return;
		}
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					InputStream in = new URL(uri).openStream();
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					return;
				}
				if (bitmap == null) {
					return;
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (uri.equals(lastUri.get(imageView))) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		}.start();
	}
}
