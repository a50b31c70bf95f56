// Stand-in for ZBLibrary's OnHttpResponseListener: the answer to an HttpManager request.
package zuo.biao.library.interfaces;

/** Receives the answer to a request, on the main thread. */
public interface OnHttpResponseListener {

	/**
	 * @param requestCode the code the request was made with
	 * @param resultJson the response body, null when the server answered with an error status or
	 *        the request failed
	 * @param e why the request failed, null when it did not
	 */
	void onHttpResponse(int requestCode, String resultJson, Exception e);
}
