/*
 * Mutable holder for a video path, its list position, a selected flag and a bitmap.
 */
package man.video.collage.maker.object;

import android.graphics.Bitmap;

public class AudioTrackData {
	
	public String videoPath;
	public int position;
	public boolean select;
	public Bitmap bmp;

}
