/*
 * Exercises the camera part's list and its add flows with Robolectric. Before each test,
 * phoneOnHomeWifi grants location and storage permissions and makes the phone appear connected to
 * a Wi-Fi network named HomeNet. Cameras are seeded on the account with camera, the list is
 * reached through signIn, and row finds a list row by its shown name. The add flows move screen to
 * screen with follow and hand results back with returnResult. They end in saveAndSeeInList, which
 * checks the server record through onServer and the redrawn list. The icare.provision.camera
 * system property sets the id and address the tests expect a found camera to report.
 */
package com.raltara.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.Wait;
import com.google.gson.JsonElement;
import com.jwkj.device.soundwave.SoundWaveSender;
import com.raltara.camera.activity.AddContactActivity;
import com.raltara.camera.activity.AddContactNextActivity;
import com.raltara.camera.activity.AddWaitActicity;
import com.raltara.camera.activity.LocalDeviceListActivity;
import com.raltara.camera.activity.MainActivity;
import com.raltara.camera.activity.ModifyNpcPasswordActivity;
import com.raltara.camera.activity.MonitoerActivity;
import com.raltara.camera.activity.NetworkModeActivity;
import com.raltara.camera.activity.SendSoundWaveGuideActivity;
import com.raltara.camera.util.UDPHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/** The camera list and adding a camera. */
public class CameraListTest extends CameraAppTest {

	@Before
	public void phoneOnHomeWifi() {
		// Both permissions are granted up front, so the screens find them already held.
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is marked connected at the ConnectivityManager level, while joinWifi only sets the
		// SSID that WifiManager reports. Tests can therefore switch SSID later without touching
		// connectivity.
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		joinWifi("HomeNet");
	}

	private void joinWifi(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		Shadows.shadowOf(info).setSSID(ssid);
		Shadows.shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
	}

	/**
	 * Finds the camera by cameraId among the account's cameras and returns one field as a string.
	 * A null result means no such camera, which the delete test relies on.
	 */
	private String onServer(String id, String key) {
		for (JsonElement e : cameras()) {
			if (e.getAsJsonObject().get("cameraId").getAsString().equals(id)) {
				return e.getAsJsonObject().get(key).getAsString();
			}
		}
		return null;
	}

	private static String shown(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The "+" dialog's choice. */
	private static void add(MainActivity home, int choice) {
		// Opens the "+" dialog and clicks the view with the given id inside it.
		click(home, R.id.button_add);
		click(ShadowDialog.getLatestDialog().findViewById(choice));
	}

	/** The last step: names the camera, gives its password and saves it to the account. */
	private void saveAndSeeInList(Activity next, MainActivity home, String id) {
		assertTrue(next instanceof AddContactNextActivity);
		assertEquals(id, text(next, R.id.tv_device_id));
		type(next, R.id.et_name, "Porch");
		type(next, R.id.et_pwd, "135790");
		click(next, R.id.save);
		// Saving finishes the screen, and only after that are the server record and the list
		// checked.
		Wait.until("the camera saved", next::isFinishing);
		assertEquals("Porch", onServer(id, "cameraName"));
		listLoaded(home);
		assertNotNull(row(home, "Porch"));
	}

	@Test
	public void accountCamerasShowWithTheirOnlineAndDefenceStates() {
		camera("1001", "Garden", "secret1pw", true, 1);
		camera("1002", "Garage", "secret2pw", false, 0);
		MainActivity home = signIn();
		ShadowLooper.idleMainLooper();
		View garden = row(home, "Garden");
		View garage = row(home, "Garage");
		assertEquals(home.getString(R.string.online_state), shown(garden, R.id.tv_online_state));
		assertEquals(View.VISIBLE, garden.findViewById(R.id.iv_defence_state).getVisibility());
		assertEquals(home.getString(R.string.offline_state), shown(garage, R.id.tv_online_state));
		assertEquals(View.INVISIBLE, garage.findViewById(R.id.iv_defence_state).getVisibility());
		assertEquals(View.GONE, garage.findViewById(R.id.progress_defence).getVisibility());
	}

	@Test
	public void lanSearchCountOpensTheLocalDeviceList() {
		// The LAN search finds the provisioned camera within five seconds of looper time, and the
		// count bar shows 1.
		System.setProperty("icare.provision.camera", "1003,127.0.0.1");
		MainActivity home = signIn();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, home.findViewById(R.id.local_device_bar_top).getVisibility());
		assertEquals("1", text(home, R.id.text_local_device_count));
		click(home, R.id.local_device_bar_top);
		Activity local = follow(home);
		assertTrue(local instanceof LocalDeviceListActivity);
		ListView list = local.findViewById(R.id.lv_local_device);
		View item = list.getAdapter().getView(0, null, list);
		assertEquals("1003", shown(item, R.id.tx_device_id));
		assertEquals("127.0.0.1", shown(item, R.id.tv_device_ip));
	}

