/*
 * Adapter for MusicList. musiclist is the caller's list, which is shown and filtered in place;
 * arraylist is a copy made in the constructor and used as the source for every filter. Rows
 * alternate background. Tapping a row stores its name and path in Objects statics and calls
 * MusicList.CallIntent.
 */
package man.video.collage.maker.Music;

import AllObject.Objects;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import man.video.collage.maker.R;

public class MusicViewAdapter extends BaseAdapter {
	private ArrayList<MusicDatabase> arraylist;
	Context mContext;
	private List<MusicDatabase> musiclist = null;
	LayoutInflater inflater;

	public MusicViewAdapter(Context context, List<MusicDatabase> list) {
		mContext = context;
		this.musiclist = list;
		inflater = LayoutInflater.from(mContext);
		this.arraylist = new ArrayList<MusicDatabase>();
		// The copy is taken once, so filter and filter_end restore only the items present at
		// construction.
		this.arraylist.addAll(musiclist);
	}

	public class ViewHolder {
		TextView name;
		TextView path;
		LinearLayout ll_background;
	}

	@Override
	public int getCount() {
		return musiclist.size();
	}

	@Override
	public MusicDatabase getItem(int position) {
		return musiclist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the filtered list, so the same item's id changes as the filter
		// changes.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.row_audio, null);
			holder.name = (TextView) view.findViewById(R.id.tv_videoName);
			holder.ll_background = (LinearLayout) view
					.findViewById(R.id.ll_background);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// The stripe follows the filtered position: position 0 is patterned, position 1 is white,
		// and so on.
		if (position % 2 == 0) {
			holder.ll_background.setBackgroundResource(R.drawable.music_list_patti);
		} else {
			holder.ll_background.setBackgroundResource(R.color.white);

		}
		holder.name.setText(musiclist.get(position).getName());
		// A new listener is set on every bind, so a recycled view always acts on the row it
		// currently shows.
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Log.e("",
						"music name"
								+ musiclist.get(position).getName());
				Log.e("",
						"music path"
								+ musiclist.get(position).getPath());
				// mContext must be a MusicList, because the cast below would fail otherwise.
				Objects.is_Music=1;
				Objects.is_Music_name=musiclist.get(position).getName();
				Objects.is_Music_path=musiclist.get(position).getPath();
				((MusicList) mContext).CallIntent();
			}
		});
		return view;
	}

	/**
	 * Matching is a case-insensitive substring test, so "ro" keeps "Rock.mp3"; an empty string
	 * restores every item.
	 */
	public void filter(String charText) {
		charText = charText.toLowerCase(Locale.getDefault());
		musiclist.clear();
		if (charText.length() == 0) {
			musiclist.addAll(arraylist);
		} else {
			for (MusicDatabase wp : arraylist) {
				if (wp.getName().toLowerCase(Locale.getDefault())
						.contains(charText)) {
					musiclist.add(wp);
				}
			}
		}
		notifyDataSetChanged();
	}

	public void filter_end() {
		musiclist.clear();
		musiclist.addAll(arraylist);
		notifyDataSetChanged();
	}
}
