package com.elvavik.vcareeu;

import static org.junit.Assert.assertNotEquals;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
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
	/** The screens the test opened (open, follow), closed after it. */
	protected static final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();
	private Set<Thread> threadsBefore;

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
		threadsBefore = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		standins = Standins.startAndSetHosts();
		app = (Zksmart) RuntimeEnvironment.getApplication();
	}

	@After
	public void stopStandins() throws Exception {
		closeScreens();
		stopTimers();
		standins.stop();
		settle();
		System.clearProperty("icare.hosts");
		System.clearProperty("icare.provision.gateway");
	}

	/** Pauses, stops and destroys the screens the test opened, last first, as leaving the app would. */
	private static void closeScreens() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				opened.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// the test closed it already
			}
		}
		opened.clear();
	}

	/**
	 * Waits (at most 2 s) until the app's threads started in this test, such as a request still on
	 * its way, have ended or wait in a Looper: their answers, files and sockets and the
	 * SendDataRunnable's one-command-at-a-time flag would otherwise reach the next test. What they
	 * post to the main looper is dropped with it.
	 */
	protected void settle() throws InterruptedException {
		long end = System.currentTimeMillis() + 2000;
		while (busy() && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
	}

	private boolean busy() {
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
			if (!threadsBefore.contains(e.getKey()) && e.getKey() != Thread.currentThread() && runsAppCode(e.getValue())) {
				return true;
			}
		}
		return false;
	}

	/** True for a thread just started (no frames yet) or in the app's code, unless it waits in a Looper. */
	private static boolean runsAppCode(StackTraceElement[] stack) {
		boolean app = stack.length == 0;
		for (StackTraceElement frame : stack) {
			if (frame.getClassName().equals("android.os.Looper")) {
				return false;
			}
			app |= frame.getClassName().startsWith("com.elvavik.") || frame.getClassName().startsWith("com.raltara.");
		}
		return app;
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
		opened.add(controller);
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

	/** Closes the screen as leaving it would, and checks that none of its receivers stays registered. */
	protected static void closeAndCheckReceivers(Activity screen) {
		for (ActivityController<?> controller : opened) {
			if (controller.get() == screen) {
				opened.remove(controller);
				controller.pause().stop().destroy();
				break;
			}
		}
		for (ShadowApplication.Wrapper w : Shadows.shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			assertNotEquals(screen.getClass(), w.getBroadcastReceiver().getClass().getEnclosingClass());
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
