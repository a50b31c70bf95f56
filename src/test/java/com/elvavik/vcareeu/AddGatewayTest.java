/*
 * Drives the gateway-adding screens under Robolectric by tapping views and typing into fields. It
 * then checks which screen each step starts, the extras passed, and what standins' gateway, model,
 * cloud and command parts recorded. Screens that wait on Handler timers are pushed on by moving
 * the main looper's clock in fixed steps (elapse, awaitStart with clock, advanceUntil), and
 * screens that wait on network threads are polled with Wait.until. onWifi must run before a screen
 * reads the network name, and the After method closes the sockets the screens leave in static
 * fields so the next test can bind again.
 */
package com.elvavik.vcareeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elvavik.icare.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import standin.GatewayLan;
import standin.Model;
import standin.Standins;

/** Adding a gateway over Wi-Fi, cable or GPRS, naming it, and joining one as an invited member. */
public class AddGatewayTest extends AppTest {

	/** The gateway list screen a test opened: its timers run until it is destroyed. */
	private ActivityController<ActivityDevices> list;

	/**
	 * Ends the list screen and drops the app's one database helper (a static that outlives the
	 * test, with the rows the list stored), and frees UDP port 25000 that the cable screens bind.
	 */
	@After
	public void endListAndFreeGatewayPort() throws Exception {
		// Null when the test never went through openList.
		if (list != null) {
			list.pause().stop().destroy();
		}
		settle();
		// These screens keep their sockets in static fields that outlive the activities; each one
		// still open is closed, and those never made are null.
		for (DatagramSocket s : new DatagramSocket[]{CableProvingActivity.socket, GatewayProvingActivity.datagramSocket,
				ChangeMacActivity.socket, SetNameActivity.datagramSocket}) {
			if (s != null) {
				s.close();
			}
		}
	}

	// ---- choose ----

	@Test
	public void choosingHostOrVisitorAndAModeOpensItsScreen() {
		// Zksmart.zksmart.isInv records the choice: visitor sets it and goes to the invite screen,
		// host clears it, and follow takes the mode screen that host opened.
		SelectIdentityActivity identity = open(SelectIdentityActivity.class);
		click(identity, R.id.id_visitor);
		assertTrue(Zksmart.zksmart.isInv);
		assertEquals(InvitedActivity.class.getName(), started(identity).getComponent().getClassName());
		click(identity, R.id.id_hose);
		assertFalse(Zksmart.zksmart.isInv);
		Activity mode = follow(identity);
		// All three mode buttons are tapped on the same screen, so started(mode) is checked right
		// after each tap.
		click(mode, R.id.cable);
		assertEquals("cable", started(mode).getStringExtra("mode"));
		click(mode, R.id.wifi);
		Intent wifi = started(mode);
		assertEquals(ConnetHintActivity.class.getName(), wifi.getComponent().getClassName());
		assertEquals("wifi", wifi.getStringExtra("mode"));
		click(mode, R.id.gprs);
		assertEquals(GprsProvingActivity.class.getName(), started(mode).getComponent().getClassName());
	}

	// ---- Wi-Fi ----

	@Test
	public void newWifiGatewayIsFoundBySmartLinkAndHandedTheServer() {
		// onWifi comes first, because the hint screen reads the network name when it opens.
		onWifi("HomeNet");
		Activity hint = open(ConnetHintActivity.class, new Intent(app, ConnetHintActivity.class).putExtra("mode", "wifi"));
		assertEquals(app.getString(R.string.activity_connect_xml_ssid) + "HomeNet",
				((TextView) hint.findViewById(R.id.textViewSSID)).getText().toString());
		click(hint, R.id.yes);
		Activity route = follow(hint);
		assertEquals("HomeNet", ((TextView) route.findViewById(R.id.et_ssid)).getText().toString());
		type(route, R.id.et_psk, "secret12");
		// gwA is the path whose SetNameActivity flag is new_wifi.
		click(route, R.id.gwA);
		click(route, R.id.start);
		// true keeps the clock moving while waiting, so the route screen's Handler timers run.
		Intent name = awaitStart(route, SetNameActivity.class, true);
		assertEquals("new_wifi", name.getStringExtra("flag"));
		assertEquals(Standins.GATEWAY_MAC, name.getStringExtra("mac"));
		assertEquals("127.0.0.1", name.getStringExtra("ip"));
		assertEquals("secret12", name.getStringExtra("password"));
		// By this point the gateway holds the server the app handed it and has received
		// 000DD123456, and standins.model knows it by its MAC.
		assertEquals("203.0.113.10", standins.gateway.server);
		assertTrue(standins.gateway.commands().contains("000DD123456"));
		assertNotNull(standins.model.gatewayByMac(Standins.GATEWAY_MAC));
		// A fresh route screen shows the password typed before, so the screen keeps it beyond one
		// instance.
		Activity again = open(RouteProvingActivity.class);
		assertEquals("secret12", ((TextView) again.findViewById(R.id.et_psk)).getText().toString());
	}

