// Stand-in for ZBLibrary's BaseActivity: the camera screens' base, with view lookup, toasts and a progress dialog.
package zuo.biao.library.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

/**
 * A FragmentActivity whose screens set themselves up in initView, initData and initEvent (each
 * screen calls them from its onCreate).
 */
public abstract class BaseActivity extends FragmentActivity {

	protected BaseActivity context;

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
	}

	public abstract Activity getActivity();

	public abstract void initView();

	public abstract void initData();

	public abstract void initEvent();

	@SuppressWarnings("unchecked")
	public <V extends View> V findView(int id) {
		return (V) findViewById(id);
	}

	/** Finds the view and gives it the click listener. */
	public <V extends View> V findView(int id, View.OnClickListener listener) {
		V v = findView(id);
		v.setOnClickListener(listener);
		return v;
	}

	public void showShortToast(int stringResId) {
		showShortToast(getString(stringResId));
	}

	public void showShortToast(String string) {
		Toast.makeText(this, string, Toast.LENGTH_SHORT).show();
	}

	/** Shows a spinning dialog with the message, until dismissProgressDialog. */
	public void showProgressDialog(int stringResId) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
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

	/** Colours the status bar with the colour resource. */
	protected void setStatusBarResource(int colorResId) {
		getWindow().setStatusBarColor(getResources().getColor(colorResId));
	}

	public void runUiThread(Runnable action) {
		runOnUiThread(action);
	}
}
