/*
 * Shows one magazine as a swipeable page viewer with a thumbnail strip and a grid menu. A short
 * delay after onCreate, the activity requests the magazine over HTTP and builds its views. The
 * response is parsed into pageInfos, which the strip, the grid and the pager all index the same
 * way, with the cover at position 0. Each page's full image loads when that page is selected, and
 * a tag on each PhotoView lets late loads for other pages be ignored. Taps toggle the header and
 * strip, and the back key first closes the menu, then restores the bars, then leaves for the home
 * tab.
 */
package com.gartania.android.queueup.ui.haochilao;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.MainActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.application.QueueApplication;
import com.gartania.android.queueup.bean.MagazineInfo;
import com.gartania.android.queueup.bean.MagazinePageInfo;
import com.gartania.android.queueup.custview.EmptyDataView;
import com.gartania.android.queueup.util.AppConstants;
import com.gartania.android.queueup.util.AppUtils;
import com.gartania.android.queueup.util.LoadingDialog;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.ArrayList;
import java.util.List;

public class ChiActivity extends BaseActivity implements ViewSwitcher.ViewFactory {

	/**
	 * Loader for strip and grid thumbnails, with default loading and failure images and RGB_565
	 * bitmaps, which use half the memory per pixel of ARGB_8888.
	 */
	private BitmapUtils bitmapUtils;
	/**
	 * Separate loader for full pages, which caps the decoded size at 720x1280.
	 */
	private BitmapUtils detailBitmapUtils;
	Gallery gallery;
	HackyViewPager viewPager;
	private Context context;
	ProgressBar progress;
	private MainActivity mainActivity;
	private TextView title;
	private ImageView menuButton;
	FrameLayout menuLayout;
	private GridView menuGrid;
	private com.gartania.android.queueup.adapter.MagazinePageAdapter menuAdapter;
	private HttpHandler<String> httpHandler;
	private Animation hideAnimation;
	private Animation showAnimation;
	/**
	 * Must be a compile-time constant because PageRequestCallback uses it as a switch case label.
	 */
	private final int defaultType = 1;
	/**
	 * Only read in these files, so every load and every retry asks for page 1.
	 */
	Integer currentPage = 1;
	private MagazinePageAdapter pageAdapter;
	private List<MagazinePageInfo> pageInfos = new ArrayList<MagazinePageInfo>();
	/**
	 * True while the header and strip are shown; PhotoTapListener and onBackPressed decide between
	 * hiding and showing from it.
	 */
	boolean barsVisible = true;
	/**
	 * Cleared before a menu hide starts, so repeated back presses or finish calls start only one
	 * hide animation.
	 */
	boolean menuHideable = true;
	EmptyDataView loadingDialog;
	private RelativeLayout header;
	private boolean exiting = false;
	/**
	 * Set by a gallery click so the next onPageSelected does not push the selection back into the
	 * gallery; every page selection resets it.
	 */
	boolean suppressGallerySync = false;
	/**
	 * Index of the pager page last selected; ImageLoadCallback drops image loads for any other
	 * index.
	 */
	private int currentIndex = 0;
	/**
	 * Holds one PhotoView per entry of pageInfos, in the same order, built once in parseMagazine.
	 */
	private List<PhotoView> photoViews;
	PhotoZoomAttacher.OnPhotoTapListener photoTapListener = new PhotoTapListener(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chi_main);
		AppConstants.lastErrorMessage = "26";
		loadingDialog = new EmptyDataView(this);
		// A Handler created here runs on the main thread and fires 200 ms after onCreate. loadPage
		// runs before initViews, yet parseMagazine uses the views and adapters that initViews
		// creates, so a response must not be handled before this message finishes.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				loadPage(currentPage);
				initViews();
			}
		};
		handler.sendEmptyMessageDelayed(0, 200);
	}

	/**
	 * Shows the blocking loading dialog, which PageRequestCallback dismisses on success or
	 * failure, then posts the query for the given page.
	 */
	void loadPage(int page) {
		LoadingDialog.showDialog(this, true);
		RequestParams param = QueueApplication.requestApi.queryMagazine(
				Long.valueOf(1), page, Integer.valueOf(1000));
		sendRequest(param, defaultType);
	}

	/**
	 * Caches views, wires both adapters to the shared pageInfos list and creates the empty
	 * photoViews list, all of which parseMagazine fills later.
	 */
	final void initViews() {
		context = this;
		// Assumes this activity is hosted inside MainActivity, since getParent returns the hosting
		// activity.
		mainActivity = (MainActivity) getParent();
		bitmapUtils = new BitmapUtils(this);
		bitmapUtils.configDefaultLoadingImage(R.drawable.default_loading_img);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.load_failure);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		detailBitmapUtils = new BitmapUtils(this);
		detailBitmapUtils.configDefaultBitmapMaxSize(720, 1280);
		header = (RelativeLayout) findViewById(R.id.header_include);
		gallery = (Gallery) findViewById(R.id.chi_book_gallery);
		viewPager = (HackyViewPager) findViewById(R.id.chi_book_viewpager);
		title = (TextView) findViewById(R.id.header_title_show);
		title.setText("好吃佬");
		menuButton = (ImageView) findViewById(R.id.chi_menu);
		menuLayout = (FrameLayout) findViewById(R.id.chi_menu_fl);
		menuGrid = (GridView) findViewById(R.id.chi_menu_gridview);
		progress = (ProgressBar) findViewById(R.id.chi_progress);
		// Both adapters share pageInfos, so appending to that list and notifying them is enough to
		// refresh the strip and the grid.
		pageAdapter = new MagazinePageAdapter(this, pageInfos);
		gallery.setAdapter(pageAdapter);
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		menuAdapter = new com.gartania.android.queueup.adapter.MagazinePageAdapter(this, pageInfos, bitmapUtils);
		menuGrid.setAdapter(menuAdapter);
		photoViews = new ArrayList<PhotoView>();
	}

	/**
	 * Only called after a successful parse, so the menu button and the grid ignore clicks until
	 * there are pages.
	 */
	private void bindListeners() {
		menuButton.setOnClickListener(new ShowMenuClickListener(this));
		menuGrid.setOnItemClickListener(new MenuItemClickListener(this));
	}

	/**
	 * Supplies black image views for a ViewSwitcher; it uses context, which initViews sets.
	 */
	@Override
	public View makeView() {
		ImageView i = new ImageView(context);
		i.setBackgroundColor(0xff000000);
		return i;
	}

	/**
	 * Keeps the handler so that finish(View) and onDestroy can cancel a pending request.
	 */
	private void sendRequest(RequestParams param, int type) {
		AppUtils.trace(getClass(), "connect to web server");
		PageRequestCallback callback = new PageRequestCallback(type);
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				AppConstants.AXIS_URL, param, callback);
	}

	/**
	 * The body holds a "returnMsg" field whose value is the MagazineInfo JSON. Null input, an
	 * empty page list or an exception all show the empty message, and the finally block notifies
	 * both adapters either way.
	 */
	private void parseMagazine(String returnMsg) {
		try {
			String msg = AppUtils.jsonStringField(returnMsg, "returnMsg");
			MagazineInfo magazineInfo = AppUtils.fromJson(msg, MagazineInfo.class);
			if (magazineInfo == null || magazineInfo.getPageInfo() == null
					|| magazineInfo.getPageInfo().isEmpty()) {
				showMessage("暂时没有好吃佬杂志内容!", R.drawable.no_data);
				return;
			}
			gallery.setVisibility(View.VISIBLE);
			menuButton.setVisibility(View.VISIBLE);
			// add title info
			MagazinePageInfo title = new MagazinePageInfo();
			title.setMiniPageAddr(magazineInfo.getTitlePage());
			title.setPageAddr(magazineInfo.getTitlePage());
			pageInfos.add(title);
			pageInfos.addAll(magazineInfo.getPageInfo());
			for (int i = 0; i < pageInfos.size(); i++) {
				PhotoView view = new PhotoView(this);
				view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				view.setOnPhotoTapListener(photoTapListener);
				photoViews.add(view);
			}
			viewPager.setAdapter(new PhotoPagerAdapter(photoViews));
			viewPager.setOnPageChangeListener(new PageChangeListener());
			// Page 0 is loaded here directly rather than left to PageChangeListener, since
			// selecting the item that is already current need not fire onPageSelected. Tag 0
			// matches the initial currentIndex.
			viewPager.setCurrentItem(0);
			PhotoView view = photoViews.get(0);
			view.setTag(Integer.valueOf(0));
			detailBitmapUtils.display(view, pageInfos.get(0).getPageAddr(),
					new ImageLoadCallback());
			bindListeners();
		} catch (Exception e) {
			e.printStackTrace();
			showMessage("暂时没有好吃佬杂志内容!", R.drawable.no_data);
		} finally {
			pageAdapter.notifyDataSetChanged();
			menuAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The retry button on the empty view reloads the magazine through RetryClickListener.
	 */
	public void showMessage(String message, int resId) {
		loadingDialog.show(message, resId);
		loadingDialog.setRetryListener(new RetryClickListener(this));
	}

	class PageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		/**
		 * Loads the selected page's full image and tags the view with its index so
		 * ImageLoadCallback can drop stale results. For example, a gallery click on 3 sets the
		 * flag, so this call skips setSelection(3) and clears the flag; a later swipe to 4 finds
		 * it false, so the strip follows.
		 */
		@Override
		public void onPageSelected(int arg0) {
			progress.setVisibility(View.VISIBLE);
			currentIndex = arg0;
			PhotoView view = photoViews.get(arg0);
			view.setTag(Integer.valueOf(currentIndex));
			detailBitmapUtils.display(view, pageInfos.get(
					arg0).getPageAddr(), new ImageLoadCallback());
			if (!suppressGallerySync) {
				gallery.setSelection(arg0);
			}
			suppressGallerySync = false;
		}

	}

	/**
	 * Pager adapter over the prebuilt photoViews; the page object is the view itself, which is why
	 * isViewFromObject compares identity.
	 */
	public class PhotoPagerAdapter extends PagerAdapter {

		public List<PhotoView> views;

		public PhotoPagerAdapter(List<PhotoView> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));
			// Clearing the drawable releases the page image once the page leaves the pager;
			// onPageSelected loads it again when the page is selected.
			views.get(position).setImageDrawable(null);
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return views != null ? views.size() : 0;
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(views.get(position), 0);
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {

		}

	}

	private class ImageLoadCallback extends BitmapLoadCallBack {

		@Override
		public void onLoadCompleted(View container, String uri,
				Bitmap bitmap, BitmapDisplayConfig config, BitmapLoadFrom from) {
			showBitmap((ImageView) container, uri, bitmap, config, from);
		}

		@Override
		public void onLoadFailed(View container, String uri, Drawable drawable) {
			showFailure((ImageView) container, uri, drawable);
		}

		public void showBitmap(ImageView container, String uri, Bitmap bitmap,
				BitmapDisplayConfig config, BitmapLoadFrom from) {
			// only the page currently shown takes the loaded bitmap
			int index = container.getTag() == null ? -2 : Integer
					.parseInt(container.getTag().toString());
			// A view without a tag gets -2, which never equals currentIndex (0 or more). For
			// example, if the user swipes from 2 to 3 before page 2 arrives, tag 2 differs from 3,
			// so the bitmap is dropped and the progress bar stays until page 3 loads.
			if (index != currentIndex) {
				return;
			}
			progress.setVisibility(View.GONE);
			if (container instanceof PhotoView) {
				container.setImageBitmap(bitmap);
			}
		}

		/**
		 * Any failure hides the progress bar, whatever the page; the toast is skipped once the
		 * back key has set exiting.
		 */
		public void showFailure(ImageView container, String uri,
				Drawable drawable) {
			progress.setVisibility(View.GONE);
			if (!exiting) {
				AppUtils.showShortToast(ChiActivity.this, "图片加载失败!");
			}
		}

	}

	/**
	 * With the menu closed, back first brings hidden bars back, and otherwise sets exiting and
	 * hands off to the home tab. With the menu open, it only starts one hide.
	 */
	@Override
	public void onBackPressed() {
		if (menuLayout.getVisibility() == View.GONE) {
			if (!barsVisible) {
				showBars();
			} else {
				exiting = true;
				mainActivity.selectHomeTabSafely();
			}
		} else {
			if (menuHideable) {
				menuHideable = false;
				hideMenu();
			}
		}
	}

	/**
	 * Only starts the slide-out animation and does not change menuLayout's visibility;
	 * clearAnimation first drops any animation still attached.
	 */
	final void hideMenu() {
		Animation animation = AnimationUtils.loadAnimation(ChiActivity.this,
				R.anim.push_out_bottom);
		animation.setAnimationListener(new MenuHideAnimationListener(this));
		menuLayout.clearAnimation();
		menuLayout.setAnimation(animation);
	}

	/**
	 * Cancels a request still pending behind the loading dialog. If the menu is open it is hidden
	 * instead of finishing; otherwise the host MainActivity finishes.
	 */
	@Override
	public void finish(View view) {
		if (LoadingDialog.isDialogShowing()) {
			if (httpHandler != null) {
				httpHandler.cancel();
			}
			LoadingDialog.dismissDialog();
		}
		if (menuLayout.getVisibility() != View.GONE) {
			if (menuHideable) {
				menuHideable = false;
				hideMenu();
			}
			return;
		}
		mainActivity.finish(view);
	}

	/**
	 * The header and the menu button vanish at once, while the gallery only gets the slide-out
	 * animation; its visibility is not set here.
	 */
	final void hideBars() {
		hideAnimation = AnimationUtils.loadAnimation(ChiActivity.this,
				R.anim.push_out_bottom);
		hideAnimation.setAnimationListener(new BarsHideAnimationListener(this));
		gallery.setAnimation(hideAnimation);
		header.setVisibility(View.GONE);
		menuButton.setVisibility(View.GONE);
		barsVisible = false;
	}

	final void showBars() {
		// The gallery is made visible before its slide-in so the animation can be seen.
		gallery.setVisibility(View.VISIBLE);
		header.setVisibility(View.VISIBLE);
		showAnimation = AnimationUtils.loadAnimation(ChiActivity.this,
				R.anim.push_in_bottom);
		showAnimation.setAnimationListener(new BarsShowAnimationListener(this));
		gallery.setAnimation(showAnimation);
		barsVisible = true;
		menuButton.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	/**
	 * The exit item finishes the host activity, and every item is reported as handled.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_exit:
			getParent().finish();
			break;
		}
		return true;

	}

	/**
	 * Thumbnail strip adapter over the shared pageInfos; it loads thumbnails through the outer
	 * bitmapUtils.
	 */
	class MagazinePageAdapter extends BaseAdapter {

		private List<MagazinePageInfo> pages;
		private Context context;
		private class ViewHolder {
			public ImageView image;
			public TextView number;
		}

		@Override
		public Object getItem(int position) {
			return getPage(position);
		}

		public MagazinePageAdapter(Context context, List<MagazinePageInfo> magazinePages) {
			this.context = context;
			pages = magazinePages;
		}

		@Override
		public int getCount() {
			return pages == null ? 0 : pages.size();
		}

		public MagazinePageInfo getPage(int position) {
			return pages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			ViewHolder holder = null;
			if (v == null) {
				holder = new ViewHolder();
				v = LayoutInflater.from(context).inflate(
						R.layout.chi_gallery_item, null);
				holder.image = (ImageView) v
						.findViewById(R.id.chi_gallery_item_image);
				holder.number = (TextView) v
						.findViewById(R.id.chi_gallery_item_number);
				// The holder is stored under a keyed tag, leaving the view's plain tag free.
				v.setTag(R.id.viewholder, holder);
			} else {
				holder = (ViewHolder) v.getTag(R.id.viewholder);
			}
			MagazinePageInfo pageInfo = pages.get(position);
			String pageUrl = pageInfo.getMiniPageAddr();
			// Entry 0 gets a fixed cover label; the others show their position, which is the
			// magazine page number because the cover shifts them by one.
			holder.number.setText(position == 0 ? "封面" : position + "");
			holder.number.setTextColor(Color.WHITE);
			// A null or empty thumbnail address skips loading.
			if (pageUrl != null && !"".equals(pageUrl)) {
				bitmapUtils.display(holder.image, pageUrl);
			}
			return v;

		}
	}

	/**
	 * Only a requestType equal to defaultType parses the body; other types just close the dialog.
	 */
	class PageRequestCallback extends RequestCallBack<String> {

		private int requestType;

		public PageRequestCallback(int type) {
			this.requestType = type;
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			LoadingDialog.dismissDialog();
			// Shows the timeout text with image resource 0 and attaches the retry listener, as for
			// an empty result.
			showMessage(getResources().getString(R.string.time_out), 0);
		}

		@Override
		public void onSuccess(ResponseInfo<String> result) {
			switch (requestType) {
			case defaultType:
				AppUtils.trace(getClass(), "msg = " + result.result);
				parseMagazine(result.result);
				break;
			}
			// Dismissed after parsing, so the dialog also covers the parse.
			LoadingDialog.dismissDialog();
		}

	}

	@Override
	protected void onDestroy() {
		// Cancels any request still running and drops the handler before the activity goes away.
		if (httpHandler != null) {
			httpHandler.cancel();
			httpHandler = null;
		}
		super.onDestroy();
	}

}
