/*
 * Robolectric tests drive the message list, message detail video, notice list and SOS recording
 * screens against the standins cloud model, and most tests first sign in through MainActivity so a
 * session id exists. Shared helpers do three jobs: they lay out a ListView so its rows exist as
 * children, send drag gestures to the pull-to-refresh layout, and fire the recorder preview's
 * surface callbacks. They also read private recorder fields by reflection. Server data in
 * standins.model is read and changed only while holding its lock. An @After hook removes
 * msgtest-prefixed videos from the upload directory.
 */
package com.elvavik.vcareeu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.entity.HintData;
import com.elvavik.vcareeu.entity.Notice;
import com.google.gson.JsonObject;
import com.jingchen.pulltorefresh.PullToRefreshLayout;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSurfaceView;
import java.lang.reflect.Field;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.graphics.SurfaceTexture;
import android.media.MediaRecorder;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.File;
import java.nio.charset.StandardCharsets;

/** Messages (MsgActivity, MsgDetailActivity), notices (NoticeDetailListActivity, NoticeDetailActivity) and the SOS video. */
public class MessagesTest extends AppTest {

	/**
	 * A relative path, resolved against the test's working directory. The detail screen's
	 * downloaded video is expected here, as the video URI assertion checks.
	 */
	private final File videoDir = new File("sdcard/ZkSmart/file/upload");

