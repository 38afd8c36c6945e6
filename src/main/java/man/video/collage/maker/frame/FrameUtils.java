/*
 * Holds the screen and grid image sizes in static fields, which stay zero until assigned.
 */
package man.video.collage.maker.frame;

import android.app.Application;

public class FrameUtils extends Application {

	public static int device_width, device_height;
	public static int grid_image_width, grid_image_height;
}
