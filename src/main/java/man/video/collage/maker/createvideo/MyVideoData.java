/*
 * Holds one video entry's name, thumbnail URI, file path, duration, size and a bitmap. The
 * constructor stores each argument as given, and the getters return the fields unchanged, with no
 * parsing or validation.
 */
package man.video.collage.maker.createvideo;

import android.graphics.Bitmap;

public class MyVideoData 
{
	public String videoName;
    public String VideoThumbUri;
    public String VideoPath;
    /**
     * Duration and size are kept as display strings, so any number formatting has to happen before
     * the constructor is called.
     */
    public String Duration;
    public String Size;   
    public Bitmap bp;
    
    public MyVideoData(String videoName, String VideoThumbUri, String VideoPath, String Duration, String VideoSize,Bitmap bitmap)
    {
        this.videoName = videoName;
        this.VideoThumbUri = VideoThumbUri;
        this.VideoPath = VideoPath;
        this.Duration = Duration;
        // The VideoSize parameter is stored in the field named Size, which getVideoSize returns.
        this.Size = VideoSize;		
		bp=bitmap;
    }

    public String getVideoName() 
    {
        return videoName;
    }      
    
    public String getvideoPath() 
    {
        return VideoPath;
    }

    public String getVideoThumbUri() 
    {
        return VideoThumbUri;
    }
    
    public String getVideoDuration() 
    {
        return Duration;
    }
    
    public String getVideoSize() 
    {
        return Size;
    }    

	public Bitmap getVideoBitmap()
	{       
	    return bp;
	}    
}
