package man.video.collage.maker.utils;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

public class ImageViewTouchListener implements View.OnTouchListener {

	public ImageViewTouchListener(Context context) {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
}
