/*
 * Holds one photo's name, file path and URI as strings set by the constructor. The fields are
 * public, so the getters are not the only way to read them.
 */
package man.video.collage.maker.createvideo;

public class MyPhotoData {

	public String photoname;
	public String photopath;
	public String photouri;

	public MyPhotoData(String photoname, String photopath, String photouri) {
		this.photoname = photoname;
		this.photopath = photopath;
		this.photouri = photouri;
	}

	public String getPhotoName() {
		return this.photoname;
	}

	public String getPhotoPath() {
		return this.photopath;
	}

	public String getPhotoUri() {
		return this.photouri;
	}
}
