/*
 * Robolectric tests that drive the trim bar with synthetic down, move and up touches and with its
 * setters, then check thumb values and the recorded listener calls.
 */
package man.video.collage.maker.cutvideo;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The trim bar's rules: which thumb a touch takes, the minimum gap, and what the listener hears. */
@RunWith(RobolectricTestRunner.class)
public class VideoSliceSeekBarHTest {

	VideoSliceSeekBarH bar;
	/**
	 * Each listener call is recorded in order as left-right/selected thumb.
	 */
	List<String> heard = new ArrayList<String>();

	// 320 px wide at mdpi: the thumbs' centres run from x 12 (0 ms) to x 308 (max).
	@Before
	public void setUp() {
		bar = new VideoSliceSeekBarH(RuntimeEnvironment.getApplication(), null);
		bar.layout(0, 0, 320, 48);
		bar.setSeekBarChangeListener(new VideoSliceSeekBarH.SeekBarChangeListener() {
			@Override
			public void SeekBarValueChanged(int leftThumb, int rightThumb) {
				heard.add(leftThumb + "-" + rightThumb + "/" + bar.getSelectedThumb());
			}
		});
		// A max of 2960 over the 296 px run gives 10 ms per pixel; for example, x 162 is
		// (162-12)*10 = 1500.
		bar.setMaxValue(2960);
	}

	/**
	 * All three events use y 24, the bar's middle.
	 */
	void drag(float from, float to) {
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 24, 0));
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, to, 24, 0));
		bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, to, 24, 0));
	}

	@Test
	public void listenerHearsThumbsSetInCodeAndDragged() {
		bar.setLeftProgress(0);
		bar.setRightProgress(2960);
		drag(308, 162);
		drag(12, 62);
		// The first entry comes from setLeftProgress(0) before the right value is set. The
		// selected thumb is 2 while dragging the right thumb, 1 for the left and 0 after release.
		assertEquals("[0-0/0, 0-2960/0, 0-1500/2, 500-1500/1]", heard.toString());
		assertEquals(0, bar.getSelectedThumb());
	}

	@Test
	public void touchTakesNearerThumbOrNone() {
		bar.setRightProgress(2960);
		bar.setLeftProgress(1000);
		// The left thumb is at x 112 and the right at 308; a touch at 160 takes neither.
		drag(160, 200);
		assertEquals(1000, bar.getLeftProgress());
		assertEquals(2960, bar.getRightProgress());

		// Thumbs on each other at 0: only the right one can leave; at the end only the left one.
		bar.setLeftProgress(0);
		bar.setRightProgress(0);
		// Both thumbs sit at x 12, and the drag moves the right one to (112-12)*10 = 1000.
		drag(12, 112);
		assertEquals(0, bar.getLeftProgress());
		assertEquals(1000, bar.getRightProgress());
		bar.setRightProgress(2960);
		bar.setLeftProgress(2960);
		// Both thumbs sit at x 308, and the drag moves the left one to (208-12)*10 = 1960.
		drag(308, 208);
		assertEquals(1960, bar.getLeftProgress());
		assertEquals(2960, bar.getRightProgress());

		bar.setSliceBlocked(true);
		drag(308, 12);
		assertEquals(2960, bar.getRightProgress());
	}

	@Test
	public void thumbsKeepMinimumGap() {
		bar.setRightProgress(2000);
		bar.setProgressMinDiff(500);
		// The left thumb stops at 2000-500 = 1500.
		drag(12, 308);
		assertEquals(1500, bar.getLeftProgress());
		// x 212 is the right thumb at 2000; dragged toward 0, it stays at 1500+500.
		drag(212, 12);
		assertEquals(2000, bar.getRightProgress());
		bar.setLeftProgress(1800);
		// 1800 would leave only a 200 ms gap, so the left thumb stays at 1500.
		assertEquals(1500, bar.getLeftProgress());
		bar.setRightProgress(1600);
		assertEquals(2000, bar.getRightProgress());
	}
}
