/*
 * Drives the app's camera screens under Robolectric for a signed-in account that holds two
 * cameras, Garden (1001) and Garage (1002), which are set up before each test. Each test reaches a
 * screen by tapping an icon on that camera's row in the home list and following the activity the
 * tap starts. It then idles the main looper, sometimes for a set number of seconds, so that posted
 * work and timeouts run before the asserts. P2PHandler calls change what the camera side reports
 * before or during a screen: another password, a new firmware or an alarm. The alarm tests check
 * both the screens and the records DataManager keeps for the active user.
 */
package com.raltara.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.Wait;
import com.p2p.core.P2PHandler;
import com.raltara.camera.activity.AlarmPictrueActivity;
import com.raltara.camera.activity.AlarmWithPictrueActivity;
import com.raltara.camera.activity.MainActivity;
import com.raltara.camera.activity.MainControlActivity;
import com.raltara.camera.activity.ModifyNpcPasswordActivity;
import com.raltara.camera.activity.ModifyNpcVisitorPasswordActivity;
import com.raltara.camera.activity.MonitoerActivity;
import com.raltara.camera.activity.PlayBackListActivity;
import com.raltara.camera.data.DataManager;
import com.raltara.camera.widget.PreSetLocationLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/** The live view, a camera's settings and recordings, and alarm records. */
public class CameraDeviceTest extends CameraAppTest {

	/**
	 * The home screen returned by signIn. tap and alarms read rows and views from it, so every
	 * test depends on the setup having run first.
	 */
	private MainActivity home;

	@Before
	public void gardenCameraInTheList() {
		// The permissions are granted before signIn, so checks for the camera, microphone and
		// storage pass in every test. The screenshot test writes under external storage.
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		camera("1001", "Garden", "secret1pw", true, 1);
		camera("1002", "Garage", "secret2pw", true, 0);
		home = signIn();
	}

	/** Taps the row's view and opens the screen it leads to. */
	private Activity tap(String name, int id) {
		// The tap may start the next activity only after posted work has run, so this waits for a
		// started intent instead of asserting at once. follow(home) then gives the open screen,
		// which tap returns.
		click(row(home, name).findViewById(id));
		Wait.until("the next screen", () -> Shadows.shadowOf(home).peekNextStartedActivity() != null);
		return follow(home);
	}

