/*
 * Gson model that maps the "collageframes" array to a list of FrameInfo entries.
 */
package man.video.collage.maker.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CollageFrameJson {
	@SerializedName("collageframes")
	public List<FrameInfo> imgInfo;
}
