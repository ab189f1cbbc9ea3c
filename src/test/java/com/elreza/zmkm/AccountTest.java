/*
 * Robolectric tests that drive the account screens end to end through the AppTestBase helpers and
 * a test server. Each test starts from LoadingActivity, moves from screen to screen with clicks,
 * typing and follow, and checks toasts, preferences and server-side records. The private helpers
 * bundle repeated steps: loginScreen reaches the login form, verify passes the SMS step,
 * setPassword fills the password form, logIn submits credentials after clearing old toasts, and
 * draw replays a gesture on a LockPatternView.
 */
package com.elreza.zmkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.elreza.zmkm.activity.LoadingActivity;
import com.elreza.zmkm.activity.LoginActivity;
import com.elreza.zmkm.activity.LoginRecordActivity;
import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.activity.RegisterActivity;
import com.elreza.zmkm.activity.RegisterSetGesturePWDActivity;
import com.elreza.zmkm.activity.RegisterSetPWDActivity;
import com.elreza.zmkm.activity.SettingActivity;
import com.elreza.zmkm.activity.UnlockGesturePWDActivity;
import com.elreza.zmkm.widget.CustomDialog;
import com.elreza.zmkm.widget.LockPatternView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Register, forgot / modify password, log in and out, login records, gesture lock. */
public class AccountTest extends AppTestBase {

