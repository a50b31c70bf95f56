/*
 * Drives the camera sign-up, sign-in, password-reset, email-change and settings screens with typed
 * text and clicks. Each test checks which screen a step starts, the toast a failure shows, and
 * what the "Account" preferences hold afterwards. Replies come asynchronously, so each test waits
 * with Wait.until or answered before it checks anything. A finished screen's result goes back to
 * its opener by hand through returnResult.
 */
package com.raltara.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.elvavik.icare.R;
import com.elvavik.vcareeu.HomeDeviceStatuActivity;
import com.elvavik.vcareeu.Wait;
import com.p2p.core.P2PSpecial.HttpSend;
import com.raltara.camera.activity.AccountInfoActivity;
import com.raltara.camera.activity.LoginActivity;
import com.raltara.camera.activity.MainActivity;
import com.raltara.camera.activity.SettingSystemActivity;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The camera account, reached from a gateway, and the settings tab. */
public class CameraAccountTest extends CameraAppTest {

	/**
	 * The app writes the sign-in flag and the stored email here, and the tests read them back from
	 * here.
	 */
	private SharedPreferences account() {
		return app.getSharedPreferences("Account", Context.MODE_PRIVATE);
	}

	/**
	 * Opens the status screen for gateway "1" with an empty "effective" extra and taps its camera
	 * button. It returns the gateway screen so the caller can see which screen the tap started.
	 */
	private Activity gatewayCameraButton() {
		Intent intent = new Intent(app, HomeDeviceStatuActivity.class);
		intent.putExtra("gwid", "1");
		intent.putExtra("name", "Home");
		intent.putExtra("effective", "");
		Activity gateway = open(HomeDeviceStatuActivity.class, intent);
		click(gateway, R.id.camera_btn);
		return gateway;
	}

	@Test
	public void registerThenSignInFromTheGatewayAndNextTimeGoStraightHome() {
		// With no saved sign-in, the camera button leads to the sign-in screen.
		Activity login = follow(gatewayCameraButton());
		assertTrue(login instanceof LoginActivity);

		click(login, R.id.tv_register);
		Activity register = follow(login);
		type(register, R.id.et_account, EMAIL);
		type(register, R.id.et_pwd, PASSWORD);
		type(register, R.id.et_conpwd, PASSWORD);
		click(register, R.id.btn_register);
		// Registration finishes its screen on success. Its result carries the email back, which is
		// why the account field on the sign-in screen is filled.
		Wait.until("the sign-up", register::isFinishing);
		returnResult(register, login);
		assertEquals(EMAIL, text(login, R.id.et_account));

		click(login, R.id.btn_login);
		// Sign-in has answered once the sign-in screen has started a screen. The check below
		// requires that screen to be the camera home.
		Wait.until("the sign-in", () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainActivity.class.getName(), started(login).getComponent().getClassName());
		assertTrue(account().getBoolean("isLogin", false));
		assertEquals(EMAIL, account().getString("email", ""));

		// A second tap on the camera button goes straight to the camera home, because isLogin is
		// still true.
		Intent next = started(gatewayCameraButton());
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void passwordResetMailGivesTheAddressBackToSignIn() {
		// The account exists first, so the reset reaches its confirmation dialog rather than the
		// unknown-account toast.
		HttpSend.addAccount(EMAIL, PASSWORD);
		Activity login = open(LoginActivity.class);
		click(login, R.id.tv_forget_pwd);
		Activity reset = follow(login);
		type(reset, R.id.et_account, EMAIL);
		click(reset, R.id.btn_next);
		// Idling lets the reset screen show its dialog before the confirm button is looked up on
		// the latest dialog.
		ShadowLooper.idleMainLooper();
		click(ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm));
		returnResult(reset, login);
		assertEquals(EMAIL, text(login, R.id.et_account));
		// Only the email comes back; the password field stays empty.
		assertEquals("", text(login, R.id.et_pwd));
	}

