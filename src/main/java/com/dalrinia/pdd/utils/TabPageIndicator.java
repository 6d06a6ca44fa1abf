/*
 * Builds one TextView tab per pager page inside a LinearLayout, the single child the
 * HorizontalScrollView holds. setViewPager must run after the pager has its adapter, and again
 * whenever the page count changes, since tabs are built only there. Nothing here listens to the
 * pager: tab taps move the pager, but the highlight follows swipes only if the caller forwards
 * page changes to onPageSelected.
 */
package com.dalrinia.pdd.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of a ViewPager; a tap on a tab selects its page.
 */
public class TabPageIndicator extends HorizontalScrollView {
	private LinearLayout tabs;
	private ViewPager pager;

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		tabs = new LinearLayout(context);
		addView(tabs);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// Clearing first keeps a second call from doubling the tabs.
		tabs.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			// Raw pixels, not dp.
			tab.setPadding(24, 16, 24, 16);
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabs.addView(tab);
		}
		onPageSelected(pager.getCurrentItem());
	}

	/**
	 * Shows the tab of the selected page in bold and scrolls it into view.
	 */
	public void onPageSelected(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
		}
		// getChildAt gives null for a position with no tab, which leaves every tab plain and skips
		// the scroll; otherwise the tab is scrolled to the left edge.
		View selected = tabs.getChildAt(position);
		if (selected != null) {
			smoothScrollTo(selected.getLeft(), 0);
		}
	}

	public void setTabBackgroundColor(int position, String color) {
		// position must be an existing tab. parseColor takes forms such as "#RRGGBB" and throws
		// IllegalArgumentException for others.
		tabs.getChildAt(position).setBackgroundColor(Color.parseColor(color));
	}
}