	@Test
	public void registerThenForgotPassword() {
		String phone = "13500000001";
		LoginActivity login = loginScreen();
		click(login, R.id.tv_register);
		RegisterActivity reg = follow(RegisterActivity.class);
		click(reg, R.id.tv_right);
		// Next with an empty phone field is refused with the phone_empty toast before any code is
		// requested.
		assertEquals(str(R.string.phone_empty), lastToast());
		verify(reg, phone);
		RegisterSetPWDActivity set = follow(RegisterSetPWDActivity.class);
		setPassword(set, "abc123");
		waitFor("register tips", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() instanceof CustomDialog;
			}
		});
		// The negative button of the tips dialog shown after registering leads on to the gesture
		// screens.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative_btn).performClick();
		follow(UnlockGesturePWDActivity.class);
		click(follow(RegisterSetGesturePWDActivity.class), R.id.gesturepwd_create_skip);
		follow(MainActivity.class);
		// The server holds the password exactly as it was set, and the phone is saved in
		// preferences.
		assertEquals("abc123", server.user(phone).get("password").getAsString());
		assertEquals(phone, pref("phone"));

		// 找回密码: same screens, then the new password is the one that logs in
		click(login, R.id.tv_forget_pwd);
		reg = follow(RegisterActivity.class);
		assertEquals("找回密码", ((TextView) reg.findViewById(R.id.tv_middle)).getText().toString());
		verify(reg, phone);
		setPassword(follow(RegisterSetPWDActivity.class), "xyz789");
		toast(str(R.string.forget_pwd_success));
		// A successful reset leaves authToken empty, so the user has to log in again with the new
		// password.
		assertEquals("", pref("authToken"));
		logIn(login, phone, "xyz789");
		click(follow(RegisterSetGesturePWDActivity.class), R.id.gesturepwd_create_skip);
		// Settings stays open after the reset
		click(follow(MainActivity.class), R.id.main_bottom_mine_layout);
		assertTrue(!follow(SettingActivity.class).isFinishing());
	}

	@Test
	public void modifyPasswordFromSettingsNeedsNewLogin() {
		String phone = "13500000002";
		account(phone, "abc123");
		LoginActivity login = loginScreen();
		logIn(login, phone, "abc123");
		click(follow(RegisterSetGesturePWDActivity.class), R.id.gesturepwd_create_skip);
		MainActivity main = follow(MainActivity.class);
		click(main, R.id.main_bottom_mine_layout);
		SettingActivity setting = follow(SettingActivity.class);
		click(setting, R.id.rl_modifypwd);
		RegisterActivity reg = follow(RegisterActivity.class);
		// the saved phone, not to be changed
		assertTrue(!reg.findViewById(R.id.et_phone).isEnabled());
		// Null keeps the phone that was prefilled from the saved account.
		verify(reg, null);
		setPassword(follow(RegisterSetPWDActivity.class), "new456");
		toast(str(R.string.forget_pwd_success));
		// After the change, going back closes settings and then main, which ends on the login
		// screen.
		back(setting);
		assertTrue(setting.isFinishing());
		back(main);
		login = follow(LoginActivity.class);
		// The old password now fails with the error toast, while the new one reaches gesture
		// setup.
		logIn(login, phone, "abc123");
		toast("手机号或密码错误");
		logIn(login, phone, "new456");
		follow(RegisterSetGesturePWDActivity.class);
	}

	@Test
	public void logInShowsLoginRecordsAndLogsOut() {
		String phone = "13500000003";
		account(phone, "abc123");
		LoginActivity login = loginScreen();
		// An empty phone and then an empty password are each refused with their own toast before
		// any request is made.
		click(login, R.id.rl_login_btn);
		assertEquals(str(R.string.phone_empty), lastToast());
		type(login, R.id.et_phone, phone);
		click(login, R.id.rl_login_btn);
		assertEquals(str(R.string.password_empty), lastToast());
		logIn(login, phone, "wrong1");
		toast("手机号或密码错误");
		logIn(login, phone, "abc123");
		click(follow(RegisterSetGesturePWDActivity.class), R.id.gesturepwd_create_skip);
		MainActivity main = follow(MainActivity.class);
		// The first stored login record must belong to this user's uuid, and its deviceName is
		// shown later in the record list.
		JsonObject record = server.stored("login").get(0).getAsJsonObject();
		assertEquals(server.user(phone).get("uuid"), record.get("user"));

		click(main, R.id.main_bottom_mine_layout);
		SettingActivity setting = follow(SettingActivity.class);
		click(setting, R.id.rl_watchloginrecord);
		final LoginRecordActivity records = follow(LoginRecordActivity.class);
		// The record list fills in asynchronously, so the test waits for the row view before
		// reading it.
		waitFor("login record", new Callable<Boolean>() {
			public Boolean call() {
				return records.findViewById(R.id.loginrecord_phonename_tv) != null;
			}
		});
		assertEquals(record.get("deviceName").getAsString(),
				((TextView) records.findViewById(R.id.loginrecord_phonename_tv)).getText().toString());

		records.finish();
		// Submitting in settings logs out and clears authToken; going back from main then lands on
		// the login screen.
		click(setting, R.id.rl_submit);
		assertEquals("", pref("authToken"));
		back(main);
		follow(LoginActivity.class);
	}

	@Test
	public void gestureLockGuardsTheNextLaunch() {
		String phone = "13500000004";
		account(phone, "abc123");
		logIn(loginScreen(), phone, "abc123");
		RegisterSetGesturePWDActivity create = follow(RegisterSetGesturePWDActivity.class);
		LockPatternView pad = (LockPatternView) create.findViewById(R.id.gesturepwd_create_lockview);
		// Drawing the same pattern twice, the top row and then the right column, creates it, and
		// the app then stores "1" under the phone key.
		draw(pad, 0, 1, 2, 5, 8);
		draw(pad, 0, 1, 2, 5, 8);
		follow(MainActivity.class);
		assertEquals("1", pref(phone));

		// A fresh launch now goes to the unlock screen instead of main.
		Robolectric.buildActivity(LoadingActivity.class).setup();
		UnlockGesturePWDActivity unlock = follow(UnlockGesturePWDActivity.class);
		pad = (LockPatternView) unlock.findViewById(R.id.gesturepwd_unlock_lockview);
		// A 3-dot pattern and a 4-dot pattern both differ from the saved one, and the fail tip
		// text after them is pinned exactly.
		draw(pad, 0, 1, 2);
		draw(pad, 0, 3, 6, 7);
		assertEquals(str(R.string.gesture_prefix) + 4 + str(R.string.gesture_suffix),
				((TextView) unlock.findViewById(R.id.gesturepwd_unlock_failtip)).getText().toString());
		draw(pad, 0, 1, 2, 5, 8);
		follow(MainActivity.class);
	}

	/** Starts the app without an account and opens the login screen from the "mine" tab. */
	private static LoginActivity loginScreen() {
		Robolectric.buildActivity(LoadingActivity.class).setup();
		click(follow(MainActivity.class), R.id.main_bottom_mine_layout);
		return follow(LoginActivity.class);
	}

	/** Requests an SMS code (refusing an empty one first) and sends it; phone null keeps the prefilled one. */
	private static void verify(RegisterActivity reg, String phone) {
		if (phone != null) {
			type(reg, R.id.et_phone, phone);
		}
		// Pressing next before any code is entered must give the sendmms_error_tips toast.
		// Resetting toasts afterwards keeps that toast from matching the later check.
		click(reg, R.id.tv_right);
		assertEquals(str(R.string.sendmms_error_tips), lastToast());
		ShadowToast.reset();
		click(reg, R.id.btn_get_code);
		toast(str(R.string.get_verify_code_success));
		// The phone is read back from the field, so the code lookup works for typed and prefilled
		// numbers alike.
		String p = ((TextView) reg.findViewById(R.id.et_phone)).getText().toString();
		type(reg, R.id.et_verify_code, server.lastCode(p));
		click(reg, R.id.tv_right);
	}

	private static void setPassword(RegisterSetPWDActivity set, String pwd) {
		type(set, R.id.et_pwd, pwd);
		type(set, R.id.et_pwd_again, pwd);
		click(set, R.id.tv_right);
	}

	private static void logIn(LoginActivity login, String phone, String pwd) {
		type(login, R.id.et_phone, phone);
		type(login, R.id.et_password, pwd);
		// Old toasts are dropped so the caller's toast check sees only the result of this login.
		ShadowToast.reset();
		click(login, R.id.rl_login_btn);
	}

	/** Drags a finger over the dots (numbered row * 3 + column) of the pattern view. */
	private static void draw(LockPatternView v, int... dots) {
		float s = Math.min(v.getWidth(), v.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		float x = 0, y = 0;
		for (int i = 0; i < dots.length; i++) {
			// This mirrors the view's centre math, where dot n is row n / 3 and column n % 3; for
			// example, dot 5 is row 1, column 2.
			x = (v.getWidth() - 3 * s) / 2 + s * (dots[i] % 3 + 0.5f);
			y = (v.getHeight() - 3 * s) / 2 + s * (dots[i] / 3 + 0.5f);
			// Events jump straight between dot centres and the view's traceTo samples each
			// segment, so a jump from dot 0 to dot 6 would also pick up dot 3. All events share
			// one timestamp.
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
		}
		// ACTION_UP at the last dot ends the pattern, and idling the main looper runs whatever the
		// listener posted.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String str(int id) {
		return RuntimeEnvironment.getApplication().getString(id);
	}
}