	@Test
	public void defenceKeyDisarmsAndArms() {
		camera("1001", "Garden", "secret1pw", true, 1);
		MainActivity home = signIn();
		// The same key toggles: Garden starts armed, so the first press disarms it (icon gone) and
		// the second arms it again (icon visible).
		click(row(home, "Garden").findViewById(R.id.iv_key_housekeep));
		answered(home, R.string.disarm_success);
		assertEquals(View.GONE, row(home, "Garden").findViewById(R.id.iv_defence_state).getVisibility());
		click(row(home, "Garden").findViewById(R.id.iv_key_housekeep));
		answered(home, R.string.arm_success);
		assertEquals(View.VISIBLE, row(home, "Garden").findViewById(R.id.iv_defence_state).getVisibility());
	}

	@Test
	public void renameGoesToTheServer() {
		camera("1001", "Garden", "secret1pw", true, 1);
		MainActivity home = signIn();
		click(row(home, "Garden").findViewById(R.id.l_editor_name));
		Dialog dialog = ShadowDialog.getLatestDialog();
		input(dialog, "Back yard");
		positive(dialog);
		answered(home, R.string.modify_success);
		assertEquals("Back yard", onServer("1001", "cameraName"));
		assertNotNull(row(home, "Back yard"));
	}

	@Test
	public void deleteRemovesTheRowForGood() {
		camera("1001", "Garden", "secret1pw", true, 1);
		camera("1002", "Garage", "secret2pw", true, 0);
		MainActivity home = signIn();
		click(row(home, "Garden").findViewById(R.id.llDelete));
		positive(ShadowDialog.getLatestDialog());
		answered(home, R.string.MsgActivity_del_success);
		assertNull(row(home, "Garden"));
		assertNull(onServer("1001", "cameraName"));

		// Watching the other camera and coming back redraws the list from the cameras kept.
		click(row(home, "Garage").findViewById(R.id.user_icon));
		// The monitor screen is built from the intent the click started, then shown and closed.
		// This makes the list screen redraw when it comes back.
		Robolectric.buildActivity(MonitoerActivity.class, started(home)).setup().pause().stop().destroy();
		ShadowLooper.idleMainLooper();
		assertNull(row(home, "Garden"));
		assertNotNull(row(home, "Garage"));
	}

	@Test
	public void weakPasswordBadgeOpensThePasswordChange() {
		// A password of 123456 is expected to count as weak, so the badge shows.
		camera("1001", "Garden", "123456", true, 0);
		MainActivity home = signIn();
		View badge = row(home, "Garden").findViewById(R.id.iv_weakpassword);
		assertEquals(View.VISIBLE, badge.getVisibility());
		click(badge);
		Activity modify = follow(home);
		assertTrue(modify instanceof ModifyNpcPasswordActivity);
	}

