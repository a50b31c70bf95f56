/*
 * Walks a gateway's settings tree on ConfigActivity and NewConfigActivity, tapping rows by their
 * titles. It checks both the command frames standins.command receives and the state standins.model
 * keeps for the gateway. @Before seeds a signed-in host phone with one gateway and writes its
 * session id and gateway keys into the app's shared values, so each screen can be opened without
 * MainActivity. The helpers find a row through ConfigData.getCmdtitle, tap it, answer the dialog
 * that follows, then wait for a frame starting with a function code, the gateway MAC and a payload
 * prefix. Tests that loop over both screens count frames across both passes.
 */
package com.elvavik.vcareeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.ConfigData;
import com.elvavik.vcareeu.utils.MACTools;
import com.elvavik.vcareeu.view.WheelView.LoopView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;

import standin.Model;
import standin.Standins;

/**
 * A gateway's settings tree on both settings screens (ConfigActivity for gateways before
 * 1611, NewConfigActivity after), as StringTool.goToSettingsByGwVersion opens them.
 */
public class SettingsTreeTest extends AppTest {

	/**
	 * Hardware versions passed as the gwVersion extra; the gear test expects OLD_GW to open
	 * ConfigActivity and NEW_GW to open NewConfigActivity.
	 */
	private static final String OLD_GW = "ICARE-GW01R018160901";
	private static final String NEW_GW = "ICARE-GW01R018170301";
	/**
	 * Folder where the old screen's synced copy UserConfigs.json appears; it and config.json are
	 * deleted before and after each test.
	 */
	private static final File FILES = new File("sdcard/ZkSmart/file");
	/**
	 * A fresh gateway per test. Tests change its fields directly to set what the server answers,
	 * and read them to see what a command changed.
	 */
	private Model.Gateway gateway;
	private String phone;

	@Before
	public void seed() {
		phone = MACTools.getMacAddress(app);
		app.setPhoneMac(phone);
		// The server's session for the phone must match the app's stored "SID"; the error test
		// breaks this by changing the server's side to "expired".
		standins.model.phone(phone).sid = "sid-1";
		gateway = standins.cloud.addGateway(Standins.GATEWAY_MAC, "Home", phone);
		app.editShare("SID", "sid-1");
		app.editShare("gwid", String.valueOf(gateway.id));
		app.editShare("gwMac", gateway.mac);
		app.editShare("isHost", "1");
		// Called here as well as after each test, so files left by an earlier run cannot change
		// what the old screen loads.
		clearFiles();
	}

	@After
	public void clearFiles() {
		new File(FILES, "UserConfigs.json").delete();
		new File(FILES, "config.json").delete();
	}

	// ---- the tree ----

