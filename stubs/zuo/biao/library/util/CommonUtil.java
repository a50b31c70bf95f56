// Stand-in for ZBLibrary's CommonUtil: only checkGpsIsOpen is called.
package zuo.biao.library.util;

import android.content.Context;
import android.location.LocationManager;

public class CommonUtil {

	/** True when the GPS location provider is switched on. */
	public static boolean checkGpsIsOpen(Context context) {
		LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}
}
