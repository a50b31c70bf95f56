/*
 * Stand-in inspection for libGWPano (stubs/native/gwpano.c), the native renderer behind
 * com.raltara.pano.PanoView: reads back what PanoView handed to it.
 */
package standin;

/** The state the native stand-in keeps from PanoView's calls. */
public final class Pano {

	static {
		System.loadLibrary("GWPano");
	}

	private Pano() {
	}

	/** {show mode, last touch x, last touch y, texture mode, texture width, texture height}. */
	public static native float[] state();
}
