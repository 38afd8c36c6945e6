/*
 * Draws over its own children. The indicator is a 3 dp bar along the bottom under the tab at
 * mSelectedPosition, blended toward the next tab while mSelectionOffset is above zero. A 1 dp
 * divider, half the strip's height and centred, marks the right edge of each tab but the last.
 * SlidingTabLayout sets position and offset through onViewPagerPageChanged, which invalidates, so
 * the next draw uses them. Both colours come from the colorizer, which has to be set before the
 * first draw.
 */
package slidingtab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tab views inside SlidingTabLayout. It draws the indicator under the selected tab,
 * sliding towards the next one while the pager scrolls, and a divider between tabs.
 */
class SlidingTabStrip extends LinearLayout {

	private static final int SELECTED_INDICATOR_THICKNESS_DIPS = 3;
	private static final int DIVIDER_THICKNESS_DIPS = 1;
	private static final float DIVIDER_HEIGHT = 0.5f;

	private final int mSelectedIndicatorThickness;
	private final Paint mSelectedIndicatorPaint;
	private final Paint mDividerPaint;

	int mSelectedPosition;
	float mSelectionOffset;

	private SlidingTabLayout.TabColorizer mCustomTabColorizer;

	SlidingTabStrip(Context context) {
		super(context);
		// LinearLayout skips onDraw by default; without this the indicator and dividers would not
		// appear.
		setWillNotDraw(false);

		final float density = getResources().getDisplayMetrics().density;

		mSelectedIndicatorThickness = (int) (SELECTED_INDICATOR_THICKNESS_DIPS * density);
		mSelectedIndicatorPaint = new Paint();

		mDividerPaint = new Paint();
		mDividerPaint.setStrokeWidth((int) (DIVIDER_THICKNESS_DIPS * density));
	}

	void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
		mCustomTabColorizer = customTabColorizer;
		invalidate();
	}

	void onViewPagerPageChanged(int position, float positionOffset) {
		mSelectedPosition = position;
		mSelectionOffset = positionOffset;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		final int dividerHeightPx = (int) (DIVIDER_HEIGHT * height);
		final SlidingTabLayout.TabColorizer tabColorizer = mCustomTabColorizer;

		if (childCount > 0) {
			View selectedTitle = getChildAt(mSelectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = tabColorizer.getIndicatorColor(mSelectedPosition);

			// Between two pages the indicator lies between their tabs.
			if (mSelectionOffset > 0f && mSelectedPosition < (childCount - 1)) {
				View nextTitle = getChildAt(mSelectedPosition + 1);
				// For example, at offset 0.25 with the tab's left at 0 and the next tab's left at
				// 200, left = 0.25·200 + 0.75·0 = 50.
				left = (int) (mSelectionOffset * nextTitle.getLeft() + (1.0f - mSelectionOffset) * left);
				right = (int) (mSelectionOffset * nextTitle.getRight() + (1.0f - mSelectionOffset) * right);
			}

			mSelectedIndicatorPaint.setColor(color);
			canvas.drawRect(left, height - mSelectedIndicatorThickness, right, height,
					mSelectedIndicatorPaint);
		}

		// For example, a 96 px strip gives 48 px dividers from y 24 to 72.
		int separatorTop = (height - dividerHeightPx) / 2;
		for (int i = 0; i < childCount - 1; i++) {
			View child = getChildAt(i);
			mDividerPaint.setColor(tabColorizer.getDividerColor(i));
			canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
					separatorTop + dividerHeightPx, mDividerPaint);
		}
	}
}
