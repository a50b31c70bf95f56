package com.elvavik.vcareeu;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import com.elvavik.vcareeu.db.DBHelper;

import standin.Standins;

/**
 * Base of the job tests: the stand-ins of the servers and the gateway run on loopback for each
 * test, and the app (from its manifest, Application first) is pointed at them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected Standins standins;
	protected Zksmart app;

	@Before
	public void startStandins() throws Exception {
		// the app keeps one database helper for the process and writes its files under "sdcard/" in the
		// working directory: each test starts with a new database and without those files
		delete(new File("sdcard"));
		Field helper = DBHelper.class.getDeclaredField("instance");
		helper.setAccessible(true);
		if (helper.get(null) != null) {
			((DBHelper) helper.get(null)).close();
			helper.set(null, null);
		}
		standins = Standins.startAndSetHosts();
		app = (Zksmart) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopStandins() throws Exception {
		stopTimers();
		standins.stop();
		System.clearProperty("icare.hosts");
		System.clearProperty("icare.provision.gateway");
	}

	/**
	 * Cancels the java.util.Timer fields of the screens the app keeps (Zksmart.addActivitys): their
	 * polls would outlive the test and answer (toasts, listeners) into the next one.
	 */
	private void stopTimers() throws Exception {
		Field kept = Zksmart.class.getDeclaredField("activitys");
		kept.setAccessible(true);
		for (Object activity : (List<?>) kept.get(app)) {
			for (Class<?> c = activity.getClass(); c != Activity.class; c = c.getSuperclass()) {
				for (Field f : c.getDeclaredFields()) {
					if (f.getType() == Timer.class) {
						f.setAccessible(true);
						if (f.get(activity) != null) {
							((Timer) f.get(activity)).cancel();
						}
					}
				}
			}
		}
	}

	private static void delete(File file) {
		File[] inside = file.listFiles();
		if (inside != null) {
			for (File f : inside) {
				delete(f);
			}
		}
		file.delete();
	}

	/** Creates, starts and resumes the activity with the intent, as the screen that opens it would. */
	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		return controller.get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/** The activity that this one started last, opened with the intent it put. */
	protected static Activity follow(Activity from) {
		Intent next = Shadows.shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), next);
		try {
			return open(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The screen that this one started last, without opening it. */
	protected static Intent started(Activity from) {
		return Shadows.shadowOf(from).getNextStartedActivity();
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Every visible text on the activity's screen. */
	protected static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
