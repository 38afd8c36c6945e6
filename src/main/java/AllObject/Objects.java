/*
 * Keeps values shared across the app as public static fields of the Application subclass, so every
 * class reads and writes one copy; each starts as zero or null until some code assigns it.
 */
package AllObject;

import android.app.Application;

public class Objects extends Application {

    public static int Crop_X, Crop_Y, Crop_height, Crop_width, Frame_position, Frame_Duration_Time;
    public static int Media_Screen = 0;
    public static String Media_VideoPath = null;
    public static String Media_ImagePath = null;
    public static int Media_ChnageImagePath = 0;
    public static int is_Music = 0;
    public static String is_Music_name, is_Music_path;
    public static String Change_Id, Frame_StartTime, Change_Path;
    public static int Layout_height, Layout_width;
    public static int CreateVideo_height;
    public static int Layout_UserSelected_width=0;
    public static int Layout_UserSelected_height=0;
}
