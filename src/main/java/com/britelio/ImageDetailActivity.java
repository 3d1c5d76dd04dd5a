/*
 * Shows one part image at full screen size. onCreate builds the image address from the intent
 * extras, sets up an ImageFetcher with cache parameters and gives it the view to fill. A tap on
 * the image and the BACK key both leave through close.
 */
package com.britelio;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.britelio.library.R;
import com.britelio.scrollViewImages.ImageCache;
import com.britelio.scrollViewImages.ImageFetcher;
import com.britelio.scrollViewImages.RecyclingImageView;

import java.util.ArrayList;

/**
 * One part image shown full screen: image number "extra_image" of "partImagesUrl", loaded from
 * partImagePath + parentAccountId + "/" + name like the thumbnails. A tap or BACK closes it.
 */
public class ImageDetailActivity extends Activity implements View.OnClickListener {

	private static final String IMAGE_CACHE_DIR = "images";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail);
		Bundle extras = getIntent().getExtras();
		ArrayList<String> partImagesUrl = extras.getStringArrayList("partImagesUrl");
		// For example, names [a.jpg, b.jpg] with extra_image 1, account 42 and path P give P +
		// "42/b.jpg".
		String imageUrl = extras.getString("partImagePath") + extras.getString("parentAccountId") + "/"
				+ partImagesUrl.get(extras.getInt("extra_image"));

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getApplicationContext(), IMAGE_CACHE_DIR);
		cacheParams.setMemCacheSizePercent(0.1f);
		// The larger of the screen's width and height, so 1080 by 1920 gives 1920 in either
		// orientation.
		int longestSide = Math.max(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels);
		ImageFetcher imageFetcher = new ImageFetcher(getApplicationContext(), longestSide);
		imageFetcher.setLoadingImage(R.drawable.empty_photo);
		imageFetcher.addImageCache(cacheParams, true);

		RecyclingImageView imageView = (RecyclingImageView) findViewById(R.id.imageDetail);
		imageView.setOnClickListener(this);
		imageFetcher.loadImage(imageUrl, imageView, null);
	}

	@Override
	public void onClick(View v) {
		close();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			// Returning true marks the key as handled, so the default BACK handling does not also
			// run.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	private void close() {
		finish();
		// Called right after finish, so this screen slides down while the one beneath appears with
		// no animation.
		overridePendingTransition(0, R.anim.slide_out_down);
	}
}
