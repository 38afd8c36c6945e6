/*
 * Holds one video album's bucket id, name, date, data string, item count, thumbnail and content
 * URI, all set by the constructor.
 */
package mediamodel.video;

import android.graphics.Bitmap;
import android.net.Uri;

public class GalleryVideoAlbum {
	
	public long bucketId;
	public String bucketName;
	public String dateTaken;
	public String data;
	public int totalCount;
	Bitmap thumb;
	 /**
	  * GalleryVideoAdapter passes this URI's string form to the image loader as the thumbnail
	  * source.
	  */
	 public Uri muri;
	public GalleryVideoAlbum( long b_id,
							  String b_name,
							  String dateTaken,
							  String data,
							  int totalCount,
							  Bitmap bmp,
							  Uri uri) {
		super();
		this.bucketId = b_id;
		this.bucketName = b_name;
		this.dateTaken = dateTaken;
		this.data = data;
		this.totalCount = totalCount;
		this.thumb=bmp;
		this.muri=uri;
	}
}
