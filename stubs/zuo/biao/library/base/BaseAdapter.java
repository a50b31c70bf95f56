// Stand-in for ZBLibrary's BaseAdapter: a list adapter whose rows are BaseViews (over the platform's BaseAdapter).
package zuo.biao.library.base;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds a copy of the items; each row is a BaseView made by createView and kept as its view's tag.
 * The notifyItem* calls redraw the whole list.
 */
public abstract class BaseAdapter<T, BV extends BaseView<T>> extends android.widget.BaseAdapter {

	protected final Activity context;
	public List<T> list;

	private BaseView.OnItemDeleteListener onItemDeleteListener;
	private BaseView.OnDataChangedListener onDataChangedListener;

	public BaseAdapter(Activity context) {
		this.context = context;
	}

	public abstract BV createView(int position, ViewGroup parent);

	/** Replaces the items with a copy of list (none for null) and redraws. */
	public void refresh(List<T> list) {
		this.list = list == null ? null : new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	public List<T> getList() {
		return list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public int getItemCount() {
		return getCount();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BV bv = convertView == null ? null : (BV) convertView.getTag();
		if (bv == null) {
			bv = createView(position, parent);
			convertView = bv.createView();
			convertView.setTag(bv);
		}
		bv.onItemDeleteListener = onItemDeleteListener;
		bv.onDataChangedListener = onDataChangedListener;
		bv.position = position;
		bv.bindView(getItem(position));
		return convertView;
	}

	public void setOnItemDeleteListener(BaseView.OnItemDeleteListener listener) {
		onItemDeleteListener = listener;
	}

	public void setOnDataChangedListener(BaseView.OnDataChangedListener listener) {
		onDataChangedListener = listener;
	}

	public void notifyListDataSetChanged() {
		notifyDataSetChanged();
	}

	public void notifyItemRemoved(int position) {
		notifyDataSetChanged();
	}

	public void notifyItemRangeChanged(int positionStart, int itemCount) {
		notifyDataSetChanged();
	}
}