	@Test
	public void oldWifiGatewayIsFoundByEasySdk() {
		onWifi("HomeNet");
		Activity route = open(RouteProvingActivity.class);
		type(route, R.id.et_psk, "secret12");
		click(route, R.id.gwB);
		click(route, R.id.start);
		Intent name = awaitStart(route, SetNameActivity.class, true);
		assertEquals("old_wifi", name.getStringExtra("flag"));
		// The mac extra is compared upper-cased, so either case passes.
		assertEquals(Standins.GATEWAY_MAC, name.getStringExtra("mac").toUpperCase());
		assertEquals("127.0.0.1", name.getStringExtra("ip"));
		assertTrue(standins.gateway.commands().contains("000DD123456"));
	}

	@Test
	public void apModeSetsTheModuleOnItsNetworkAndRejoinsHome() {
		onWifi("HomeNet");
		Activity route = open(RouteProvingActivity.class);
		type(route, R.id.et_psk, "secret12");
		click(route, R.id.gwAp);
		click(route, R.id.start);
		// Start sends the user to the Wi-Fi settings to join the module's network; joined then
		// plays out that join.
		assertEquals(android.provider.Settings.ACTION_WIFI_SETTINGS, started(route).getAction());
		joined("alarm-system");
		// advanceUntil keeps the clock moving until AT+Z arrives, and only then are the module's
		// settings checked.
		advanceUntil("the module reset", () -> standins.gateway.commands().contains("AT+Z"));
		assertEquals("HomeNet", standins.gateway.moduleSsid);
		// The key string is WPA2PSK,AES, followed by the password typed on the route screen.
		assertEquals("WPA2PSK,AES,secret12", standins.gateway.moduleKey);
		assertEquals("STA", standins.gateway.moduleMode);
		assertTrue(standins.gateway.commands().contains("000DD123456"));
		// Back on HomeNet, the route screen goes on to SetNameActivity with flag ap_mode, with no
		// clock needed.
		joined("HomeNet");
		Intent name = awaitStart(route, SetNameActivity.class, false);
		assertEquals("ap_mode", name.getStringExtra("flag"));
		assertEquals(Standins.GATEWAY_MAC, name.getStringExtra("mac"));
	}

	@Test
	public void wifiNameNeedsTheLocationService() {
		onWifi("HomeNet");
		// With GPS off, the hint screen shows the location dialog and leaves the SSID label empty.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Activity hint = open(ConnetHintActivity.class, new Intent(app, ConnetHintActivity.class).putExtra("mode", "wifi"));
		assertEquals(app.getString(R.string.open_location_service), latestDialogText());
		assertEquals("", ((TextView) hint.findViewById(R.id.textViewSSID)).getText().toString());
		// The positive button leads to the location source settings.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(hint).getAction());
	}

	@Test
	public void wifiGatewayThatDoesNotAnswerGivesTheTimeOut() {
		// Runs without the icare.provision.gateway property, for a gateway that gives no answer.
		System.clearProperty("icare.provision.gateway");
		onWifi("HomeNet");
		Activity route = open(RouteProvingActivity.class);
		click(route, R.id.gwA);
		click(route, R.id.start);
		// 61 s of main-looper time passes the route screen's timeout; the dialog shows and the
		// button reads its start text again.
		elapse(61);
		assertEquals(app.getString(R.string.timerout_dialog_xml_error), latestDialogText());
		assertEquals(app.getString(R.string.activity_route_proving_xml_start),
				((TextView) route.findViewById(R.id.start)).getText().toString());
	}

