/*
 * Each cell's image path is the base path, then the parent account id and a slash, then that
 * item's name from imageUrls. getView reuses a recycled cell or inflates thumb_part_image_layout.
 * On every call it then hands the joined path and the cell's RecyclingImageView to the shared
 * ImageFetcher. A reused cell therefore always gets a fresh load request for its new position.
 */
package com.britelio.customAdapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.britelio.library.R;
import com.britelio.scrollViewImages.ImageFetcher;
import com.britelio.scrollViewImages.RecyclingImageView;

import java.util.ArrayList;

/**
 * Adapter that backs the part image grid with thumbnails loaded through an
 * {@link ImageFetcher}.
 */
public class ImageAdapter extends BaseAdapter {

	private final Context mContext;
	private ArrayList<String> imageUrls;
	private ImageFetcher imageFetcher;
	private String partImagePath;
	private String parentAccountId;
	private String fullImagePath;

	/**
	 * At its initial 0, getItemViewType returns type 0 for every position, since no position is
	 * below 0.
	 */
	private int mNumColumns = 0;

	public ImageAdapter(Context context,ArrayList<String> imageUrls,ImageFetcher imageFetcher,String partImagePath,String parentAccountId) {
		super();
		mContext = context;
		this.imageUrls=imageUrls;
		this.imageFetcher=imageFetcher;
		this.partImagePath=partImagePath;
		this.parentAccountId=parentAccountId;
		// Built once: for example, a base of images/ and an account of 7 give images/7/, to which
		// getView appends each item name, such as a.jpg.
		fullImagePath = partImagePath+parentAccountId + "/"; 
	}

	@Override
	public int getCount() {
		return imageUrls.size();
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	/**
	 * Positions before the first mNumColumns items get a separate view type.
	 */
	@Override
	public int getItemViewType(int position) {
		return (position < mNumColumns) ? 1 : 0;
	}

	/**
	 * Two types of views, see {@link #getItemViewType(int)}
	 */
	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup container) {

		if (convertView == null) {
			LayoutInflater partLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = partLayoutInflater.inflate(R.layout.thumb_part_image_layout, null);
		}
		// Now handle the main ImageView thumbnails
		RecyclingImageView imageView = (RecyclingImageView)convertView.findViewById(R.id.partImageViewThumbnail);

		// Scale type is set on each call so any cell, recycled or new, crops its thumbnail to fill
		// the view.
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setTag("");
		// imageUrls entries are names relative to fullImagePath, not complete paths.
		imageFetcher.loadImage(fullImagePath+imageUrls.get(position), imageView, null);
			
		return convertView;
	}
}
