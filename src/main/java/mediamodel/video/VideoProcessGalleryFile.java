/*
 * Fills one gallery row in the background. It looks the path up in the external video table,
 * formats the row's duration and fetches the mini thumbnail by the row's id, then sets both on the
 * UI thread. The duration travels from doInBackground to onPostExecute through a field. When there
 * is no cursor, no row or a cancel, each view is left as it was. Equality and hash use only the
 * path.
 */
package mediamodel.video;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import man.video.collage.maker.createvideo.TimeUtils;

/**
 * Reads one video's thumbnail and duration from the media store off the UI thread and shows them
 * in the two views. Two tasks for the same path are equal.
 */
public class VideoProcessGalleryFile extends AsyncTask<Void, Void, Bitmap> {

	private ImageView imageView;
	private TextView durationView;
	private String path;
	private String duration = null;

	public VideoProcessGalleryFile(ImageView imageView, TextView durationView, String path,
			MediaType_Vid mediaType) {
		this.imageView = imageView;
		this.durationView = durationView;
		this.path = path;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		ContentResolver resolver = imageView.getContext().getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION },
				MediaStore.Video.Media.DATA + " = ?", new String[] { path }, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Only the first matching row is read, and a cancel seen here stops the thumbnail
			// fetch.
			if (!cursor.moveToFirst() || isCancelled()) {
				return null;
			}
			// The columns follow the projection: 1 is DURATION and 0 is _ID.
			duration = TimeUtils.toFormattedTime(cursor.getInt(1));
			return MediaStore.Video.Thumbnails.getThumbnail(resolver, cursor.getLong(0),
					MediaStore.Video.Thumbnails.MINI_KIND, null);
		} finally {
			cursor.close();
		}
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		}
		if (duration != null) {
			durationView.setText(duration);
			durationView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof VideoProcessGalleryFile && path.equals(((VideoProcessGalleryFile) o).path);
	}

	@Override
	public int hashCode() {
		return path.hashCode();
	}
}
