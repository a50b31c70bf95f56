/*
 * Brings up the app twice from its launcher intent in one process, so the second pass starts with
 * whatever the first one stored. start prepares the Wi-Fi state and the cloud's gateway, then
 * hands the launcher intent to show. show follows each activity's next started intent for up to
 * six screens a pass. It returns the screen number the second pass continues from, so picture
 * names never repeat.
 */
package start;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import com.elvavik.vcareeu.utils.MACTools;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.elvavik.icare.R;

import standin.Standins;

/**
 * The start command (README): brings up the stand-ins on loopback, launches the launcher activity
 * that the manifest names (Robolectric creates the Application class first), and prints what each
 * screen it reaches shows, with a PNG of each in target/start/: the first start up to the gateway list
 * (through the intro), then a later start. Run by `mvn test -Pstart`; not a test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Standins standins = Standins.startAndSetHosts();
		System.out.println("stand-ins: icare.hosts=" + System.getProperty("icare.hosts"));
		// the phone is at home on Wi-Fi, and the cloud knows one gateway that this phone set up
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// The gateway is registered under this phone's MAC from MACTools, so the cloud lists it as
		// set up by this phone.
		standins.cloud.addGateway(Standins.GATEWAY_MAC, "Home", MACTools.getMacAddress(RuntimeEnvironment.getApplication()));
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// The path is relative to the working directory. mkdirs makes it on the first run and does
		// nothing after that.
		File dir = new File("target/start");
		dir.mkdirs();
		System.out.println("-- first start");
		int screen = show(launcher, 1, dir);
		System.out.println("-- later start");
		show(launcher, screen, dir);
		standins.stop();
	}

	/**
	 * Opens the screen of the intent and each screen it starts in turn, printing each; on the intro,
	 * whose only way on is its start button, presses it as the user does. Returns the next screen number.
	 */
	private static int show(Intent intent, int screen, File dir) throws Exception {
		// A pass ends when a screen starts nothing, or after six screens in case screens keep
		// starting one another.
		for (int n = 0; intent != null && n < 6; n++, screen++) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			// Dialogs are counted before the screen is built, so subList later prints only those
			// this screen opened.
			int dialogs = ShadowDialog.getShownDialogs().size();
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// Thirty rounds of 100 ms of looper time and a 50 ms real sleep give about 3 s on the
			// looper clock and 1.5 s of wall time. This lets answers from background threads
			// arrive and be handled.
			for (int i = 0; i < 30; i++) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				Thread.sleep(50);
			}
			View root = activity.getWindow().getDecorView();
			System.out.println("== screen " + screen + ": " + type.getName());
			print(root);
			List<Dialog> shown = ShadowDialog.getShownDialogs();
			for (Dialog dialog : shown.subList(dialogs, shown.size())) {
				System.out.println("   dialog:");
				print(dialog.getWindow().getDecorView());
			}
			File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
			// A screen that was never laid out has zero size. No bitmap can be made for it, so no
			// picture is written.
			if (root.getWidth() > 0 && root.getHeight() > 0) {
				Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
				root.draw(new Canvas(bitmap));
				try (FileOutputStream out = new FileOutputStream(png)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				}
				System.out.println("   picture: " + png);
			}
			intent = Shadows.shadowOf(activity).getNextStartedActivity();
			View start = activity.findViewById(R.id.btn_wel);
			// Only when nothing else was started is the intro's start button pressed, and its
			// intent becomes the next screen.
			if (intent == null && start != null) {
				System.out.println("   (pressed " + ((TextView) start).getText() + ")");
				start.performClick();
				intent = Shadows.shadowOf(activity).getNextStartedActivity();
			}
		}
		return screen;
	}

	private static void print(View view) {
		// Both INVISIBLE and GONE views are skipped with all their children. Views are printed
		// depth-first in child order, and empty texts are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i));
			}
		}
	}
}
