/*
 * Shows two RevisionCouponFragment pages in a ViewPager with a matching TabLayout: all coupons at
 * index 0 and used or expired ones at index 1. onViewCreated first finds both views. getIntentData
 * then reads the cart-checkout flag from the host activity's intent, which needs those views.
 * setupTabs builds the adapter, the tabs and the listeners that keep tab and page in step.
 * Selecting a tab moves the pager and restyles the tabs, and changing the page selects the
 * matching tab after a short delay.
 */
package com.evvifen.student.personal.coupon;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.evvifen.student.BaseFragment;
import com.evvifen.student.R;
import com.evvifen.student.foundation.FragmentVpAdapter;
import com.evvifen.student.personal.feedback.feedcommit.FeedbackCommitFragment;
import com.evvifen.student.views.viewpager.ScrollOrnotViewPager;
import com.google.android.material.tabs.TabLayout;

public class RevisionCouponAllFragment extends BaseFragment implements FeedbackCommitFragment.OnCommitFeedbackListener {
	public static final String TAB_SELECTED_KEY = "my_tab_selected";

	private TabLayout tabLayout;
	private ScrollOrnotViewPager viewPager;
	private RevisionCouponFragment allFragment;
	private RevisionCouponFragment expiredFragment;
	// 是否从购物车结算页进入
    private boolean mFromCartCheckout;
	private boolean loaded = false;
	private void getIntentData() {
        mFromCartCheckout = getActivity().getIntent().getBooleanExtra("from_cart_checkout_key", false);
		System.out.println("51CTO--------mFromCartCheckout-" + mFromCartCheckout);
        // In checkout mode the tab strip is hidden and setNoScroll(true) is applied, so there are
        // no tabs left to tap.
        if (mFromCartCheckout) {
			tabLayout.setVisibility(View.GONE);
			viewPager.setNoScroll(true);
		}
	}

	private void setupTabs() {
		FragmentVpAdapter mAdapter = new FragmentVpAdapter(getChildFragmentManager());
		// Pages and tabs are added in the same order, so a tab's position equals its page index;
		// both listeners below rely on this.
		allFragment = RevisionCouponFragment.newInstance(0);
		mAdapter.addFragment(allFragment, "全部");
		expiredFragment = RevisionCouponFragment.newInstance(1);
		mAdapter.addFragment(expiredFragment, "已使用/失效");
		tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("全部")));
		tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView("已使用/失效")));
		viewPager.setAdapter(mAdapter);
		// onTabSelected does not call super. It jumps to the page with smooth scrolling off, then
		// restyles the tab.
		tabLayout.setOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager) {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				viewPager.setCurrentItem(tab.getPosition(), false);
				//更新tab 样式
				if (tab.getCustomView() != null) {
					updateTabStyle(tab, true);
				}
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				super.onTabUnselected(tab);
				//更新tab 样式
				if (tab.getCustomView() != null) {
					updateTabStyle(tab, false);
				}
			}
		});
		// 页面切换时延迟选中对应的 tab
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {
			}

			@Override
			public void onPageSelected(int index) {
				System.out.println("51CTO-------onPageSelected--"+index);
				final TabLayout.Tab tab = tabLayout.getTabAt(index);
				// Waits 100 ms, then selects the tab only if the pager is still on that page, so a
				// page passed over quickly does not leave its tab selected.
				tabLayout.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (viewPager.getCurrentItem() == tab.getPosition()) {
							tab.select();
						}
					}
				}, 100);
			}

			@Override
			public void onPageScrollStateChanged(int i) {
			}
		});
		// The listener was attached after the tabs were added, so the first, already selected tab
		// is styled here.
		TabLayout.Tab tab = tabLayout.getTabAt(0);
		//更新tab 样式
		if (tab.getCustomView() != null) {
			updateTabStyle(tab, true);
		}
	}

	private View createTabView(String title) {
		View tab = LayoutInflater.from(getContext()).inflate(R.layout.tab_item, null, false);
		TextView tvTitle = tab.findViewById(R.id.tv_title);
		tvTitle.setText(title);
		return tab;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_revision_all_coupon, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		viewPager = view.findViewById(R.id.activity_feed_viewpager);
		tabLayout = view.findViewById(R.id.activity_feed_tabs);
		getIntentData();
		setupTabs();
	}

	/**
	 * Returns null until setupTabs has run from onViewCreated.
	 */
	public RevisionCouponFragment getAllFragment() {
		return allFragment;
	}

	@Override
	public void onCommitSuccess() {
	}

	/**
	 * A selected tab gets the medium font, dark text at 18sp and a visible indicator. An
	 * unselected tab gets the normal font, lighter text at 16sp and an invisible indicator. Any
	 * exception, such as a missing child view, is printed and the tab keeps its old style.
	 */
	private void updateTabStyle(TabLayout.Tab tab, boolean isSelected) {
		try {
			View tabView = tab.getCustomView();
			if (isSelected) {
				TextView tvTitle = tabView.findViewById(R.id.tv_title);
				View v = tabView.findViewById(R.id.view_tab);
				tvTitle.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
				tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.black_333333));
				tvTitle.setTextSize(18);
				v.setVisibility(View.VISIBLE);
				v.setBackgroundResource(R.drawable.shape_home_tab_bg);
			} else {
				TextView tvTitle = tabView.findViewById(R.id.tv_title);
				View v = tabView.findViewById(R.id.view_tab);
				tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
				tvTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.third_text));
				tvTitle.setTextSize(16);
				v.setVisibility(View.INVISIBLE);
				v.setBackgroundResource(R.drawable.shape_home_tab_bg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
