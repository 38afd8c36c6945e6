package man.video.collage.maker.createvideo;

import java.util.Locale;

public class TimeUtils
{
	/**
	 * Milliseconds as "mm:ss", minutes not wrapped into hours: 125000 gives "02:05".
	 */
	public static String toFormattedTime ( final int time )
	{
		int seconds = time / 1000;
		return String.format ( Locale.US , "%02d:%02d" , seconds / 60 , seconds % 60 );
	}
}
