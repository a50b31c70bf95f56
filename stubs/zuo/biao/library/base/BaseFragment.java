// Stand-in for ZBLibrary's BaseFragment: a support Fragment with its content view, view lookup, toasts and a progress dialog.
package zuo.biao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Subclasses call super.onCreateView, then setContentView(layout), set themselves up in
 * initView, initData and initEvent, and return view.
 */
public abstract class BaseFragment extends Fragment {

	protected Activity context;
	protected View view;
	protected LayoutInflater inflater;
	protected ViewGroup container;

	private ProgressDialog progressDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		this.inflater = inflater;
		this.container = container;
		return view;
	}

	public void setContentView(int layoutResID) {
		view = inflater.inflate(layoutResID, container, false);
	}

	/** Whether the fragment is on screen. */
	public boolean isRunning() {
		return isResumed();
	}

	public abstract void initView();

	public abstract void initData();

	public abstract void initEvent();

	@SuppressWarnings("unchecked")
	public <V extends View> V findView(int id) {
		return (V) view.findViewById(id);
	}

	/** Finds the view and gives it the click listener. */
	public <V extends View> V findView(int id, View.OnClickListener listener) {
		V v = findView(id);
		v.setOnClickListener(listener);
		return v;
	}

	public void showShortToast(int stringResId) {
		showShortToast(context.getString(stringResId));
	}

	public void showShortToast(String string) {
		Toast.makeText(context, string, Toast.LENGTH_SHORT).show();
	}

	/** Shows a spinning dialog with the message, until dismissProgressDialog. */
	public void showProgressDialog(int stringResId) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(context.getString(stringResId));
		progressDialog.show();
	}

	public void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
