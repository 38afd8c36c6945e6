/*
 * Reads a column at a cursor's current row: the media _ID as a decimal string, an int value, or an
 * int passed to TimeUtils.toFormattedTime; grid_width and grid_height are shared static sizes.
 */
package man.video.collage.maker;

import android.database.Cursor;
import android.provider.MediaStore.MediaColumns;

import man.video.collage.maker.createvideo.TimeUtils;

public class ImageUtils {

	public static int grid_width;
	public static int grid_height;

	public static String getLong(Cursor cursor) {
		final int columnIndex = cursor
				.getColumnIndexOrThrow(MediaColumns._ID);
		return (cursor.getLong(columnIndex) + "");
	}

	public static String getTime(Cursor c, String str_col) {
		return TimeUtils.toFormattedTime(getInt(c, str_col));
	}

	public static int getInt(Cursor c, String str_col) {
		
		// Throws IllegalArgumentException if the column is not in the cursor.
		final int columnIndex = c.getColumnIndexOrThrow(str_col);
		return c.getInt(columnIndex);
	}

}