	@Test
	public void gearOpensTheScreenOfTheGatewaysHardwareVersion() {
		Intent detail = new Intent(app, HomesDetailActivity.class).putExtra("gwid", String.valueOf(gateway.id))
				.putExtra("name", "Home").putExtra("effective", "2099-12-31");
		// The gateway's default status gives NEW_GW, so the gear opens NewConfigActivity. Once the
		// status's hardware is OLD_GW, the same tap opens ConfigActivity. Each screen receives the
		// version as gwVersion.
		Intent next = gear(open(HomesDetailActivity.class, detail));
		assertEquals(NewConfigActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(NEW_GW, next.getStringExtra("gwVersion"));

		gateway.status.addProperty("hardware", OLD_GW);
		next = gear(open(HomesDetailActivity.class, detail));
		assertEquals(ConfigActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(OLD_GW, next.getStringExtra("gwVersion"));
	}

	@Test
	public void oldScreenLoadsTheTreeSyncsItAndOpensSubmenusFilteredByVersion() {
		Activity top = openOld();
		assertEquals("[Language, Wireless accessories, More settings, Factory reset, About gateway]", titles(top).toString());
		// Loading the first level also syncs the tree. The sync writes UserConfigs.json and leaves
		// a "config" copy on the server for this phone and gateway.
		Wait.until("the synced copy", () -> new File(FILES, "UserConfigs.json").exists());
		assertNotNull(standins.cloud.synced(phone, String.valueOf(gateway.id), "config"));
		Activity more = sub(top, "More settings");
		List<String> titles = titles(more);
		assertTrue(titles.contains("Wi-Fi failure notice"));
		// 160901 is before 161101 (ids 44, 50, 51) and 52/56/57/38 are never offered here
		assertFalse(titles.contains("Reminder delay time"));
		assertFalse(titles.contains("Buzzer sound when arming"));
		assertFalse(titles.contains("Built-in siren volume"));
	}

	@Test
	public void newScreenOpensSubmenusWithTheServersValuesFilteredByVersion() {
		// The server's "0" under this key is what leaves "Wi-Fi failure notice" unchecked below,
		// while "Power failure alarm", given no value here, shows checked.
		gateway.settings.put("00511", "0");
		Activity top = openNew(NEW_GW);
		Activity more = sub(top, "More settings");
		// Opening "More settings" fetches that level's values from the server, with id=3 among the
		// call's parameters.
		assertTrue(standins.cloud.calls().stream().anyMatch(c -> c.startsWith("member/getGwSettingsById") && c.contains("id=3&")));
		assertFalse(toggle(more, "Wi-Fi failure notice").isChecked());
		assertTrue(toggle(more, "Power failure alarm").isChecked());
		assertTrue(titles(more).contains("Buzzer sound when arming"));

		// The buzzer row depends on the hardware version: NEW_GW shows it, ICARE-GW01R018170101
		// does not.
		Activity older = openNew("ICARE-GW01R018170101");
		assertFalse(titles(sub(older, "More settings")).contains("Buzzer sound when arming"));
	}

	// ---- single choice and the language ----

	@Test
	public void oldScreenSetsTheLanguageAfterItsConfirmsAndOtherChoices() {
		Activity lang = sub(openOld(), "Language");
		click(lang, "Deutsch");
		// The old screen asks twice before the language command goes; the new screen asks once.
		confirm();
		confirm();
		// After the frame, the server stores the new language code and a "Command succeeded" toast
		// appears; the tick then moves to the chosen row.
		awaitFrame("013", "5");
		Wait.until("the language", () -> "5".equals(gateway.lang));
		Wait.until("the success", () -> "Command succeeded".equals(toast()));
		assertTrue(checked(lang, "Deutsch"));
		assertFalse(checked(lang, "English"));

		// Another single-choice setting goes the same way without a confirm: tapping "Smart" sends
		// its frame and moves the tick.
		Activity alarm = sub(sub(openOld(), "More settings"), "Telephone line alarm");
		click(alarm, "Smart");
		awaitFrame("005", "172");
		assertTrue(checked(alarm, "Smart"));
	}

	@Test
	public void newScreenShowsTheChosenLanguageAndSetsAnother() {
		Activity lang = sub(openNew(NEW_GW), "Language");
		// The new screen marks the gateway's current language, here 中文, before any change.
		assertTrue(checked(lang, "中文"));
		click(lang, "English");
		confirm();
		awaitFrame("013", "2");
		Wait.until("the language", () -> "2".equals(gateway.lang));
		assertTrue(checked(lang, "English"));
		assertFalse(checked(lang, "中文"));
		// A freshly opened screen also shows English, so the server kept the choice, not only the
		// open screen.
		assertTrue(checked(sub(openNew(NEW_GW), "Language"), "English"));
	}

	// ---- toggles and phone numbers ----

	@Test
	public void oldScreenTogglesASettingAndSetsAndDeletesAPhoneNumber() {
		Activity more = sub(openOld(), "More settings");
		// A toggle sends its command at once and shows as flipped only once the command succeeds.
		toggle(more, "Wi-Fi failure notice").performClick();
		awaitFrame("005", "110");
		Wait.until("the success", () -> "Command succeeded".equals(toast()));
		assertFalse(toggle(more, "Wi-Fi failure notice").isChecked());

		Activity numbers = sub(more, "SMS and dial numbers");
		click(numbers, "SMS number 1");
		type("5551234");
		// Saving a number sends its frame; the row's title then shows the number after a colon.
		awaitFrame("011", "015551234");
		Wait.until("the number shown", () -> titles(numbers).contains("SMS number 1:5551234"));

		row(numbers, "SMS number 1:5551234").findViewById(R.id.showaction).performClick();
		confirm();
		// The delete frame must match as a whole, trailing NUL included, not just as a prefix.
		Wait.until("the delete", () -> standins.command.frames().contains("011 " + gateway.mac + " 01\0"));
	}

	@Test
	public void newScreenTogglesASettingAndDeletesAPhoneNumber() {
		// With this server value present, the new screen lists "Dial number 1:5550000".
		gateway.settings.put("01201", "5550000");
		Activity more = sub(openNew(NEW_GW), "More settings");
		toggle(more, "Someone at home notice").performClick();
		awaitFrame("005", "200");
		assertFalse(toggle(more, "Someone at home notice").isChecked());
		// A newly opened screen shows the toggle off too, so the server kept the change.
		assertFalse(toggle(sub(openNew(NEW_GW), "More settings"), "Someone at home notice").isChecked());

		Activity numbers = sub(more, "SMS and dial numbers");
		assertTrue(titles(numbers).contains("Dial number 1:5550000"));
		row(numbers, "Dial number 1:5550000").findViewById(R.id.showaction).performClick();
		confirm();
		Wait.until("the delete", () -> standins.command.frames().contains("012 " + gateway.mac + " 01\0"));
	}

	// ---- times ----

	@Test
	public void oldScreenSetsTimedSlotsAndRefusesAClash() {
		Activity top = openOld();
		// the first level's sync with the server copy keeps each timer's slots in the database
		Wait.until("the synced slots", () -> new com.elvavik.vcareeu.db.DBManager(app)
				.getGWStatus(gateway.id + "_arm_1").getStatus() != null);
		Activity more = sub(top, "More settings");
		// Timed disarming takes the first slot at 08:30. The same time for timed arming is then
		// refused with a toast and sends no frame containing " 28".
		click(more, "Timed disarming");
		setSlot(8, 30);
		awaitFrame("005", "2908309999");
		Wait.until("the success", () -> "Command succeeded".equals(toast()));

		click(more, "Timed arming");
		setSlot(8, 30);
		assertEquals("This time is already set for another timer", toast());
		assertFalse(standins.command.frames().stream().anyMatch(f -> f.startsWith("005 ") && f.contains(" 28")));
	}

	@Test
	public void newScreenSetsTimedSlotsAndRefusesAClash() {
		// With this server value, 08:30 counts as taken by another timer, so 08:30 is refused and
		// 07:15 is sent.
		gateway.settings.put("00529", "083099999999");
		Activity more = sub(openNew(NEW_GW), "More settings");
		click(more, "Timed arming");
		setSlot(8, 30);
		assertEquals("This time is already set for another timer", toast());
		setSlot(7, 15);
		awaitFrame("005", "2807159999");
	}

	@Test
	public void bothScreensSetDelaysOnTheWheelAndTheGatewayClock() {
		// here and below the new screen opens first: the tree that the old one syncs makes id 41 a time
		// row, and a value for its menu row 41 stops NewConfigActivity's level with "Data error"
		Activity[] screens = {sub(openNew(NEW_GW), "More settings"), sub(openOld(), "More settings")};
		// Today's date as yyyyMMdd, which the clock frame's payload carries after "01".
		String today = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date());
		for (int i = 0; i < 2; i++) {
			click(screens[i], "Arm delay time");
			// The wheel moves 3 rows on the new screen and 4 on the old one, giving frames "0503"
			// and "0504", so the two passes cannot be confused.
			drag((LoopView) ShadowDialog.getLatestDialog().findViewById(R.id.set_time_wheel), 3 + i);
			confirm();
			awaitFrame("005", "050" + (3 + i));

			click(screens[i], "Set gateway time");
			confirm();
			// Clock frames add up across passes: one after the new screen, two after the old. The
			// expected count is therefore the pass index plus one, copied into a final local for
			// the lambda.
			int sent = i + 1;
			Wait.until("the clock", () -> frames("005", "01" + today) == sent);
		}
	}

	// ---- address, reset, password, about ----

	@Test
	public void bothScreensSetTheInstallAddress() {
		Activity[] screens = {sub(openNew(NEW_GW), "More settings"), sub(openOld(), "More settings")};
		for (int i = 0; i < 2; i++) {
			click(screens[i], "Install address");
			type("Elm 7");
			int sent = i + 1;
			Wait.until("the address command", () -> frames("005", "26" + "0045006C006D00200037") == sent);
			Wait.until("the address", () -> "Elm 7".equals(gateway.address));
			// Cleared so the next pass waits for its own address change, not the previous pass's.
			gateway.address = "";
		}
	}

	@Test
	public void oldScreenResetsTheGatewayAfterTheConfirmAndItsPassword() {
		// A stored setting makes the reset visible, as the gateway's settings becoming empty.
		gateway.settings.put("01101", "5551234");
		click(openOld(), "Factory reset");
		confirm();
		Dialog input = ShadowDialog.getLatestDialog();
		EditText pw = (EditText) input.findViewById(R.id.normal_input_text);
		// A wrong password brings the refusal dialog and leaves the settings in place; only the
		// gateway's own password sends the reset frame.
		pw.setText("000000");
		input.findViewById(R.id.normal_input_positive).performClick();
		Wait.until("the refusal", () -> texts(ShadowDialog.getLatestDialog()).contains("Incorrect password"));
		assertFalse(gateway.settings.isEmpty());

		pw.setText(gateway.password);
		input.findViewById(R.id.normal_input_positive).performClick();
		awaitFrame("020", "RESET");
		Wait.until("the reset", () -> texts(ShadowDialog.getLatestDialog()).contains("The gateway was reset to factory settings"));
		assertTrue(gateway.settings.isEmpty());
	}

	@Test
	public void bothScreensChangeTheGatewayPasswordAndRefuseAWrongOldOne() {
		Activity[] screens = {sub(openNew(NEW_GW), "More settings"), sub(openOld(), "More settings")};
		// Each pass sets a different new password, so the first pass's change cannot satisfy the
		// second pass's wait. The old password is read again from the gateway on each pass.
		String[] next = {"4321", "8765"};
		for (int i = 0; i < 2; i++) {
			click(screens[i], "Administrator password");
			CheckPassWardActivity check = (CheckPassWardActivity) next(screens[i]);
			// The wrong old password gives the failure toast. The right one changes the gateway's
			// password, shows the success toast and closes the screen.
			fill(check, "999999", next[i]);
			Wait.until("the refusal", () -> "Failed to change the password".equals(toast()));
			String old = gateway.password;
			fill(check, old, next[i]);
			String now = next[i];
			Wait.until("the change", () -> now.equals(gateway.password));
			Wait.until("the success", () -> "Password changed".equals(toast()));
			assertTrue(check.isFinishing());
		}
	}

	@Test
	public void bothScreensShowAboutTheGatewayWithItsVersion() {
		Activity about = followAbout(openOld());
		assertTrue(texts(about).toString(), texts(about).contains("Gateway hardware version:\n" + OLD_GW));
		about = followAbout(openNew(NEW_GW));
		assertTrue(texts(about).contains("Gateway hardware version:\n" + NEW_GW));
	}

	// ---- wireless accessories ----

	@Test
	public void bothScreensPairNameAndRemoveWirelessAccessories() {
		// One accessory is already paired; the final check is that it alone remains after both
		// passes.
		gateway.devices.add(new com.google.gson.JsonParser().parse("{deviceid:'002',typeno:'019',type:'01',title:'Tap'}").getAsJsonObject());
		Activity[] lists = {sub(openOld(), "Wireless accessories"), sub(openNew(NEW_GW), "Wireless accessories")};
		assertFalse(titles(lists[1]).contains("Video doorbell"));
		String[] slots = {"002", "003"};
		for (int i = 0; i < 2; i++) {
			// The row's title joins two app strings, as the list shows it.
			click(lists[i], app.getString(R.string.Configuras_host_remote) + app.getString(R.string.Configuras_host_wireless_keypad));
			Activity wireless = next(lists[i]);
			ListView list = (ListView) wireless.findViewById(R.id.wireless_list);
			// The keypad screen lists 8 slots; the slot number "002" or "003" minus one is its
			// list position, 1 or 2.
			Wait.until("the slots", () -> list.getAdapter().getCount() == 8);
			int slot = Integer.parseInt(slots[i]) - 1;
			list.performItemClick(list.getAdapter().getView(slot, null, list), slot, slot);
			EditText name = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_name_01);
			name.setText("Hall");
			confirm();
			// The frame starts with the slot, followed by the name in the form the gateway takes.
			// Afterwards the server's newest device is titled "Hall".
			awaitFrame("014", slots[i] + "00480061006C006C");
			Wait.until("the paired name", () -> texts(wireless).contains("Hall"));
			assertEquals("Hall", gateway.devices.get(gateway.devices.size() - 1).get("title").getAsString());

			// A long press and confirm unpair the slot: the devices go back to one and "Hall"
			// leaves the screen.
			list.getOnItemLongClickListener().onItemLongClick(list, null, slot, slot);
			confirm();
			Wait.until("the removal", () -> gateway.devices.size() == 1);
			Wait.until("the slot free", () -> !texts(wireless).contains("Hall"));
		}
		assertEquals("019", gateway.devices.get(0).get("typeno").getAsString());
	}

