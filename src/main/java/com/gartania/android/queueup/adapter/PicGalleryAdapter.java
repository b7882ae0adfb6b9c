/*
 * Gallery adapter that shows each ImageInfo as a PhotoView spanning the gallery width at a fixed
 * height, with the image loaded by xUtils BitmapUtils from the item's imageName. A new view is
 * created only when no recycled one is given. A recycled view keeps its scale type and layout
 * params and only receives a new image.
 */
package com.gartania.android.queueup.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.bean.ImageInfo;
import com.gartania.android.queueup.ui.haochilao.PhotoView;
import com.lidroid.xutils.BitmapUtils;

import java.util.List;

/**
 * 商家图片浏览,每张图片占满屏幕高度
 */
public class PicGalleryAdapter extends BaseAdapter {

	private Context context;
	private List<ImageInfo> images;
	private int height;
	private BitmapUtils bitmapUtils;

	public PicGalleryAdapter(Context context, List<ImageInfo> images, int height) {
		this.context = context;
		this.images = images;
		this.height = height;
		// One BitmapUtils per adapter, with the loading placeholder and the failure image
		// configured once for every display call.
		bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_loading_img);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failure);
	}

	@Override
	public int getCount() {
		return images == null ? 0 : images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new PhotoView(context);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// The height comes from the caller and is applied as is, in pixels, like any layout
			// param.
			imageView.setLayoutParams(new Gallery.LayoutParams(Gallery.LayoutParams.MATCH_PARENT, height));
		}
		bitmapUtils.display(imageView, images.get(position).getImageName());
		return imageView;
	}
}
