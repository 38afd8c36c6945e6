/*
 * A range picker: two thumbs hold values on 0..maxValue and are drawn as circles over a grey
 * track, with the chosen span in orange. Touch down picks a thumb, move drags it while keeping the
 * minimum gap, and up or cancel lets it go. Each change, whether from touch or a setter, redraws
 * the view and calls the listener with both values. videoPlayingProgress shows a white playback
 * tick and removeVideoStatusThumb hides it. valueToX and xToValue convert between values and
 * pixels for both drawing and touch.
 */
package man.video.collage.maker.cutvideo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * CutVideo's trim bar: a left and a right thumb over 0..max (milliseconds), kept at least
 * progressMinDiff apart, and a marker for the playing position.
 */
public class VideoSliceSeekBarH extends View {

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	static final int SELECT_THUMB_NONE = 0;
	static final int SELECT_THUMB_LEFT = 1;
	static final int SELECT_THUMB_RIGHT = 2;

	private SeekBarChangeListener listener;
	private int maxValue = 100;
	/**
	 * With a gap of 0, the two thumbs may sit on the same value.
	 */
	private int progressMinDiff = 0;
	private int thumbSliceLeftValue, thumbSliceRightValue;
	private int selectedThumb = SELECT_THUMB_NONE;
	private boolean blocked;
	private boolean isVideoStatusDisplay;
	private int videoStatusValue;

	// Thumb radius; the bar runs from one radius inside the left edge to one inside the right.
	private int thumbRadius;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 12 dp in pixels: a density of 2 gives 24 px.
		thumbRadius = (int) (12 * getResources().getDisplayMetrics().density);
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
		this.listener = listener;
	}

	public void setMaxValue(int max) {
		maxValue = max;
		invalidate();
	}

	public void setLeftProgress(int progress) {
		// A value that would break the gap is ignored, but the listener is still called with the
		// unchanged values.
		if (progress <= thumbSliceRightValue - progressMinDiff) {
			thumbSliceLeftValue = progress;
		}
		notifySeekBarValueChanged();
	}

	public void setRightProgress(int progress) {
		if (progress >= thumbSliceLeftValue + progressMinDiff) {
			thumbSliceRightValue = progress;
		}
		notifySeekBarValueChanged();
	}

	public void setProgressMinDiff(int diff) {
		progressMinDiff = diff;
	}

	public int getLeftProgress() {
		return thumbSliceLeftValue;
	}

	public int getRightProgress() {
		return thumbSliceRightValue;
	}

	public int getSelectedThumb() {
		return selectedThumb;
	}

	/**
	 * While blocked, touches do not move the thumbs.
	 */
	public void setSliceBlocked(boolean blocked) {
		this.blocked = blocked;
		invalidate();
	}

	public void videoPlayingProgress(int progress) {
		isVideoStatusDisplay = true;
		videoStatusValue = progress;
		invalidate();
	}

	public void removeVideoStatusThumb() {
		isVideoStatusDisplay = false;
		invalidate();
	}

	private void notifySeekBarValueChanged() {
		invalidate();
		if (listener != null) {
			listener.SeekBarValueChanged(thumbSliceLeftValue, thumbSliceRightValue);
		}
	}

	private int valueToX(int value) {
		// The long product avoids int overflow: 1000 px times 3,600,000 ms is beyond int range.
		// Example: width 1048 and radius 24 give a 1000 px bar, so max 60000 and value 30000 map
		// to 24 + 500 = 524.
		return thumbRadius + (int) ((long) (getWidth() - 2 * thumbRadius) * value / maxValue);
	}

	private int xToValue(float x) {
		int barWidth = getWidth() - 2 * thumbRadius;
		// Inverse of valueToX, clamped, so a touch left of the bar gives 0 and one right of it
		// gives maxValue.
		int value = (int) ((x - thumbRadius) * maxValue / barWidth);
		return Math.max(0, Math.min(maxValue, value));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (blocked) {
			// Touches are still consumed while blocked, so they are not passed on to views behind.
			return true;
		}
		float x = event.getX();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The nearer thumb within two radii of the touch is taken. Thumbs lying on each other
			// give the left one to a touch on their left or at the end of the bar, else the right.
			float dl = Math.abs(x - valueToX(thumbSliceLeftValue));
			float dr = Math.abs(x - valueToX(thumbSliceRightValue));
			if (Math.min(dl, dr) > 2 * thumbRadius) {
				selectedThumb = SELECT_THUMB_NONE;
			} else if (dl < dr || (dl == dr && (x < valueToX(thumbSliceLeftValue)
					|| thumbSliceRightValue == maxValue))) {
				selectedThumb = SELECT_THUMB_LEFT;
			} else {
				selectedThumb = SELECT_THUMB_RIGHT;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int value = xToValue(x);
			if (selectedThumb == SELECT_THUMB_LEFT) {
				// The clamp keeps the gap: with the right thumb at 5000 and a gap of 1000,
				// dragging the left thumb to 4500 stops it at 4000.
				thumbSliceLeftValue = Math.min(value, thumbSliceRightValue - progressMinDiff);
				notifySeekBarValueChanged();
			} else if (selectedThumb == SELECT_THUMB_RIGHT) {
				thumbSliceRightValue = Math.max(value, thumbSliceLeftValue + progressMinDiff);
				notifySeekBarValueChanged();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Later moves change nothing until the next down picks a thumb again.
			selectedThumb = SELECT_THUMB_NONE;
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int cy = getHeight() / 2;
		int left = valueToX(thumbSliceLeftValue);
		int right = valueToX(thumbSliceRightValue);

		// The track is half a thumb radius thick.
		paint.setStrokeWidth(thumbRadius / 2);
		paint.setColor(Color.GRAY);
		canvas.drawLine(thumbRadius, cy, getWidth() - thumbRadius, cy, paint);
		paint.setColor(0xFFFF9800);
		canvas.drawLine(left, cy, right, cy, paint);

		if (isVideoStatusDisplay) {
			int vx = valueToX(videoStatusValue);
			paint.setColor(Color.WHITE);
			canvas.drawLine(vx, cy - thumbRadius, vx, cy + thumbRadius, paint);
		}

		// The thumbs are drawn last so they sit on top of the track and the playback tick.
		paint.setColor(0xFFFF9800);
		canvas.drawCircle(left, cy, thumbRadius, paint);
		canvas.drawCircle(right, cy, thumbRadius, paint);
	}
}
