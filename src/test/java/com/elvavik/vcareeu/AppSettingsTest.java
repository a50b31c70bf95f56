/*
 * Drives the settings screen end to end under Robolectric. Each test goes through settings(),
 * which puts the phone on Wi-Fi, lets MainActivity log in against the standins servers and then
 * opens SettingActivity directly. Tests click an entry, use follow() to open the activity it
 * started, and check the outcome on screen (toasts, texts, dialogs) and in standins.model,
 * standins.cloud and standins.command. Writes to standins.model are made inside blocks
 * synchronized on it.
 */
package com.elvavik.vcareeu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.utils.MACTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.nio.file.Files;

import standin.Model;
import standin.Standins;

/** The app's settings: update check, about, personal info and feedback. */
public class AppSettingsTest extends AppTest {

	/**
	 * The program's start on a phone on Wi-Fi (the app takes its MAC from it; the launcher logs in),
	 * then the settings screen as the home screen opens it.
	 */
	private SettingActivity settings() {
		// Only the Wi-Fi entry of the ConnectivityManager shadow is set here. Unlike
		// GatewayListTest.launch, the active network info is left as it is.
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		MainActivity main = open(MainActivity.class);
		// Blocks until the login has stored an SID in the app's shared values.
		Wait.until("the login", () -> app.getShareVlues("SID") != null);
		// getNextStartedActivity consumes each intent it returns, so this empty loop drains every
		// screen the launcher started. Afterwards started() reports only what the test itself
		// triggers.
		while (started(main) != null) {
			// the launcher's next screen is not this test's way
		}
		// SettingActivity is opened fresh with its own intent rather than followed from any intent
		// of the launcher.
		return open(SettingActivity.class);
	}

