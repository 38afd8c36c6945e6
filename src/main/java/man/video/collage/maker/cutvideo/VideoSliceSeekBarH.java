package man.video.collage.maker.cutvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class VideoSliceSeekBarH extends View {

	public interface SeekBarChangeListener {
		void SeekBarValueChanged(int leftThumb, int rightThumb);
	}

	public VideoSliceSeekBarH(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSeekBarChangeListener(SeekBarChangeListener listener) {
	}

	public void setMaxValue(int max) {
	}

	public void setLeftProgress(int progress) {
	}

	public void setRightProgress(int progress) {
	}

	public void setProgressMinDiff(int diff) {
	}

	public int getLeftProgress() {
		return 0;
	}

	public int getRightProgress() {
		return 0;
	}

	public int getSelectedThumb() {
		return 0;
	}

	public void setSliceBlocked(boolean blocked) {
	}

	public void videoPlayingProgress(int progress) {
	}

	public void removeVideoStatusThumb() {
	}
}
