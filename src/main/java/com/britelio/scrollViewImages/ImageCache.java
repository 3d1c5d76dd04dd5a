package com.britelio.scrollViewImages;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * A two-level bitmap cache: a memory cache and a cache directory on disk, each kept or left out
 * as its ImageCacheParams say. Keys are the image URLs.
 */
public class ImageCache {

	private static final String TAG = "ImageCache";
	private LruCache<String, Bitmap> memoryCache;
	private final File diskCacheDir;

	public ImageCache(ImageCacheParams params) {
		if (params.memoryCacheEnabled) {
			memoryCache = new LruCache<String, Bitmap>(params.memCacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					return bitmap.getByteCount() / 1024;
				}
			};
		}
		diskCacheDir = params.diskCacheEnabled ? params.diskCacheDir : null;
		if (diskCacheDir != null && !diskCacheDir.exists() && !diskCacheDir.mkdirs()) {
			Log.w(TAG, "cannot create " + diskCacheDir);
		}
	}

	public void addBitmapToCache(String key, Bitmap bitmap) {
		if (memoryCache != null && memoryCache.get(key) == null) {
			memoryCache.put(key, bitmap);
		}
		if (diskCacheDir != null && diskCacheDir.isDirectory()) {
			OutputStream out = null;
			try {
				out = new FileOutputStream(fileFor(key));
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} catch (IOException e) {
				Log.e(TAG, "addBitmapToCache " + e);
			} finally {
				try {
					if (out != null)
						out.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	public Bitmap getBitmapFromMemCache(String key) {
		return memoryCache == null ? null : memoryCache.get(key);
	}

	/** Reads a bitmap from the disk cache; call it off the main thread. */
	public Bitmap getBitmapFromDiskCache(String key) {
		if (diskCacheDir == null)
			return null;
		File file = fileFor(key);
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void clearCache() {
		if (memoryCache != null)
			memoryCache.evictAll();
		if (diskCacheDir != null && diskCacheDir.isDirectory()) {
			for (File file : diskCacheDir.listFiles())
				file.delete();
		}
	}

	private File fileFor(String key) {
		return new File(diskCacheDir, Integer.toHexString(key.hashCode()) + "_" + key.length());
	}

	/**
	 * Where and how much to cache. The disk cache lives in the named directory under the external
	 * cache directory, or under the internal one when there is no external storage.
	 */
	public static class ImageCacheParams {
		public int memCacheSize = 1024 * 5; // KB
		public File diskCacheDir;
		public boolean memoryCacheEnabled = true;
		public boolean diskCacheEnabled = true;

		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			File cacheRoot = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
			diskCacheDir = new File(cacheRoot, diskCacheDirectoryName);
		}

		/** Sets the memory cache to this fraction (0.01 to 0.8) of the app's memory. */
		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
			}
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}
}
