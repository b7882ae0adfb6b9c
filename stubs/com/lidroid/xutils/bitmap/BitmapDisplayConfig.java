// Stand-in for xUtils 2's BitmapDisplayConfig: how BitmapUtils shows images (placeholders, decode config, largest size).
package com.lidroid.xutils.bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class BitmapDisplayConfig {
	public Drawable loadingDrawable;
	public Drawable loadFailedDrawable;
	public Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
	/** 0 for no limit. */
	public int maxWidth, maxHeight;
}
