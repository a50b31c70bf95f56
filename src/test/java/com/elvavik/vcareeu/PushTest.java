/*
 * Robolectric tests feed push messages into the app through the command server and the app's push
 * thread, through MiPush and through Firebase. They check what each path produces: stored hints
 * and warnings, notifications, broadcasts, toasts, the alarm screen and the sound played. Before
 * each test the hint and warning tables are emptied, each raw sound is registered with the shadow
 * media player, and every player the app creates is recorded so playing() can look it up. After
 * each test the push threads are stopped and joined around standins.stop().
 */
package com.elvavik.vcareeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Base64;
import android.widget.ListView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.GWList;
import com.elvavik.vcareeu.entity.Hint;
import com.elvavik.vcareeu.service.PushService;
import com.elvavik.vcareeu.utils.MACTools;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.Model;
import standin.Standins;

/** Push: the TCP push thread (PushService), MiPush (MessageReceiver, LockActivity) and Firebase. */
public class PushTest extends AppTest {

	/**
	 * A synchronized list, since players may be created off the test thread. playing() also holds
	 * its lock while iterating.
	 */
	private final List<MediaPlayer> players = Collections.synchronizedList(new ArrayList<MediaPlayer>());
	/**
	 * The phone's MAC address, set by signIn. It is used as the gateway's phone and as the push
	 * target.
	 */
	private String phone;

