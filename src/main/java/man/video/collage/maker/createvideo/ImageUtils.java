/*
 * Static helpers that read the current row of a MediaStore images cursor. getLong returns _ID as a
 * decimal string, which MyImagePlayer appends to build a content URI; getInt and getTime read and
 * format a named int column.
 */
package man.video.collage.maker.createvideo;

import android.database.Cursor;
import android.provider.MediaStore;

public class ImageUtils
{

	public static int grid_width;
	public static int grid_height;

	
	public static String getLong ( final Cursor cursor )
	{
		int idx = cursor.getColumnIndexOrThrow ( MediaStore.Images.Media._ID );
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
