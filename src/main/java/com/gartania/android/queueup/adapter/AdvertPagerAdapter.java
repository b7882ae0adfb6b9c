/*
 * Shows advertisement images in a JazzyViewPager and opens each advert's target when its image is
 * tapped. The constructor builds one ImageView per advert up front. instantiateItem loads the
 * image into that view, adds it to the pager, registers it with the JazzyViewPager under its
 * position, and stores the advert link as the view's tag. destroyItem later finds the view through
 * that registration. The click listener reads the tag back: a link starting with "http" opens as a
 * VIEW intent, and one starting with "com" names an activity in this app, optionally followed by a
 * comma and a JSON object of extras.
 */
package com.gartania.android.queueup.adapter;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.widgets.JazzyViewPager;
import com.gartania.android.queueup.activity.widgets.OutlineContainer;
import com.gartania.android.queueup.bean.AdvertBean;
import com.gartania.android.queueup.util.AppUtils;
import com.lidroid.xutils.BitmapUtils;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告ViewPager适配器
 */
public class AdvertPagerAdapter extends PagerAdapter{

	private Context context;
	private BitmapUtils bitmapUtils;
	/**
	 * Holds one view per advert at the same index, reused each time a page is instantiated. It
	 * stays null when no advert list was given.
	 */
	private ImageView[] imageViews;
	private JazzyViewPager viewPager;
	private List<AdvertBean> adverts;
	
	public AdvertPagerAdapter(Context context, JazzyViewPager viewPager, List<AdvertBean> adverts) {
		this.context = context;
		this.viewPager = viewPager;
		bitmapUtils = new BitmapUtils(context);
		// Bitmaps cached by this BitmapUtils are cleared each time an adapter is built, so the
		// advert images are fetched again.
		bitmapUtils.clearCache();
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_loading_img);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failure);
		
		// With a null list, imageViews stays null and getCount returns 0, so the pager never asks
		// for a page.
		if (adverts != null) {
			imageViews = new ImageView[adverts.size()];
			for (int i = 0; i < adverts.size(); i++) {
				ImageView imageView = new ImageView(context);
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageViews[i] = imageView;
			}
		}
		
		this.adverts = adverts;
	}

	@Override
	public int getCount() {
		return adverts != null ? adverts.size() : 0;
	}
	
	@Override
	public boolean isViewFromObject(View view, Object object) {
		// JazzyViewPager can wrap a page in an OutlineContainer, so in that case the key object is
		// compared with the container's first child rather than with the container.
		if (view instanceof OutlineContainer) {
            return ((OutlineContainer) view).getChildAt(0) == object;
        } else {
            return view == object;
        }
	}
	
	//加入ViewPager中
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		bitmapUtils.display(imageViews[position], adverts.get(position).getAdvertImage());
		((ViewPager)container).addView(imageViews[position], 0);
		// Records the view under its position so that destroyItem can look it up again with
		// findViewFromObject.
		viewPager.setObjectForPosition(imageViews[position], position);
		// The advert link travels on the view as its tag, and AdvertClickListener reads it back
		// from there.
		imageViews[position].setTag(adverts.get(position).getAdvertLink());
		imageViews[position].setOnClickListener(new AdvertClickListener());
		return imageViews[position];
	}
	
	//从ViewPager中删除
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(viewPager.findViewFromObject(position));
	}

	/**
	 * Returns the adapter's own array, so callers see and share the same view instances.
	 */
	public ImageView[] getImageViews() {
		return imageViews;
	}
	
	/**
	 * 首页广告单击事件 
	 */
	class AdvertClickListener implements View.OnClickListener {
		@Override
		public void onClick(View view) {
			try {
				// A null or empty tag makes a tap do nothing.
				if (null != view.getTag() && !"".equals(view.getTag().toString())) {
					Intent mintent = new Intent();
					String actname = view.getTag().toString();
					if (actname.startsWith("http")) {// 打开网页连接
						mintent.setAction("android.intent.action.VIEW");
						mintent.setData(Uri.parse(view.getTag().toString()));
					} else if (actname.startsWith("com")) {// 打开页面
						String param = "";
						// Splits at the first comma. For example,
						// "com.a.B,{"id":"12","vip":"true"}" gives the class "com.a.B" and the
						// JSON text {"id":"12","vip":"true"}. Without a comma the whole tag is the
						// class name and no extras are added.
						if (actname.indexOf(",") > 0) {
							param = actname.substring(actname.indexOf(",") + 1);
							actname = actname.substring(0, actname.indexOf(","));
						} else {
							actname = actname.substring(0);
						}
						if (actname.equals("")) {
							return;
						}
						// The component pairs this app's own package name with the full class name
						// taken from the tag.
						ComponentName cc = new ComponentName(context.getPackageName(), actname);
						if (!"".equals(param)) {
							JSONObject json;
							try {
								json = new JSONObject(param);
								@SuppressWarnings("rawtypes")
								Iterator it = json.keys();
								while (it.hasNext()) {
									String key = it.next().toString();
									String vas = json.getString(key);
									// Each value is typed: exactly "true" or "false" becomes a
									// boolean extra, a value accepted by AppUtils.isNumeric
									// becomes a long, and anything else stays a string. If
									// Long.parseLong throws, the outer catch shows the failure
									// toast.
									if ("true".equals(vas) || "false".equals(vas)) {
										mintent.putExtra(key, Boolean.parseBoolean(vas));
									} else {
										if (AppUtils.isNumeric(vas)) {
											mintent.putExtra(key, Long.parseLong(vas));
										} else {
											mintent.putExtra(key, vas);
										}
									}
								}
							} catch (JSONException e) {
								// Malformed JSON shows the parameter toast and returns without
								// starting anything.
								e.printStackTrace();
								AppUtils.showShortToast(context, "参数错误,请检查是否配置正确!");
								return;
							}
						}
						mintent.setComponent(cc);
					}
					((Activity) context).startActivity(mintent);
				}
			} catch (Exception e) {
				// Any other failure ends here with the jump-failed toast, including a context that
				// is not an Activity and a start that throws.
				e.printStackTrace();
				AppUtils.showShortToast(context, "跳转失败,请检查是否配置正确!");
			}
		}
	}
}
