/*
 * Drives each screen with Robolectric by opening it with the extras it reads, after seeding the
 * standins cloud, gateway, command and model objects or the local DBManager tables. Each test then
 * runs main-looper time or polls with Wait.until until an asynchronous result shows. Results are
 * read from list rows through the items, position and titles helpers, and from intents captured by
 * started, toasts and dialogs. Tests that need an account call login first, so the phone's sid in
 * the model matches the SID share. ApListActivity tests build their intent with apList, where
 * isNew chooses between the gateway's scan and the phone's own Wi-Fi scan.
 */
package com.elvavik.vcareeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.configure.LanguageConfigureActivity;
import com.elvavik.vcareeu.configure.PopupVolumeActivity;
import com.elvavik.vcareeu.configure.SettingQueryActivity;
import com.elvavik.vcareeu.configure.WirelessConfigureActivity;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.Ap;
import com.elvavik.vcareeu.entity.GWList;
import com.elvavik.vcareeu.entity.Hint;
import com.elvavik.vcareeu.entity.SettingConfigure;
import com.elvavik.vcareeu.utils.MACTools;
import com.elvavik.vcareeu.view.NormalInputDialog;
import com.raltara.camera.activity.MainControlActivity;
import com.raltara.camera.entity.Camera;
import com.raltara.camera.fragment.FaultFragment;
import com.raltara.pano.PanoListener;
import com.raltara.pano.PanoMode;
import com.raltara.pano.PanoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import standin.Model;
import standin.Pano;
import standin.Standins;

/**
 * The screens and parts that no screen of the app opens: each opened directly with the extras it
 * reads (or, for FaultFragment, through the camera settings that show it), doing its own job
 * against the stand-ins.
 */
public class UnstartedScreensTest extends AppTest {

	/** The phone logged in at the cloud (its sid in the share, as the start leaves it). */
	private String login() {
		// The model's phone record is keyed by this device's MAC, and the same sid is written both
		// there and in the SID share. The MAC is returned so callers can tie a gateway or other
		// records to this phone.
		String mac = MACTools.getMacAddress(app);
		Model.Phone phone = standins.model.phone(mac);
		phone.sid = "sid-1";
		app.editShare("SID", "sid-1");
		return mac;
	}

