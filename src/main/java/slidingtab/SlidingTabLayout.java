/*
 * Builds a horizontally scrolling tab row for a ViewPager. setViewPager clears the strip,
 * registers a page listener and adds one bold, white, all-caps TextView per page title. As the
 * pager scrolls, each position and fraction goes to the strip, which redraws its indicator, and
 * this view scrolls to keep that tab in sight. A tap finds its tab's index among the strip's
 * children and sets the pager to it. setDistributeEvenly is read only while the tabs are built.
 */
package slidingtab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page title of the ViewPager, over an indicator that follows the pager.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	public interface TabColorizer {
		int getIndicatorColor(int position);

		int getDividerColor(int position);
	}

	private static final int TAB_VIEW_PADDING_DIPS = 16;
	private static final int TAB_VIEW_TEXT_SIZE_SP = 12;

	private boolean mDistributeEvenly;
	private ViewPager mViewPager;
	private final SlidingTabStrip mTabStrip;

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setHorizontalScrollBarEnabled(false);
		// The strip fills the width when its tabs are narrower than the screen.
		setFillViewport(true);

		mTabStrip = new SlidingTabStrip(context);
		addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Read in populateTabStrip, so it takes effect on the next setViewPager.
	 */
	public void setDistributeEvenly(boolean distributeEvenly) {
		mDistributeEvenly = distributeEvenly;
	}

	public void setCustomTabColorizer(TabColorizer tabColorizer) {
		mTabStrip.setCustomTabColorizer(tabColorizer);
	}

	/**
	 * Builds one tab per page title; a tap on a tab shows its page and paging moves the indicator.
	 */
	public void setViewPager(ViewPager viewPager) {
		mTabStrip.removeAllViews();

		mViewPager = viewPager;
		if (viewPager != null) {
			viewPager.addOnPageChangeListener(new InternalViewPagerListener());
			populateTabStrip();
		}
	}

	private void populateTabStrip() {
		// The pager's adapter is read here once, for its count and titles; a later change to the
		// adapter needs another setViewPager.
		final PagerAdapter adapter = mViewPager.getAdapter();
		final View.OnClickListener tabClickListener = new TabClickListener();

		for (int i = 0; i < adapter.getCount(); i++) {
			TextView tabView = createDefaultTabView(getContext());

			if (mDistributeEvenly) {
				// Zero width plus weight 1 makes the LinearLayout split its width equally among
				// the tabs.
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
				lp.width = 0;
				lp.weight = 1;
			}

			tabView.setText(adapter.getPageTitle(i));
			tabView.setOnClickListener(tabClickListener);
			mTabStrip.addView(tabView);
			if (i == mViewPager.getCurrentItem()) {
				tabView.setSelected(true);
			}
		}
		// Places the indicator under the current tab before any scroll event arrives.
		mTabStrip.onViewPagerPageChanged(mViewPager.getCurrentItem(), 0f);
	}

	private TextView createDefaultTabView(Context context) {
		TextView textView = new TextView(context);
		textView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		textView.setGravity(Gravity.CENTER);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
		textView.setTypeface(Typeface.DEFAULT_BOLD);
		textView.setTextColor(Color.WHITE);
		textView.setAllCaps(true);

		// Dips to pixels: at density 3 this is 48 px on every side.
		int padding = (int) (TAB_VIEW_PADDING_DIPS * getResources().getDisplayMetrics().density);
		textView.setPadding(padding, padding, padding, padding);
		return textView;
	}

	// Keeps the tab under the indicator in view, offset by how far the pager has scrolled.
	private void scrollToTab(int tabIndex, float positionOffset) {
		View selectedChild = mTabStrip.getChildAt(tabIndex);
		if (selectedChild != null) {
			// For example, a tab with left 200 px and width 300 px, half way to the next page,
			// scrolls to 200 + 150 = 350.
			int targetScrollX = selectedChild.getLeft()
					+ (int) (positionOffset * selectedChild.getWidth());
			scrollTo(targetScrollX, 0);
		}
	}

	private class InternalViewPagerListener implements ViewPager.OnPageChangeListener {
		private int mScrollState;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// A position with no tab view leaves the indicator and the scroll as they are.
			if (position < 0 || position >= mTabStrip.getChildCount()) {
				return;
			}
			mTabStrip.onViewPagerPageChanged(position, positionOffset);
			scrollToTab(position, positionOffset);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			// Kept so that onPageSelected can tell a finished drag from a change made with no
			// scroll in progress.
			mScrollState = state;
		}

		@Override
		public void onPageSelected(int position) {
			// A page chosen without a drag (a tap on a tab) moves the indicator here at once.
			if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
				mTabStrip.onViewPagerPageChanged(position, 0f);
				scrollToTab(position, 0);
			}
			// Runs on every selection, so only the tab at position stays marked selected.
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				mTabStrip.getChildAt(i).setSelected(position == i);
			}
		}
	}

	private class TabClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// The clicked view is found by identity among the strip's children; its index is the
			// page.
			for (int i = 0; i < mTabStrip.getChildCount(); i++) {
				if (v == mTabStrip.getChildAt(i)) {
					mViewPager.setCurrentItem(i);
					return;
				}
			}
		}
	}
}
