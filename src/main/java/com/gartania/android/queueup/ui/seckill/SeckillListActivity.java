/*
 * Hosts two seckill product lists in a ViewPager, with buying-now at page 0 and starting-soon at
 * page 1, plus two header tabs above them. Tab clicks only move the pager. The pager's
 * PageChangeListener then calls highlightBuyingTab or highlightSoonBuyTab, so the tab styling
 * follows the page whether a click or a swipe changed it. The starting page comes from the
 * "fragmentItem" intent extra.
 */
package com.gartania.android.queueup.ui.seckill;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.gartania.android.queueup.activity.BaseActivity;
import com.gartania.android.queueup.activity.R;
import com.gartania.android.queueup.activity.ui.fragment.SeckillListFragment;
import com.gartania.android.queueup.activity.ui.fragment.SeckillSoonBuyFragment;
import com.gartania.android.queueup.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 秒杀商品列表(正在抢购，即将开始)
 */
public class SeckillListActivity extends BaseActivity implements View.OnClickListener {

	private SeckillPagerAdapter pagerAdapter;
	private TextView titleText;
	private TextView buyingTab;
	private TextView soonBuyTab;
	private View buyingLine;
	private View soonBuyLine;
	private ViewPager viewPager;// 选项卡
	private SeckillListFragment buyingFragment;// 正在抢购
	/**
	 * Package-private so PageChangeListener can refresh this list when page 1 is selected.
	 */
	SeckillSoonBuyFragment soonBuyFragment;// 即将开始

	/**
	 * The order here is the page order the adapter serves; the list is filled once in onCreate and
	 * not changed afterwards.
	 */
	private List<Fragment> fragments = new ArrayList<Fragment>();// 选项卡集合

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.seckill_list);
		initViews();
		// Both fragments must be added before the adapter is set, because the adapter takes
		// getCount and getItem from this list.
		buyingFragment = new SeckillListFragment();
		soonBuyFragment = new SeckillSoonBuyFragment();
		fragments.add(buyingFragment);// 正在抢购
		fragments.add(soonBuyFragment);// 即将开始
		pagerAdapter = new SeckillPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		// 根据传入的页码显示对应页面
		int fragmentItem = getIntent().getIntExtra("fragmentItem", 0);
		// A missing extra gives page 0; ViewPager keeps the index within its two pages.
		viewPager.setCurrentItem(fragmentItem);
	}

	private void initViews() {
		buyingTab = (TextView) findViewById(R.id.seckill_list_top_buying);
		soonBuyTab = (TextView) findViewById(R.id.seckill_list_top_soonBuy);
		buyingLine = findViewById(R.id.seckill_list_top_select_buy_line);
		soonBuyLine = findViewById(R.id.seckill_list_top_select_soon_line);
		buyingTab.setOnClickListener(this);
		soonBuyTab.setOnClickListener(this);

		titleText = (TextView) findViewById(R.id.header_title_show);// 显示标题
		titleText.setText("秒杀");

		viewPager = (ViewPager) findViewById(R.id.seckill_view_pager);
		// Registered before the adapter exists, so the listener is already in place for the
		// setCurrentItem call in onCreate.
		viewPager.setOnPageChangeListener(new PageChangeListener(this));
	}

	/**
	 * 高亮显示正在抢购标签
	 */
	final void highlightBuyingTab() {
		// 正在抢购
		buyingTab.setTextColor(this.getResources().getColor(
				R.color.seckill_list_top_red));
		// The selected tab gets a 1 dp red underline and the other a 0.5 dp gray one;
		// highlightSoonBuyTab applies the mirrored settings.
		buyingLine.getLayoutParams().height = AppUtils.dpToPx(SeckillListActivity.this, 1.0f);
		buyingLine.setBackgroundColor(this.getResources().getColor(
				R.color.seckill_list_top_red));

		soonBuyLine.getLayoutParams().height = AppUtils.dpToPx(SeckillListActivity.this, 0.5f);
		soonBuyLine.setBackgroundColor(this.getResources().getColor(
				R.color.gray_line_bg));
		soonBuyTab.setTextColor(this.getResources().getColor(
				R.color.register_textcolor));

	}

	/**
	 * 高亮显示即将开始标签
	 */
	final void highlightSoonBuyTab() {
		// 即将开始
		buyingTab.setTextColor(this.getResources().getColor(
				R.color.register_textcolor));
		soonBuyTab.setTextColor(this.getResources().getColor(
				R.color.app_base_red));
		soonBuyLine.getLayoutParams().height = AppUtils.dpToPx(SeckillListActivity.this, 1.0f);
		soonBuyLine.setBackgroundColor(this.getResources().getColor(
				R.color.seckill_list_top_red));

		buyingLine.getLayoutParams().height = AppUtils.dpToPx(SeckillListActivity.this, 0.5f);
		buyingLine.setBackgroundColor(this.getResources().getColor(
				R.color.gray_line_bg));
	}

	@Override
	public void onClick(final View v) {
		// Clicks only change the page; highlighting follows through the page listener.
		switch (v.getId()) {
		case R.id.seckill_list_top_buying:
			// 跳转到正在抢购
			viewPager.setCurrentItem(0);
			break;
		case R.id.seckill_list_top_soonBuy:
			// 跳转到即将开始
			viewPager.setCurrentItem(1);
			break;
		}
	}


	/**
	 * 秒杀viewPager适配器
	 */
	public class SeckillPagerAdapter extends FragmentPagerAdapter {

		public SeckillPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Positions index straight into fragments, so the pager is always handed the two instances
		 * created in onCreate.
		 */
		@Override
		public Fragment getItem(final int position) {
			return fragments.get(position);
		}

		@Override
		public int getCount() {
			return fragments.size();
		}
	}
}
