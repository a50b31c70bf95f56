// Stand-in for ZBLibrary's Parameter: one key and value of an HTTP form.
package zuo.biao.library.model;

/** One form field of an HttpManager request. */
public class Parameter {

	public final String key;
	public final Object value;

	public Parameter(String key, Object value) {
		this.key = key;
		this.value = value;
	}
}
