package com.belraria.framework.ui.view.image;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * ImageView that loads its picture from a URL through universal-image-loader, which the
 * Application must have initialised.
 */
public class WebImageView extends ImageView {

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageWithURL(Context context, String url) {
		setImageWithURL(context, url, 0);
	}

	/**
	 * defaultRes (0 for none) shows while loading, for an empty URL and when loading fails.
	 */
	public void setImageWithURL(Context context, String url, int defaultRes) {
		if (url == null || url.length() == 0) {
			// Nothing to load: show the default at once, and drop any load still running for this view.
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().cancelDisplayTask(this);
			}
			if (defaultRes != 0) {
				setImageResource(defaultRes);
			} else {
				setImageDrawable(null);
			}
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(url, this, options);
	}
}
