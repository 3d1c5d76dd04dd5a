package com.britelio.scrollViewImages;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images from their URLs into ImageViews in the background, scaled down to about the size
 * given, through an ImageCache. The view shows the loading image meanwhile; once its image has
 * arrived the view's tag is the URL, so a view whose tag is still "" has no image yet.
 */
public class ImageFetcher {

	private static final String TAG = "ImageFetcher";
	private final Resources resources;
	private final int imageSize;
	private Drawable loadingImage;
	private ImageCache imageCache;
	/** The URL each view is waiting for, so that a recycled view keeps only its latest image. */
	private final Map<ImageView, String> pending = new WeakHashMap<ImageView, String>();

	/** Told whether an image could be loaded. */
	public interface OnImageLoadedListener {
		void onImageLoaded(boolean success);
	}

	public ImageFetcher(Context context, int imageSize) {
		resources = context.getResources();
		this.imageSize = imageSize;
	}

	public void setLoadingImage(int resId) {
		loadingImage = resources.getDrawable(resId);
	}

	/** Caches through a new ImageCache; diskCache says whether it keeps a disk cache too. */
	public void addImageCache(ImageCache.ImageCacheParams cacheParams, boolean diskCache) {
		cacheParams.diskCacheEnabled = diskCache;
		imageCache = new ImageCache(cacheParams);
	}

	public void clearCache() {
		if (imageCache != null)
			imageCache.clearCache();
	}

	public void loadImage(String url, ImageView imageView, OnImageLoadedListener listener) {
		if (url == null)
			return;
		Bitmap cached = imageCache == null ? null : imageCache.getBitmapFromMemCache(url);
		if (cached != null) {
			pending.remove(imageView);
			show(imageView, url, cached, listener);
			return;
		}
		pending.put(imageView, url);
		if (loadingImage != null)
			imageView.setImageDrawable(loadingImage);
		new LoadTask(imageView, url, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void show(ImageView imageView, String url, Bitmap bitmap, OnImageLoadedListener listener) {
		imageView.setImageDrawable(new BitmapDrawable(resources, bitmap));
		imageView.setTag(url);
		if (listener != null)
			listener.onImageLoaded(true);
	}

	private Bitmap download(String url) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; )
				bytes.write(buffer, 0, n);
			in.close();
			byte[] data = bytes.toByteArray();
			// Decode at the largest power-of-two reduction that still covers imageSize.
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			options.inSampleSize = 1;
			while (options.outWidth / (options.inSampleSize * 2) >= imageSize
					&& options.outHeight / (options.inSampleSize * 2) >= imageSize)
				options.inSampleSize *= 2;
			options.inJustDecodeBounds = false;
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		} finally {
			connection.disconnect();
		}
	}

	private class LoadTask extends AsyncTask<Void, Void, Bitmap> {
		private final ImageView imageView;
		private final String url;
		private final OnImageLoadedListener listener;

		LoadTask(ImageView imageView, String url, OnImageLoadedListener listener) {
			this.imageView = imageView;
			this.url = url;
			this.listener = listener;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				Bitmap bitmap = imageCache == null ? null : imageCache.getBitmapFromDiskCache(url);
				if (bitmap == null) {
					bitmap = download(url);
					if (bitmap != null && imageCache != null)
						imageCache.addBitmapToCache(url, bitmap);
				}
				return bitmap;
			} catch (IOException e) {
				Log.e(TAG, "cannot load " + url + ": " + e);
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			if (!url.equals(pending.get(imageView)))
				return;
			pending.remove(imageView);
			if (bitmap != null)
				show(imageView, url, bitmap, listener);
			else if (listener != null)
				listener.onImageLoaded(false);
		}
	}
}