	@Test
	public void updateCheckSaysNewestThenDownloadsANewerVersionAndOpensTheInstaller() throws Exception {
		SettingActivity settings = settings();
		settings.findViewById(R.id.update).performClick();
		// standins.model.updateVersion has not been raised yet, so the first check must end in the
		// "have newest" toast.
		Wait.until("the answer", () -> app.getString(R.string.SettingActivity_have_newest).equals(toast()));

		// 20000 bytes with one nonzero byte at index 7. The byte-for-byte comparison after the
		// download then catches a truncated or zero-filled copy.
		byte[] apk = new byte[20000];
		apk[7] = 42;
		standins.cloud.putFile("upload/icare.apk", apk);
		synchronized (standins.model) {
			// Raising the version to "2" makes the next click offer an update, and the dialog's
			// tv_version must show that same value.
			standins.model.updateVersion = "2";
		}
		settings.findViewById(R.id.update).performClick();
		Wait.until("the update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("2", ((TextView) dialog.findViewById(R.id.tv_version)).getText().toString());
		// The positive button starts the download, and the installer intent is only started once
		// it has finished.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// A one-element array lets the lambda hand out the intent it found, because a lambda can
		// only capture effectively final locals.
		Intent[] install = new Intent[1];
		Wait.until("the installer", () -> (install[0] = started(settings)) != null);
		// The path is relative to the working directory. AppTest deletes the whole sdcard folder
		// before each test, and this test also deletes the file at its end.
		File file = new File("sdcard/ZkSmart/file/com.elvavik.zksmart.apk");
		assertEquals(Intent.ACTION_VIEW, install[0].getAction());
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		// Both sides are made absolute, because the URI's path is absolute while the expected file
		// is built from a relative path.
		assertEquals(file.getAbsolutePath(), new File(install[0].getData().getPath()).getAbsolutePath());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		file.delete();
	}

	@Test
	public void aboutShowsTheAppNameAndVersion() {
		SettingActivity settings = settings();
		settings.findViewById(R.id.about).performClick();
		AboutActivity about = (AboutActivity) follow(settings);
		// The version label string is joined to the name and version with no separator, so a
		// single TextView must hold them together. The failure message lists every visible text.
		assertTrue(texts(about).toString(), texts(about).contains(
				app.getString(R.string.SettingActivity_versionname) + "iCare AS 1.0"));
	}

	@Test
	public void personalInfoIsSetOnEveryGatewayAndOnTheServer() {
		// Both gateways are owned by this phone's MAC, so the personal info screen must send the
		// change to each of them.
		String phone = MACTools.getMacAddress(app);
		Model.Gateway home = standins.cloud.addGateway(Standins.GATEWAY_MAC, "Home", phone);
		Model.Gateway office = standins.cloud.addGateway("ACCF23D4E5F6", "Office", phone);
		synchronized (standins.model) {
			// Seeds the sync entry under the key phone/0/memberinfo with a one-member JSON array
			// whose phoneMac is this phone. The screen fills its name field from it.
			standins.model.sync.put(phone + "/0/memberinfo", "[{\"userName\":\"Ann\",\"phoneNum\":\"555\",\"phoneMac\":\"" + phone + "\"}]");
		}
		SettingActivity settings = settings();
		settings.findViewById(R.id.personaldetail).performClick();
		PersonMsgActivity person = (PersonMsgActivity) follow(settings);
		EditText name = (EditText) person.findViewById(R.id.username);
		EditText tel = (EditText) person.findViewById(R.id.userphone);
		// Waits for two things: the name field filled from the seeded member info, and the
		// gwlistcmdinfo call reaching standins.cloud.
		Wait.until("the member info and the gateways", () -> "Ann".equals(name.getText().toString())
				&& standins.cloud.calls().toString().contains("member/gwlistcmdinfo"));
		// The commit is only pressed once the latest dialog is no longer showing. The wait names
		// that point as the gateways being loaded.
		Wait.until("the gateways", () -> !ShadowDialog.getLatestDialog().isShowing());

		name.setText("Bob");
		tel.setText("5551234");
		person.findViewById(R.id.commit_userinfo).performClick();
		Wait.until("the change", () -> person.isFinishing());
		assertEquals(app.getString(R.string.ConfigActivity_Execute_successfully), toast());
		// Each gateway gets a frame with "028", its own MAC and the number, ending in a NUL. The
		// entered 5551234 arrives as 15551234 in the frame, while the server record keeps 5551234.
		assertTrue(standins.command.frames().contains("028 " + home.mac + " 15551234\0"));
		assertTrue(standins.command.frames().toString(), standins.command.frames().contains("028 " + office.mac + " 15551234\0"));
		// The server side must hold the new name and tel for this phone, and the synced memberinfo
		// must carry the new name.
		Model.Phone me = standins.model.phone(phone);
		assertEquals("Bob", me.truename);
		assertEquals("5551234", me.tel);
		assertTrue(standins.cloud.synced(phone, "0", "memberinfo").contains("\"userName\":\"Bob\""));
	}

	@Test
	public void personalInfoOfANewUserIsSetOnTheGateway() {
		// No memberinfo is seeded here, so the fields start empty, yet the commit must still reach
		// the one gateway.
		Model.Gateway home = standins.cloud.addGateway(Standins.GATEWAY_MAC, "Home", MACTools.getMacAddress(app));
		SettingActivity settings = settings();
		settings.findViewById(R.id.personaldetail).performClick();
		PersonMsgActivity person = (PersonMsgActivity) follow(settings);
		Wait.until("the gateways", () -> !ShadowDialog.getLatestDialog().isShowing());
		((EditText) person.findViewById(R.id.username)).setText("Bob");
		((EditText) person.findViewById(R.id.userphone)).setText("5551234");
		person.findViewById(R.id.commit_userinfo).performClick();
		Wait.until("the change", () -> person.isFinishing());
		assertTrue(standins.command.frames().contains("028 " + home.mac + " 15551234\0"));
	}

	@Test
	public void feedbackIsSentAndThankedAndAnEmptyNameIsAskedFor() {
		SettingActivity settings = settings();
		settings.findViewById(R.id.feedback).performClick();
		FeedbackActivity feedback = (FeedbackActivity) follow(settings);
		// Committing with every field empty keeps the screen open and asks for a name by toast.
		feedback.findViewById(R.id.commit).performClick();
		assertEquals(app.getString(R.string.FeedbackActivity_input_name), toast());

		((EditText) feedback.findViewById(R.id.yourname)).setText("Ann");
		((EditText) feedback.findViewById(R.id.yournum)).setText("555");
		((EditText) feedback.findViewById(R.id.appraise_content)).setText("Works well");
		feedback.findViewById(R.id.commit).performClick();
		// The screen finishing marks the feedback as accepted. The thanks toast and the stored
		// entry are checked after it.
		Wait.until("the thanks", () -> feedback.isFinishing());
		assertEquals(app.getString(R.string.FeedbackActivity_thanks), toast());
		synchronized (standins.model) {
			// The first entry in standins.model.feedback is a JSON object whose "content" holds
			// the entered text.
			assertEquals("Works well", standins.model.feedback.get(0).get("content").getAsString());
		}
	}
}
