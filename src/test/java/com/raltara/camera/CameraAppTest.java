/*
 * Base for the camera-part tests. It resets the static state that the camera code keeps between
 * tests and builds one account with its cameras on demand. Its helpers type, click, follow screens
 * and wait for toasts. Each click idles the main looper, so the handler work it posts runs before
 * the next step. userId() creates the account lazily and reuses it, so camera(), cameras() and
 * signIn() all refer to the account made from EMAIL and PASSWORD.
 */
package com.raltara.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.elvavik.icare.R;
import com.elvavik.vcareeu.AppTest;
import com.elvavik.vcareeu.Wait;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jwkj.device.shake.ShakeManager;
import com.p2p.core.P2PHandler;
import com.p2p.core.P2PSpecial.HttpSend;
import com.raltara.camera.activity.LoginActivity;
import com.raltara.camera.activity.MainActivity;
import com.raltara.camera.util.FList;
import com.raltara.camera.util.ValueUtil;

import zuo.biao.library.base.BaseHttpRecyclerFragment;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** The camera part's tests: the SDK stand-in's cameras and accounts and the camera list start empty. */
public abstract class CameraAppTest extends AppTest {

	/**
	 * The default account: userId() registers it, and signIn types these credentials.
	 */
	protected static final String EMAIL = "ann@example.com";
	protected static final String PASSWORD = "secret77";

	@Before
	public void clearCameraPart() {
		HttpSend.clearAccounts();
		P2PHandler.clearCameras();
		ShakeManager.getInstance().closeShake();
		new FList();
		ValueUtil.isPlaying = false;
		ValueUtil.last_time = 0;
		// The property is cleared both before and after each test, so a test that sets it cannot
		// affect the next.
		System.clearProperty("icare.provision.camera");
	}

	@After
	public void closeCameraPart() {
		ShakeManager.getInstance().closeShake();
		System.clearProperty("icare.provision.camera");
	}

	/**
	 * Cached for each test instance. JUnit makes a new instance for every test, so each test adds
	 * the account again after clearAccounts.
	 */
	private String userId;

	/** The P2P user id of the account that signIn uses, made on first call. */
	protected String userId() {
		if (userId == null) {
			userId = HttpSend.addAccount(EMAIL, PASSWORD);
		}
		return userId;
	}

	/**
	 * Puts a camera on the network (the SDK stand-in) and in the account's list on the cloud
	 * stand-in, as adding it earlier would have.
	 */
	protected void camera(String id, String name, String password, boolean online, int defence) {
		// The camera is registered under its plain password. The list entry stores the
		// EntryPassword form as cameraPassword and the plain password as userPassword, and every
		// entry gets cameraType 7.
		P2PHandler.addCamera(id, password, online, defence);
		JsonObject c = new JsonObject();
		c.addProperty("cameraId", id);
		c.addProperty("cameraName", name);
		c.addProperty("cameraPassword", P2PHandler.getInstance().EntryPassword(password));
		c.addProperty("cameraType", 7);
		c.addProperty("userPassword", password);
		cameras().add(c);
	}

	/** The account's camera list on the cloud stand-in. */
	protected JsonArray cameras() {
		// The list is keyed by userId(), so the first call also creates the account. A missing
		// entry is created empty and stored, so later adds land in that same array.
		JsonArray list = standins.model.cameras.get(userId());
		if (list == null) {
			list = new JsonArray();
			standins.model.cameras.put(userId(), list);
		}
		return list;
	}

	/** Signs in on the sign-in screen; returns the camera home it opens, its camera list loaded. */
	protected MainActivity signIn() {
		String userId = userId();
		Activity login = open(LoginActivity.class);
		type(login, R.id.et_account, EMAIL);
		type(login, R.id.et_pwd, PASSWORD);
		click(login, R.id.btn_login);
		// Sign-in has answered once the sign-in screen has started its next screen; follow opens
		// that screen.
		Wait.until("the sign-in", () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
		MainActivity home = (MainActivity) follow(login);
		// The id the app stored must be the one this account was made with.
		assertEquals(userId, ValueUtil.userId);
		// Waiting for the list keeps callers from reading rows before the first load has answered.
		listLoaded(home);
		return home;
	}

	/** Waits until the camera list's last load has answered. */
	protected static void listLoaded(Activity home) {
		// Waits on the first shown RefreshLayout until it stops refreshing, whichever load started
		// it.
		BaseHttpRecyclerFragment.RefreshLayout refresh = find(home.getWindow().getDecorView(),
				BaseHttpRecyclerFragment.RefreshLayout.class);
		Wait.until("the camera list", () -> !refresh.isRefreshing());
	}

	/** The list row (laid out) whose R.id.tv_name shows name, or null. */
	protected static View row(Activity screen, String name) {
		ListView list = find(screen.getWindow().getDecorView(), ListView.class);
		// Measuring and laying out at 1080 by 1920 makes the list create its child rows. Only rows
		// that fit in that height are searched, so a row further down gives null.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 1080, 1920);
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView tv = list.getChildAt(i).findViewById(R.id.tv_name);
			if (tv != null && tv.getText().toString().equals(name)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The first view of the type under root that is shown. */
	protected static <T extends View> T find(View root, Class<T> type) {
		// Searches depth first, the root and then its children in order. A hidden view never
		// matches, and because isShown also checks ancestors, nothing under it matches either.
		if (type.isInstance(root) && root.isShown()) {
			return type.cast(root);
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The screen finished with this result; the screen that opened it receives it. */
	protected static void returnResult(Activity from, Activity to) {
		// Hands the finishing screen's result code and intent to the opener's shadow, which
		// delivers them to the opener. The finishing screen's own intent identifies the request.
		assertTrue(from.isFinishing());
		Shadows.shadowOf(to).receiveResult(from.getIntent(), Shadows.shadowOf(from).getResultCode(),
				Shadows.shadowOf(from).getResultIntent());
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void positive(Dialog dialog) {
		// The dialog must be an AlertDialog; the click goes to its positive button.
		click(((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE));
	}

	protected static void input(Dialog dialog, String text) {
		((MaterialDialog) dialog).getInputEditText().setText(text);
	}

	/** Waits for the toast with the message. */
	protected static void answered(Context screen, int message) {
		// Polls until toast() returns exactly the message's string. The message is read from the
		// screen's resources on every check.
		Wait.until("the answer " + screen.getString(message), () -> screen.getString(message).equals(toast()));
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	protected static void type(View root, int id, String text) {
		((TextView) root.findViewById(id)).setText(text);
	}

	protected static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	protected static void click(View view) {
		// Idling right after the click runs what the click posted on the main thread, so callers
		// can check at once. Work on other threads still needs Wait.until.
		view.performClick();
		ShadowLooper.idleMainLooper();
	}
}
