package man.video.collage.maker.cutvideo;

/**
 * What CutVideo keeps of one clip across a configuration change: the file and the trim bounds
 * and playback position, all in milliseconds.
 */
public class VideoPlayerState {

	private String filename;
	private int start = 0;
	private int stop = 0;
	private int currentTime = 0;

	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public int getStart() {
		return start;
	}

	public void setStart(int start) {
		this.start = start;
	}

	public void setStop(int stop) {
		this.stop = stop;
	}

	public int getCurrentTime() {
		return currentTime;
	}

	/**
	 * The trimmed length: stop minus start.
	 */
	public int getDuration() {
		return stop - start;
	}
}
