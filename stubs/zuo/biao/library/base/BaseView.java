// Stand-in for ZBLibrary's BaseView: one list row, inflated from a layout and bound to one item.
package zuo.biao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * The row's layout is inflated at construction; subclasses look up their views in createView and
 * fill them in bindView. BaseAdapter sets position before each bindView.
 */
public abstract class BaseView<T> {

	/** Told when a row asks to be removed. */
	public interface OnItemDeleteListener {
		void onItemDelete(int position);
	}

	/** Told when a row changes its item. */
	public interface OnDataChangedListener {
		void onDataChanged(int position, int value);
	}

	protected final Activity context;
	protected final View itemView;
	public T data;
	public int position;
	public OnItemDeleteListener onItemDeleteListener;
	public OnDataChangedListener onDataChangedListener;

	private ProgressDialog progressDialog;

	public BaseView(Activity context, int layoutResId, ViewGroup parent) {
		this.context = context;
		itemView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
	}

	/** The row's view. */
	public View createView() {
		return itemView;
	}

	public void bindView(T data) {
		this.data = data;
	}

	@SuppressWarnings("unchecked")
	public <V extends View> V findView(int id) {
		return (V) itemView.findViewById(id);
	}

	/** Finds the view and gives it the click listener. */
	public <V extends View> V findView(int id, View.OnClickListener listener) {
		V v = findView(id);
		v.setOnClickListener(listener);
		return v;
	}

	public String getString(int resId) {
		return context.getString(resId);
	}

	public void showShortToast(int stringResId) {
		Toast.makeText(context, stringResId, Toast.LENGTH_SHORT).show();
	}

	/** Shows a spinning dialog with the message, until dismissProgressDialog. */
	public void showProgressDialog(int stringResId) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(getString(stringResId));
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
