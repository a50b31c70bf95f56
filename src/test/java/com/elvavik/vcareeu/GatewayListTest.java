/*
 * Drives the app from its launcher into the gateway list and checks what the list shows and where
 * it leads. Each test first seeds gateways, members, notices and local warnings through standins,
 * then launches, reads rows through the adapter, changes the model and waits for the app to catch
 * up. The static helpers (phone, launch, rows, row, text, tap, confirm, swipeDelete) are also
 * imported by GatewayScreensTest, so they may only be called once AppTest's setup has run.
 * Wait.until is handed each condition that answers arriving on background threads must meet before
 * the test goes on.
 */
package com.elvavik.vcareeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.Warning;
import com.elvavik.vcareeu.utils.MACTools;
import com.elvavik.vcareeu.view.DrawCircle;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.Model;

/** The gateway list (ActivityDevices) reached from the launcher. */
public class GatewayListTest extends AppTest {

	/**
	 * The app's database helper is a static singleton, so rows of an earlier test would stay: a
	 * fresh one opens this test's empty database.
	 */
	static String phone() {
		// MACTools' address for the application; the seeded gateways name it as host or as member,
		// and that match is what makes the app treat this phone as host or visitor.
		return MACTools.getMacAddress(RuntimeEnvironment.getApplication());
	}

	/**
	 * Starts the app from the launcher on Wi-Fi (not the first run): MainActivity keeps the phone's
	 * MAC, logs in and opens the list.
	 */
	static ActivityDevices launch() {
		// The shadow ConnectivityManager reports Wi-Fi both under its type and as the active
		// network, so a lookup either way finds a connection.
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		// Written before MainActivity is opened, so its onCreate already reads it.
		Zksmart.zksmart.editShare("isfirst", "1");
		final MainActivity main = open(MainActivity.class);
		// peekNextStartedActivity leaves the intent queued, so follow below can still take it;
		// both a stored SID and a started screen are required, so the login's answer has been
		// handled.
		Wait.until("the login and the list", () -> Zksmart.zksmart.getShareVlues("SID") != null
				&& shadowOf(main).peekNextStartedActivity() != null);
		// The cast fails with a ClassCastException if MainActivity started some other screen
		// first.
		ActivityDevices list = (ActivityDevices) follow(main);
		return list;
	}

	static ListView rows(Activity list) {
		return (ListView) list.findViewById(R.id.pullrefresh);
	}

