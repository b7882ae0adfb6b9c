package com.gartania.android.queueup.util;

import android.widget.ImageView;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;

import java.io.File;

public class ImageLoaderHelper {

	private d_2 imageLoader;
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
		if (imageLoader == null) {
			cacheDir = new File(IMAGE_CACHE_PATH);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
			com.b.a.b.c_2 options = new com.b.a.b.c_2.a_2()
					.d(R.drawable.load_failure)
					.b(R.drawable.default_loading_img)
					.c(R.drawable.load_failure).b(false).c(true)
					.e(500).d();
			e_2 config = new e_2.a_2(
					QueueApplication.getInstance()).a(options)
					.a(new com.b.a.a.a.a.c_2(cacheDir)).c();

			imageLoader = d_2.a();
			imageLoader.a(config);
		}
		if (url != null && !"".equals(url)) {
			imageLoader.a(url, imgView);	
		} else {
			imgView.setImageResource(R.drawable.load_failure);
		}
		
	}
}
