package man.video.collage.maker.object;

/**
 * One collage cell: its place and size on the output canvas and what fills it. videoUrl is the
 * cell's file path (null while empty); startTime is whole seconds as text and durationTime whole
 * seconds, both from CutVideo.
 */
public class CollageData {

	private int width;
	private int height;
	private int xPoint;
	private int yPoint;
	private boolean isImage = false;
	private String videoUrl = null;
	private String startTime;
	private int durationTime;
	private int crop_width;
	private int crop_height;
	private int crop_X;
	private int crop_Y;

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getHeight() {
		return height;
	}

	public void setXPoint(int x) {
		xPoint = x;
	}

	public int getXPoint() {
		return xPoint;
	}

	public void setYPoint(int y) {
		yPoint = y;
	}

	public int getYPoint() {
		return yPoint;
	}

	public void setIsImage(boolean isimage) {
		isImage = isimage;
	}

	public boolean getIsImage() {
		return isImage;
	}

	public void setVideoUrl(String url) {
		videoUrl = url;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setStartTime(String time) {
		startTime = time;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setDurationTime(int time) {
		durationTime = time;
	}

	public int getDurationTime() {
		return durationTime;
	}

	public void setCrop_width(int width) {
		crop_width = width;
	}

	public void setCrop_height(int height) {
		crop_height = height;
	}

	public void setCrop_X(int x) {
		crop_X = x;
	}

	public void setCrop_Y(int y) {
		crop_Y = y;
	}
}
