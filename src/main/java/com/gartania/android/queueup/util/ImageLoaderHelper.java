/*
 * Shows network images in ImageViews through a lazily configured wrapper around the Universal
 * Image Loader singleton. getInstance hands out one shared helper. The first display call creates
 * the cache directory, builds the display and loader settings and initialises the library; every
 * call then loads the URL or shows the failure image. Images are cached on disk only, in an
 * unbounded cache under the app's image cache directory.
 */
package com.gartania.android.queueup.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;

import java.io.File;

public class ImageLoaderHelper {

	private ImageLoader imageLoader;
	private File cacheDir;
	/**
	 * 图片缓存路径
	 */
	private static final String IMAGE_CACHE_PATH = AppConstants.IMAGE_CACHE_DIR;
	private static ImageLoaderHelper instance;

	private ImageLoaderHelper() {
		// 私有构造函数
	}

	public static ImageLoaderHelper getInstance() {
		if (instance == null){
			instance = new ImageLoaderHelper();
		}
		return instance;
	}

	public void display(ImageView imgView, String url) {
		// Configuration runs only on first use, and the library must be initialised before
		// displayImage is called.
		if (imageLoader == null) {
			cacheDir = new File(IMAGE_CACHE_PATH);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			// Failed loads and empty URIs share the load_failure drawable; memory caching is off,
			// disk caching is on, and loading starts after a 500 ms delay.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnFail(R.drawable.load_failure)
					.showImageOnLoading(R.drawable.default_loading_img)
					.showImageForEmptyUri(R.drawable.load_failure).cacheInMemory(false).cacheOnDisk(true)
					.delayBeforeLoading(500).build();
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					QueueApplication.getInstance()).defaultDisplayImageOptions(options)
					.diskCache(new UnlimitedDiskCache(cacheDir)).build();

			imageLoader = ImageLoader.getInstance();
			imageLoader.init(config);
		}
		// Null or empty URLs skip the loader and show the failure image directly.
		if (url != null && !"".equals(url)) {
			imageLoader.displayImage(url, imgView);	
		} else {
			imgView.setImageResource(R.drawable.load_failure);
		}
		
	}
}
