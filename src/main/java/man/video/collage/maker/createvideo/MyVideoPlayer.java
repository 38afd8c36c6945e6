package man.video.collage.maker.createvideo;

import android.app.Activity;

public class MyVideoPlayer extends Activity {
}
