/*
 * Static helpers with no shared state. They show toasts on Zksmart.zksmart and hints in
 * ZLoadingDialog, send preset point commands through P2PHandler, and split bytes and ints into
 * bits. They also find and name screenshot and preset pictures under one external storage folder,
 * and check Wi-Fi and whether a host can be reached. getScreenShotImagePath builds on
 * getScreenShotFiles, which builds on getScreenShotDir, so changing the folder or the .jpg filter
 * changes all three. The network checks block the calling thread for up to 3 s each.
 */
package com.raltara.camera.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.widget.Toast;

import com.raltara.camera.entity.Camera;
import com.p2p.core.P2PHandler;
import com.elvavik.vcareeu.Zksmart;
import com.elvavik.vcareeu.utils.Hosts;
import com.zyao89.view.zloading.ZLoadingDialog;

import java.io.File;
import java.io.FilenameFilter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Helpers shared by the camera part and the gateway screens: toasts and progress dialogs, P2P
 * device commands, bit and time conversions, the screenshot and preset point files, Wi-Fi and
 * network checks.
 */
public class CommonUtil {

	/** Where the live view saves screenshots, as "<device id>_<time in ms>.jpg". */
	public static File getScreenShotDir() {
		return new File(Environment.getExternalStorageDirectory(), "screenshot");
	}

	public static void showShortToast(int resId) {
		// Uses the static Zksmart.zksmart as the context, so callers need no Context of their own.
		Toast.makeText(Zksmart.zksmart, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showProgressDialog(Context context, int resId, ZLoadingDialog dialog) {
		dialog.setHintText(context.getString(resId));
		dialog.show();
	}

	public static void dismissProgressDialog(Context context, ZLoadingDialog dialog) {
		dialog.dismiss();
	}

	/**
	 * Called before the P2P layer talks to devices. The SDK here speaks one device protocol version,
	 * so there is nothing to choose.
	 */
	public static void setDeviceP2pVersion() {
	}

	/** Preset point command to the device: operation 0 look, 1 set, 2 query; index is the slot 0..4. */
	public static void setPrePoints(String id, String password, int operation, int index) {
		// The payload is two bytes, {operation, index}; both are cast to byte, so values above 127
		// wrap.
		P2PHandler.getInstance().setPresetMotorPos(id, password, new byte[]{(byte) operation, (byte) index});
	}

	/** Whether the device's ability words mark it as an 868 MHz sensor device (bit 2 of either). */
	public static boolean is868Device(int ability1, int ability2) {
		// Example: ability1 = 4 (binary 100) gives (4 >> 2) & 1 = 1, so the result is true;
		// ability1 = 3 gives 0, and the result then rests on ability2.
		return ((ability1 >> 2) & 1) == 1 || ((ability2 >> 2) & 1) == 1;
	}

	/** The name of the camera in the list, else its id. */
	public static String getDeviceName(String deviceId) {
		Camera camera = FList.getInstance().isContact(deviceId);
		// A null from isContact means the id is not in FList, so the raw id is shown instead.
		return camera == null ? deviceId : camera.getCameraName();
	}

	public static int dip2px(Context context, int dip) {
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 10 dip at
		// density 1.5 is 15.0 + 0.5, cast to 15; at density 1.75 it is 17.5 + 0.5, cast to 18.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** The 8 bits of b, lowest first when isReverse, else highest first. */
	public static int[] getByteBinnery(byte b, boolean isReverse) {
		int[] bits = new int[8];
		for (int i = 0; i < 8; i++) {
			// The sign extension of a negative byte never reaches the result, because only shifts
			// below 8 are read.
			int bit = (b >> i) & 1;
			// Example b = 5 (00000101): isReverse gives {1,0,1,0,0,0,0,0}, otherwise
			// {0,0,0,0,0,1,0,1}.
			bits[isReverse ? i : 7 - i] = bit;
		}
		return bits;
	}

	/** The smallest index from 0 that items does not hold. */
	public static int getNextItem(int[] items) {
		int next = 0;
		// Example items {0, 1, 3} gives 2; an empty array gives 0. Each step scans the whole
		// array, so the cost grows with the square of its length.
		while (contains(items, next)) {
			next++;
		}
		return next;
	}

	private static boolean contains(int[] items, int value) {
		for (int item : items) {
			if (item == value) {
				return true;
			}
		}
		return false;
	}

	public static String ConvertTimeByLong(long time) {
		// SimpleDateFormat is not thread-safe, so each call makes its own; the result uses the
		// default locale and time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
	}

	/** Every screenshot, newest first. */
	public static List<File> getScreenShotFiles() {
		File[] files = getScreenShotDir().listFiles(new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				// listFiles does not descend into subfolders, and the prepoint folder's name has
				// no .jpg, so preset pictures never appear here.
				return name.endsWith(".jpg");
			}
		});
		List<File> list = new ArrayList<>();
		// listFiles gives null when the folder is missing or unreadable, which yields an empty
		// list.
		if (files != null) {
			list.addAll(Arrays.asList(files));
		}
		Collections.sort(list, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				// Newest means by file modification time, not by the time written in the name;
				// comparing b before a gives descending order.
				return Long.compare(b.lastModified(), a.lastModified());
			}
		});
		return list;
	}

	/** The paths of the device's newest count screenshots, newest first. */
	public static List<String> getScreenShotImagePath(String id, int count) {
		List<String> paths = new ArrayList<>();
		for (File file : getScreenShotFiles()) {
			// The "_" after the id keeps id 12 from matching 123_...jpg. Fewer than count paths
			// come back when there are not that many, and a count of 0 or less gives none.
			if (paths.size() < count && file.getName().startsWith(id + "_")) {
				paths.add(file.getPath());
			}
		}
		return paths;
	}

	/** The picture of the device's preset point index. */
	public static String getPrepointPath(String id, int index) {
		// The picture lies in screenshot/prepoint/<id>/<index>.jpg; the folders are not made here,
		// CopyImgaShootTask makes them.
		return new File(getScreenShotDir(), "prepoint/" + id + "/" + index + ".jpg").getPath();
	}

	/** The name of the Wi-Fi network the phone is on, without quotes. */
	public static String getSSID(Context context) {
		WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifiManager.getConnectionInfo();
		// No connection info or no SSID gives "".
		String ssid = info == null || info.getSSID() == null ? "" : info.getSSID();
		// The length > 1 check keeps a lone quote, which both starts and ends with a quote, from
		// reaching substring(1, 0), which would throw.
		if (ssid.startsWith("\"") && ssid.endsWith("\"") && ssid.length() > 1) {
			ssid = ssid.substring(1, ssid.length() - 1);
		}
		return ssid;
	}

	/** Whether the host answers within 3 s. */
	public static boolean ping(String host) {
		try {
			// Any failure, including an unknown host, gives false.
			return InetAddress.getByName(Hosts.host(host, 80)).isReachable(3000);
		} catch (Exception e) {
			return false;
		}
	}

	/** Whether a TCP connection to ip:port opens within 3 s. */
	public static boolean testSocket(String ip, int port) {
		Socket socket = new Socket();
		try {
			// The address dialled comes from Hosts.host and Hosts.port for ip and port, not from
			// ip directly.
			socket.connect(new InetSocketAddress(Hosts.host(ip, port), Hosts.port(ip, port)), 3000);
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			// The socket is closed whether or not the connection opened; a failure to close is
			// ignored.
			try {
				socket.close();
			} catch (Exception ignored) {
			}
		}
	}
}
