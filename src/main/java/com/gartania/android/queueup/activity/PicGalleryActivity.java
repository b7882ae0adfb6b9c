/*
 * Displays a gallery of the images passed in the serializable "imageList" extra, sizing the
 * adapter with the screen height. The two background views on either side share one touch
 * listener.
 */
package com.gartania.android.queueup.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Gallery;

import com.gartania.android.queueup.adapter.PicGalleryAdapter;
import com.gartania.android.queueup.bean.ImageInfo;

import java.util.List;

public class PicGalleryActivity extends BaseActivity {
	private Gallery gallery;
	private List<ImageInfo> imageList;
	private View leftBgView;
	private View rightBgView;
	private View.OnTouchListener touchListener = new PicGalleryTouchListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.picture_gallery);
		this.initGallery();
	}

	@SuppressWarnings("unchecked")
	private void initGallery() {
		this.imageList = (List<ImageInfo>) this.getIntent()
				.getSerializableExtra("imageList");
    	// The display height in pixels is handed to the adapter to size each picture.
    	int height = this.getWindowManager().getDefaultDisplay().getHeight();
		this.leftBgView = this.findViewById(R.id.pic_gallery_bg1);
		this.rightBgView = this.findViewById(R.id.pic_gallery_bg2);
		this.gallery = (Gallery) this.findViewById(R.id.pic_gallery);
		PicGalleryAdapter galleryAdapter = new PicGalleryAdapter(this,
				this.imageList, height);
		gallery.setAdapter(galleryAdapter);
		// Both background views use the same listener instance, created once when the field is
		// initialized.
		this.rightBgView.setOnTouchListener(this.touchListener);
		this.leftBgView.setOnTouchListener(this.touchListener);
	}
}