	private static int drawn(Activity screen, int id) {
		// Gives the resource id that the ImageView's drawable was created from, so tests can
		// compare it with R.drawable values. The view must be an ImageView.
		return Shadows.shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private static void shown(Activity screen, int id) {
		assertEquals(View.VISIBLE, screen.findViewById(id).getVisibility());
	}

	private static void gone(Activity screen, int id) {
		assertEquals(View.GONE, screen.findViewById(id).getVisibility());
	}

	@Test
	public void liveViewIsAcceptedAndReadyOrTellsWhyNot() {
		Activity live = tap("Garden", R.id.user_icon);
		assertTrue(live instanceof MonitoerActivity);
		// One idle lets the connection finish, so the progress bar, the waiting text and Retry are
		// all gone.
		ShadowLooper.idleMainLooper();
		gone(live, R.id.prg_monitor);
		gone(live, R.id.tx_wait_for_connect);
		gone(live, R.id.btn_refrash);
		gone(live, R.id.layout_voice_state);
		// Garden, set up with 1 as its last argument, shows the deployment drawable.
		// liveViewControls shows that one tap turns it to disarm.
		assertEquals(R.drawable.deployment, drawn(live, R.id.defence_state));
		// a permission dialog pauses the screen without stopping it
		opened.get(opened.size() - 1).pause();
		assertFalse(live.isFinishing());
		live.finish();

		// Garage went offline after the list showed it: both calls time out, then the reason and Retry show
		P2PHandler.addCamera("1002", "secret2pw", false, 0);
		// The waiting text's colour is read before any idling, while the screen is still
		// connecting.
		Activity failed = tap("Garage", R.id.user_icon);
		TextView waiting = failed.findViewById(R.id.tx_wait_for_connect);
		assertEquals(Color.WHITE, waiting.getCurrentTextColor());
		// Each idle moves the looper clock 10 seconds, so the two calls named above time out one
		// after the other before the error text is read.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		TextView error = failed.findViewById(R.id.tx_monitor_error);
		assertEquals(failed.getString(R.string.offline), error.getText().toString());
		assertEquals(Color.WHITE, error.getCurrentTextColor());
		shown(failed, R.id.btn_refrash);
		// getBottom() > 0 shows the error text was laid out at all. Bottom ≤ Retry's top shows the
		// text sits above the button without overlapping it.
		assertTrue(error.getBottom() > 0 && error.getBottom() <= failed.findViewById(R.id.btn_refrash).getTop());
	}

	@Test
	public void liveViewControls() {
		Activity live = tap("Garden", R.id.user_icon);
		ShadowLooper.idleMainLooper();
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// The first tap mutes the music stream to 0 and the second restores it to its maximum, not
		// to the earlier level.
		click(live, R.id.iv_voice);
		assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		click(live, R.id.iv_voice);
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		// send_voice toggles the talk state panel: shown after one tap, gone after the next.
		click(live, R.id.send_voice);
		shown(live, R.id.layout_voice_state);
		click(live, R.id.send_voice);
		gone(live, R.id.layout_voice_state);

		// Choosing LD both relabels the format button and closes the control_top panel.
		click(live, R.id.choose_video_format);
		shown(live, R.id.control_top);
		click(live, R.id.video_mode_ld);
		assertEquals(live.getString(R.string.video_mode_ld), text(live, R.id.choose_video_format));
		gone(live, R.id.control_top);

		click(live, R.id.screenshot);
		assertEquals(live.getString(R.string.capture_success), toast());
		// The shot lands in the screenshot folder of external storage, named from the camera id
		// and an underscore. listFiles gives null if the folder was never made, so the index would
		// throw.
		File[] shots = new File(Environment.getExternalStorageDirectory(), "screenshot").listFiles();
		assertTrue(shots[0].getName().startsWith("1001_"));

		click(live, R.id.defence_state);
		assertEquals(R.drawable.disarm, drawn(live, R.id.defence_state));

		// Only the requested orientation changes here. The configuration stays portrait until a
		// test applies one, as presetPointsPageAndLandscapeButtons does.
		click(live, R.id.iv_full_screen);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());
	}

	@Test
	public void presetPointsPageAndLandscapeButtons() {
		Activity live = tap("Garden", R.id.user_icon);
		ShadowLooper.idleMainLooper();
		ViewGroup slots = live.findViewById(R.id.ll_prepoints);
		// The first preset slot is tapped, and the test waits for the success toast because the
		// picture is saved after posted work.
		click(slots.getChildAt(0));
		Wait.until("the preset picture", () -> live.getString(R.string.prepoint_add_success).equals(toast()));

		// Robolectric does not rotate on setRequestedOrientation, so the test builds a landscape
		// Configuration and passes it to onConfigurationChanged itself.
		Configuration land = new Configuration(live.getResources().getConfiguration());
		land.orientation = Configuration.ORIENTATION_LANDSCAPE;
		click(live, R.id.iv_full_screen);
		live.onConfigurationChanged(land);
		ShadowLooper.idleMainLooper();
		PreSetLocationLayout presets = find(live.getWindow().getDecorView(), PreSetLocationLayout.class);
		assertNotNull(presets);
		// In the landscape presets control, child 1 starts visible, and tapping child 0 makes
		// child 2 visible.
		assertEquals(View.VISIBLE, presets.getChildAt(1).getVisibility());
		click(presets.getChildAt(0));
		assertEquals(View.VISIBLE, presets.getChildAt(2).getVisibility());
	}

