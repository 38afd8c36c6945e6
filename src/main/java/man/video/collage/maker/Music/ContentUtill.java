/*
 * Static helpers that read one value from the current row of a MediaStore audio cursor. Each looks
 * the column up by name, so a column missing from the projection throws IllegalArgumentException;
 * getTime formats an int column with TimeUtils.toFormattedTime.
 */
package man.video.collage.maker.Music;

import android.database.Cursor;
import android.provider.MediaStore;

import man.video.collage.maker.createvideo.TimeUtils;

public class ContentUtill
{

	public static int grid_width;
	public static int grid_height;

	
	public static String getLong ( final Cursor cursor )
	{
		int idx = cursor.getColumnIndexOrThrow ( MediaStore.Audio.Media._ID );
		return cursor.getLong ( idx ) + "";
	}


	public static String getTime ( final Cursor cursor , final String name )
	{
		int duration = getInt ( cursor , name );
		return TimeUtils.toFormattedTime ( duration );
	}


	public static int getInt ( final Cursor cursor , final String name )
	{
		int idx = cursor.getColumnIndexOrThrow ( name );
		return cursor.getInt ( idx );
	}

}