	// ---- the error paths these rest on ----

	@Test
	public void emptyInputRefusedCommandsAndServerErrorsAreTold() {
		Activity more = sub(openOld(), "More settings");
		click(more, "Install address");
		type("");
		assertEquals(app.getString(R.string.InputDialog_empty), toast());

		synchronized (standins.model) {
			// With the gateway gone from the server, the toggle's command fails with the
			// execute-failed toast. No address frame was sent either, since the empty input never
			// left the phone. The gateway is restored afterwards.
			standins.model.gateways.remove(gateway.id);
		}
		toggle(more, "Wi-Fi failure notice").performClick();
		Wait.until("the refusal", () -> app.getString(R.string.ConfigActivity_Execute_failed).equals(toast()));
		assertEquals(0, frames("005", "26"));
		standins.model.gateways.put(gateway.id, gateway);

		Activity top = openNew(NEW_GW);
		// The server now rejects the session, so the level shows the server's SID error and starts
		// no screen.
		standins.model.phone(phone).sid = "expired";
		click(top, "More settings");
		Wait.until("the server's error", () -> standin.CloudServer.SID_ERROR.equals(toast()));
		assertEquals(null, org.robolectric.Shadows.shadowOf(top).peekNextStartedActivity());
	}

	// ---- helpers ----

