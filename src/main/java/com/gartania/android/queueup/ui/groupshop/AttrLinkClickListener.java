/*
 * Opens the address stored as a view's tag with an ACTION_VIEW intent. The tag is trimmed first,
 * and a null or blank tag is ignored.
 */
package com.gartania.android.queueup.ui.groupshop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * 商品属性中的链接,点击后用浏览器打开标签中的地址
 */
class AttrLinkClickListener implements View.OnClickListener {
	final Activity activity;

	AttrLinkClickListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Object link = v.getTag();
		if (link != null && !"".equals(link.toString().trim())) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link.toString().trim())));
		}
	}
}