	/**
	 * With a null convertView the adapter inflates a fresh row each call, so a row taken earlier
	 * keeps its old texts; the tests call row again after each change.
	 */
	static View row(ListView view, int position) {
		return view.getAdapter().getView(position, null, view);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The row's home icon shows the adapter's background, with no picture over it. */
	static void assertHome(int background, View row) {
		// A null drawable means the ImageView has no picture set; the background is then
		// identified by the resource id it was created from.
		android.widget.ImageView icon = (android.widget.ImageView) row.findViewById(R.id.iv_home);
		assertEquals(null, icon.getDrawable());
		assertEquals(background, shadowOf(icon.getBackground()).getCreatedFromResId());
	}

	/**
	 * A down and an up at the same point and time, for views that act on touch events rather than
	 * on performClick.
	 */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	static void confirm() {
		// Takes the most recent AlertDialog, so it must be called right after the step that shows
		// it; with none shown this throws a NullPointerException.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void listShowsThePhonesGatewaysRefreshesAndLeadsOn() {
		// Only this gateway names phone() as host; the one added below belongs to another MAC, so
		// the adapter count of 1 shows the list holds just this phone's gateways.
		Model.Gateway home = standins.cloud.addGateway("A1B2C3D4E5F6", "Home", phone());
		home.address = "Main street 1";
		home.status.addProperty("temp", "21.5°");
		home.status.addProperty("humidity", "40");
		home.status.addProperty("distributedstate", "1");
		standins.cloud.addGateway("0A0B0C0D0E0F", "Elsewhere", "112233445566");
		standins.cloud.addNotice("Service window", "Tonight");
		// A local warning for home's id; the row's DrawCircle counts it, giving "1".
		Warning w = new Warning();
		w.setGwid(String.valueOf(home.id));
		w.setDeviceno("05");
		w.setDeviceid("001");
		w.setTypeno("05");
		new DBManager(app).insertWarning(w);

		final ActivityDevices list = launch();
		final ListView view = rows(list);
		Wait.until("the gateway row", () -> view.getAdapter().getCount() == 1);
		View r = row(view, 0);
		assertEquals("Home", text(r, R.id.name));
		assertEquals("Main street 1", text(r, R.id.address));
		// The model's "21.5°" gains a "C" in the row, and "40" a "%".
		assertEquals("21.5°C", text(r, R.id.temp));
		assertEquals("40%", text(r, R.id.humidity));
		assertEquals(View.GONE, r.findViewById(R.id.tv_online).getVisibility());
		assertHome(R.drawable.home, r);
		// distributedstate "1" gives the afs_a picture; the dashboard tests see the same picture
		// after arming away.
		assertEquals(R.drawable.afs_a, shadowOf(((android.widget.ImageView) r.findViewById(R.id.dev_afs)).getDrawable()).getCreatedFromResId());
		assertEquals("1", ((DrawCircle) r.findViewById(R.id.num_msg)).getNumber());
		// The list also stores the gateways it loaded in the local database.
		assertEquals("Home", new DBManager(app).getGWDLists().get(0).getDevicename());
		Wait.until("the notice", () -> ((TextView) list.findViewById(R.id.notices)).getText().toString().contains("Service window"));

		// The model is changed after the first load, so the new name only shows once the list asks
		// the cloud again.
		home.name = "Home renamed";
		home.online = false;
		Wait.until("the 10 s refresh", () -> "Home renamed".equals(text(row(view, 0), R.id.name)));
		assertEquals(app.getString(R.string.offline_state), text(row(view, 0), R.id.tv_online));
		assertEquals(View.VISIBLE, row(view, 0).findViewById(R.id.tv_online).getVisibility());
		assertHome(R.drawable.home_off, row(view, 0));

		list.findViewById(R.id.notices).performClick();
		assertEquals(NoticeDetailListActivity.class.getName(), started(list).getComponent().getClassName());
		tap(list.findViewById(R.id.adddevices));
		assertEquals(SelectIdentityActivity.class.getName(), started(list).getComponent().getClassName());
		tap(list.findViewById(R.id.msgs));
		assertEquals(MsgActivity.class.getName(), started(list).getComponent().getClassName());
		tap(list.findViewById(R.id.setting_navs));
		assertEquals(SettingActivity.class.getName(), started(list).getComponent().getClassName());
		// with an empty lock password the tab signs in again first
		Zksmart.zksmart.editShare("password", "");
		// The second tap of the same tab must first finish the sign-in before SettingActivity is
		// started, hence the wait before reading the intent.
		tap(list.findViewById(R.id.setting_navs));
		Wait.until("the sign-in", () -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals(SettingActivity.class.getName(), started(list).getComponent().getClassName());

		// r was built before the rename, yet the extras carry "Home renamed": the click reads the
		// adapter's current item, not the old view.
		view.performItemClick(r, 0, 0);
		Intent next = started(list);
		assertEquals(HomeDeviceStatuActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(String.valueOf(home.id), next.getStringExtra("gwid"));
		assertEquals("Home renamed", next.getStringExtra("name"));
		// Besides the intent extras, the click stores the host flag and the gateway MAC in the
		// shared values that later screens read.
		assertEquals("1", Zksmart.zksmart.getShareVlues("isHost"));
		assertEquals("A1B2C3D4E5F6", Zksmart.zksmart.getShareVlues("gwMac"));

		// the phone loses its network: the list empties at once and says why
		for (NetworkInfo network : app.getSystemService(ConnectivityManager.class).getAllNetworkInfo()) {
			// Every NetworkInfo is marked disconnected before the broadcast, so whichever one the
			// receiver checks reports no connection.
			shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		}
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The broadcast only queues delivery; idling the main looper runs the list's receiver.
		ShadowLooper.idleMainLooper();
		assertEquals(0, view.getCount());
		assertEquals(app.getString(R.string.MainActivity_netword_exception), text(list.getWindow().getDecorView(), R.id.prompt));
		// Closing the list through its lifecycle checks that it unregisters the connectivity
		// receiver it used above.
		closeAndCheckReceivers(list);
	}

	static void swipeDelete(ListView view, int position) {
		// The row's second child holds the delete control as its first child; clicking it directly
		// skips the swipe gesture.
		ViewGroup r = (ViewGroup) row(view, position);
		((ViewGroup) r.getChildAt(1)).getChildAt(0).performClick();
	}

	@Test
	public void onlyTheHostDeletesAGatewayAfterAsking() {
		standins.cloud.addGateway("A1B2C3D4E5F6", "Mine", phone());
		Model.Gateway visited = standins.cloud.addGateway("0A0B0C0D0E0F", "Visited", "112233445566");
		standins.model.addMember(visited, phone(), "me", "", "0");

		ActivityDevices list = launch();
		final ListView view = rows(list);
		Wait.until("two rows", () -> view.getAdapter().getCount() == 2);
		// Row 1 is the gateway where this phone is only a member: the toast refuses and the model
		// keeps both gateways.
		swipeDelete(view, 1);
		assertEquals(list.getString(R.string.ActivityDevices_isHost), toast());
		assertEquals(2, standins.model.gateways.size());

		swipeDelete(view, 0);
		// Deletion waits for the confirmation dialog; only after it does gw/del reach the cloud
		// and the row leave the adapter.
		confirm();
		Wait.until("gw/del", () -> standins.model.gatewayByMac("A1B2C3D4E5F6") == null);
		assertEquals(1, view.getAdapter().getCount());
		assertEquals("Visited", text(row(view, 0), R.id.name));
	}

	@Test
	public void gearOpensTheSettingsOfTheHardwareAndMessagesAndBackAreAsked() {
		Model.Gateway g = standins.cloud.addGateway("A1B2C3D4E5F6", "Mine", phone());
		final ActivityDevices list = launch();
		final ListView view = rows(list);
		Wait.until("the row", () -> view.getAdapter().getCount() == 1);
		row(view, 0).findViewById(R.id.dev_set).performClick();
		// The gear first asks the cloud for gw/detail; the settings screen is started only after
		// its answer, whose hardware version travels as gwVersion.
		Wait.until("gw/detail", () -> shadowOf(list).peekNextStartedActivity() != null);
		Intent settings = started(list);
		assertEquals(NewConfigActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("ICARE-GW01R018170301", settings.getStringExtra("gwVersion"));
		assertEquals(String.valueOf(g.id), Zksmart.zksmart.getShareVlues("gwid"));

		list.sendBroadcast(new Intent("new_message").putExtra("title", "Door opened"));
		// The broadcast is delivered only when the main looper runs; its title becomes the toast.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("Door opened", toast());

		// Back first asks: the screen finishes only after the positive button.
		list.onBackPressed();
		assertFalse(list.isFinishing());
		confirm();
		assertTrue(list.isFinishing());
	}
}