	@Test
	public void alarmFromAnotherCameraOffersToSwitch() {
		Activity live = tap("Garden", R.id.user_icon);
		ShadowLooper.idleMainLooper();
		// An alarm from Garage arrives while Garden is being watched. Confirming the dialog
		// switches this same screen to Garage and connects it, so the progress bar is gone again.
		P2PHandler.alarm("1002");
		ShadowLooper.idleMainLooper();
		positive(ShadowDialog.getLatestDialog());
		ShadowLooper.idleMainLooper();
		assertEquals("Garage", text(live, R.id.tv_name));
		gone(live, R.id.prg_monitor);
	}

	@Test
	public void settingsCheckAndLoadNewFirmware() {
		// The new firmware is registered before the settings open. The first dialog confirms the
		// check, and the second comes after 3 seconds of idling. Accepting it finishes the
		// settings and starts MainActivity.
		P2PHandler.setNewFirmware("1001", "13.0.0.2");
		Activity control = tap("Garden", R.id.iv_set);
		assertTrue(control instanceof MainControlActivity);
		click(control, R.id.check_device_update);
		positive(ShadowDialog.getLatestDialog());
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		positive(ShadowDialog.getLatestDialog());
		assertTrue(control.isFinishing());
		assertEquals(MainActivity.class.getName(), started(control).getComponent().getClassName());
	}

	@Test
	public void settingsChangeTheDeviceAndVisitorPasswords() {
		Activity control = tap("Garden", R.id.iv_set);
		click(control, R.id.security_control);
		click(control, R.id.change_password);
		Activity modify = follow(control);
		assertTrue(modify instanceof ModifyNpcPasswordActivity);
		type(modify, R.id.old_pwd, "secret1pw");
		type(modify, R.id.new_pwd, "Better2pass!");
		type(modify, R.id.re_new_pwd, "Better2pass!");
		click(modify, R.id.save);
		Wait.until("the new password saved", modify::isFinishing);
		// Index 0 is Garden, the first camera added. The new password must be on the server
		// record, not only on the screen.
		assertEquals("Better2pass!", cameras().get(0).getAsJsonObject().get("userPassword").getAsString());

		click(control, R.id.change_super_password);
		Activity visitor = follow(control);
		assertTrue(visitor instanceof ModifyNpcVisitorPasswordActivity);
		type(visitor, R.id.et_visitor_pwd, "4321");
		click(visitor, R.id.save);
		assertTrue(visitor.isFinishing());
		// The visitor password is not checked on the server here. It goes back to the settings
		// screen as the result extra "visitorpwd".
		assertEquals("4321", Shadows.shadowOf(visitor).getResultIntent().getStringExtra("visitorpwd"));
	}

	@Test
	public void recordingsListAndPlay() {
		Activity playback = tap("Garden", R.id.iv_playback);
		assertTrue(playback instanceof PlayBackListActivity);
		ShadowLooper.idleMainLooper();
		ListView records = playback.findViewById(R.id.lv_record);
		// Three records are listed. Playing the first and idling one second brings the progress
		// bar to 100 and the state text to playback_stop.
		assertEquals(3, records.getAdapter().getCount());
		records.performItemClick(null, 0, 0);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(100, ((ProgressBar) playback.findViewById(R.id.pb_playback)).getProgress());
		assertEquals(playback.getString(R.string.playback_stop), text(playback, R.id.tv_state));
	}

