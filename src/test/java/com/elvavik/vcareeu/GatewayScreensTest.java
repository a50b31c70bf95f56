/*
 * Walks one gateway's screens, each reached by clicking in the one before and following the intent
 * it started: dashboard, detail grid, per-kind sensor lists, smart controls, timed reminders,
 * members and alarm records. Gateways, devices, reminders, alarms and members are seeded into
 * standins before a screen opens; checks then read the model under its lock, the command frames
 * the app sent, and adapter items. Adds that use the camera read the PNG whose path qr puts in
 * icare.qr.image and noQr clears after each test. Native graphics mode lets Bitmap pixels and PNG
 * compression work, and later advances the main looper's clock to run delayed reloads.
 */
package com.elvavik.vcareeu;

import static com.elvavik.vcareeu.GatewayListTest.confirm;
import static com.elvavik.vcareeu.GatewayListTest.launch;
import static com.elvavik.vcareeu.GatewayListTest.phone;
import static com.elvavik.vcareeu.GatewayListTest.row;
import static com.elvavik.vcareeu.GatewayListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.test.platform.app.InstrumentationRegistry;
import android.widget.ImageView;
import android.widget.ListView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.db.DBManager;
import com.elvavik.vcareeu.entity.Alert;
import com.elvavik.vcareeu.entity.Control;
import com.elvavik.vcareeu.entity.Device;
import com.elvavik.vcareeu.entity.GWStatus;
import com.elvavik.vcareeu.entity.DeviceTypeList;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.elvavik.vcareeu.entity.Warning;
import com.elvavik.vcareeu.view.DrawCircle;

import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import standin.Model;