	/** Taps the gear until the gateway's status (with its hardware version) has come. */
	private static Intent gear(Activity home) {
		// Taps inside the wait, because taps made before the status arrives start nothing; the
		// intent is then taken with started().
		Wait.until("the settings screen", () -> {
			home.findViewById(R.id.setting).performClick();
			return org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null;
		});
		return started(home);
	}

	private Activity openOld() {
		Intent intent = new Intent(app, ConfigActivity.class).putExtra("gwVersion", OLD_GW);
		return loaded(open(ConfigActivity.class, intent));
	}

	private Activity openNew(String version) {
		Intent intent = new Intent(app, NewConfigActivity.class).putExtra("gwVersion", version);
		return loaded(open(NewConfigActivity.class, intent));
	}

	private static Activity loaded(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.config_list);
		// The list fills only after its data arrives, so both a non-null adapter and at least one
		// row are awaited.
		Wait.until("the settings list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return screen;
	}

	/** Taps the row and opens the level it starts. */
	private static Activity sub(Activity screen, String title) {
		click(screen, title);
		return loaded(next(screen));
	}

	/** The screen this one starts (after its answer came), opened. */
	private static Activity next(Activity screen) {
		// peekNextStartedActivity leaves the intent queued, so follow can still open it
		// afterwards.
		Wait.until("the next screen", () -> org.robolectric.Shadows.shadowOf(screen).peekNextStartedActivity() != null);
		return follow(screen);
	}

