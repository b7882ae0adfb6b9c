/*
 * Switches between a merchant-review tab and a dish-review tab. Each tab is backed by a fragment
 * that is added to the container on first use and afterwards only shown or hidden. currentIndex
 * records the chosen tab and is saved in onSaveInstanceState. On recreation, the fragments are
 * looked up by their tags before the saved tab is shown, so restored fragments are reused instead
 * of being added again.
 */
package com.gartania.android.queueup.ui.myinfo;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.ui.fragment.MyEstimateDishFragment;
import com.gartania.android.queueup.activity.ui.fragment.MyEstimateMerchantFragment;

/**
 * 我的评价 
 */
public class MyEstimateMainActivity extends BaseActivity implements View.OnClickListener{
	private TextView merchantTab,dishesTab;
	private FragmentTransaction transaction;
	private FragmentManager fragmentManager;
	private Fragment merchantFragment,dishesFragment;
	private int selectedBackgroundRes,unselectedBackgroundColor,selectedTextColor,unselectedTextColor;
	/**
	 * 0 stands for the merchant tab and 1 for the dishes tab.
	 */
	private int currentIndex = 0;
	private TextView headerTitle;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_estimate_main);
		initViews();
		if(savedInstanceState==null){
			showMerchantTab();
		}else{
			currentIndex=savedInstanceState.getInt("index", 0);
			// The fragment manager restores fragments that were added before. Finding them by tag
			// here lets the show methods skip creating new ones.
			merchantFragment=fragmentManager.findFragmentByTag("merchant");
			dishesFragment=fragmentManager.findFragmentByTag("dishes");
			if(currentIndex==0){
				showMerchantTab();
			}else{
				showDishesTab();
			}
		}
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putInt("index", currentIndex);
		super.onSaveInstanceState(outState);
	}
	/**
	 * 页面初始化方法
	 */
	private void initViews(){
		fragmentManager=getSupportFragmentManager();
		headerTitle=(TextView)findViewById(R.id.header_title_show);
		merchantTab=(TextView)findViewById(R.id.my_estimate_for_merchant);
		dishesTab=(TextView)findViewById(R.id.my_estimate_for_dishes);
		merchantTab.setText("商家评价");
		dishesTab.setText("菜品评价");
		headerTitle.setText("我的评价");
		merchantTab.setOnClickListener(this);
		dishesTab.setOnClickListener(this);
		// The selected tab uses a drawable background with white text; the unselected tab uses
		// plain colours.
		selectedBackgroundRes=R.drawable.selector_background;
		unselectedBackgroundColor=getResources().getColor(R.color.full_backgroud_color);
		selectedTextColor=Color.WHITE;
		unselectedTextColor=getResources().getColor(R.color.register_textcolor);
	}
	/**
	 * 切换到商家选项卡，关闭菜品选项卡
	 */
	private void showMerchantTab(){
		dishesTab.setBackgroundColor(unselectedBackgroundColor);
		dishesTab.setTextColor(unselectedTextColor);
		merchantTab.setBackgroundResource(selectedBackgroundRes);
		merchantTab.setTextColor(selectedTextColor);
		// A fresh transaction is started on every call, because a committed transaction cannot be
		// committed again.
		transaction=fragmentManager.beginTransaction();
		if(merchantFragment==null){
			merchantFragment=new MyEstimateMerchantFragment();
			// The tag given here is what onCreate searches for after recreation.
			transaction.add(R.id.my_estimate_fragment, merchantFragment, "merchant");
		}
		if(dishesFragment!=null){
			transaction.hide(dishesFragment);
		}
		transaction.show(merchantFragment);
		transaction.commit();
	}
	/**
	 * 切换到菜品选项卡，同时关闭商家选项卡
	 */
	private void showDishesTab(){
		merchantTab.setTextColor(unselectedTextColor);
		merchantTab.setBackgroundColor(unselectedBackgroundColor);
		dishesTab.setTextColor(selectedTextColor);
		dishesTab.setBackgroundResource(selectedBackgroundRes);
		transaction=fragmentManager.beginTransaction();
		if(dishesFragment==null){
			dishesFragment=new MyEstimateDishFragment();
			transaction.add(R.id.my_estimate_fragment, dishesFragment, "dishes");
		}
		if(merchantFragment!=null){
			transaction.hide(merchantFragment);
		}
		transaction.show(dishesFragment);
		transaction.commit();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_estimate_for_merchant:
			// currentIndex is set before switching, so onSaveInstanceState stores the tab that is
			// now visible.
			currentIndex=0;
			showMerchantTab();
			break;
		case R.id.my_estimate_for_dishes:
			currentIndex=1;
			showDishesTab();
			break;

		default:
			break;
		}
	}
}