	/**
	 * Runs after each test, so a file left by one test cannot make a later exists() check pass.
	 * Only names starting with msgtest are removed.
	 */
	@After
	public void dropVideos() {
		File[] files = videoDir.listFiles();
		// listFiles returns null while the directory does not exist, so the null check in the loop
		// condition turns the cleanup into a no-op.
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].getName().startsWith("msgtest")) {
				files[i].delete();
			}
		}
	}

	/** The program's start: the launcher logs the phone in and keeps its session id. */
	private void signIn() {
		MainActivity main = open(MainActivity.class);
		// Blocks until the login has stored an SID preference, which the screens opened later
		// depend on.
		Wait.until("the login", () -> app.getShareVlues("SID") != null);
		// Each started() call takes one started intent. Looping until null discards everything the
		// launcher started, so later started() or follow() calls see only the screen under test.
		while (started(main) != null) {
			// the launcher's next screen is not this test's way
		}
	}

	private static ListView list(MsgActivity activity) {
		// msg_list is a PullToRefreshLayout that wraps the ListView, so the adapter is reached
		// through its pullable view.
		return (ListView) ((PullToRefreshLayout) activity.findViewById(R.id.msg_list)).getPullableView();
	}

	private static void pull(MsgActivity activity, float dy) {
		View layout = activity.findViewById(R.id.msg_list);
		long t = SystemClock.uptimeMillis();
		// Keeps both touch points non-negative. With dy=400 the drag goes from y=10 to 410, a pull
		// down that refreshes. With dy=-400 it goes from 410 to 10, a pull up that loads the next
		// page.
		float y = dy > 0 ? 10 : 10 - dy;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	/**
	 * Returns the row view for an adapter position by scrolling to it and forcing a 480x800
	 * measure and layout. Without the layout the ListView has no child views. Returns null if the
	 * position is not among the laid-out children.
	 */
	private static View row(ListView list, int position) {
		// Runs queued main-thread work first, so adapter changes the app has posted are in the
		// list before it is laid out.
		ShadowLooper.idleMainLooper();
		list.setSelection(position);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		// Child indices count from the first visible position, so the adapter position is made
		// relative to it.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Counts the hints the server model still holds, under its lock. Used to wait until deletes
	 * have reached the server.
	 */
	private int serverHints() {
		synchronized (standins.model) {
			return standins.model.hints.size();
		}
	}

	/**
	 * 25 hints give a first page of the 20 newest, then 5 more after pulling up at the end, then a
	 * 26th after a pull-down refresh. After that the test covers selection mode, the select-all
	 * toggle, deleting two rows and deleting the rest.
	 */
	@Test
	public void messagesPageRefreshSelectAndDelete() {
		signIn();
		for (int i = 1; i <= 25; i++) {
			standins.cloud.addHint("", "1", "warning", "Alarm " + i, "Door " + i);
		}
		MsgActivity msgs = open(MsgActivity.class);
		ListView list = list(msgs);
		Wait.until("the first page", () -> list.getAdapter().getCount() == 20);
		assertEquals("Alarm 25", ((HintData) list.getAdapter().getItem(0)).getTitle());

		// Scrolls to the last loaded row, so the upward pull happens at the list's bottom and
		// loads the next page.
		row(list, 19);
		pull(msgs, -400);
		Wait.until("the next page", () -> list.getAdapter().getCount() == 25);
		assertEquals("Alarm 1", ((HintData) list.getAdapter().getItem(24)).getTitle());

		standins.cloud.addHint("", "1", "warning", "Alarm 26", "Door 26");
		// Scrolls back to the top, so the downward pull triggers a refresh rather than a load.
		row(list, 0);
		pull(msgs, 400);
		Wait.until("the refresh", () -> list.getAdapter().getCount() == 26);
		assertEquals("Alarm 26", ((HintData) list.getAdapter().getItem(0)).getTitle());

		// A long click enters selection mode, which shows the select-all control.
		row(list, 0).performLongClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, msgs.findViewById(R.id.select_all).getVisibility());
		msgs.findViewById(R.id.select_all).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(((CheckBox) row(list, 3).findViewById(R.id.msg_select)).isChecked());
		// A second select-all click clears every checkbox again.
		msgs.findViewById(R.id.select_all).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(((CheckBox) row(list, 3).findViewById(R.id.msg_select)).isChecked());
		// In selection mode these clicks select the first two rows, Alarm 26 and Alarm 25, so
		// Alarm 24 must be on top after the delete.
		row(list, 0).performClick();
		row(list, 1).performClick();
		msgs.findViewById(R.id.delect).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until("the delete", () -> serverHints() == 24);
		assertEquals(24, list.getAdapter().getCount());
		assertEquals("Alarm 24", ((HintData) list.getAdapter().getItem(0)).getTitle());
		assertEquals(View.GONE, msgs.findViewById(R.id.select_all).getVisibility());

		// Pressing delete after selection mode has ended is expected to delete every remaining
		// hint on the server and empty the list.
		msgs.findViewById(R.id.delect).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Wait.until("the delete of all", () -> serverHints() == 0);
		assertEquals(0, list.getAdapter().getCount());
	}

	/**
	 * Links a hint to a server video record through the hint's id, opens it from the list, and
	 * checks that the detail screen downloads the file, shows its time and plays it.
	 */
	@Test
	public void messageOpensItsVideoAndPlaysIt() {
		signIn();
		byte[] video = "a short mp4".getBytes(StandardCharsets.UTF_8);
		// Places the bytes at the server path that the video record's url points to.
		standins.cloud.putFile("upload/msgtest1.mp4", video);
		JsonObject v = new JsonObject();
		int id;
		// nextId and the add happen under one lock, so the id is unique and the record appears
		// whole.
		synchronized (standins.model) {
			id = standins.model.nextId();
			v.addProperty("id", id);
			v.addProperty("url", "/upload/msgtest1.mp4");
			v.addProperty("time", "2024-05-01 10:00:00");
			standins.model.videos.add(v);
		}
		JsonObject hint = standins.cloud.addHint("", "1", "video", "SOS video", "from the hall");
		// The hint's id is replaced by the video record's id as a string; this is how the detail
		// screen is expected to find the video.
		hint.addProperty("id", String.valueOf(id));
		MsgActivity msgs = open(MsgActivity.class);
		ListView list = list(msgs);
		Wait.until("the messages", () -> list.getAdapter().getCount() == 1);
		row(list, 0).performClick();

		MsgDetailActivity detail = (MsgDetailActivity) follow(msgs);
		VideoView view = (VideoView) detail.findViewById(R.id.vv);
		ShadowVideoView player = shadowOf(view);
		// The URI is expected only once the file has been downloaded, so its path is the local
		// copy under videoDir.
		Wait.until("the video", () -> player.getVideoURIString() != null);
		assertEquals("sdcard/ZkSmart/file/upload/msgtest1.mp4", player.getVideoURIString());
		assertTrue(texts(detail).contains("2024-05-01 10:00:00"));
		assertTrue(new File(videoDir, "msgtest1.mp4").exists());

		// Reports a 6000 ms duration and fires onPrepared by hand. The play button should then
		// show, and the seek bar's max should follow the duration.
		player.setDuration(6000);
		player.getOnPreparedListener().onPrepared(null);
		View play = detail.findViewById(R.id.btn_play);
		assertEquals(View.VISIBLE, play.getVisibility());
		play.performClick();
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		SeekBar seek = (SeekBar) detail.findViewById(R.id.seekBar);
		assertEquals(6000, seek.getMax());
	}

	/**
	 * Adapter counts include 2 rows besides the notices, so 20 + 2 is one page and 22 + 2 is all
	 * of them. The last part stops the server and expects the list to come from storage.
	 */
	@Test
	public void noticesPageOpenAndShowTheCachedOnesOffline() {
		signIn();
		for (int i = 1; i <= 22; i++) {
			standins.cloud.addNotice("Notice " + i, "Text of notice " + i);
		}
		NoticeDetailListActivity notices = open(NoticeDetailListActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.notice_list);
		Wait.until("the notices", () -> list.getAdapter().getCount() == 20 + 2);
		// The last adapter row loads more notices. It is built with getView directly, since it
		// does not need to be laid out to be clicked.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		Wait.until("the next notices", () -> list.getAdapter().getCount() == 22 + 2);

		// Newest comes first and item 1 is the newest notice, so position 1 holds Notice 22,
		// position 2 holds Notice 21 and position 3 holds Notice 20.
		list.performItemClick(row(list, 3), 3, 3);
		NoticeDetailActivity detail = (NoticeDetailActivity) follow(notices);
		Wait.until("the notice text", () -> texts(detail).contains("Text of notice 20"));
		assertTrue(texts(detail).contains("Notice 20"));
		// a notice the server no longer gives shows as stored
		synchronized (standins.model) {
			// Removes Notice 19, at position 4, from the server, so its detail can only come from
			// the app's stored copy.
			standins.model.notices.removeIf(n -> n.get("title").getAsString().equals("Notice 19"));
		}
		list.performItemClick(row(list, 4), 4, 4);
		NoticeDetailActivity withdrawn = (NoticeDetailActivity) follow(notices);
		Wait.until("the stored notice", () -> texts(withdrawn).contains("Text of notice 19"));
		standins.cloud.addNotice("Notice 23", "Text of notice 23");
		// Calls the refresh handler directly. The list must drop back to one page of 20, with the
		// new Notice 23 first.
		notices.onRefresh();
		Wait.until("the first page again", () -> list.getAdapter().getCount() == 20 + 2
				&& "Notice 23".equals(((Notice) list.getAdapter().getItem(1)).getTitle()));

		// With the server stopped, a fresh list screen has to fill itself from storage, which by
		// now holds all 23 notices.
		standins.stop();
		NoticeDetailListActivity offline = open(NoticeDetailListActivity.class);
		ListView cached = (ListView) offline.findViewById(R.id.notice_list);
		Wait.until("the cached notices", () -> cached.getAdapter().getCount() == 23 + 2);
	}

	@Test
	public void aShakeRecordsAVideoAndUploadsItWithTheGatewayId() throws Exception {
		signIn();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// Registers an accelerometer so SosActivity finds one when it registers its listener.
		shadowOf(sensors).addSensor(accelerometer);
		// The gwid of 5 given to the SOS screen must end up in the upload's gwid field.
		SosActivity sos = open(SosActivity.class, new Intent(app, SosActivity.class).putExtra("gwid", "5"));
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 3, 9.8f}).build());
		ShadowLooper.idleMainLooper();
		// The first reading, x=0, must not count as a shake, so nothing is started.
		assertEquals(null, started(sos));
		// x jumps from 0 to 25 while y and z stay the same, which is expected to count as a shake
		// and open the recorder.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{25, 3, 9.8f}).build());
		ShadowLooper.idleMainLooper();

		MediaRecorderActivity recorder = (MediaRecorderActivity) follow(sos);
		// Giving the preview a surface lets the recorder start recording.
		preview(recorder, true);
		// the host's MediaRecorder writes no frames: the video it would have written
		File video = new File(recording(recorder));
		java.nio.file.Files.write(video.toPath(), "six seconds of mp4".getBytes(StandardCharsets.UTF_8));
		// The recorder is expected to finish once the upload is done, so isFinishing marks the
		// end.
		Wait.until("the upload", () -> recorder.isFinishing());
		// The cloud's last call must be the multipart upload, with gwid 5 first and the recorded
		// file's name last.
		String upload = standins.cloud.calls().get(standins.cloud.calls().size() - 1);
		assertTrue(upload, upload.startsWith("member/sendsvideo multipart {gwid=5"));
		assertTrue(upload, upload.endsWith("file=" + video.getName()));
		video.delete();
	}

	@Test
	public void leavingTheRecorderStopsItAndFreesTheCamera() throws Exception {
		Intent intent = new Intent(app, MediaRecorderActivity.class).putExtra("gwid", "5");
		MediaRecorderActivity recorder = open(MediaRecorderActivity.class, intent);
		preview(recorder, true);
		recording(recorder);
		// mediaRecorder and c are private fields of MediaRecorderActivity, so they are read
		// through field().
		final MediaRecorder media = (MediaRecorder) field(recorder, "mediaRecorder");
		Wait.until("the recording", () -> shadowOf(media).getState() == ShadowMediaRecorder.STATE_RECORDING);
		Camera camera = (Camera) field(recorder, "c");
		// Destroying the surface while recording must release the camera.
		preview(recorder, false);
		assertTrue("the camera is freed when the preview goes", shadowOf(camera).isReleased());

		MediaRecorderActivity early = open(MediaRecorderActivity.class, intent);
		preview(early, true);
		// Back is pressed right after the surface appears. The 1.5 s sleep gives any pending start
		// time to run, and file must still be null afterwards.
		early.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Thread.sleep(1500);
		assertNull("no recording starts after back", field(early, "file"));
	}

	/** The phone's display gives the recorder's preview its surface, or takes it away. */
	private static void preview(MediaRecorderActivity recorder, boolean shown) {
		SurfaceView surface = (SurfaceView) recorder.findViewById(R.id.mrvideo);
		// A Surface over a SurfaceTexture gives the callbacks a surface object, and the fake
		// holder overrides getSurface to return it.
		final Surface display = new Surface(new SurfaceTexture(0));
		SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Surface getSurface() {
				return display;
			}
		};
		// Calls every callback the activity registered on the view's holder, as created or
		// destroyed depending on shown.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			if (shown) {
				c.surfaceCreated(holder);
			} else {
				c.surfaceDestroyed(holder);
			}
		}
	}

	/** The file the recorder writes, once it records. */
	private static String recording(MediaRecorderActivity recorder) throws Exception {
		// Idles the main looper for up to 5 s until the file field is set. Returns the field,
		// which is still null on a timeout.
		long end = System.currentTimeMillis() + 5000;
		while (field(recorder, "file") == null && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
		}
		return (String) field(recorder, "file");
	}

	/**
	 * Reads a declared field of MediaRecorderActivity by name, bypassing access checks. Throws
	 * NoSuchFieldException if the name does not exist.
	 */
	private static Object field(MediaRecorderActivity recorder, String name) throws Exception {
		Field f = MediaRecorderActivity.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(recorder);
	}
}