	// ---- cable ----
	@Test
	public void cableGatewayIsFoundThenGivenThePasswordAndTheServer() {
		onWifi("HomeNet");
		Activity gateway = cableSearch();
		// Commit with the password field as the screen filled it; the gateway then gets
		// 000PW123456 and the server.
		click(gateway, R.id.commit);
		Intent name = awaitStart(gateway, SetNameActivity.class, false);
		assertEquals(Standins.GATEWAY_MAC, name.getStringExtra("mac"));
		assertEquals("127.0.0.1", name.getStringExtra("ip"));
		assertEquals("203.0.113.10", standins.gateway.server);
		assertTrue(standins.gateway.commands().contains("000PW123456"));
	}


	@Test
	public void cableGatewayWithAZeroMacIsGivenANewMacFirst() throws Exception {
		// A second gateway reports an all-zero MAC; start(0, 0)[0] is the port the hosts entry is
		// pointed at.
		GatewayLan blank = new GatewayLan(standins.model, "000000000000");
		int port = blank.start(0, 0)[0];
		try {
			// The icare.hosts entry for the standins gateway's port is rewritten to blank's port,
			// so the app's gateway traffic reaches blank.
			System.setProperty("icare.hosts", standins.hosts().replace("127.0.0.1:" + standins.gatewayPort, "127.0.0.1:" + port));
			onWifi("HomeNet");
			Activity gateway = cableSearch();
			click(gateway, R.id.commit);
			Activity change = open(ChangeMacActivity.class, awaitStart(gateway, ChangeMacActivity.class, false));
			// The MAC is typed in lower case; both the next screen's mac extra and blank's MAC
			// come out upper case.
			type(change, R.id.mac, "a1b2c3d4e5f6");
			awaitUdpSender(change);
			click(change, R.id.ok);
			Intent name = awaitStart(change, SetNameActivity.class, false);
			assertEquals("A1B2C3D4E5F6", name.getStringExtra("mac"));
			assertEquals("A1B2C3D4E5F6", blank.mac());
		} finally {
			// blank is stopped even when an assertion fails, so its port is freed.
			blank.stop();
		}
	}

	@Test
	public void cableGatewayRefusesAWrongPasswordThenTakesTheRightOne() {
		onWifi("HomeNet");
		Activity gateway = cableSearch();
		// 654321 is refused with the password_error toast and no server is handed over; 123456
		// then goes through.
		type(gateway, R.id.et_gw_psk, "654321");
		click(gateway, R.id.commit);
		Wait.until("the password answer", () -> app.getString(R.string.password_error).equals(toast()));
		assertTrue(standins.gateway.server == null);
		type(gateway, R.id.et_gw_psk, "123456");
		click(gateway, R.id.commit);
		awaitStart(gateway, SetNameActivity.class, false);
		assertEquals("203.0.113.10", standins.gateway.server);
	}