/** One gateway's screens, each opened from the screen before it. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GatewayScreensTest extends AppTest {

	/**
	 * Every seeded gateway uses this MAC; each command frame carries it after the command number,
	 * e.g. "006 A1B2C3D4E5F6 1".
	 */
	static final String MAC = "A1B2C3D4E5F6";

	/** A gateway whose host is this phone (or, host false, where it is a plain member). */
	private Model.Gateway gateway(boolean host) {
		// With host false the gateway belongs to another MAC and this phone joins only as member
		// "me", which the visitor tests rely on.
		Model.Gateway g = standins.cloud.addGateway(MAC, "Home", host ? phone() : "112233445566");
		if (!host) {
			standins.model.addMember(g, phone(), "me", "", "0");
		}
		return g;
	}

	/** From the launcher through the gateway list to the dashboard of its only row. */
	private HomeDeviceStatuActivity dashboard() {
		ActivityDevices list = launch();
		final ListView view = rows(list);
		Wait.until("the gateway row", () -> view.getAdapter().getCount() == 1);
		// Clicking the row stores the host flag and gwMac and starts the dashboard, which follow
		// then opens with that intent.
		view.performItemClick(row(view, 0), 0, 0);
		return (HomeDeviceStatuActivity) follow(list);
	}

	private static int image(Activity a, int id) {
		// The resource id the ImageView's current drawable was created from, so pictures can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Clicks, then waits for the condition, since the result comes back from the cloud or the
	 * gateway on another thread.
	 */
	private void click(Activity a, int id, String what, java.util.function.BooleanSupplier done) {
		a.findViewById(id).performClick();
		Wait.until(what, done);
	}

	private static void type(Dialog d, String text) {
		((EditText) d.findViewById(R.id.et_input)).setText(text);
		d.findViewById(R.id.input_sure).performClick();
	}

	/** Waits until the cloud got the call and its answer had time to reach the main looper. */
	private void answered(final String api) {
		// The call log entry must start with the API plus a space, so one API's name cannot match
		// a longer one; the 300 ms that follow are a fixed wall-clock pause for the answer to be
		// handled, not a signal from the app.
		Wait.until(api, () -> standins.cloud.calls().stream().anyMatch(c -> c.startsWith(api + " ")));
		long end = System.currentTimeMillis() + 300;
		Wait.until("the answer of " + api, () -> System.currentTimeMillis() > end);
	}

	/** Lets the answers of the calls made so far reach the main looper. */
	private static void answeredAll() {
		// A fixed 500 ms pause: answers to calls made so far are given time, with no check that
		// any arrived.
		long end = System.currentTimeMillis() + 500;
		Wait.until("the answers", () -> System.currentTimeMillis() > end);
	}

	private String state(Model.Gateway g, String key) {
		// Server threads change status while the test reads it, so reads hold the model's lock.
		synchronized (standins.model) {
			return g.status.get(key).getAsString();
		}
	}

	@Test
	public void dashboardArmsDisarmsSoundsTheSirenAndSprays() {
		final Model.Gateway g = gateway(true);
		// ejector "1" makes the dashboard show the spray button as open.
		g.status.addProperty("ejector", "1");
		// The sync info lists a member with phone 5550100; the spray below asks for a phone
		// number, and typing this one is what lets the command go out.
		standins.model.sync.put(phone() + "/0/memberinfo", "[{\"userName\":\"me\",\"phoneNum\":\"5550100\",\"phoneMac\":\"" + phone() + "\"}]");
		final HomeDeviceStatuActivity d = dashboard();
		Wait.until("the status", () -> image(d, R.id.status_img) == R.drawable.afs);
		assertEquals(R.drawable.img_spray_open, image(d, R.id.spray_btn));

		// Each arm state is checked twice: distributedstate in the model (1 away, 2 at home, 0
		// disarmed) and the status picture (afs_a, afs_b, afs).
		click(d, R.id.open, "arm away", () -> "1".equals(state(g, "distributedstate")) && image(d, R.id.status_img) == R.drawable.afs_a);
		assertEquals(d.getString(R.string.ConfigActivity_Execute_successfully), toast());
		click(d, R.id.open_athome, "arm at home", () -> "2".equals(state(g, "distributedstate")) && image(d, R.id.status_img) == R.drawable.afs_b);
		click(d, R.id.close, "disarm", () -> "0".equals(state(g, "distributedstate")) && image(d, R.id.status_img) == R.drawable.afs);
		click(d, R.id.alarm, "the siren", () -> "1".equals(state(g, "signalsound")) && image(d, R.id.alarm_img) == R.drawable.waring_red);
		assertTrue(standins.command.frames().contains("006 " + MAC + " 1"));

		// the siren stopped at the gateway after the dashboard's 20 s record of it ran out: the spray leaves that record
		GWStatus siren = new GWStatus();
		// The record is keyed "alarm" plus the gateway id with an old time; the final check that
		// its time is unchanged shows the spray leaves it alone.
		siren.setGwid("alarm" + g.id);
		siren.setStatus("alarm_open");
		siren.setTime("2000-01-01 00:00:00");
		new DBManager(app).insertGWStatus(siren);
		d.findViewById(R.id.spray_btn).performClick();
		Dialog input = ShadowDialog.getLatestDialog();
		// The spray first loads member sync info; waiting for that call lets the typed number be
		// checked against the loaded members.
		answered("member/getappsyncinfo");
		// Frame and toast counts are taken before typing, so the new frame is found by index and
		// the wait ends on the new toast.
		int before = standins.command.frames().size();
		int toasts = ShadowToast.shownToastCount();
		type(input, "5550100");
		Wait.until("the spray", () -> ShadowToast.shownToastCount() > toasts);
		assertTrue(standins.command.frames().get(before).startsWith("010 " + MAC + " CLPS"));
		assertEquals(d.getString(R.string.ConfigActivity_Execute_successfully), toast());
		assertEquals("2000-01-01 00:00:00", new DBManager(app).getGWStatus("alarm" + g.id).getTime());
	}

	private void warning(Model.Gateway g, String deviceno) {
		// typeno equals deviceno, so the warning counts under the same kind whose tile or badge
		// the tests read.
		Warning w = new Warning();
		w.setGwid(String.valueOf(g.id));
		w.setDeviceno(deviceno);
		w.setDeviceid("001");
		w.setTypeno(deviceno);
		new DBManager(app).insertWarning(w);
	}

	private static String next(Activity a) {
		// getNextStartedActivity removes the intent it returns, so each call reads the screen
		// started by the click just before it.
		return started(a).getComponent().getClassName();
	}

	@Test
	public void dashboardLeadsToClearingMembersRecordsSosMoreAndSettings() {
		Model.Gateway g = gateway(true);
		warning(g, "05");
		final HomeDeviceStatuActivity d = dashboard();
		Wait.until("the status", () -> image(d, R.id.status_img) == R.drawable.afs);
		assertEquals(View.VISIBLE, d.findViewById(R.id.num_msg).getVisibility());
		// The clear asks first; after confirm the gateway's local warnings are gone at once, no
		// server call needed.
		d.findViewById(R.id.clearn_waring).performClick();
		confirm();
		assertEquals(0, new DBManager(app).getWarnings(String.valueOf(g.id)).size());
		assertEquals(d.getString(R.string.HomesDetailActivity_clear_success), toast());

		d.findViewById(R.id.home_menber).performClick();
		Intent members = started(d);
		assertEquals(FamailyMemberActivity.class.getName(), members.getComponent().getClassName());
		assertEquals(String.valueOf(g.id), members.getStringExtra("gwid"));
		d.findViewById(R.id.msg_search).performClick();
		assertEquals(WaringRecordActivity.class.getName(), next(d));
		d.findViewById(R.id.yaoyiyao).performClick();
		assertEquals(SosActivity.class.getName(), next(d));
		d.findViewById(R.id.more).performClick();
		Intent more = started(d);
		assertEquals(HomesDetailActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("Home", more.getStringExtra("name"));
		d.findViewById(R.id.setting).performClick();
		assertEquals(NewConfigActivity.class.getName(), next(d));
	}

	private HomesDetailActivity detail() {
		HomeDeviceStatuActivity d = dashboard();
		d.findViewById(R.id.more).performClick();
		final HomesDetailActivity detail = (HomesDetailActivity) follow(d);
		// A non-empty temperature means the gateway status answer has reached the screen.
		Wait.until("the status", () -> ((TextView) detail.findViewById(R.id.status_temp)).length() > 0);
		assertEquals(R.drawable.afs, image(detail, R.id.status_img));
		return detail;
	}

	private static int tile(Activity detail, String deviceno) {
		GridView grid = (GridView) detail.findViewById(R.id.homes_dev);
		// Scans adapter items for the deviceno and returns the position; an AssertionError names a
		// kind that has no tile.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (deviceno.equals(((DeviceTypeList) grid.getAdapter().getItem(i)).getDeviceno())) {
				return i;
			}
		}
		throw new AssertionError("no tile " + deviceno);
	}

	/**
	 * Overloads AppTest.open by argument types; a freshly built tile view is clicked and returned,
	 * so its name and count can be read.
	 */
	private static View open(Activity detail, String deviceno) {
		GridView grid = (GridView) detail.findViewById(R.id.homes_dev);
		int i = tile(detail, deviceno);
		View v = grid.getAdapter().getView(i, null, grid);
		grid.performItemClick(v, i, i);
		return v;
	}

	@Test
	public void detailGridListsTheKindsWithCountsAndOpensEachScreen() {
		Model.Gateway g = gateway(true);
		warning(g, "05");
		warning(g, "05");
		final HomesDetailActivity detail = detail();
		final GridView grid = (GridView) detail.findViewById(R.id.homes_dev);
		// Without changed kinds the grid settles at 12 tiles.
		Wait.until("the grid", () -> grid.getAdapter().getCount() == 12);
		View door = open(detail, "05");
		assertEquals(detail.getString(R.string.HomesDetailActivity_door_window), ((TextView) door.findViewById(R.id.home_device_name)).getText().toString());
		// Two warnings for kind 05 give the door tile a count of "2".
		assertEquals("2", ((DrawCircle) door.findViewById(R.id.home_device_num)).getNumber());
		Intent kind = started(detail);
		assertEquals(FamailyDoorActivity.class.getName(), kind.getComponent().getClassName());
		assertEquals("05", kind.getStringExtra("type"));
		assertEquals("05", kind.getStringExtra("deviceno"));
		assertEquals(String.valueOf(g.id), kind.getStringExtra("gwid"));
		// Kinds 036, 080 and 056 open the controls, the reminders and the camera login instead of
		// the per-kind list.
		open(detail, "036");
		assertEquals(ControlActivity.class.getName(), next(detail));
		open(detail, "080");
		assertEquals(TimedReminderActivity.class.getName(), next(detail));
		open(detail, "056");
		assertEquals(com.raltara.camera.activity.LoginActivity.class.getName(), next(detail));
		detail.findViewById(R.id.about).performClick();
		Intent about = started(detail);
		assertEquals(AboutGwActivity.class.getName(), about.getComponent().getClassName());
		assertEquals("ICARE-GW01R018170301", about.getStringExtra("hardware"));
		closeAndCheckReceivers(detail);
	}

	@Test
	public void detailGridShowsWhateverNumberOfKindsTheServerGives() {
		Model.Gateway g = gateway(true);
		// With only 05 and 09 from the server the grid holds 5 tiles, and 014 is found though the
		// server did not list it.
		g.kinds.clear();
		g.kinds.add("05");
		g.kinds.add("09");
		final HomesDetailActivity detail = detail();
		final GridView grid = (GridView) detail.findViewById(R.id.homes_dev);
		Wait.until("the grid", () -> grid.getAdapter().getCount() == 5);
		tile(detail, "09");
		tile(detail, "014");
	}

	/** The QR code the camera stand-in sees next, drawn with ZXing into a PNG. */
	private void qr(String content) throws Exception {
		// A 240 by 240 module matrix is copied pixel by pixel, black for set modules and white
		// otherwise, then written as PNG.
		BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, 240, 240);
		Bitmap b = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < 240; x++) {
			for (int y = 0; y < 240; y++) {
				b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
			}
		}
		// The temp file is removed when the JVM exits; only its path is passed on, through the
		// system property.
		File f = File.createTempFile("icare-qr", ".png");
		f.deleteOnExit();
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.setProperty("icare.qr.image", f.getPath());
	}

	@After
	public void noQr() {
		// Cleared after each test so a later scan cannot read an earlier test's code.
		System.clearProperty("icare.qr.image");
	}

	/** The input dialog that opens next (InputDialog is a MaterialDialog with the input layout). */
	private static Dialog inputDialog() {
		// The latest dialog must hold et_input and be showing, so an older dialog, a dismissed one
		// or a dialog of another layout does not end the wait.
		Wait.until("the input dialog", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.et_input) != null
				&& ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	private static void later(long ms) {
		// Moves the main looper's clock forward and runs what falls due, without sleeping in real
		// time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Seeds a device as the gateway reports it in gw/std. */
	private JsonObject device(Model.Gateway g, String id, String typeno, String type, String title) {
		JsonObject d = new JsonObject();
		// Every field the device screens read gets a value; sensorcode "QRSTUV" matches the codes
		// the QR helpers use.
		for (String[] kv : new String[][] {{"deviceid", id}, {"typeno", typeno}, {"type", type}, {"title", title},
				{"name", ""}, {"sensorcode", "QRSTUV"}, {"luishou", "1"}, {"devicestatus", "close"}, {"devicealarmnum", "0"},
				{"voltage", "220"}, {"current", "0"}, {"power", "0"}, {"temperature", "25"}, {"humidity", "50"},
				{"alarmLinkage", "0"}, {"armedLinkage", "0"}}) {
			d.addProperty(kv[0], kv[1]);
		}
		// The list is read by server threads, so it is changed under the model's lock.
		synchronized (standins.model) {
			g.devices.add(d);
		}
		return d;
	}

	private static List<String> titles(AdapterView<?> grid) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			Object item = grid.getAdapter().getItem(i);
			// Grids of sensors hold Device items and the control list Control items; both give a
			// title.
			out.add(item instanceof Device ? ((Device) item).getTitle() : ((Control) item).getTitle());
		}
		return out;
	}

	private FamailyDoorActivity kind(String deviceno) {
		HomesDetailActivity detail = detail();
		final GridView grid = (GridView) detail.findViewById(R.id.homes_dev);
		// More than three tiles means the grid has loaded beyond its first state, so the kind's
		// tile can be found.
		Wait.until("the grid", () -> grid.getAdapter().getCount() > 3);
		open(detail, deviceno);
		return (FamailyDoorActivity) follow(detail);
	}

	private static void longPress(AdapterView<?> grid, int position) {
		View v = grid.getAdapter().getView(position, null, grid);
		// Calls the grid's listener directly, as a long press on that position would.
		grid.getOnItemLongClickListener().onItemLongClick(grid, v, position, position);
	}

	@Test
	public void hostAddsASensorByQrRenamesDeletesAndOpensItsRecords() throws Exception {
		final Model.Gateway g = gateway(true);
		// The scan goes on only with the camera permission granted.
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		final FamailyDoorActivity door = kind("05");
		final GridView grid = (GridView) door.findViewById(R.id.dev_type);
		// With no sensors of this kind the grid holds only the add tile, at position 0.
		Wait.until("the add tile", () -> grid.getAdapter().getCount() == 1);

		// "QRSTUV05": the added device below keeps "QRSTUV" as sensorcode, gets typeno 016 and id
		// 001, and the suggested name is the detector name plus " 001".
		qr("QRSTUV05");
		grid.performItemClick(null, 0, 0);
		Dialog input = inputDialog();
		assertEquals(door.getString(R.string.ConfigDataTools_detector) + " 001",
				((EditText) input.findViewById(R.id.et_input)).getText().toString());
		type(input, "Front door");
		Wait.until("016", () -> standins.command.frames().size() == 1);
		// The added sensor shows only after the screen reloads, which is delayed work on the main
		// looper.
		later(1000);
		Wait.until("the new sensor", () -> titles(grid).contains("Front door"));
		JsonObject added = g.devices.get(0);
		assertEquals("016", added.get("typeno").getAsString());
		assertEquals("001", added.get("deviceid").getAsString());
		assertEquals("QRSTUV", added.get("sensorcode").getAsString());

		longPress(grid, 0);
		type(inputDialog(), "Back door");
		Wait.until("the rename", () -> standins.command.frames().size() == 2);
		later(1000);
		Wait.until("the new name", () -> titles(grid).contains("Back door"));

		// Position 0 is now the sensor, not the add tile; a plain click opens its records for kind
		// 05.
		grid.performItemClick(null, 0, 0);
		Intent records = started(door);
		assertEquals(WaringRecordActivity.class.getName(), records.getComponent().getClassName());
		assertEquals("05", records.getStringExtra("type"));
		assertEquals(String.valueOf(g.id), records.getStringExtra("gwid"));

		longPress(grid, 0);
		// Deleting goes through the rename dialog's delete button and then a confirmation;
		// afterwards only the add tile remains.
		inputDialog().findViewById(R.id.delete).performClick();
		confirm();
		Wait.until("the delete", () -> g.devices.isEmpty());
		later(1000);
		Wait.until("the sensor gone", () -> grid.getAdapter().getCount() == 1);
	}

	@Test
	public void aRemoteAndAKeypadAddedByQrKeepTheirNumberInTheSuggestedName() throws Exception {
		gateway(true);
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		FamailyDoorActivity remotes = kind("014");
		final GridView grid = (GridView) remotes.findViewById(R.id.dev_type);
		Wait.until("the add tile", () -> grid.getAdapter().getCount() == 1);
		// Codes 01 and 02 name a remote and a wireless keypad; each suggestion ends in " 001".
		String[] codes = {"01", "02"};
		int[] kinds = {R.string.Configuras_host_remote, R.string.Configuras_host_wireless_keypad};
		for (int i = 0; i < codes.length; i++) {
			qr("QRSTUV" + codes[i]);
			grid.performItemClick(null, 0, 0);
			Dialog input = inputDialog();
			assertEquals(remotes.getString(kinds[i]) + " 001", ((EditText) input.findViewById(R.id.et_input)).getText().toString());
			// Dismissed so the next inputDialog wait cannot end on this dialog, which would still
			// be showing.
			input.dismiss();
		}
	}

	@Test
	public void aFullKindGivesItsMessageAlsoAfterTheReload() {
		Model.Gateway g = gateway(true);
		for (int i = 1; i <= 4; i++) {
			// Four sensors of kind 019 give 5 tiles, the four plus the add tile at position 4.
			device(g, "00" + i, "019", "019", "Water " + i);
		}
		FamailyDoorActivity door = kind("019");
		final GridView grid = (GridView) door.findViewById(R.id.dev_type);
		Wait.until("the sensors", () -> grid.getAdapter().getCount() == 5);
		// The 10 s reload is fired by advancing the looper, then confirmed by the count of gw/std
		// calls; the add tile must still refuse with the full message after that reload.
		later(10000);
		Wait.until("the 10 s reload", () -> standins.cloud.calls().stream().filter(c -> c.startsWith("gw/std ")).count() >= 4);
		answeredAll();
		grid.performItemClick(null, 4, 4);
		assertEquals(door.getString(R.string.FamailyDoorActivity_full), toast());
	}

	private ControlActivity control() {
		HomesDetailActivity detail = detail();
		final GridView grid = (GridView) detail.findViewById(R.id.homes_dev);
		Wait.until("the grid", () -> grid.getAdapter().getCount() > 3);
		open(detail, "036");
		return (ControlActivity) follow(detail);
	}

	private static Control item(ListView list, int i) {
		return (Control) list.getAdapter().getItem(i);
	}

	private static View line(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void smartControlsSwitchRelayCurtainAndLinkagesShowTheAnsweredState() {
		final Model.Gateway g = gateway(true);
		device(g, "001", "036", "0F", "Lamp");
		// Relay starts at "A"; its first button moves it to "C".
		device(g, "002", "036", "13", "Relay").addProperty("devicestatus", "A");
		device(g, "003", "036", "14", "Curtain");
		device(g, "004", "036", "12", "Socket");
		ControlActivity c = control();
		final ListView list = (ListView) c.findViewById(R.id.control_list);
		Wait.until("the controls", () -> list.getAdapter().getCount() == 4);

		// Each line is rebuilt before clicking, so its listeners act on the current item.
		line(list, 0).findViewById(R.id.control_bt).performClick();
		Wait.until("the switch", () -> "open".equals(item(list, 0).getDevicestatus()));
		// The model's device shows the same state, so the command reached the gateway side and was
		// not only shown locally.
		assertEquals("open", g.devices.get(0).get("devicestatus").getAsString());
		line(list, 1).findViewById(R.id.relay_control_1).performClick();
		Wait.until("the relay", () -> "C".equals(item(list, 1).getDevicestatus()));
		assertEquals("C", g.devices.get(1).get("devicestatus").getAsString());
		line(list, 2).findViewById(R.id.curtain_open).performClick();
		Wait.until("the curtain", () -> "use".equals(item(list, 2).getDevicestatus()));

		line(list, 3).findViewById(R.id.alarm_linkage).performClick();
		// The linkage dialogs are lists: item 0 sets alarm linkage to "1", item 1 sets arming
		// linkage to "2".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Wait.until("the alarm link", () -> "1".equals(item(list, 3).getAlarmLinkage()));
		assertEquals(c.getString(R.string.ControlAdapter_linkage_status_open),
				((TextView) line(list, 3).findViewById(R.id.Alarming_linkage_status)).getText().toString());
		line(list, 3).findViewById(R.id.control_linkage_setting).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Wait.until("the arming link", () -> "2".equals(item(list, 3).getArmedLinkage()));
		assertEquals("1", g.devices.get(3).get("alarmLinkage").getAsString());
		assertEquals("2", g.devices.get(3).get("armedLinkage").getAsString());
		assertEquals(c.getString(R.string.ConfigActivity_Execute_successfully), toast());
	}

	@Test
	public void hostAddsAControlByQrNamedByItsCodeAnUnknownOneAsCurtainAShortOneNot() throws Exception {
		final Model.Gateway g = gateway(true);
		device(g, "001", "036", "0F", "Lamp");
		ControlActivity c = control();
		final ListView list = (ListView) c.findViewById(R.id.control_list);
		Wait.until("the controls", () -> list.getAdapter().getCount() == 1);

		// each kind's suggested name keeps its number within the 14 characters InputDialog gives 036
		String[] codes = {"0F", "11", "13"};
		int[] kinds = {R.string.ControlActivity_intelligent_socket, R.string.ControlActivity_temperature_switch, R.string.ControlActivity_two_way_relay};
		for (int i = 0; i < codes.length; i++) {
			qr("QRSTUVWXYZQRSTUVWXYZ" + codes[i]);
			c.findViewById(R.id.add).performClick();
			Dialog suggested = inputDialog();
			assertEquals(c.getString(kinds[i]) + "002", ((EditText) suggested.findViewById(R.id.et_input)).getText().toString());
			suggested.dismiss();
		}
		// Code 1F matches no listed kind and is named as a curtain; its type stays "1F".
		qr("QRSTUVWXYZQRSTUVWXYZ1F");
		c.findViewById(R.id.add).performClick();
		Dialog input = inputDialog();
		String name = c.getString(R.string.ControlActivity_curtain) + "002";
		assertEquals(name, ((EditText) input.findViewById(R.id.et_input)).getText().toString());
		input.findViewById(R.id.input_sure).performClick();
		Wait.until("036", () -> g.devices.size() == 2);
		later(1000);
		Wait.until("the new control", () -> list.getAdapter().getCount() == 2);
		assertEquals(name, item(list, 1).getTitle());
		assertEquals("1F", item(list, 1).getType());

		// A code of six characters opens no dialog and sends no frame, so the latest dialog is
		// still the earlier one and the single frame is the 1F add.
		Dialog before = ShadowDialog.getLatestDialog();
		qr("QRSTUV");
		c.findViewById(R.id.add).performClick();
		answeredAll();
		assertEquals(before, ShadowDialog.getLatestDialog());
		assertEquals(1, standins.command.frames().size());
	}

	private TimedReminderActivity reminders() {
		HomesDetailActivity detail = detail();
		final GridView grid = (GridView) detail.findViewById(R.id.homes_dev);
		Wait.until("the grid", () -> grid.getAdapter().getCount() > 3);
		open(detail, "080");
		final TimedReminderActivity t = (TimedReminderActivity) follow(detail);
		// The gateway clock is shown with the "∶" separator; its arrival means the screen has its
		// data.
		Wait.until("the gateway clock", () -> ((TextView) t.findViewById(R.id.time)).getText().toString().contains("∶"));
		return t;
	}

	/** The reminder screen listing the gateway's one reminder, "Wake" at 07:00 on week's days. */
	private TimedReminderActivity reminders(Model.Gateway g, String week) {
		// type holds the time as HHMM ("0700") and sensorcode the week pattern the test passes in.
		JsonObject r = new JsonObject();
		r.addProperty("deviceid", "01");
		r.addProperty("typeno", "038");
		r.addProperty("type", "0700");
		r.addProperty("sensorcode", week);
		r.addProperty("title", "Wake");
		g.reminders.add(r);
		TimedReminderActivity t = reminders();
		final ListView list = (ListView) t.findViewById(R.id.timeList);
		Wait.until("the reminder", () -> list.getAdapter().getCount() == 1);
		return t;
	}

	private JsonObject reminder(Model.Gateway g) {
		synchronized (standins.model) {
			// The first reminder, or null once the list is empty; read under the model's lock.
			return g.reminders.isEmpty() ? null : g.reminders.get(0);
		}
	}

	private static void back(Activity a) {
		// Pause then resume, as returning from AddTimedActivity would, so the list reloads in
		// onResume.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
	}

	@Test
	public void hostAddsEditsDeletesAndClearsRemindersSetsTheClockAndSilences() {
		final Model.Gateway g = gateway(true);
		final TimedReminderActivity t = reminders();
		final ListView list = (ListView) t.findViewById(R.id.timeList);
		// The week line starts with Monday.
		assertEquals(t.getString(R.string.TimedReminderActivity_monday), ((TextView) t.findViewById(R.id.week)).getText().toString().split(",")[0]);

		t.findViewById(R.id.add).performClick();
		final AddTimedActivity add = (AddTimedActivity) follow(t);
		add.findViewById(R.id.title_layout).performClick();
		Dialog name = ShadowDialog.getLatestDialog();
		((EditText) name.findViewById(R.id.normal_input_text)).setText("Pills");
		name.findViewById(R.id.normal_input_positive).performClick();
		TimePicker picker = (TimePicker) add.findViewById(R.id.timePicker);
		picker.setHour(8);
		picker.setMinute(30);
		add.findViewById(R.id.save).performClick();
		// The add screen finishes once the 038 command is done; the model then holds deviceid 01,
		// time 0830 and the week pattern "11111111".
		Wait.until("038", () -> add.isFinishing());
		assertEquals("01", reminder(g).get("deviceid").getAsString());
		assertEquals("Pills", reminder(g).get("title").getAsString());
		assertEquals("0830", reminder(g).get("type").getAsString());
		assertEquals("11111111", reminder(g).get("sensorcode").getAsString());
		back(t);
		Wait.until("the reminder", () -> list.getAdapter().getCount() == 1);

		list.performItemClick(line(list, 0), 0, 0);
		Intent edit = started(t);
		// Clicking a reminder hands its time to the editor; only the hour changes, so 0830 becomes
		// 2130 and the title stays.
		assertEquals("0830", edit.getStringExtra("time"));
		final AddTimedActivity change = open(AddTimedActivity.class, edit);
		((TimePicker) change.findViewById(R.id.timePicker)).setHour(21);
		change.findViewById(R.id.save).performClick();
		Wait.until("the edit", () -> change.isFinishing());
		assertEquals("2130", reminder(g).get("type").getAsString());
		assertEquals("Pills", reminder(g).get("title").getAsString());

		back(t);
		Wait.until("the edited reminder", () -> list.getAdapter().getCount() == 1);
		GatewayListTest.swipeDelete(list, 0);
		Wait.until("the delete", () -> reminder(g) == null);
		later(1000);
		Wait.until("the list without it", () -> list.getAdapter().getCount() == 0);
		// Frames are counted from here, so the clear, 007, 059 and 060 frames are found by offset.
		int frames = standins.command.frames().size();
		t.findViewById(R.id.delete).performClick();
		confirm();
		Wait.until("the clear", () -> standins.command.frames().size() == frames + 1);
		// Clearing all reminders sends a 038 frame whose data starts with "00".
		assertTrue(standins.command.frames().get(frames).startsWith("038 " + MAC + " 00"));

		t.findViewById(R.id.synchronize).performClick();
		confirm();
		Wait.until("007", () -> standins.command.frames().size() == frames + 2);
		// 059 follows 007 only after delayed work, run here by moving the looper's clock 500 ms.
		later(500);
		Wait.until("059", () -> standins.command.frames().size() == frames + 3);
		// The day is Calendar's DAY_OF_WEEK minus one, so Sunday (1) gives 0 and Saturday (7)
		// gives 6.
		assertTrue(standins.command.frames().get(frames + 2).startsWith("059 " + MAC + " "
				+ (java.util.Calendar.getInstance().get(java.util.Calendar.DAY_OF_WEEK) - 1)));
		t.findViewById(R.id.alarm_off).performClick();
		Wait.until("060", () -> standins.command.frames().size() == frames + 4);
		assertTrue(standins.command.frames().get(frames + 3).startsWith("060 " + MAC + " 0"));
	}

	@Test
	public void aReminderWithNoDaySetOpensForEditing() {
		// With week "20000000" the editor opens with an empty week line.
		TimedReminderActivity t = reminders(gateway(true), "20000000");
		final ListView list = (ListView) t.findViewById(R.id.timeList);
		list.performItemClick(line(list, 0), 0, 0);
		AddTimedActivity edit = open(AddTimedActivity.class, started(t));
		assertEquals("", ((TextView) edit.findViewById(R.id.week)).getText().toString());
	}

	@Test
	public void aVisitorSeesRemindersButCannotChangeThem() {
		// A visitor sees the list but gets no sync button, no add button, no editor on click and a
		// refusal on delete; no frame is sent.
		TimedReminderActivity t = reminders(gateway(false), "11111111");
		final ListView list = (ListView) t.findViewById(R.id.timeList);
		assertEquals(View.GONE, t.findViewById(R.id.synchronize).getVisibility());
		assertTrue(t.findViewById(R.id.add).getVisibility() != View.VISIBLE);
		list.performItemClick(line(list, 0), 0, 0);
		assertEquals(null, started(t));
		GatewayListTest.swipeDelete(list, 0);
		assertEquals("Only the host can delete reminders", toast());
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, standins.command.frames().size());
	}

	@Test
	public void hostListsDeletesAndInvitesMembers() {
		final Model.Gateway g = gateway(true);
		standins.model.addMember(g, "112233445566", "Ann", "5550111", "0");
		HomeDeviceStatuActivity d = dashboard();
		d.findViewById(R.id.home_menber).performClick();
		FamailyMemberActivity members = (FamailyMemberActivity) follow(d);
		final ListView list = (ListView) members.findViewById(R.id.member_list);
		Wait.until("the members", () -> list.getAdapter().getCount() == 2);
		assertEquals(View.GONE, line(list, 0).findViewById(R.id.member_del).getVisibility());
		View ann = line(list, 1);
		assertEquals("5550111", ((TextView) ann.findViewById(R.id.member_phone)).getText().toString());
		ann.findViewById(R.id.member_del).performClick();
		// Ann's line leaves the adapter at once; the server delete and the 028 frame, slot 2 ended
		// by a NUL character, follow asynchronously.
		assertEquals(1, list.getAdapter().getCount());
		Wait.until("gw/delmember and 028 naming Ann's slot", () -> g.member("112233445566") == null
				&& standins.command.frames().contains("028 " + MAC + " 2\0"));

		members.findViewById(R.id.invi).performClick();
		// Item 0 of the invite menu opens the family member invite, whose code must equal the one
		// the model made.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final MemberInviActivity invite = (MemberInviActivity) follow(members);
		Wait.until("the code", () -> g.inviteCode != null
				&& g.inviteCode.equals(((TextView) invite.findViewById(R.id.invicode)).getText().toString()));
		assertEquals(invite.getString(R.string.MemberInviAcitivty_family_member_explain),
				((TextView) invite.findViewById(R.id.explain)).getText().toString());
		invite.findViewById(R.id.invi_btn).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		assertTrue(share.isShowing());
		assertEquals(g.inviteCode, ((TextView) share.findViewById(R.id.share_content)).getText().toString());
	}

	@Test
	public void aMemberNeitherInvitesNorDeletes() {
		gateway(false);
		HomeDeviceStatuActivity d = dashboard();
		d.findViewById(R.id.home_menber).performClick();
		FamailyMemberActivity members = (FamailyMemberActivity) follow(d);
		final ListView list = (ListView) members.findViewById(R.id.member_list);
		Wait.until("the members", () -> list.getAdapter().getCount() == 2);
		// For a plain member the invite button and both delete buttons are gone.
		assertEquals(View.GONE, members.findViewById(R.id.invi).getVisibility());
		assertEquals(View.GONE, line(list, 0).findViewById(R.id.member_del).getVisibility());
		assertEquals(View.GONE, line(list, 1).findViewById(R.id.member_del).getVisibility());
	}

	private WaringRecordActivity records() {
		HomeDeviceStatuActivity d = dashboard();
		d.findViewById(R.id.msg_search).performClick();
		return (WaringRecordActivity) follow(d);
	}

	private static ListView recordList(Activity records) {
		// The records sit in a PullToRefreshLayout; its inner ListView holds the adapter.
		return (ListView) ((PullToRefreshLayout) records.findViewById(R.id.record_list)).getPullableView();
	}

	private static void pull(Activity records, int dy) {
		View layout = records.findViewById(R.id.record_list);
		long t = SystemClock.uptimeMillis();
		// Only a down and an up, dy apart, at the same time: a negative dy drags up to load the
		// next page, a positive one pulls down to refresh.
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
	}

	private int alarms(Model.Gateway g) {
		synchronized (standins.model) {
			return g.alarms.size();
		}
	}

	@Test
	public void alarmRecordsPageRefreshSelectDeleteAndClear() {
		final Model.Gateway g = gateway(true);
		for (int i = 1; i <= 35; i++) {
			standins.cloud.addAlarm(g, "05", "Door " + i, "opened");
		}
		WaringRecordActivity records = records();
		final ListView list = recordList(records);
		// The first page holds 30 of the 35 records, newest first, so Door 35 is at the top and
		// its line shows the gateway's name.
		Wait.until("the first page", () -> list.getAdapter().getCount() == 30);
		assertEquals("Door 35", ((Alert) list.getAdapter().getItem(0)).getTitle());
		assertEquals("Door 35", ((TextView) line(list, 0).findViewById(R.id.stdtitle)).getText().toString());
		assertEquals(g.name, ((TextView) line(list, 0).findViewById(R.id.trigger)).getText().toString());
		list.setSelection(29);
		ShadowLooper.idleMainLooper();
		pull(records, -400);
		Wait.until("the next page", () -> list.getAdapter().getCount() == 35);
		standins.cloud.addAlarm(g, "05", "Door 36", "opened");
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		pull(records, 400);
		Wait.until("the refresh", () -> list.getAdapter().getCount() == 36
				&& "Door 36".equals(((Alert) list.getAdapter().getItem(0)).getTitle()));

		// A long press enters selection mode and shows the select-all control.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, records.findViewById(R.id.select_all).getVisibility());
		((CheckBox) line(list, 0).findViewById(R.id.select)).setChecked(true);
		((CheckBox) line(list, 1).findViewById(R.id.select)).setChecked(true);
		records.findViewById(R.id.delect).performClick();
		confirm();
		// The two marked records leave the list at once; the server's copy drops to 34 later.
		assertEquals(34, list.getAdapter().getCount());
		Wait.until("member/savedelete", () -> alarms(g) == 34);
		assertEquals(records.getString(R.string.WaringRecordActivity_deleted_successfully), toast());

		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowLooper.idleMainLooper();
		records.findViewById(R.id.select_all).performClick();
		assertTrue(((Alert) list.getAdapter().getItem(33)).getStatus());
		// Back leaves selection mode and unmarks all records; delete with nothing marked then
		// clears every record, locally and on the server.
		records.onBackPressed();
		assertFalse(((Alert) list.getAdapter().getItem(33)).getStatus());
		records.findViewById(R.id.delect).performClick();
		confirm();
		assertEquals(0, list.getAdapter().getCount());
		Wait.until("clear all", () -> alarms(g) == 0);
	}

	@Test
	public void aDateSearchShowsThatDaysRecordsAndOfflineTheCachedOnesShow() {
		Model.Gateway g = gateway(true);
		standins.cloud.addAlarm(g, "05", "Old", "opened").addProperty("time", "2020-01-02 03:04:05");
		standins.cloud.addAlarm(g, "05", "Today", "opened");
		final WaringRecordActivity records = records();
		final ListView list = recordList(records);
		Wait.until("the records", () -> list.getAdapter().getCount() == 2);
		records.findViewById(R.id.search).performClick();
		// The date dialog's positive button keeps its default day, today, so only the record
		// without an old time remains.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until("the day's records", () -> list.getAdapter().getCount() == 1);
		assertEquals("Today", ((Alert) list.getAdapter().getItem(0)).getTitle());

		ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
		// With no active network a new records screen shows the records cached before, both of
		// them, and toasts the network error.
		shadowOf(cm).setActiveNetworkInfo(null);
		WaringRecordActivity offline = open(WaringRecordActivity.class,
				new Intent(app, WaringRecordActivity.class).putExtra("gwid", String.valueOf(g.id)));
		ListView cached = recordList(offline);
		ShadowLooper.idleMainLooper();
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < cached.getAdapter().getCount(); i++) {
			titles.add(((Alert) cached.getAdapter().getItem(i)).getTitle());
		}
		assertTrue(titles.toString(), titles.size() == 2 && titles.contains("Old") && titles.contains("Today"));
		assertEquals(offline.getString(R.string.RouteProvingActivity_network_error), toast());
	}
}
