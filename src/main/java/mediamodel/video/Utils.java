package mediamodel.video;

import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class Utils {

	/**
	 * One object per cursor row, in the cursor's order; the cursor is left after its last row.
	 */
	public static List<VideoMediaObject> extractMediaList_Video(Cursor cursor, MediaType_Vid mediaType) {
		List<VideoMediaObject> list = new ArrayList<VideoMediaObject>();
		int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
		int dateColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
		if (cursor.moveToFirst()) {
			do {
				list.add(new VideoMediaObject(cursor.getString(pathColumn), mediaType,
						cursor.getLong(dateColumn)));
			} while (cursor.moveToNext());
		}
		return list;
	}
}
