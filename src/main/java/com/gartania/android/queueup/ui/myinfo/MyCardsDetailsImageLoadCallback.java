/*
 * Bitmap-load callback that scales the card image to the activity's fixed width while keeping the
 * bitmap's aspect ratio. It records the resulting height on the activity, centres the view
 * horizontally and then shows the bitmap. A failed load leaves the view unchanged.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

class MyCardsDetailsImageLoadCallback extends BitmapLoadCallBack<View> {

	MyCardsDetailsActivity activity;

	MyCardsDetailsImageLoadCallback(MyCardsDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadCompleted(View container, String uri, Bitmap bitmap,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		float width = bitmap.getWidth();
		// Float division keeps the ratio exact: a bitmap 300 pixels wide shown at a width of 600
		// gives a scale of 2.0, so a height of 200 becomes 400.
		float scale = activity.imageWidth / width;
		float height = bitmap.getHeight();
		// 计算缩放后的高度
		activity.imageHeight = (int) (scale * height);
		// 修改图片高度
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				activity.imageWidth, activity.imageHeight);
		// 设置居中
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// 修改图片展示高度
		activity.cardImageView.setLayoutParams(params);
		// 设置图片
		activity.cardImageView.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(View container, String uri, Drawable drawable) {
		// do nothing
	}
}