	@Test
	public void wrongDevicePasswordAsksForItOnSettingsAndDefence() {
		// Re-adding 1001 with newer9pw means the account's secret1pw no longer matches. The
		// settings icon therefore brings a password dialog instead of opening the screen.
		P2PHandler.addCamera("1001", "newer9pw", true, 1);
		click(row(home, "Garden").findViewById(R.id.iv_set));
		Wait.until("the password dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
		input(ShadowDialog.getLatestDialog(), "newer9pw");
		positive(ShadowDialog.getLatestDialog());
		Wait.until("the server", () -> "newer9pw".equals(cameras().get(0).getAsJsonObject().get("userPassword").getAsString()));
		// Once the server holds the new password, the same icon opens MainControlActivity.
		assertTrue(tap("Garden", R.id.iv_set) instanceof MainControlActivity);

		P2PHandler.addCamera("1002", "other7pw", true, 0);
		click(row(home, "Garage").findViewById(R.id.iv_key_housekeep));
		// isShowing is needed as well, because the dismissed Garden dialog is still the latest
		// MaterialDialog until Garage's appears.
		Wait.until("the password dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
				&& ShadowDialog.getLatestDialog().isShowing());
		input(ShadowDialog.getLatestDialog(), "other7pw");
		positive(ShadowDialog.getLatestDialog());
		Wait.until("the server", () -> "other7pw".equals(cameras().get(1).getAsJsonObject().get("userPassword").getAsString()));
	}

	@Test
	public void alarmIsStoredListedAndShownWithItsPicture() {
		// the camera put its picture on the server
		standins.cloud.putFile("alarm/1001.jpg", new byte[]{1});
		// The alarm carries a loopback URL to the picture just put on the server. The app, not the
		// home screen, starts the alarm screen, so the intent is read from app.
		P2PHandler.alarm("1001", "http://127.0.0.1:" + standins.cloudPort + "/alarm/1001.jpg");
		ShadowLooper.idleMainLooper();
		Intent shown = Shadows.shadowOf(app).getNextStartedActivity();
		assertEquals(AlarmWithPictrueActivity.class.getName(), shown.getComponent().getClassName());
		Activity alarm = open(AlarmWithPictrueActivity.class, shown);
		assertEquals("Garden", text(alarm, R.id.tv_name));
		// The kept picture must hold the single byte that was put on the server. The test waits
		// because the download runs off the main thread.
		Wait.until("the kept picture", () -> new File(DataManager.findAlarmRecordByActiveUser(app, userId(), new int[]{0, 1})
				.get(0).alarmPictruePath).length() == 1);
		click(alarm, R.id.btn_check);
		assertTrue(follow(alarm) instanceof MonitoerActivity);

		// icon_keyboard switches home to the alarm records tab, where flAlarmFragment holds the
		// list.
		click(home, R.id.icon_keyboard);
		ListView list = alarms();
		assertEquals(1, list.getAdapter().getCount());
		// The row is built straight from the adapter, not taken from the laid-out list, and its
		// llAlarm area opens the picture screen.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Garden", ((TextView) row.findViewById(R.id.robot_id)).getText().toString());
		click(row.findViewById(R.id.llAlarm));
		assertTrue(follow(home) instanceof AlarmPictrueActivity);
	}

	private ListView alarms() {
		// The list is looked up again on every call, so counts after a delete or clear come from
		// whatever list the fragment shows then.
		return find(home.findViewById(R.id.flAlarmFragment), ListView.class);
	}

	@Test
	public void alarmRecordsDeleteOneAndClearAll() {
		// Three alarms from Garden give three records. The first is deleted through its row and
		// confirmed, then the rest are cleared, and both the list and DataManager's store are
		// checked each time.
		for (int i = 0; i < 3; i++) {
			P2PHandler.alarm("1001");
		}
		ShadowLooper.idleMainLooper();
		click(home, R.id.icon_keyboard);
		ListView list = alarms();
		assertEquals(3, list.getAdapter().getCount());

		click(list.getAdapter().getView(0, null, list).findViewById(R.id.llDelete));
		positive(ShadowDialog.getLatestDialog());
		assertEquals(2, alarms().getAdapter().getCount());
		assertEquals(2, DataManager.findAlarmRecordByActiveUser(app, userId(), new int[]{0, 50}).size());

		click(home, R.id.clear);
		positive(ShadowDialog.getLatestDialog());
		// After clearing, the empty-state view is shown and the store holds no record for the
		// user.
		shown(home, R.id.l_no_alarm_record);
		assertEquals(0, DataManager.findAlarmRecordByActiveUser(app, userId(), new int[]{0, 50}).size());
	}
}