	@Test
	public void changeTheEmailFromTheAccountPage() {
		MainActivity home = signIn();
		click(home, R.id.icon_setting);
		// The settings tab shows the account's P2P user id here, not the email.
		assertEquals(userId(), text(home, R.id.mailAdr));
		click(home, R.id.account_set);
		Activity info = follow(home);
		assertTrue(info instanceof AccountInfoActivity);
		assertEquals(EMAIL, text(info, R.id.tv_email));
		click(info, R.id.rl_email);
		Activity modify = follow(info);
		type(modify, R.id.email, "bob@example.com");
		click(modify, R.id.next);
		// The email change asks for the password in an input dialog. input() needs that dialog to
		// be a MaterialDialog.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		input(dialog, PASSWORD);
		positive(dialog);
		Wait.until("the change", modify::isFinishing);
		// Once the change succeeds, the new email is stored in the preferences.
		assertEquals("bob@example.com", account().getString("email", ""));
	}

	@Test
	public void addressInUseUnknownAccountAndWrongPasswordEachGiveTheirMessage() {
		// This one account is the taken address for both sign-up and the email change.
		HttpSend.addAccount("used@example.com", PASSWORD);
		Activity register = open(com.raltara.camera.activity.RegisterActivity.class);
		type(register, R.id.et_account, "used@example.com");
		type(register, R.id.et_pwd, PASSWORD);
		type(register, R.id.et_conpwd, PASSWORD);
		click(register, R.id.btn_register);
		answered(register, R.string.email_used);
		// A taken address leaves the register screen open.
		assertFalse(register.isFinishing());

		Activity login = open(LoginActivity.class);
		type(login, R.id.et_account, "nobody@example.com");
		type(login, R.id.et_pwd, PASSWORD);
		click(login, R.id.btn_login);
		answered(login, R.string.account_no_exist);
		type(login, R.id.et_account, "used@example.com");
		type(login, R.id.et_pwd, "wrong-pass");
		click(login, R.id.btn_login);
		answered(login, R.string.password_error);

		Activity reset = open(com.raltara.camera.activity.RetPwdActivity.class);
		type(reset, R.id.et_account, "nobody@example.com");
		click(reset, R.id.btn_next);
		answered(reset, R.string.account_no_exist);

		// signIn sets up the signed-in account that the email-change screen, opened directly
		// below, works on.
		signIn();
		Activity modify = open(com.raltara.camera.activity.ModifyAccountEmailActivity.class);
		type(modify, R.id.email, "used@example.com");
		click(modify, R.id.next);
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		input(dialog, "wrong-pass");
		positive(dialog);
		// A wrong password fails before the address is checked. Only with the right password does
		// the taken address give its message, and the stored email never changes.
		answered(modify, R.string.password_error);
		click(modify, R.id.next);
		AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
		input(again, PASSWORD);
		positive(again);
		answered(modify, R.string.email_used);
		assertEquals(EMAIL, account().getString("email", ""));
	}

	@Test
	public void settingsTabOpensSystemSettingsLogsOutAndExits() {
		MainActivity home = signIn();
		click(home, R.id.icon_setting);
		click(home, R.id.system_set);
		Activity system = follow(home);
		assertTrue(system instanceof SettingSystemActivity);

		// Logging out asks for confirmation. Then it finishes the camera home, clears isLogin and
		// starts the sign-in screen.
		click(home, R.id.logout_layout);
		positive(ShadowDialog.getLatestDialog());
		assertTrue(home.isFinishing());
		assertFalse(account().getBoolean("isLogin", true));
		Activity login = follow(home);
		assertTrue(login instanceof LoginActivity);

		// Only the password is typed, so this sign-in relies on the account field already holding
		// the last account.
		type(login, R.id.et_pwd, PASSWORD);
		click(login, R.id.btn_login);
		Wait.until("the sign-in", () -> Shadows.shadowOf(login).peekNextStartedActivity() != null);
		Activity again = follow(login);
		click(again, R.id.icon_setting);
		// Exit, from the settings tab, finishes the camera home.
		click(again, R.id.exit_layout);
		assertTrue(again.isFinishing());
	}

}
