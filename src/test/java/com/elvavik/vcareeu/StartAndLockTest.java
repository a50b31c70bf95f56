/*
 * Drives the app's start, first-run intro and app lock through Robolectric against the standins
 * cloud model, checking screens, toasts, shared settings and the phone record the cloud keeps.
 * Setup helpers work in a fixed order: loggedIn mirrors a phone record into the app's share,
 * mailAt optionally boots an SMTP server in its own class loader, and the test then opens a screen
 * and follows the activities it starts. Asynchronous work such as logins and mail is awaited with
 * Wait.until, never assumed finished. stopMail runs after every test so that a server and its mail
 * properties never leak into the next test.
 */
package com.elvavik.vcareeu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.utils.MACTools;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.Model;

/** The start, the first-run intro and the app lock (create, check, change, on and off). */
public class StartAndLockTest extends AppTest {

	private static final String EMAIL = "owner@example.com";
	/**
	 * Set only by mailAt(true); stopMail treats null as nothing to stop.
	 */
	private Object mail;
	private URLClassLoader mailLoader;

	/**
	 * Runs even when a test fails, so the SMTP port and its class loader are released and
	 * SendEmail falls back to its own host and port in later tests.
	 */
	@After
	public void stopMail() throws Exception {
		if (mail != null) {
			mail.getClass().getMethod("stop").invoke(mail);
			mailLoader.close();
		}
		System.clearProperty("icare.mail.host");
		System.clearProperty("icare.mail.port");
	}

	/**
	 * The key under which standins.model keeps this phone's record and the value the start stores
	 * as phoneMac.
	 */
	private String mac() {
		return MACTools.getMacAddress(app);
	}

	private String text(int id) {
		return app.getString(id);
	}

	/** Points SendEmail at a free loopback port; with a mail server there when serve is true. */
	private void mailAt(boolean serve) throws Exception {
		// Port 0 lets the OS choose a free port; the socket closes before GreenMail binds it. With
		// serve false nothing listens there, so a send is refused.
		int port;
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		System.setProperty("icare.mail.host", "127.0.0.1");
		System.setProperty("icare.mail.port", String.valueOf(port));
		if (!serve) {
			return;
		}
		// GreenMail's jakarta.mail has its com.sun.mail classes in the packages of the app's
		// android-mail, so it runs in a class loader of its own, over the JDK only.
		mailLoader = new URLClassLoader(new URL[] {jar("com/icegreen/greenmail/util/GreenMail.class"),
				jar("jakarta/mail/Session.class"), jar("com/sun/activation/registries/MailcapFile.class"),
				jar("jakarta/activation/DataSource.class"), jar("org/slf4j/LoggerFactory.class")},
				ClassLoader.getPlatformClassLoader());
		// ServerSetup and the other GreenMail types exist only inside mailLoader, so they are
		// built and called through reflection, not typed references.
		Object setup = mailClass("util.ServerSetup").getConstructor(int.class, String.class, String.class)
				.newInstance(port, "127.0.0.1", "smtp");
		Object config = mailClass("configuration.GreenMailConfiguration").getMethod("aConfig").invoke(null);
		// Authentication is switched off so the server accepts the app's mail whatever credentials
		// it sends.
		config = config.getClass().getMethod("withDisabledAuthentication").invoke(config);
		Class<?> greenMail = mailClass("util.GreenMail");
		mail = greenMail.getConstructor(setup.getClass()).newInstance(setup);
		greenMail.getMethod("withConfiguration", config.getClass()).invoke(mail, config);
		// During start the context class loader is swapped to mailLoader so lookups made through
		// it resolve inside GreenMail's jars; finally restores it even if start throws.
		Thread thread = Thread.currentThread();
		ClassLoader before = thread.getContextClassLoader();
		thread.setContextClassLoader(mailLoader);
		try {
			greenMail.getMethod("start").invoke(mail);
		} finally {
			thread.setContextClassLoader(before);
		}
	}

	private Class<?> mailClass(String name) throws ClassNotFoundException {
		return mailLoader.loadClass("com.icegreen.greenmail." + name);
	}