	@Test
	public void smartAddFindsTheCameraOverWifi() {
		System.setProperty("icare.provision.camera", "1005,127.0.0.1");
		MainActivity home = signIn();
		add(home, R.id.tx_mode_home);
		Activity mode = follow(home);
		assertTrue(mode instanceof NetworkModeActivity);
		click(mode, R.id.bt_wifi);
		Activity radar = follow(mode);
		assertEquals("HomeNet", text(radar, R.id.tv_ssid));
		type(radar, R.id.et_pwd, "wifi-pass");
		click(radar, R.id.btn_next);
		Activity wait = follow(radar);
		assertEquals("smart", wait.getIntent().getStringExtra("connect_type"));
		assertEquals(View.GONE, wait.findViewById(R.id.bt_listen).getVisibility());
		Wait.until("the camera's answer", wait::isFinishing);
		// The wait screen finishes with result code 3 once the camera answers, and it also starts
		// the save screen.
		assertEquals(3, Shadows.shadowOf(wait).getResultCode());
		Activity next = follow(wait);
		// Handing results back up the chain closes the radar and mode screens.
		returnResult(wait, radar);
		returnResult(radar, mode);
		assertTrue(mode.isFinishing());
		saveAndSeeInList(next, home, "1005");
	}

	@Test
	public void soundAddHearsTheCamera() throws Exception {
		System.setProperty("icare.provision.camera", "1006,127.0.0.1");
		MainActivity home = signIn();
		add(home, R.id.tx_mode_sound);
		Activity radar = follow(home);
		type(radar, R.id.et_pwd, "wifi-pass");
		click(radar, R.id.btn_next);
		Activity guide = follow(radar);
		assertTrue(guide instanceof SendSoundWaveGuideActivity);
		click(guide, R.id.send_wave);
		// the screen goes off before the camera hears it (drawn, its animation would run the clock on
		// to the answer): no sound is sent meanwhile, and the sound and the multicast lock come back
		ActivityController<AddWaitActicity> screen = Robolectric.buildActivity(AddWaitActicity.class, started(guide)).create().start().resume();
		// Added to opened like the screens opened through the helpers.
		opened.add(screen);
		Activity wait = screen.get();
		assertEquals("sound", wait.getIntent().getStringExtra("connect_type"));
		screen.pause();
		assertFalse(SoundWaveSender.getInstance().isSending());
		screen.resume();
		// lock and mTimer are private fields read by reflection, so renaming them breaks these
		// checks.
		Field lock = AddWaitActicity.class.getDeclaredField("lock");
		lock.setAccessible(true);
		assertTrue(((WifiManager.MulticastLock) lock.get(wait)).isHeld());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(wait.isFinishing());
		Activity next = follow(wait);
		// leaving the screen also ends the smart connection rounds sent beside the sound
		closeAndCheckReceivers(wait);
		Field rounds = AddWaitActicity.class.getDeclaredField("mTimer");
		rounds.setAccessible(true);
		// Timer.schedule throws IllegalStateException once a timer is cancelled, so this proves
		// that closing the screen cancelled the rounds.
		assertThrows(IllegalStateException.class, () -> ((Timer) rounds.get(wait)).schedule(new TimerTask() {
			@Override
			public void run() {
			}
		}, 0));
		returnResult(wait, guide);
		returnResult(guide, radar);
		saveAndSeeInList(next, home, "1006");
	}

