/*
 * Gson model that reads a frame's row count from the "row" key.
 */
package man.video.collage.maker.json;

import com.google.gson.annotations.SerializedName;

public class FrameRCInfo
{
	@SerializedName("row")
	public int numRow;
}
