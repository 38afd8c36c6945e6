package man.video.collage.maker.Music;

/**
 * One song of the device: its display name and file path.
 */
public class MusicDatabase {

	private String name;
	private String path;

	public MusicDatabase(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