	@Test
	public void apAddSendsTheWifiOverTheCameraHotspot() throws Exception {
		System.setProperty("icare.provision.camera", "1007,127.0.0.1");
		MainActivity home = signIn();
		Activity radar = apRadar(home, "GW_AP_1007");
		Activity wait = follow(radar);
		assertEquals("ap", wait.getIntent().getStringExtra("connect_type"));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// back on the home Wi-Fi the screen listens for the camera on port 8899, until it is left
		joinWifi("HomeNet");
		NetworkInfo net = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The network change is broadcast after rejoining HomeNet; the listener is awaited only
		// after that.
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
		Field socket = UDPHelper.class.getDeclaredField("socket");
		socket.setAccessible(true);
		UDPHelper[] listener = new UDPHelper[1];
		// Polls until the screen's mHelper exists and its private socket is set. listener keeps
		// the helper so its socket can still be checked after the screen closes.
		Wait.until("the listener", () -> (listener[0] = ((AddWaitActicity) wait).mHelper) != null && get(socket, listener[0]) != null);
		click(wait, R.id.bt_listen);
		Activity next = follow(wait);
		closeAndCheckReceivers(wait);
		assertTrue(((DatagramSocket) get(socket, listener[0])).isClosed());
		saveAndSeeInList(next, home, "1007");
	}

	@Test
	public void apAddGoesOnBeforeTheCameraAnswersWithTheIdInTheHotspotsName() {
		MainActivity home = signIn();
		// No camera is provisioned here. After the listen button, the dialog's positive choice
		// goes on, and the id 1009 is expected from the hotspot name GW_AP_1009.
		Activity radar = apRadar(home, "GW_AP_1009");
		Activity wait = follow(radar);
		click(wait, R.id.bt_listen);
		positive(ShadowDialog.getLatestDialog());
		assertEquals("1009", text(follow(wait), R.id.tv_device_id));
	}

	/** The AP mode's first screen, with the Wi-Fi password typed and the phone on the camera's hotspot. */
	private Activity apRadar(MainActivity home, String hotspot) {
		add(home, R.id.tx_mode_ap);
		Activity radar = follow(home);
		type(radar, R.id.et_pwd, "wifi-pass");
		// btn_next is pressed twice: once while on HomeNet, and again after joining the camera's
		// hotspot.
		click(radar, R.id.btn_next);
		joinWifi(hotspot);
		click(radar, R.id.btn_next);
		return radar;
	}

	/**
	 * Wraps Field.get so it can be used inside lambdas, turning the checked exception into an
	 * AssertionError.
	 */
	private static Object get(Field field, Object owner) {
		try {
			return field.get(owner);
		} catch (IllegalAccessException e) {
			throw new AssertionError(e);
		}
	}

	@Test
	public void manualAddWithTheCameraId() {
		MainActivity home = signIn();
		add(home, R.id.tx_mode_office);
		Activity manual = follow(home);
		assertTrue(manual instanceof AddContactActivity);
		type(manual, R.id.et_id, "1008");
		click(manual, R.id.btn_next);
		saveAndSeeInList(follow(manual), home, "1008");
	}

	@Test
	public void cameraThatNeverAnswersGivesTheFailureDialogWithRetry() {
		MainActivity home = signIn();
		Activity radar = apRadar(home, "GW_AP_1009");
		Activity wait = follow(radar);
		// Ten seconds with no camera answer gives the failure toast. Passing the results back to
		// the list screen shows the failure dialog, and its retry reopens the mode choice
		// containing tx_mode_ap.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(home.getString(R.string.set_wifi_failed), toast());
		returnResult(wait, radar);
		returnResult(radar, home);
		Dialog failed = ShadowDialog.getLatestDialog();
		click(failed.findViewById(R.id.tx_try_again));
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.tx_mode_ap) != null);
	}

	@Test
	public void addRefusesABadIdAndACameraAlreadyInTheList() {
		camera("1001", "Garden", "secret1pw", true, 1);
		MainActivity home = signIn();
		// Opened directly. 12a is refused as a bad id, and 1001 is refused because it is already
		// in the list.
		Activity manual = open(AddContactActivity.class);
		type(manual, R.id.et_id, "12a");
		click(manual, R.id.btn_next);
		assertEquals(home.getString(R.string.username_error), toast());
		type(manual, R.id.et_id, "1001");
		click(manual, R.id.btn_next);
		assertEquals(home.getString(R.string.contact_already_exist), toast());
	}
}