	/** The jar on the test class path that holds the resource. */
	private static URL jar(String resource) throws Exception {
		// A resource inside a jar yields a path such as "file:/x/greenmail.jar!/com/…"; cutting at
		// "!/" leaves the jar's file URL. The resource must come from a jar, or indexOf gives -1
		// and substring throws.
		String path = StartAndLockTest.class.getClassLoader().getResource(resource).getPath();
		return new URL(path.substring(0, path.indexOf("!/")));
	}

	/** The one mail received: its recipients and its body. */
	private String[] awaitMail() throws Exception {
		Method received = mail.getClass().getMethod("getReceivedMessages");
		// Waits for exactly one received message; a second mail would keep the condition false
		// until Wait gives up.
		Wait.until("the mail", () -> {
			try {
				return ((Object[]) received.invoke(mail)).length == 1;
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		Object message = ((Object[]) received.invoke(mail))[0];
		// getBody is looked up with jakarta.mail.Part from mailLoader, because that Part is a
		// different class from any Part the test's own loader sees.
		Class<?> part = mailLoader.loadClass("jakarta.mail.Part");
		Object[] to = (Object[]) message.getClass().getMethod("getAllRecipients").invoke(message);
		Object body = mailClass("util.GreenMailUtil").getMethod("getBody", part).invoke(null, message);
		return new String[] {Arrays.toString(to), (String) body};
	}

	/**
	 * Registers a connected Wi-Fi network with the ConnectivityManager shadow, so the start sees
	 * the phone online.
	 */
	private void onWifi() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The phone logged in before: the cloud knows its sid and so does the app. */
	private Model.Phone loggedIn(String lockPassword, String status) {
		// An empty lockPassword stands for no lock: the record gets no email and the share gets no
		// password keys. Otherwise the record and the share carry the same password, status and
		// address, as if an earlier start had copied them.
		Model.Phone phone = standins.model.phone(mac());
		phone.sid = "sid-" + mac();
		phone.lockpassword = lockPassword;
		phone.lockpasswordstatus = status;
		phone.email = lockPassword.isEmpty() ? "" : EMAIL;
		app.editShare("SID", phone.sid);
		if (!lockPassword.isEmpty()) {
			app.editShare("password", lockPassword);
			app.editShare("pw_status", status);
			app.editShare("pw_email", EMAIL);
		}
		return phone;
	}

	/**
	 * Counts the recorded cloud calls whose text starts with api plus a space; the space keeps
	 * "member/login" from also counting a longer name that merely begins with it.
	 */
	private int calls(String api) {
		int n = 0;
		for (String call : standins.cloud.calls()) {
			n += call.startsWith(api + " ") ? 1 : 0;
		}
		return n;
	}

	private static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private void awaitToast(String expected) {
		Wait.until("the toast " + expected, () -> expected.equals(toast()));
	}

	/** The first run from the launcher up to the intro, with the launcher's login answered. */
	private ADActivity intro() {
		MainActivity main = open(MainActivity.class);
		Wait.until("the start's login", () -> app.getShareVlues("SID") != null);
		return (ADActivity) follow(main);
	}

	// ---- the start ----

	@Test
	public void firstStartMakesChannelsKeepsTheMacLogsInAndOpensTheIntro() {
		// Network must be up before the launcher opens, or its login has no connection to use.
		onWifi();
		MainActivity main = open(MainActivity.class);

		List<String> channels = new ArrayList<String>();
		for (NotificationChannel c : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotificationChannels()) {
			channels.add(c.getName().toString());
		}
		// Seven channels are made on the first start, the SOS one among them.
		assertEquals(7, channels.size());
		assertTrue(channels.contains(text(R.string.channel_name_sos)));
		assertEquals(ADActivity.class.getName(), started(main).getComponent().getClassName());
		assertTrue(main.isFinishing());
		// The MAC is kept both in the "gw_mac" preferences and on the application object.
		assertEquals(mac(), app.getSharedPreferences("gw_mac", Context.MODE_PRIVATE).getString("phoneMac", null));
		assertEquals(mac(), app.getPhoneMac());

		Wait.until("the login", () -> app.getShareVlues("SID") != null);
		assertEquals(standins.model.phone(mac()).sid, app.getShareVlues("SID"));
		// The phone record has no lock password, so the login stores none.
		assertNull(app.getShareVlues("password"));
	}

	@Test
	public void laterStartKeepsTheLockStateAndOpensTheGatewayListAfterTheSplash() {
		Model.Phone phone = standins.model.phone(mac());
		phone.lockpassword = "2468";
		phone.lockpasswordstatus = "1";
		phone.email = EMAIL;
		// "isfirst" set to "1" marks the intro as seen, so the launcher waits on its splash
		// instead of opening the intro at once.
		app.editShare("isfirst", "1");
		final MainActivity main = open(MainActivity.class);
		assertNull(shadowOf(main).peekNextStartedActivity());

		Wait.until("the splash's end", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(ActivityDevices.class.getName(), started(main).getComponent().getClassName());
		Wait.until("the login", () -> app.getShareVlues("SID") != null);
		assertEquals(phone.sid, app.getShareVlues("SID"));
		// The login copies the cloud's lock password, status and email into the share.
		assertEquals("2468", app.getShareVlues("password"));
		assertEquals("1", app.getShareVlues("pw_status"));
		assertEquals(EMAIL, app.getShareVlues("pw_email"));
	}

	@Test
	public void failedLoginShowsTheNetworkMessage() {
		// With the cloud down the login fails, so the network toast shows and no SID is stored.
		standins.cloud.stop();
		open(MainActivity.class);
		awaitToast(text(R.string.RouteProvingActivity_network_error));
		assertNull(app.getShareVlues("SID"));
	}

	// ---- the first-run intro ----

	@Test
	public void introShowsTwoPagesAsksPermissionsAndStartOpensTheGatewayList() {
		MainActivity main = open(MainActivity.class);
		Wait.until("the start's login", () -> app.getShareVlues("SID") != null);
		// The SID is cleared so the intro performs its own login, awaited further down.
		app.editShare("SID", null);
		ADActivity ad = (ADActivity) follow(main);
		ViewPager pager = (ViewPager) ad.findViewById(R.id.s_pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(View.VISIBLE, ad.findViewById(R.id.s_indicator).getVisibility());

		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// Accepting the explanation dialog makes the intro request the four permissions with
		// request code 0.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		PermissionsRequest request = shadowOf(ad).getLastRequestedPermission();
		assertEquals(0, request.requestCode);
		assertArrayEquals(new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA",
				"android.permission.ACCESS_FINE_LOCATION", "android.permission.RECORD_AUDIO"}, request.requestedPermissions);

		Wait.until("the intro's login", () -> app.getShareVlues("SID") != null);
		// Start is pressed on the second and last page.
		pager.setCurrentItem(1);
		click(ad, R.id.btn_wel);
		assertEquals(ActivityDevices.class.getName(), started(ad).getComponent().getClassName());
		assertEquals("1", app.getShareVlues("isfirst"));
		assertTrue(ad.isFinishing());
	}

	@Test
	public void introStartGoesToTheLockWhenOnAndToIdentityWithoutSid() {
		// With pw_status "1" Start opens the lock check and leaves "isfirst" unset until the lock
		// is passed.
		app.editShare("pw_status", "1");
		ADActivity locked = open(ADActivity.class);
		click(locked, R.id.btn_wel);
		assertEquals(CheckLocalPwActivity.class.getName(), started(locked).getComponent().getClassName());
		assertNull(app.getShareVlues("isfirst"));

		app.editShare("pw_status", "0");
		// Cloud down and lock off: no SID can be had, so Start goes to identity selection and
		// marks the intro as seen.
		standins.cloud.stop();
		ADActivity noSid = open(ADActivity.class);
		click(noSid, R.id.btn_wel);
		assertEquals(SelectIdentityActivity.class.getName(), started(noSid).getComponent().getClassName());
		assertEquals("1", app.getShareVlues("isfirst"));
	}

	// ---- create the app-lock password ----

	@Test
	public void createPasswordMailsTheCodeAndKeepsThePassword() throws Exception {
		Model.Phone phone = loggedIn("", "0");
		mailAt(true);
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity setting = settings.get();
		// No password yet, so settings show only the create entry.
		assertEquals(View.GONE, setting.findViewById(R.id.editpwd).getVisibility());
		click(setting, R.id.createpwd);
		Activity create = follow(setting);

		type(create, R.id.email, EMAIL);
		type(create, R.id.password1, "2468");
		type(create, R.id.password2, "2468");
		click(create, R.id.get_code);
		String[] message = awaitMail();
		assertEquals("[" + EMAIL + "]", message[0]);
		// The mailed body must hold a six-digit code equal to the one the cloud stored on the
		// phone record.
		Matcher code = Pattern.compile("(\\d{6})").matcher(message[1]);
		assertTrue(code.find());
		assertEquals(phone.verificationCode, code.group(1));
		awaitToast(text(R.string.CreatePwActivity_get_code_success));

		type(create, R.id.code, code.group(1));
		click(create, R.id.create);
		awaitToast(text(R.string.CreatePwActivity_create_success));
		assertTrue(create.isFinishing());
		assertEquals("2468", phone.lockpassword);
		assertEquals("2468", app.getShareVlues("password"));
		// Creating a password keeps the lock off: status "0".
		assertEquals("0", app.getShareVlues("pw_status"));
		assertEquals(EMAIL, app.getShareVlues("pw_email"));

		// Pausing and resuming makes settings redraw from the new share values.
		settings.pause().resume();
		assertEquals(View.VISIBLE, setting.findViewById(R.id.editpwd).getVisibility());
		assertEquals(View.GONE, setting.findViewById(R.id.createpwd).getVisibility());
		assertEquals(text(R.string.SettingActivity_pw_close), ((TextView) setting.findViewById(R.id.pw_status)).getText());
	}

	@Test
	public void createPasswordRefusesUnequalPasswordsAShortCodeAndAWrongCode() {
		loggedIn("", "0");
		Activity create = open(CreatePasswordActivity.class);
		type(create, R.id.email, EMAIL);
		type(create, R.id.password1, "2468");
		type(create, R.id.password2, "1357");
		// Unequal passwords are refused on the phone before any code is requested.
		click(create, R.id.get_code);
		assertEquals(text(R.string.ChangePassWardActivity_password_input_error), toast());

		type(create, R.id.password2, "2468");
		// A three-digit code fails the local length check, so neither cloud API is called.
		type(create, R.id.code, "123");
		click(create, R.id.create);
		assertEquals(text(R.string.CreatePwActivity_code_error), toast());
		assertEquals(0, calls("member/getVerificationCode") + calls("member/appRegistered"));

		// Six digits pass the local check, so the cloud is asked once and refuses the wrong code;
		// nothing is stored and the screen stays open.
		type(create, R.id.code, "000000");
		click(create, R.id.create);
		Wait.until("the refusal", () -> calls("member/appRegistered") == 1);
		awaitToast(text(R.string.CreatePwActivity_code_error));
		assertNull(app.getShareVlues("password"));
		assertFalse(create.isFinishing());
	}

	// ---- check the app lock ----

	@Test
	public void lockLetsTheRightPasswordInAndRefusesAWrongOne() {
		// The record is set before the launcher logs in so the login copies lock status "1" into
		// the share and Start routes to the lock.
		Model.Phone phone = standins.model.phone(mac());
		phone.lockpassword = "2468";
		phone.lockpasswordstatus = "1";
		phone.email = EMAIL;
		ADActivity ad = intro();
		click(ad, R.id.btn_wel);
		Activity lock = follow(ad);
		assertTrue(lock instanceof CheckLocalPwActivity);

		// A wrong password only toasts; no screen is started.
		type(lock, R.id.et_pw, "1357");
		click(lock, R.id.bt_ok);
		assertEquals(text(R.string.password_error), toast());
		assertNull(started(lock));

		type(lock, R.id.et_pw, "2468");
		click(lock, R.id.bt_ok);
		assertEquals(ActivityDevices.class.getName(), started(lock).getComponent().getClassName());
		// Passing the lock also marks the intro as seen.
		assertEquals("1", app.getShareVlues("isfirst"));
	}

	@Test
	public void forgotMailsTheKeptPasswordToTheKeptAddress() throws Exception {
		loggedIn("2468", "1");
		Activity lock = open(CheckLocalPwActivity.class);
		// Mail pointed at a port with no server: the send fails and the failure toast shows.
		mailAt(false);
		click(lock, R.id.forget_pw);
		awaitToast(text(R.string.CheckPwActivity_find_pw_fail));

		// A fresh free port, this time with a server, so the second request is delivered.
		mailAt(true);
		click(lock, R.id.forget_pw);
		String[] message = awaitMail();
		assertEquals("[" + EMAIL + "]", message[0]);
		assertTrue(message[1].contains("2468"));
		// The success toast ends with the address the password was mailed to.
		awaitToast(text(R.string.CheckPwActivity_find_pw_success) + EMAIL);
	}

	// ---- change the app lock, turn it on and off ----

	@Test
	public void lockTurnsOnAndItsPasswordChanges() {
		// Password "2468" exists with the lock off, so settings show the closed state.
		Model.Phone phone = loggedIn("2468", "0");
		ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity setting = settings.get();
		TextView state = (TextView) setting.findViewById(R.id.pw_status);
		assertEquals(text(R.string.SettingActivity_pw_close), state.getText());
		click(setting, R.id.editpwd);
		Activity local = follow(setting);
		ToggleButton toggle = (ToggleButton) local.findViewById(R.id.local_pw_status);
		assertFalse(toggle.isChecked());

		// Turning the toggle on sets status "1" both in the cloud record and in the share.
		toggle.performClick();
		awaitToast(text(R.string.ConfigActivity_Execute_successfully));
		assertEquals("1", phone.lockpasswordstatus);
		assertEquals("1", app.getShareVlues("pw_status"));

		type(local, R.id.local_pw_old, "2468");
		type(local, R.id.local_pw_new, "1357");
		type(local, R.id.local_pw_again, "1357");
		click(local, R.id.local_pw_change);
		Wait.until("the change", () -> "1357".equals(app.getShareVlues("password")));
		assertEquals("1357", phone.lockpassword);
		// After a successful change the old-password field is emptied.
		assertEquals("", ((EditText) local.findViewById(R.id.local_pw_old)).getText().toString());

		settings.pause().resume();
		assertEquals(text(R.string.SettingActivity_pw_open), state.getText());
	}

	@Test
	public void lockChangeRefusesAWrongOldPasswordUnequalNewOnesAndAServerNo() {
		loggedIn("2468", "0");
		Activity local = open(LocalPwActivity.class);
		type(local, R.id.local_pw_old, "1111");
		type(local, R.id.local_pw_new, "1357");
		type(local, R.id.local_pw_again, "1357");
		click(local, R.id.local_pw_change);
		// A wrong old password is refused locally.
		assertEquals(text(R.string.password_error), toast());

		type(local, R.id.local_pw_old, "2468");
		type(local, R.id.local_pw_again, "9999");
		click(local, R.id.local_pw_change);
		assertEquals(text(R.string.ChangePassWardActivity_password_input_error), toast());
		// Neither refusal reaches the cloud.
		assertEquals(0, calls("member/modifyAppPassword"));

		// A SID the cloud does not know makes it refuse the status change; the toggle flips back
		// and the share keeps "0".
		app.editShare("SID", "stale");
		ToggleButton toggle = (ToggleButton) local.findViewById(R.id.local_pw_status);
		toggle.performClick();
		awaitToast(text(R.string.ConfigActivity_Execute_failed));
		assertFalse(toggle.isChecked());
		assertEquals("0", app.getShareVlues("pw_status"));
	}
}
