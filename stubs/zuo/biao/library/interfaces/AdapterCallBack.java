// Stand-in for ZBLibrary's AdapterCallBack: how a list screen makes and refreshes its adapter.
package zuo.biao.library.interfaces;

/** Makes a list's adapter the first time, and refreshes it each time the list changes. */
public interface AdapterCallBack<A> {

	A createAdapter();

	void refreshAdapter();
}