	@Test
	public void cableSearchWithoutAnswerGivesTheErrorDialogAfter50s() {
		// With the gateway stopped, nothing answers the search.
		standins.gateway.stop();
		onWifi("HomeNet");
		Activity cable = open(CableProvingActivity.class);
		click(cable, R.id.start);
		// No dialog at 49 s but one at 51 s, so the timeout lies between the two.
		elapse(49);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null);
		elapse(2);
		assertEquals(app.getString(R.string.ps_error_dialog_xml), latestDialogText());
		assertEquals(app.getString(R.string.butn_star), ((TextView) cable.findViewById(R.id.start)).getText().toString());
	}

	@Test
	public void shortGatewayNumbersAreRefusedAndTheNewMacCanBeSkipped() {
		onWifi("HomeNet");
		Activity change = open(ChangeMacActivity.class,
				new Intent(app, ChangeMacActivity.class).putExtra("mac", "000000000000").putExtra("ip", "127.0.0.1"));
		// Six characters are too few for a MAC, and the toast names the length rule.
		type(change, R.id.mac, "A1B2C3");
		click(change, R.id.ok);
		assertEquals(app.getString(R.string.ChangeMacActivity_mac_length), toast());
		awaitUdpSender(change);
		// Cancel skips the MAC change and goes straight to the name screen, whose sender is
		// awaited too.
		click(change, R.id.cancel);
		awaitUdpSender(open(SetNameActivity.class, started(change)));
		Activity gprs = open(GprsProvingActivity.class);
		// Ten characters are refused as an IMEI, and no command has reached the gateway or
		// standins.command.
		type(gprs, R.id.gwIEM, "A1B2C3D4E5");
		click(gprs, R.id.start);
		assertEquals(app.getString(R.string.GprsProvingActivity_imei_error), toast());
		assertTrue(standins.gateway.commands().isEmpty());
		assertTrue(standins.command.frames().isEmpty());
	}

	// ---- name and register ----

	@Test
	public void namingRegistersTheGatewayAndListsIt() {
		onWifi("HomeNet");
		// startApp logs in first, so SID is set before the name screen registers.
		startApp();
		Activity name = open(SetNameActivity.class, fromRoute("new_wifi"));
		type(name, R.id.name_edit, "Holiday home");
		type(name, R.id.tel, "5550100");
		click(name, R.id.commit_setname);
		// The list is opened through openList so that the After method can end it.
		Activity devices = openList(awaitStart(name, ActivityDevices.class, false));
		Model.Gateway g = standins.model.gatewayByMac(Standins.GATEWAY_MAC);
		assertEquals("Holiday home", g.name);
		assertEquals("5550100", g.tel);
		// ssid comes from the intent that fromRoute builds.
		assertEquals("HomeNet", g.ssid);
		Wait.until("the gateway in the list", () -> texts(devices).contains("Holiday home"));
	}

	@Test
	public void continueRegistersAndOpensTheChoiceAgain() {
		onWifi("HomeNet");
		startApp();
		Activity name = open(SetNameActivity.class, fromRoute("new_wifi"));
		type(name, R.id.tel, "5550100");
		click(name, R.id.continueadd);
		awaitStart(name, SelectIdentityActivity.class, false);
		// No name was typed, so the gateway is registered under its MAC.
		assertEquals(Standins.GATEWAY_MAC, standins.model.gatewayByMac(Standins.GATEWAY_MAC).name);
	}

	@Test
	public void exitSendsSetovAndReturnsToTheListOnce() {
		onWifi("HomeNet");
		Activity name = open(SetNameActivity.class, fromRoute("ap_mode"));
		// The list starts once; 2 s later no second start has come.
		click(name, R.id.exit);
		awaitStart(name, ActivityDevices.class, true);
		assertTrue(standins.gateway.commands().contains("000SETOV"));
		elapse(2);
		assertTrue("the list opened again", started(name) == null);
	}

	@Test
	public void emptyPhoneNumberGivesItsMessage() {
		onWifi("HomeNet");
		Activity name = open(SetNameActivity.class, fromRoute("new_wifi"));
		type(name, R.id.name_edit, "Holiday home");
		click(name, R.id.commit_setname);
		assertEquals(app.getString(R.string.SetNameActivity_input_empty), toast());
		// The empty phone number is refused before any call to standins.cloud.
		assertTrue(standins.cloud.calls().isEmpty());
	}

	// ---- GPRS ----

	@Test
	public void gprsGatewayIsBoundWithItsPasswordAndItsClockSet() {
		onWifi("HomeNet");
		standins.cloud.addGateway(Standins.GATEWAY_MAC, "", null);
		startApp();
		Activity gprs = open(GprsProvingActivity.class);
		// The GPRS screen opens with a dialog, and its positive button is tapped to go on.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The number typed is 860 followed by the MAC, while the gwMac extra carries only the MAC.
		type(gprs, R.id.gwIEM, "860" + Standins.GATEWAY_MAC);
		type(gprs, R.id.gw_psd, "123456");
		click(gprs, R.id.start);
		Intent next = awaitStart(gprs, SetNameActivity.class, true);
		assertTrue(next.getBooleanExtra("isGprs", false));
		assertEquals(Standins.GATEWAY_MAC, next.getStringExtra("gwMac"));
		// After the bind the app sends a clock frame beginning with 007, the MAC and 20, and two
		// frames beginning with 027.
		Wait.until("the clock command", () -> standins.command.frames().stream().anyMatch(f -> f.startsWith("007 " + Standins.GATEWAY_MAC + " 20")));
		assertEquals(2, standins.command.frames().stream().filter(f -> f.startsWith("027 ")).count());
		Activity name = open(SetNameActivity.class, next);
		// Committing with no name typed still registers the gateway, which then has one member.
		click(name, R.id.commit_setname);
		awaitStart(name, ActivityDevices.class, false);
		assertEquals(1, standins.model.gatewayByMac(Standins.GATEWAY_MAC).members.size());
	}

	@Test
	public void gprsWrongPasswordGivesItsMessage() {
		onWifi("HomeNet");
		standins.cloud.addGateway(Standins.GATEWAY_MAC, "", null);
		startApp();
		Activity gprs = open(GprsProvingActivity.class);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		type(gprs, R.id.gwIEM, Standins.GATEWAY_MAC);
		type(gprs, R.id.gw_psd, "999999");
		click(gprs, R.id.start);
		Wait.until("the password answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& app.getString(R.string.ConfigActivity_incorrect_pw).equals(latestDialogText()));
		// The wrong password is cleared from the field, and only one frame was sent.
		assertEquals("", ((TextView) gprs.findViewById(R.id.gw_psd)).getText().toString());
		assertEquals(1, standins.command.frames().size());
	}

	@Test
	public void smsScreensOpenTheSmsAppWithTheApnText() {
		Activity gprs = open(GprsProvingActivity.class);
		// The negative button leads to the SMS settings screen instead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Activity settings = follow(gprs);
		type(settings, R.id.gwNumber, "5550199");
		type(settings, R.id.gwPassword, "1234");
		click(settings, R.id.btnGprs);
		Intent sms = started(settings);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:5550199", sms.getDataString());
		// The body is the password followed by APN, so 1234 gives 1234APN.
		assertEquals("1234APN", sms.getStringExtra("sms_body"));
		click(settings, R.id.btnApn);
		Activity apn = follow(settings);
		click(apn, R.id.send);
		assertEquals(app.getString(R.string.SetApnActivity_apn_not_null), toast());
		// An empty APN name gives the toast and starts nothing.
		assertTrue(started(apn) == null);
		type(apn, R.id.apn_name, "internet");
		type(apn, R.id.apn_user_name, "user");
		type(apn, R.id.apn_password, "pw");
		click(apn, R.id.send);
		sms = started(apn);
		assertEquals("smsto:5550199", sms.getDataString());
		// Once filled in, the body adds name, user and password, joined by commas, after the same
		// 1234APN.
		assertEquals("1234APNinternet,user,pw", sms.getStringExtra("sms_body"));
	}

	// ---- invited member ----

	@Test
	public void invitedMemberJoinsWithTheCode() {
		onWifi("HomeNet");
		Model.Gateway g = standins.cloud.addGateway(Standins.GATEWAY_MAC, "Cottage", "a0b1c2d3e4f5");
		g.inviteCode = "31415926";
		startApp();
		SelectIdentityActivity identity = open(SelectIdentityActivity.class);
		click(identity, R.id.id_visitor);
		Activity invited = follow(identity);
		type(invited, R.id.invited_code, "31415926");
		type(invited, R.id.invited_name, "Ann");
		type(invited, R.id.invited_tel, "5550101");
		click(invited, R.id.invited_commit);
		Activity devices = openList(awaitStart(invited, ActivityDevices.class, false));
		// The cloud keeps the member record under this phone's MAC, as MACTools gives it.
		assertEquals("0", g.member(com.elvavik.vcareeu.utils.MACTools.getMacAddress(app)).get("ishost").getAsString());
		Wait.until("the gateway in the list", () -> texts(devices).contains("Cottage"));
	}

	@Test
	public void wrongInviteCodeGivesTheServersMessage() {
		onWifi("HomeNet");
		standins.cloud.addGateway(Standins.GATEWAY_MAC, "Cottage", "a0b1c2d3e4f5").inviteCode = "31415926";
		Activity invited = open(InvitedActivity.class);
		type(invited, R.id.invited_code, "27182818");
		type(invited, R.id.invited_name, "Ann");
		type(invited, R.id.invited_tel, "5550101");
		click(invited, R.id.invited_commit);
		// The toast shows the server's own text, and the member count stays at 1.
		Wait.until("the server's answer", () -> "invitation code error".equals(toast()));
		assertEquals(1, standins.model.gatewayByMac(Standins.GATEWAY_MAC).members.size());
	}

	// ---- helpers ----

	/** From the cable hint screen to the found gateway's password screen. */
	private Activity cableSearch() {
		// Goes through the hint screen in cable mode, then the cable search, then the gateway
		// screen it starts; that screen's sender is awaited so the first commit is not lost.
		Intent hint = new Intent(app, ConnetHintActivity.class).putExtra("mode", "cable");
		Activity connet = open(ConnetHintActivity.class, hint);
		click(connet, R.id.yes);
		Activity cable = follow(connet);
		click(cable, R.id.start);
		Activity gateway = open(GatewayProvingActivity.class, awaitStart(cable, GatewayProvingActivity.class, false));
		awaitUdpSender(gateway);
		return gateway;
	}

	private Activity openList(Intent intent) {
		// Kept in list so that the After method pauses, stops and destroys it.
		list = Robolectric.buildActivity(ActivityDevices.class, intent).setup();
		return list.get();
	}

	/** The program's start: the launcher screen logs the phone in. */
	private void startApp() {
		open(MainActivity.class);
		// The login counts as done once the SID share value exists.
		Wait.until("the login", () -> Zksmart.zksmart.getShareVlues("SID") != null);
	}

	/** The extras RouteProvingActivity puts for SetNameActivity. */
	private Intent fromRoute(String flag) {
		return new Intent(app, SetNameActivity.class).putExtra("ssid", "HomeNet").putExtra("password", "secret12")
				.putExtra("ssid_saved", 0).putExtra("ip", "127.0.0.1").putExtra("mac", Standins.GATEWAY_MAC)
				.putExtra("flag", flag);
	}

	/** Waits until the screen's UDP thread has made its sending handler (a tap before it finds none). */
	private static void awaitUdpSender(Activity screen) {
		Wait.until("the UDP sender", () -> {
			try {
				// mhandler is read by reflection; a screen without that field fails the test at
				// once instead of waiting out Wait.until.
				Field sender = screen.getClass().getDeclaredField("mhandler");
				sender.setAccessible(true);
				return sender.get(screen) != null;
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
	}

	/** The phone is on the Wi-Fi network ssid, with location on and granted (for its name). */
	private void onWifi(String ssid) {
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		shadowOf(wifi).setConnectionInfo(info);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo net = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		// Both the Wi-Fi network info and the active network are set, so getNetworkInfo(TYPE_WIFI)
		// and getActiveNetworkInfo both report a connected Wi-Fi.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, net);
		shadowOf(cm).setActiveNetworkInfo(net);
		// GPS is on and fine location is granted, because the screens need both to read the
		// network name.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** The phone has joined the network ssid: the system's network state broadcast. */
	private void joined(String ssid) {
		onWifi(ssid);
		// The broadcast carries the NetworkInfo that onWifi just set; idling the main looper
		// delivers it to the receivers.
		NetworkInfo net = ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, net));
		ShadowLooper.idleMainLooper();
	}

	/** Moves the app's clock on by seconds, 50 ms at a time, running its Handler timers. */
	private static void elapse(int seconds) {
		// 20 steps of 50 ms make one second, so elapse(61) runs 1220 steps.
		for (int i = 0; i < seconds * 20; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
		}
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		// Idling runs what the click posted before the test checks anything.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * setText fires the field's TextWatchers but idles no looper.
	 */
	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * Waits for the screen of this type that from starts, skipping others; with clock, the app's
	 * clock moves on 100 ms a round (for its Handler timers).
	 */
	private static Intent awaitStart(Activity from, Class<?> type, boolean clock) {
		final Intent[] found = new Intent[1];
		Wait.until(type.getSimpleName(), () -> {
			if (clock) {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			}
			Intent next;
			// Each round drains every started intent and keeps the last one of the wanted type;
			// the others are dropped, so a later started() will not see them.
			while ((next = shadowOf(from).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getClassName().equals(type.getName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** Like Wait.until, but the app's clock also moves on 100 ms a round (for its Handler timers). */
	private static void advanceUntil(String what, BooleanSupplier condition) {
		Wait.until(what, () -> {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			return condition.getAsBoolean();
		});
	}

	private static String latestDialogText() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		// String.valueOf means a dialog with no message reads "null" instead of throwing.
		return String.valueOf(shadowOf(dialog).getMessage());
	}
}
