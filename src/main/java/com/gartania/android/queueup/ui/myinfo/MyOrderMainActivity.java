/*
 * Hosts four order-list fragments (general, takeaway, paid-by-others, room) in one container,
 * switched by four text tabs. Each show…Tab method restyles all four tabs and creates its fragment
 * on first use under a fixed tag. In a single transaction it then hides the other three fragments
 * and shows its own. currentTab (0–3) records the selection, taken from the "currentFragment"
 * extra, tab clicks, or the saved "index" value. The shared AppConstants.initialized flag makes
 * the next tab shown discard and rebuild its fragment, and that tab then clears the flag. When
 * backToSellDetail is set, leaving the screen routes by intentFlag to one of several screens.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.MerchantSearchListActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.SellerDetailActivity;
import com.gartania.android.queueup.activity.ui.fragment.MyOrderFragment;
import com.gartania.android.queueup.activity.ui.fragment.MyOrderListFragment;
import com.gartania.android.queueup.activity.ui.fragment.RoomOrderListFragment;
import com.gartania.android.queueup.activity.ui.fragment.TakeawayOrderListFragment;
import com.gartania.android.queueup.ui.groupshop.GroupShopActivity;
import com.gartania.android.queueup.ui.outside.TakeOutListActivity;
import com.gartania.android.queueup.ui.room.MerchantRoomListActivity;
import com.gartania.android.queueup.util.AppConstants;

public class MyOrderMainActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Each fragment field is null until its tab is first shown, or until it is found by tag after
	 * recreation.
	 */
	private Fragment merchantFragment;
	private Fragment dishesFragment;
	private Fragment otherPayFragment;
	private Fragment roomFragment;
	/**
	 * A drawable resource id applied with setBackgroundResource, while normalBackground is a color
	 * value applied with setBackgroundColor.
	 */
	private int selectedBackground;
	private int normalBackground;
	private int selectedTextColor;
	private int normalTextColor;
	private TextView merchantTab;
	private TextView dishesTab;
	private TextView otherPayTab;
	private TextView roomTab;
	private TextView titleView;
	/**
	 * 0 general, 1 takeaway, 2 paid-by-others, 3 room; showCurrentTab shows nothing for any other
	 * value.
	 */
	private int currentTab = 0;
	private FragmentManager fragmentManager;
	/**
	 * Replaced with a new transaction on each tab switch and committed at the end of that show
	 * method.
	 */
	private FragmentTransaction transaction;
	private boolean backToSellDetail = false;
	private long merchantId;
	private String merchantName;
	private int intentFlag = 1;
	/**
	 * Set after recreation so that every later onResume re-shows the current tab.
	 */
	private boolean fromSavedState = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_order_main);
		initViews();
		// On a fresh start the initial tab is shown immediately. After recreation the fragment
		// manager has already re-added the fragments, so they are looked up by tag rather than
		// created again, and showing waits for onResume.
		if (savedInstanceState == null) {
			showCurrentTab();
		} else {
			currentTab = savedInstanceState.getInt("index", 0);
			merchantFragment = fragmentManager.findFragmentByTag("merchant");
			dishesFragment = fragmentManager.findFragmentByTag("dishes");
			otherPayFragment = fragmentManager.findFragmentByTag("otherPay");
			roomFragment = fragmentManager.findFragmentByTag("room");
			fromSavedState = true;
		}
	}

	@Override
	protected void onResume() {
		// When the initialized flag is set elsewhere, the current tab is shown again and its
		// fragment is rebuilt by the show method.
		if (AppConstants.initialized) {
			showCurrentTab();
		} else if (fromSavedState) {
			showCurrentTab();
		}
		super.onResume();
	}

	private void showCurrentTab() {
		if (currentTab == 0) {
			showMerchantTab();
		} else if (currentTab == 1) {
			showDishesTab();
		} else if (currentTab == 2) {
			showOtherPayTab();
		} else if (currentTab == 3) {
			showRoomTab();
		}
	}

	private void initViews() {
		backToSellDetail = getIntent().getBooleanExtra("backToSellDetail",
				false);
		intentFlag = getIntent().getIntExtra("intentFlag", 1);
		merchantId = getIntent().getLongExtra("merchant_id", 0);
		merchantName = getIntent().getStringExtra("merchant_name");
		// Initial tab from the launch intent, overridden by the saved "index" after recreation.
		currentTab = getIntent().getIntExtra("currentFragment", 0);
		fragmentManager = getSupportFragmentManager();
		titleView = (TextView) findViewById(R.id.header_title_show);
		merchantTab = (TextView) findViewById(R.id.my_order_for_merchant);
		dishesTab = (TextView) findViewById(R.id.my_order_for_dishes);
		otherPayTab = (TextView) findViewById(R.id.my_order_for_otherPay);
		roomTab = (TextView) findViewById(R.id.my_order_for_roomOrder);

		merchantTab.setText("一般订单");
		dishesTab.setText("外卖订单");
		otherPayTab.setText("代付订单");
		roomTab.setText("客房订单");
		titleView.setText("我的订单");

		merchantTab.setOnClickListener(this);
		dishesTab.setOnClickListener(this);
		otherPayTab.setOnClickListener(this);
		roomTab.setOnClickListener(this);

		selectedBackground = R.drawable.selector_background;
		// getColor resolves the resource to a color int.
		normalBackground = getResources().getColor(R.color.full_backgroud_color);
		// Opaque white for the selected tab's text.
		selectedTextColor = 0xFFFFFFFF;
		normalTextColor = getResources().getColor(R.color.register_textcolor);
	}

	private void showMerchantTab() {
		dishesTab.setBackgroundColor(normalBackground);
		dishesTab.setTextColor(normalTextColor);
		otherPayTab.setBackgroundColor(normalBackground);
		otherPayTab.setTextColor(normalTextColor);
		roomTab.setBackgroundColor(normalBackground);
		roomTab.setTextColor(normalTextColor);
		merchantTab.setBackgroundResource(selectedBackground);
		merchantTab.setTextColor(selectedTextColor);
		transaction = fragmentManager.beginTransaction();
		// The flag discards the existing fragment and forces a new one, then is cleared so only
		// this one tab is rebuilt. The other tabs keep their fragments.
		if (AppConstants.initialized) {
			if (merchantFragment != null) {
				transaction.remove(merchantFragment);
			}
			merchantFragment = null;
			AppConstants.initialized = false;
		}
		if (merchantFragment == null) {
			merchantFragment = new MyOrderFragment();
			if (merchantFragment.isAdded()) {
				transaction.remove(merchantFragment);
			}
			// The tag lets onCreate find this fragment again after the activity is recreated.
			transaction.add(R.id.my_order_fragment, merchantFragment, "merchant");
		}

		// Hiding rather than removing the other fragments keeps their views and loaded lists for
		// when their tab is chosen again.
		if (dishesFragment != null) {
			transaction.hide(dishesFragment);
		}
		if (otherPayFragment != null) {
			transaction.hide(otherPayFragment);
		}
		if (roomFragment != null) {
			transaction.hide(roomFragment);
		}
		transaction.show(merchantFragment);
		// commitAllowingStateLoss lets the switch commit even after instance state has been saved.
		// The change may then be missing from restored state.
		transaction.commitAllowingStateLoss();
	}

	private void showDishesTab() {
		otherPayTab.setTextColor(normalTextColor);
		otherPayTab.setBackgroundColor(normalBackground);
		merchantTab.setTextColor(normalTextColor);
		merchantTab.setBackgroundColor(normalBackground);
		roomTab.setBackgroundColor(normalBackground);
		roomTab.setTextColor(normalTextColor);
		dishesTab.setTextColor(selectedTextColor);
		dishesTab.setBackgroundResource(selectedBackground);

		transaction = fragmentManager.beginTransaction();
		// Same discard-and-rebuild rule as the general tab, applied to the takeaway fragment.
		if (AppConstants.initialized) {
			if (dishesFragment != null) {
				transaction.remove(dishesFragment);
			}
			dishesFragment = null;
			AppConstants.initialized = false;
		}
		if (dishesFragment == null) {
			dishesFragment = new TakeawayOrderListFragment();
			if (dishesFragment.isAdded()) {
				transaction.remove(dishesFragment);
			}
			transaction.add(R.id.my_order_fragment, dishesFragment, "dishes");
		}

		if (merchantFragment != null) {
			transaction.hide(merchantFragment);
		}
		if (otherPayFragment != null) {
			transaction.hide(otherPayFragment);
		}
		if (roomFragment != null) {
			transaction.hide(roomFragment);
		}
		transaction.show(dishesFragment);
		transaction.commitAllowingStateLoss();
	}

	private void showOtherPayTab() {
		dishesTab.setBackgroundColor(normalBackground);
		dishesTab.setTextColor(normalTextColor);
		merchantTab.setBackgroundColor(normalBackground);
		merchantTab.setTextColor(normalTextColor);
		roomTab.setBackgroundColor(normalBackground);
		roomTab.setTextColor(normalTextColor);
		otherPayTab.setBackgroundResource(selectedBackground);
		otherPayTab.setTextColor(selectedTextColor);

		transaction = fragmentManager.beginTransaction();
		// Same discard-and-rebuild rule, applied to the paid-by-others fragment.
		if (AppConstants.initialized) {
			if (otherPayFragment != null) {
				transaction.remove(otherPayFragment);
			}
			otherPayFragment = null;
			AppConstants.initialized = false;
		}
		if (otherPayFragment == null) {
			otherPayFragment = new MyOrderListFragment();
			if (otherPayFragment.isAdded()) {
				transaction.remove(otherPayFragment);
			}
			transaction.add(R.id.my_order_fragment, otherPayFragment, "otherPay");
		}

		if (merchantFragment != null) {
			transaction.hide(merchantFragment);
		}
		if (dishesFragment != null) {
			transaction.hide(dishesFragment);
		}
		if (roomFragment != null) {
			transaction.hide(roomFragment);
		}
		transaction.show(otherPayFragment);
		transaction.commitAllowingStateLoss();
	}

	private void showRoomTab() {
		dishesTab.setBackgroundColor(normalBackground);
		dishesTab.setTextColor(normalTextColor);
		merchantTab.setBackgroundColor(normalBackground);
		merchantTab.setTextColor(normalTextColor);
		otherPayTab.setBackgroundColor(normalBackground);
		otherPayTab.setTextColor(normalTextColor);
		roomTab.setBackgroundResource(selectedBackground);
		roomTab.setTextColor(selectedTextColor);

		transaction = fragmentManager.beginTransaction();
		// Same discard-and-rebuild rule, applied to the room fragment.
		if (AppConstants.initialized) {
			if (roomFragment != null) {
				transaction.remove(roomFragment);
			}
			roomFragment = null;
			AppConstants.initialized = false;
		}
		if (roomFragment == null) {
			roomFragment = new RoomOrderListFragment();
			if (roomFragment.isAdded()) {
				transaction.remove(roomFragment);
			}
			transaction.add(R.id.my_order_fragment, roomFragment, "room");
		}

		if (merchantFragment != null) {
			transaction.hide(merchantFragment);
		}
		if (dishesFragment != null) {
			transaction.hide(dishesFragment);
		}
		if (otherPayFragment != null) {
			transaction.hide(otherPayFragment);
		}
		transaction.show(roomFragment);
		transaction.commitAllowingStateLoss();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Read back in onCreate so the restored activity reselects the same tab.
		outState.putInt("index", currentTab);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View view) {
		// currentTab is set before showing, so the saved "index" and showCurrentTab always follow
		// the last click.
		switch (view.getId()) {
		case R.id.my_order_for_merchant:
			currentTab = 0;
			showMerchantTab();
			break;
		case R.id.my_order_for_dishes:
			currentTab = 1;
			showDishesTab();
			break;
		case R.id.my_order_for_otherPay:
			currentTab = 2;
			showOtherPayTab();
			break;
		case R.id.my_order_for_roomOrder:
			currentTab = 3;
			showRoomTab();
			break;
		default:
			break;
		}
	}

	@Override
	public void finish(View v) {
		// Header close button; follows the same route as the back key.
		if (backToSellDetail) {
			returnToPrevious();
		} else {
			super.finish(v);
		}
	}

	@Override
	public void onBackPressed() {
		if (backToSellDetail) {
			returnToPrevious();
		} else {
			super.onBackPressed();
		}
	}

	private void returnToPrevious() {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// intentFlag picks the target. 2 opens the merchant search list with type "D", 3 the room
		// list, 4 the group shop and 5 the takeout list. Any other value opens the seller detail
		// with the merchant id and name from the launch extras.
		if (intentFlag == 2) {
			intent.setClass(this, MerchantSearchListActivity.class);
			bundle.putString("type", "D");
		} else if (intentFlag == 3) {
			intent.setClass(this, MerchantRoomListActivity.class);
		} else if (intentFlag == 4) {
			intent.setClass(this, GroupShopActivity.class);
		} else if (intentFlag == 5) {
			intent.setClass(this, TakeOutListActivity.class);
		} else {
			intent.setClass(this, SellerDetailActivity.class);
			bundle.putLong("merchantId", merchantId);
			bundle.putString("merchantName", merchantName);
		}	
		// CLEAR_TOP with SINGLE_TOP brings an existing target instance forward, removes the
		// activities above it, and delivers the intent to its onNewIntent.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

}
