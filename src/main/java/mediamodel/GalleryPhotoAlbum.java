/*
 * Holds one photo album's bucket id, name, date, data string, item count and thumbnail, all set
 * once by the constructor.
 */
package mediamodel;

import android.graphics.Bitmap;

public class GalleryPhotoAlbum {
	
	public long bucketId;
	public String bucketName;
	public String dateTaken;
	public String data;
	public int totalCount;
	/**
	 * Package-private; GalleryAlbumAdapter in the same package reads it to fill the row's image.
	 */
	Bitmap thumb;

	public GalleryPhotoAlbum( long b_id,
							  String b_name,
							  String dateTaken,
							  String data,
							  int totalCount,
							  Bitmap bmp) {
		super();
		this.bucketId = b_id;
		this.bucketName = b_name;
		this.dateTaken = dateTaken;
		this.data = data;
		this.totalCount = totalCount;
		this.thumb=bmp;
	}
}