	private static Activity followAbout(Activity top) {
		click(top, "About gateway");
		return next(top);
	}

	private static ListView list(Activity screen) {
		return (ListView) screen.findViewById(R.id.config_list);
	}

	private static int position(Activity screen, String title) {
		ListView list = list(screen);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (title.equals(((ConfigData) list.getAdapter().getItem(i)).getCmdtitle())) {
				return i;
			}
		}
		// A missing title fails with the titles the screen does show.
		throw new AssertionError("no row " + title + " in " + titles(screen));
	}

	private static List<String> titles(Activity screen) {
		List<String> out = new java.util.ArrayList<String>();
		ListView list = list(screen);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.add(((ConfigData) list.getAdapter().getItem(i)).getCmdtitle());
		}
		return out;
	}

	/** The row as the list draws it now. */
	private static View row(Activity screen, String title) {
		ListView list = list(screen);
		// A null convertView makes the adapter build a new row from its current data, so checks
		// read the present state rather than a view already on screen.
		return list.getAdapter().getView(position(screen, title), null, list);
	}

	private static void click(Activity screen, String title) {
		ListView list = list(screen);
		int at = position(screen, title);
		list.performItemClick(row(screen, title), at, at);
		// Running posted work after the tap lets the dialog or next screen it starts appear.
		ShadowLooper.idleMainLooper();
	}

	private static ToggleButton toggle(Activity screen, String title) {
		return (ToggleButton) row(screen, title).findViewById(R.id.swich_cmd);
	}

	private static boolean checked(Activity screen, String title) {
		// A row counts as chosen when its showaction view is visible; number rows use the same
		// view as their delete button.
		return row(screen, title).findViewById(R.id.showaction).getVisibility() == View.VISIBLE;
	}

	private long frames(String fc, String payload) {
		// Counts frames, unlike awaitFrame, so a test can tell a second identical command from the
		// first.
		return standins.command.frames().stream().filter(f -> f.startsWith(fc + " " + gateway.mac + " " + payload)).count();
	}

	private void awaitFrame(String fc, String payload) {
		Wait.until(fc + " " + payload, () -> standins.command.frames().stream()
				.anyMatch(f -> f.startsWith(fc + " " + gateway.mac + " " + payload)));
		// Idling after the frame lets the screen handle the reply before the next check.
		ShadowLooper.idleMainLooper();
	}

	/** Taps OK on the dialog that is open. */
	private static void confirm() {
		// Idles first so the dialog posted by the last tap is showing before its OK is pressed.
		ShadowLooper.idleMainLooper();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Types into the open InputDialog and taps its OK. */
	private static void type(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_input)).setText(text);
		dialog.findViewById(R.id.input_sure).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** Turns on the first slot of the open TimePickerDialog at hh:mm and taps OK. */
	private static void setSlot(int hour, int minute) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		ToggleButton on = (ToggleButton) dialog.findViewById(R.id.tb_first);
		// performClick flips the toggle, so it is pressed only while the slot is off.
		if (!on.isChecked()) {
			on.performClick();
		}
		TimePicker first = (TimePicker) dialog.findViewById(R.id.first);
		first.setHour(hour);
		first.setMinute(minute);
		confirm();
	}

	/** Drags the wheel up by rows, slowly, as a finger would. */
	private static void drag(LoopView wheel, int rows) {
		// Moves a seventh of the wheel's height per row, 400 ms apart, then makes a last move at
		// the same spot before lifting. Idling one second afterwards lets the wheel settle on its
		// row.
		int step = wheel.getHeight() / 7;
		long t = SystemClock.uptimeMillis();
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
		for (int i = 1; i <= rows; i++) {
			wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 * i, MotionEvent.ACTION_MOVE, 10, 400 - i * step, 0));
		}
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 * rows + 300, MotionEvent.ACTION_MOVE, 10, 400 - rows * step, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 400 * rows + 400, MotionEvent.ACTION_UP, 10, 400 - rows * step, 0));
		ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
	}

	private static void fill(CheckPassWardActivity check, String old, String now) {
		((EditText) check.findViewById(R.id.et_org)).setText(old);
		((EditText) check.findViewById(R.id.et_new)).setText(now);
		((EditText) check.findViewById(R.id.et_again)).setText(now);
		check.findViewById(R.id.btn_check).performClick();
	}

	private static List<String> texts(Dialog dialog) {
		List<String> out = new java.util.ArrayList<String>();
		collectTexts(dialog.getWindow().getDecorView(), out);
		return out;
	}

	private static void collectTexts(View view, List<String> out) {
		// EditTexts and Buttons are TextViews too, so their texts are collected as well, depth
		// first.
		if (view instanceof android.widget.TextView) {
			out.add(((android.widget.TextView) view).getText().toString());
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				collectTexts(((android.view.ViewGroup) view).getChildAt(i), out);
			}
		}
	}
}