	/**
	 * Only items at enabled positions are collected, so rows the adapter marks disabled are left
	 * out. A list with no adapter gives an empty result instead of failing. Because of this
	 * filter, an index into the result can differ from the ListView position, which is why
	 * position exists.
	 */
	private static List<Object> items(ListView list) {
		List<Object> out = new ArrayList<Object>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (adapter.isEnabled(i)) {
				out.add(adapter.getItem(i));
			}
		}
		return out;
	}

	/**
	 * Matches by identity (==), not equals, so the item must come from this same adapter, for
	 * example from items. An item that is not found fails the test with an AssertionError.
	 */
	private static int position(ListView list, Object item) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == item) {
				return i;
			}
		}
		throw new AssertionError("not listed: " + item);
	}

	/**
	 * Every enabled row is cast to SettingConfigure, so any other item type throws
	 * ClassCastException.
	 */
	private static List<String> titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (Object o : items(list)) {
			out.add(((SettingConfigure) o).getCmdTitle());
		}
		return out;
	}

	// ---- DeviceListActivity ----

	@Test
	public void deviceListShowsTheGatewaysAndNoticeAndOpensOne() {
		String mac = login();
		// The gateway is registered under this phone's MAC, so the logged-in account sees it.
		Model.Gateway gw = standins.cloud.addGateway(Standins.GATEWAY_MAC, "Home", mac);
		standins.cloud.addNotice("Service window", "tonight");

		DeviceListActivity screen = open(DeviceListActivity.class);
		ListView list = screen.findViewById(R.id.device_list);
		// The list fills asynchronously, so the test polls until exactly one enabled row is
		// present.
		Wait.until("the gateway list", () -> items(list).size() == 1);
		Wait.until("the notice", () -> texts(screen).stream().anyMatch(t -> t.startsWith("Service window")));
		assertTrue(texts(screen).contains("Home"));

		GWList row = (GWList) items(list).get(0);
		// performItemClick needs the adapter position, not the index in items, hence position.
		list.performItemClick(null, position(list, row), 0);
		Intent next = started(screen);
		assertEquals(HomesDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(gw.id), next.getStringExtra("gwid"));
		assertEquals("Home", next.getStringExtra("name"));
		// Besides the extras, the clicked gateway's id is also kept in the GWid preferences under
		// gwid.
		assertEquals(String.valueOf(gw.id), screen.getSharedPreferences("GWid", 0).getString("gwid", null));
	}

	@Test
	public void deviceListFallsBackToTheStoredGatewaysWhenTheCloudRefuses() {
		// Cottage exists only in the local database, and the SID is one the cloud does not know,
		// so this row can only come from storage.
		GWList stored = new GWList();
		stored.setId(9);
		stored.setDevicename("Cottage");
		stored.setGwmac("A1B2C3D4E5F6");
		stored.setIsHost("1");
		new DBManager(app).insertGWDevice(stored);
		app.editShare("SID", "unknown-sid");

		DeviceListActivity screen = open(DeviceListActivity.class);
		ListView list = screen.findViewById(R.id.device_list);
		Wait.until("the stored gateway", () -> items(list).stream().anyMatch(g -> "Cottage".equals(((GWList) g).getDevicename())));
	}

	// ---- NoticeActivity ----

	private void startedWithWifi() {
		// Logs in, then records the phone MAC both in the gw_mac preferences under phoneMac and
		// through app.setPhoneMac.
		String mac = login();
		app.getSharedPreferences("gw_mac", 0).edit().putString("phoneMac", mac).commit();
		app.setPhoneMac(mac);
	}

	@Test
	public void noticeHomeShowsTheLatestNoticesAndStartsTheEmergencyCall() {
		startedWithWifi();
		DBManager db = new DBManager(app);
		// Four hints whose publish times differ only in the day digit, so Notice 4 is the newest.
		// The checks expect Notice 4, 3 and 2 to be listed and Notice 1 left out.
		for (int i = 1; i <= 4; i++) {
			Hint h = new Hint();
			h.setId(i);
			h.setGwid("1");
			h.setTitle("Notice " + i);
			h.setContent("text " + i);
			h.setPublishtime("2024-01-0" + i + " 10:00:00");
			h.setGwname("Home");
			db.insertHint(h);
		}

		NoticeActivity screen = open(NoticeActivity.class);
		// The controller of the screen just opened is kept so its lifecycle can be driven further
		// down.
		ActivityController<?> home = opened.get(opened.size() - 1);
		// The notice list is read only after the cloud has seen a member/login call.
		Wait.until("the login", () -> standins.cloud.calls().stream().anyMatch(c -> c.startsWith("member/login")));
		ListView list = screen.findViewById(R.id.notice_list);
		List<String> shown = new ArrayList<String>();
		for (Object o : items(list)) {
			shown.add(((Hint) o).getTitle());
		}
		assertTrue(shown.containsAll(Arrays.asList("Notice 4", "Notice 3", "Notice 2")));
		assertFalse(shown.contains("Notice 1"));

		screen.findViewById(R.id.emergencycall).performClick();
		assertEquals(MediaRecorderActivity.class.getName(), started(screen).getComponent().getClassName());
		// The started service is read only after the home screen has gone through pause, stop,
		// restart, start and resume. Its intent must name the app's own package.
		home.pause().stop().restart().start().resume();
		Intent push = shadowOf(app).getNextStartedService();
		assertEquals("com.elvavik.zksmart.service.pushService", push.getAction());
		assertEquals(app.getPackageName(), push.getPackage());
		screen.findViewById(R.id.entry).performClick();
		assertEquals(ActivityDevices.class.getName(), started(screen).getComponent().getClassName());
	}

	@Test
	public void noticeHomeOffersTheNewerAppAndStartsItsInstall() throws Exception {
		startedWithWifi();
		// A version newer than the app's, together with the apk file on the cloud, makes the
		// screen offer an update. The positive button downloads those 4 bytes to the path below.
		standins.model.updateVersion = "7";
		standins.cloud.putFile("upload/icare.apk", new byte[] {1, 2, 3, 4});
		// The path is relative, so the file lands under the test's working directory. The finally
		// block removes it and its directories.
		File apk = new File("sdcard/ZkSmart/file/com.elvavik.zksmart.apk");
		try {
			NoticeActivity screen = open(NoticeActivity.class);
			Wait.until("the update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			TextView version = shadowOf(offer).getView().findViewById(R.id.tv_version);
			assertEquals("7", version.getText().toString());

			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Wait.until("the install", () -> shadowOf(screen).peekNextStartedActivity() != null);
			Intent install = started(screen);
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertEquals(4, apk.length());
		} finally {
			apk.delete();
			// Removes the emptied parent directories upward. The loop stops at the first one that
			// cannot be deleted, for example because it still holds files.
			for (File dir = apk.getParentFile(); dir != null && dir.delete(); dir = dir.getParentFile()) {
			}
		}
	}

	@Test
	public void noticeHomeOffersNoUpdateForTheSameVersionAndNoCallWithoutLogin() {
		// No login here, so no sid is written. Version 1 gives no update offer.
		app.getSharedPreferences("gw_mac", 0).edit().putString("phoneMac", "aabbccddeeff").commit();
		app.setPhoneMac("aabbccddeeff");
		standins.model.updateVersion = "1";
		NoticeActivity screen = open(NoticeActivity.class);
		Wait.until("the update answer", () -> standins.cloud.calls().stream().anyMatch(c -> c.startsWith("system/update")));
		// An extra second of looper time lets a late dialog appear before asserting that none did.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With SID cleared, the emergency call button starts nothing.
		app.editShare("SID", null);
		screen.findViewById(R.id.emergencycall).performClick();
		assertNull(started(screen));
	}

	// ---- the configure screens ----

	@Test
	public void configureListsTheGatewaySettingGroups() {
		ConfigureActivity screen = open(ConfigureActivity.class);
		// Five setting groups; only the first and last are checked, against their string
		// resources.
		List<String> rows = titles(screen.findViewById(R.id.lv_config));
		assertEquals(5, rows.size());
		assertEquals(screen.getString(R.string.Configuras_host_language), rows.get(0));
		assertEquals(screen.getString(R.string.Configuras_about_gateway), rows.get(4));
	}

	@Test
	public void languagePickedIsKeptAndOpensTheSettingQueryOnIt() {
		LanguageConfigureActivity screen = open(LanguageConfigureActivity.class);
		ListView list = screen.findViewById(R.id.lv_config);
		assertEquals(7, items(list).size());
		// Position 3 is both the language index stored in preferences and the row titled Spanish.
		list.performItemClick(null, 3, 3);
		assertEquals(3, screen.getSharedPreferences("Language", 0).getInt("language", -1));
		assertEquals(screen.getString(R.string.Configuras_host_spanish), titles(list).get(3));

		SettingQueryActivity query = open(SettingQueryActivity.class);
		List<String> rows = titles(query.findViewById(R.id.lv_config));
		// The setting query screen, opened on its own, lists 14 rows.
		assertEquals(14, rows.size());
		assertEquals(query.getString(R.string.Configuras_host_telephone_net_alarm), rows.get(0));
	}

	@Test
	public void wirelessConfigureListsTheAccessoryKinds() {
		WirelessConfigureActivity screen = open(WirelessConfigureActivity.class);
		ListView list = screen.findViewById(R.id.lv_config);
		List<String> rows = titles(list);
		assertEquals(10, rows.size());
		assertEquals(screen.getString(R.string.Configuras_host_emergency_sos), rows.get(1));
		// Clicking an accessory kind starts no screen.
		list.performItemClick(null, 1, 1);
		assertNull(started(screen));
	}

	@Test
	public void volumePopupSitsAtTheBottomOverTheWholeWidth() {
		PopupVolumeActivity screen = open(PopupVolumeActivity.class);
		// The window sits at the bottom and is as wide as the display. Its volume list starts with
		// no enabled rows.
		assertEquals(Gravity.BOTTOM, screen.getWindow().getAttributes().gravity);
		assertEquals(screen.getWindowManager().getDefaultDisplay().getWidth(),
				screen.getWindow().getAttributes().width);
		assertTrue(items(screen.findViewById(R.id.lv_config_volume)).isEmpty());
	}

	@Test
	public void timeSettingOpensEmpty() {
		TimeSettingActivity screen = open(TimeSettingActivity.class);
		// Only checks that the screen opens without finishing itself.
		assertFalse(screen.isFinishing());
	}

	// ---- ApListActivity ----

	private static Intent apList(boolean isNew) {
		// These extras pass unchanged to GatewayProvingActivity, as the first ApListActivity test
		// checks. With isNew true the screen asks the gateway (command 000WSCAN); with false it
		// reads the phone's WifiManager scan results.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ApListActivity.class);
		intent.putExtra("ip", "127.0.0.1");
		intent.putExtra("mac", Standins.GATEWAY_MAC);
		intent.putExtra("ssid_saved", 4);
		intent.putExtra("flag", "1");
		intent.putExtra("isNew", isNew);
		return intent;
	}

	/**
	 * Returns null when no row has that SSID, which the tests use to show that a network was
	 * hidden.
	 */
	private static Ap ap(ListView list, String ssid) {
		for (Object o : items(list)) {
			if (((Ap) o).getSsid().equals(ssid)) {
				return (Ap) o;
			}
		}
		return null;
	}

	@Test
	public void apPickedFromTheGatewayScanGoesToProvingWithItsPassword() {
		ApListActivity screen = open(ApListActivity.class, apList(true));
		ListView list = screen.findViewById(R.id.ap_list);
		// Half a second of main-looper time is run before waiting for the two rows the gateway
		// returns by default.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Wait.until("the gateway's access points", () -> items(list).size() == 2);
		assertTrue(standins.gateway.commands().contains("000WSCAN"));

		// After the HomeNet row is clicked, the password typed into the input dialog travels with
		// the other extras.
		list.performItemClick(null, position(list, ap(list, "HomeNet")), 0);
		NormalInputDialog dialog = (NormalInputDialog) ShadowDialog.getLatestDialog();
		dialog.getEditText().setText("wifi-secret");
		dialog.findViewById(R.id.normal_input_positive).performClick();

		Intent next = started(screen);
		assertEquals(GatewayProvingActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("HomeNet", next.getStringExtra("ssid"));
		assertEquals("wifi-secret", next.getStringExtra("password"));
		assertEquals(4, next.getIntExtra("ssid_saved", 0));
		assertEquals("127.0.0.1", next.getStringExtra("ip"));
		assertEquals(Standins.GATEWAY_MAC, next.getStringExtra("mac"));
		assertEquals("1", next.getStringExtra("flag"));
	}

	@Test
	public void gatewayScanRowsGiveLockAndLevelAndHideTheGatewaysOwnNetwork() {
		// Each row is comma separated, with the SSID second, a security field fourth and a number
		// last. alarm-system is expected to be hidden. Weak, with WEP and 5, is expected to map to
		// lock and indicator 1.
		standins.gateway.accessPoints.add("1,alarm-system,ac:cf:23:00:00:03,OPEN/NONE,90");
		standins.gateway.accessPoints.add("3,Weak,ac:cf:23:00:00:04,WEP,5");
		// Expected total: HomeNet and GuestNet, plus Weak, plus 30 Net rows gives 33, because
		// alarm-system is excluded.
		for (int i = 10; i < 40; i++) {
			// with these the reply outgrows one 1024-byte read
			standins.gateway.accessPoints.add("1,Net" + i + ",ac:cf:23:00:01:" + i + ",WPA2PSK/AES,50");
		}
		ApListActivity screen = open(ApListActivity.class, apList(true));
		ListView list = screen.findViewById(R.id.ap_list);
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		Wait.until("the gateway's access points", () -> items(list).size() == 33);
		// Net39 is the last row added, so seeing it proves that the reply past the first 1024-byte
		// read was parsed.
		assertEquals("lock", ap(list, "Net39").getSecurity());
		assertNull(ap(list, "alarm-system"));
		assertEquals("lock", ap(list, "HomeNet").getSecurity());
		assertEquals(4, ap(list, "HomeNet").getIndicator());
		assertEquals("open", ap(list, "GuestNet").getSecurity());
		assertEquals(3, ap(list, "GuestNet").getIndicator());
		assertEquals("lock", ap(list, "Weak").getSecurity());
		assertEquals(1, ap(list, "Weak").getIndicator());
	}

	/**
	 * Only SSID, capabilities and level are set on the scan result.
	 */
	private static ScanResult scan(String ssid, String capabilities, int level) {
		ScanResult r = new ScanResult();
		r.SSID = ssid;
		r.capabilities = capabilities;
		r.level = level;
		return r;
	}

	@Test
	public void apListFromThePhoneScanMapsDbmToLevels() {
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		// -45 dBm is expected to map to indicator 5 and -75 dBm to 2. alarm-system is filtered out
		// even at the strongest level of -30, which leaves 2 rows. A WPA2 capability gives lock,
		// and a plain [ESS] gives open.
		shadowOf(wifi).setScanResults(Arrays.asList(scan("Flat", "[WPA2-PSK-CCMP][ESS]", -45),
				scan("Cafe", "[ESS]", -75), scan("alarm-system", "[ESS]", -30)));
		ApListActivity screen = open(ApListActivity.class, apList(false));
		ListView list = screen.findViewById(R.id.ap_list);
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(2, items(list).size());
		assertEquals("lock", ap(list, "Flat").getSecurity());
		assertEquals(5, ap(list, "Flat").getIndicator());
		assertEquals("open", ap(list, "Cafe").getSecurity());
		assertEquals(2, ap(list, "Cafe").getIndicator());
	}

	@Test
	public void apListTellsWifiOffTimeoutAndEmptyPassword() {
		// With no scan results set, the phone-scan path is expected to toast that Wi-Fi is off.
		ApListActivity phone = open(ApListActivity.class, apList(false));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertTrue(ShadowToast.showedToast(phone.getString(R.string.ApListActivity_wifi_off)));

		// With the gateway stopped, the gateway scan gets no reply and ends with the timeout
		// toast.
		standins.gateway.stop();
		open(ApListActivity.class, apList(true));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		String timeout = RuntimeEnvironment.getApplication().getString(R.string.ApListActivity_wifi_timeout);
		Wait.until("the failed scan", () -> ShadowToast.showedToast(timeout));

		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setScanResults(Arrays.asList(scan("Flat", "[WPA2-PSK-CCMP][ESS]", -45)));
		ApListActivity screen = open(ApListActivity.class, apList(false));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		ListView list = screen.findViewById(R.id.ap_list);
		// Confirming the input dialog with no text toasts the empty message and starts nothing.
		list.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.normal_input_positive).performClick();
		assertEquals(screen.getString(R.string.InputDialog_empty), toast());
		assertNull(started(screen));
	}

	// ---- ChangePassWardActivity ----

	private ChangePassWardActivity changePassword(String first, String again) {
		// Each call opens a fresh screen, so the separate validation checks do not share typed
		// state.
		ChangePassWardActivity screen = open(ChangePassWardActivity.class);
		((EditText) screen.findViewById(R.id.et_new)).setText(first);
		((EditText) screen.findViewById(R.id.et_again)).setText(again);
		screen.findViewById(R.id.btn_change).performClick();
		return screen;
	}

	@Test
	public void gatewayPasswordChangeSendsCommand030WithTheNewPassword() {
		standins.cloud.addGateway(Standins.GATEWAY_MAC, "Home", null);
		app.editShare("gwMac", Standins.GATEWAY_MAC);
		app.setPhoneMac(MACTools.getMacAddress(app));
		ChangePassWardActivity screen = changePassword("4321", "4321");
		// The expected frame is command 030, then the gateway MAC, then the password 4321 written
		// as 14321, ended by a NUL.
		Wait.until("the command", () -> standins.command.frames().contains("030 " + Standins.GATEWAY_MAC + " 14321\0"));
		// The dialog is shown while waiting and is no longer showing once the answer arrives; the
		// screen stays open.
		Wait.until("the answer", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void gatewayPasswordMustMatchAndHaveOneToSixCharacters() {
		// A mismatch and an empty password give the same input error, and seven characters give
		// the length error. None of them may send a frame.
		ChangePassWardActivity screen = changePassword("4321", "4322");
		assertEquals(screen.getString(R.string.ChangePassWardActivity_password_input_error), toast());
		changePassword("", "");
		assertEquals(screen.getString(R.string.ChangePassWardActivity_password_input_error), toast());
		changePassword("1234567", "1234567");
		assertEquals(screen.getString(R.string.ChangePassWardActivity_password_length_6), toast());
		// A second of looper time makes sure no frame goes out late.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(standins.command.frames().isEmpty());
	}

	// ---- camera part: FaultFragment, PanoView ----

	@Test
	public void cameraPageThisAppDoesNotOfferShowsTheFaultText() {
		// A camera passed as the contact extra is all the control screen needs to open.
		Camera camera = new Camera();
		camera.setCameraId("1234567");
		camera.setCameraName("Porch");
		camera.setCameraPassword("pw");
		Intent intent = new Intent(app, MainControlActivity.class);
		intent.putExtra("contact", camera);
		MainControlActivity screen = open(MainControlActivity.class, intent);
		// The time control shows FaultFragment with the not-supported text in its default_text
		// view.
		screen.findViewById(R.id.time_control).performClick();
		ShadowLooper.idleMainLooper();
		Fragment shown = screen.getSupportFragmentManager().findFragmentById(R.id.fragContainer);
		assertTrue(shown instanceof FaultFragment);
		assertEquals(screen.getString(R.string.not_support),
				((TextView) shown.getView().findViewById(R.id.default_text)).getText().toString());
	}

	@Test
	public void panoViewHandsModeImageAndTouchesToTheRenderer() throws Exception {
		// The view is hosted in a plain activity and the looper is idled, so it has a size before
		// touch positions are computed.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		PanoView pano = new PanoView(host);
		host.setContentView(pano);
		ShadowLooper.idleMainLooper();
		// The listener writes the path before the result, so once the wait sees loaded[0],
		// loaded[1] is already set.
		final Object[] loaded = new Object[2];
		pano.setPanoListener(new PanoListener() {
			@Override
			public void onPanoReady() {
			}

			@Override
			public void onFrameReady() {
			}

			@Override
			public void onImageLoaded(int result, String path) {
				loaded[1] = path;
				loaded[0] = result;
			}

			@Override
			public void onImageSaved(int result, String path) {
			}
		});
		pano.setShowMode(PanoMode.PM_CYLINDER);

		// A 64 by 32 PNG, so the renderer state below reports 64 and 32 in its last two slots.
		File image = File.createTempFile("pano", ".png");
		image.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(image)) {
			Bitmap.createBitmap(64, 32, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		pano.loadImage(image.getPath());
		Wait.until("the image", () -> loaded[0] != null);
		assertEquals(1, loaded[0]);
		assertEquals(image.getPath(), loaded[1]);

		// A touch at three quarters of the width and a quarter of the height. Afterwards the
		// renderer state holds 0.5 in slots 1 and 2 and 0 in slot 3.
		pano.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
				pano.getWidth() * 0.75f, pano.getHeight() * 0.25f, 0));
		float[] state = Pano.state();
		assertEquals(PanoMode.PM_CYLINDER, (int) state[0]);
		assertEquals(0.5f, state[1], 0.001f);
		assertEquals(0.5f, state[2], 0.001f);
		assertEquals(0, (int) state[3]);
		assertEquals(64, (int) state[4]);
		assertEquals(32, (int) state[5]);
	}
}
