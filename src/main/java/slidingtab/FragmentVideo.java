package slidingtab;

import android.content.Context;
import android.support.v4.app.Fragment;

public class FragmentVideo extends Fragment {

	public static Fragment newInstance(int pos, Context con) {
		return new FragmentVideo();
	}
}
