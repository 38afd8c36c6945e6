/*
 * Static, process-wide state shared by the collage classes. DrawImageCanvas reads collageData and
 * borderParam with the same index, so their entries line up per cell.
 */
package man.video.collage.maker.utils;

import java.util.ArrayList;

import man.video.collage.maker.object.BorderAttribute;
import man.video.collage.maker.object.CollageData;

public class Utils {

    public static ArrayList<CollageData> collageData=new ArrayList<>();
    public static ArrayList<BorderAttribute> borderParam = new ArrayList<>();

    public static int position;

    public static ArrayList<BorderFrameLayout> borderlayout=new ArrayList<>();

    public static String mediaUrl = "";

}
