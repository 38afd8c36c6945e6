/*
 * Keeps one list behind a BaseAdapter: setData swaps it, turning null into an empty list, and
 * refreshes the views; count and items come from that list and each id is its position.
 */
package mediamodel;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * BaseAdapter over one list; subclasses only write getView.
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private List<T> mData = new ArrayList<T>();

	public void setData(List<T> data) {
		mData = data == null ? new ArrayList<T>() : data;
		notifyDataSetChanged();
	}

	public List<T> getmData() {
		return mData;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public T getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
