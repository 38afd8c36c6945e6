package mediamodel.video;

/**
 * One video of the media store. Natural order is newest first, like the query it comes from.
 */
public class VideoMediaObject implements Comparable<VideoMediaObject> {

	private String path;
	private MediaType_Vid mediaType;
	private long dateTaken;
	public boolean ischecked = false;

	public VideoMediaObject(String path, MediaType_Vid mediaType, long dateTaken) {
		this.path = path;
		this.mediaType = mediaType;
		this.dateTaken = dateTaken;
	}

	public String getPath() {
		return path;
	}

	public MediaType_Vid getMediaType() {
		return mediaType;
	}

	@Override
	public int compareTo(VideoMediaObject another) {
		return Long.compare(another.dateTaken, dateTaken);
	}
}
