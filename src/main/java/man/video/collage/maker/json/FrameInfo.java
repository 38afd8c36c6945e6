package man.video.collage.maker.json;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FrameInfo
{
	/**
	 * "r": noofRC rows, row i split into rcValues[i] cells side by side; any other type: columns,
	 * split top to bottom the same way.
	 */
	@SerializedName("type")
	public String frameType;

	@SerializedName("noofrc")
	public int noofRC;

	@SerializedName("rcvalues")
	public List<FrameRCInfo> rcValues;
}