	/** The phone plays each sound that the app's res/raw holds, and nothing else. */
	@Before
	public void sounds() {
		DBManager db = new DBManager(app);
		// Empties both tables so hint and warning counts start at zero in every test.
		db.clear("hint_list");
		db.clear("warning_list");
		for (String name : new String[]{"sos", "fire", "medical", "flood", "door", "low", "global"}) {
			// getIdentifier returns 0 for a missing resource. Only sounds that exist get a 3000 ms
			// media info, so the shadow player can prepare them.
			if (app.getResources().getIdentifier(name, "raw", app.getPackageName()) != 0) {
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound(name)), new ShadowMediaPlayer.MediaInfo(3000, 0));
			}
		}
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/** PushService's threads loop for ever: they are ended before the command server goes. */
	@After
	public void endPushThreads() throws InterruptedException {
		List<Thread> threads = new ArrayList<Thread>();
		// Push threads are found by a PushThread.run frame in their current stack.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement e : t.getValue()) {
				if (e.getClassName().equals("com.elvavik.vcareeu.service.PushThread") && e.getMethodName().equals("run")) {
					threads.add(t.getKey());
				}
			}
		}
		for (Thread t : threads) {
			// The threads are stopped before standins.stop(), then joined for up to 5 s each. Any
			// thread still alive fails the test.
			t.stop();
		}
		standins.stop();
		for (Thread t : threads) {
			t.join(5000);
			assertFalse("a push thread still runs", t.isAlive());
		}
	}

	private Uri sound(String name) {
		return Uri.parse("android.resource://" + app.getPackageName() + "/raw/" + name);
	}

	/**
	 * True only if some recorded player has this sound as its data source and is in the STARTED
	 * state. A paused, stopped or released player does not count.
	 */
	private boolean playing(String name) {
		DataSource want = DataSource.toDataSource(app, sound(name));
		synchronized (players) {
			for (MediaPlayer p : players) {
				ShadowMediaPlayer s = shadowOf(p);
				if (want.equals(s.getDataSource()) && s.getState() == ShadowMediaPlayer.State.STARTED) {
					return true;
				}
			}
		}
		return false;
	}

	/** The last broadcast of the action, or null. */
	private Intent broadcast(String action) {
		Intent last = null;
		// Scans every broadcast in order, so the latest match wins.
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				last = i;
			}
		}
		return last;
	}

	/** The program's start on a phone on Wi-Fi, which the app takes its MAC from. */
	private void signIn() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Reports a connected Wi-Fi network so MACTools can return an address.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		MainActivity main = open(MainActivity.class);
		Wait.until("the login", () -> app.getShareVlues("SID") != null);
		while (started(main) != null) {
			// the launcher's next screen is not this test's way
		}
		phone = MACTools.getMacAddress(app);
	}

	/**
	 * Hints from the app's database, in the order getHintsDesc gives. The tests read get(0) as the
	 * latest one.
	 */
	private List<Hint> hints() {
		return new DBManager(app).getHintsDesc();
	}

	/**
	 * Builds the MiPush content the receiver parses: a JSON object whose data field holds the
	 * Base64 of the message JSON. Inside it, extend carries trigger Home, deviceid 001, and
	 * deviceno both as deviceno and as typeno.
	 */
	private static String miPushContent(int id, String gwid, String type, String title, String deviceno) {
		JsonObject extend = new JsonObject();
		extend.addProperty("trigger", "Home");
		extend.addProperty("deviceid", "001");
		extend.addProperty("deviceno", deviceno);
		extend.addProperty("typeno", deviceno);
		JsonObject m = new JsonObject();
		m.addProperty("id", id);
		m.addProperty("gwid", gwid);
		m.addProperty("type", type);
		m.addProperty("title", title);
		m.addProperty("content", "Front door");
		m.add("extend", extend);
		JsonObject content = new JsonObject();
		// NO_WRAP keeps the Base64 on a single line inside the JSON string.
		content.addProperty("data", Base64.encodeToString(m.toString().getBytes(), Base64.NO_WRAP));
		return content.toString();
	}

	@Test
	public void commandServerPushReachesPushThreadFromTheHomeScreenAlsoAfterTheServerDrops() {
		signIn();
		Model.Gateway g = standins.cloud.addGateway(Standins.GATEWAY_MAC, "Home", phone);
		ActivityDevices home = open(ActivityDevices.class);
		ListView gateways = (ListView) home.findViewById(R.id.pullrefresh);
		Wait.until("the gateways", () -> gateways.getAdapter().getCount() == 1);
		assertEquals("0", ((GWList) gateways.getAdapter().getItem(0)).getAlarmnum());

		// The home screen's startService intent is taken from the shadow application. Resolving it
		// proves that it targets PushService.
		Intent start = shadowOf(app).getNextStartedService();
		assertNotNull("the home screen starts the push service", start);
		assertEquals(PushService.class.getName(), app.getPackageManager().resolveService(start, 0).serviceInfo.name);
		standins.command.queuePush(phone, String.valueOf(g.id), "warning", "Door opened", "Front door", "Home",
				"01", "05", "001", "05");
		// Robolectric does not run started services on its own, so the service is built and
		// started with the captured intent.
		Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);

		// pendingPushes reaching 0 means the app took the push; the toast shows it was handled.
		Wait.until("the push and its ack", () -> standins.command.pendingPushes() == 0 && toast() != null);
		assertEquals(app.getString(R.string.PushThread_new_msg), toast());
		assertEquals("Door opened", hints().get(0).getTitle());
		assertEquals(1, new DBManager(app).getWarnings(String.valueOf(g.id)).size());
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals("Door opened", shadowOf(nm).getNotification(18).tickerText);
		assertTrue("the door sound plays", playing("door"));
		// The home screen's alarm count must rise from 0 to 1 once the warning is stored.
		Wait.until("the count on the home screen", () -> "1".equals(((GWList) gateways.getAdapter().getItem(0)).getAlarmnum()));

		standins.command.stop();
		// start throws IOException while the port is still bound, so it is retried until it
		// succeeds.
		Wait.until("the server back on its port", () -> {
			try {
				standins.command.start(standins.commandPort);
				return true;
			} catch (IOException e) {
				return false;
			}
		});
		// a message longer than one 1024-byte read still comes whole
		String content = String.join(" ", Collections.nCopies(150, "Back window"));
		standins.command.queuePush(phone, String.valueOf(g.id), "warning", "Window opened", content, "Home",
				"01", "05", "001", "05");
		// The push thread must reconnect on its own. A second hint shows that the later push
		// arrived.
		Wait.until("the push after the server came back", () -> standins.command.pendingPushes() == 0 && hints().size() == 2);
		assertTrue(hints().stream().anyMatch(h -> content.equals(h.getContent())));
	}

	@Test
	public void miPushWithTheKeyguardUpOpensTheAlarmScreen() {
		KeyguardManager km = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
		// The shadow keyguard reports restricted input mode, which the receiver is expected to
		// treat as a locked phone.
		shadowOf(km).setinRestrictedInputMode(true);
		Map<String, String> extra = new HashMap<String, String>();
		// sound_uri names the fire sound, which the alarm screen is then expected to play.
		extra.put("sound_uri", sound("fire").toString());
		MiPushClient.push(app, "arrived", new MiPushMessage("Smoke", miPushContent(41, "9101", "warning", "Smoke", "06"), extra));
		Wait.until("the alarm screen", () -> broadcast("new_message") != null);
		assertEquals("Smoke", broadcast("new_message").getStringExtra("title"));
		assertEquals("Smoke", hints().get(0).getTitle());
		assertEquals(1, new DBManager(app).getWarnings("9101").size());
		// The intent the receiver started is replayed to open LockActivity the way the system
		// would.
		Intent lock = shadowOf(app).getNextStartedActivity();
		LockActivity alarm = open(LockActivity.class, lock);
		assertTrue(texts(alarm).contains("Smoke"));
		assertTrue(texts(alarm).contains("Home"));
		assertTrue("the alarm plays", playing("fire"));
		// Closing must finish the screen and stop the sound.
		alarm.findViewById(R.id.close).performClick();
		assertTrue(alarm.isFinishing());
		assertFalse(playing("fire"));
		closeAndCheckReceivers(alarm);

		// Reopened with the same intent, the history button must lead to MsgActivity with no sound
		// playing.
		LockActivity again = open(LockActivity.class, lock);
		again.findViewById(R.id.history).performClick();
		assertEquals(MsgActivity.class.getName(), started(again).getComponent().getClassName());
		assertFalse(playing("fire"));
	}

	@Test
	public void aMessageIdIsStoredOnce() {
		// The same content, with id 42, is pushed twice and must produce only one hint and one
		// warning.
		String content = miPushContent(42, "9102", "warning", "Smoke", "06");
		MiPushClient.push(app, "arrived", new MiPushMessage("Smoke", content, new HashMap<String, String>()));
		MiPushClient.push(app, "arrived", new MiPushMessage("Smoke", content, new HashMap<String, String>()));
		// Waiting for four broadcasts marks both pushes as handled before the counts are checked.
		Wait.until("both pushes", () -> shadowOf(app).getBroadcastIntents().size() == 4);
		assertEquals(1, hints().size());
		assertEquals(1, new DBManager(app).getWarnings("9102").size());
	}

	@Test
	public void firebaseShowsNotificationsWithTheirSoundAndStoresDataOnlyWarnings() {
		signIn();
		Map<String, String> data = new HashMap<String, String>();
		data.put("deviceno", "018");
		data.put("specialsound", "0");
		data.put("gwid", "9101");
		FirebaseMessagingService.deliver(app, new RemoteMessage("sender", data, "Medical", "Help in the kitchen"));
		Wait.until("the notification", () -> broadcast("new_message") != null);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's channel carries the sound. deviceno 018 is expected to select the
		// medical sound.
		String channel = shadowOf(nm).getNotification(0).getChannelId();
		assertEquals(sound("medical"), nm.getNotificationChannel(channel).getSound());
		assertEquals("Medical", broadcast("new_message").getStringExtra("title"));

		// Adding deviceid and typeno to the same data and passing no title or body makes the
		// second message data-only.
		data.put("deviceid", "003");
		data.put("typeno", "018");
		FirebaseMessagingService.deliver(app, new RemoteMessage("sender", data, null, null));
		Wait.until("the warning", () -> new DBManager(app).getWarnings("9101").size() == 1);
		assertEquals("003", new DBManager(app).getWarnings("9101").get(0).getDeviceid());
	}
}
