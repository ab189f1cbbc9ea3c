/*
 * Drives the account-security screens end to end under Robolectric. It covers setting the security
 * answer from settings, freezing an account from the login screen with that answer, and unfreezing
 * it with the join request's ID number, an SMS code and a new password. It also covers fast logout
 * and the refusals for a wrong phone, answer or ID number. Each test starts from member(), which
 * creates the account, posts a join request carrying CARD and approves it on the server object, so
 * the ID check has a number to compare against. Screens are reached by a click followed by
 * follow() for the next activity, so the steps must run in screen order.
 */
package com.elreza.zmkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.elreza.zmkm.activity.AccountVericationActivity;
import com.elreza.zmkm.activity.FastLogoutActivity;
import com.elreza.zmkm.activity.LoadingActivity;
import com.elreza.zmkm.activity.LoginActivity;
import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.activity.PwdProtendActivity;
import com.elreza.zmkm.activity.ResetPwdActivity;
import com.elreza.zmkm.activity.SafeVercationActivity;
import com.elreza.zmkm.activity.SendMmsActivity;
import com.elreza.zmkm.activity.SettingActivity;
import com.elreza.zmkm.activity.ValidatePwdProtendActivity;
import com.elreza.zmkm.activity.VercationIdActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** The security answer, freezing and unfreezing an account, fast logout. */
public class SecurityTest extends AppTestBase {
	/**
	 * The ID number put in every member's join request; the first test types it back to pass the
	 * ID check, while the second types a number whose last four digits differ so that the check
	 * fails.
	 */
	private static final String CARD = "330106199001011234";

	/** An account living in room 300201 whose join request carried an ID number. */
	private static String member(String phone) {
		// The token from account() is used for the join request and returned, so a test can call
		// the API as this member, as wrongDetailsDoNotFreeze does to set the answer.
		String token = account(phone, "123456");
		call("POST", "fm/apply", token, "{\"name\":\"李四\",\"roomUuid\":\"300201\",\"phone\":\"" + phone
				+ "\",\"idCard\":\"" + CARD + "\",\"family_members_identity_uuid\":\"i1\"}");
		server.approve(phone);
		return token;
	}

	/**
	 * The Mine tab has to be opened before its settings row can be clicked; follow returns the
	 * SettingActivity that the click started.
	 */
	private static SettingActivity settings(MainActivity main) {
		click(main, R.id.main_bottom_mine_layout);
		click(main, R.id.minefragment_setting_layout);
		return follow(SettingActivity.class);
	}

	/** Types into a field of the screen and presses the header's right-hand button. */
	private static void submit(Activity a, int field, String text) {
		type(a, field, text);
		click(a, R.id.tv_right);
	}

	/** LoginActivity's "冻结" link up to the screen that offers the two checks. */
	private static SafeVercationActivity safeCheck(LoginActivity login, String phone) {
		// The phone typed here must belong to an existing account, or the app stays put with an
		// error toast, as wrongDetailsDoNotFreeze checks.
		click(login, R.id.tv_frozen);
		submit(follow(AccountVericationActivity.class), R.id.accountvercation_edt, phone);
		return follow(SafeVercationActivity.class);
	}

	/** The shown dialog whose tip is the given text, once the app shows it. */
	private static Dialog dialogSaying(final int text) {
		// A one-element array lets the anonymous Callable hand the dialog back, since it can only
		// reach effectively final locals.
		final Dialog[] found = new Dialog[1];
		waitFor("dialog " + text, new Callable<Boolean>() {
			public Boolean call() {
				// Scans every dialog shown so far and keeps the last one that is still showing and
				// whose tip matches, so closed dialogs built on the same layout are never
				// returned.
				for (Dialog d : ShadowDialog.getShownDialogs()) {
					TextView tip = (TextView) d.findViewById(R.id.dialog3_tip_txt);
					// The expected text is resolved from the resource id in the dialog's own
					// context, so the comparison uses the same strings the app shows.
					if (d.isShowing() && tip != null && tip.getText().toString().equals(d.getContext().getString(text)))
						found[0] = d;
				}
				return found[0] != null;
			}
		});
		return found[0];
	}

	@Test
	public void freezeUnfreezeAndFastLogout() {
		final String phone = "13550000001";
		member(phone);
		SettingActivity set = settings(startLoggedIn(phone, "123456"));
		click(set, R.id.rl_pwdprotection);
		click(follow(PwdProtendActivity.class), R.id.pwdprotend_btn);
		// Submitted twice, each time on a fresh ValidatePwdProtendActivity, once to enter the
		// answer and once to confirm it; the success dialog appears only after the second submit.
		submit(follow(ValidatePwdProtendActivity.class), R.id.qas_verication_answer_edt, "王芳");
		submit(follow(ValidatePwdProtendActivity.class), R.id.qas_verication_answer_edt, "王芳");
		// Only once the dialog's confirm button is pressed do the local flag and the server's
		// stored answer get checked.
		dialogSaying(R.string.validatequestion_set_success).findViewById(R.id.dialog3_confirm_btn).performClick();
		assertEquals("1", pref("issetpwdprotend"));
		assertEquals("王芳", server.user(phone).get("answer").getAsString());

		// signed out: freeze with the answer, from the login screen
		pref("authToken", "");
		// With the saved token cleared, a restart from LoadingActivity comes up signed out, so the
		// Mine tab leads to LoginActivity.
		Robolectric.buildActivity(LoadingActivity.class).setup();
		click(follow(MainActivity.class), R.id.main_bottom_mine_layout);
		LoginActivity login = follow(LoginActivity.class);
		// The question check is chosen, and the answer typed must equal the one set above.
		click(safeCheck(login, phone), R.id.safe_verication_qas_btn);
		submit(follow(ValidatePwdProtendActivity.class), R.id.qas_verication_answer_edt, "王芳");
		// Only waits for the success dialog without dismissing it; the server's isLocked must then
		// read 1.
		dialogSaying(R.string.lockaccount_success_tip);
		assertEquals(1, server.user(phone).get("isLocked").getAsInt());

		// unfreeze with the ID number and the SMS code, setting a new password
		click(safeCheck(login, phone), R.id.safe_verication_id_btn);
		submit(follow(VercationIdActivity.class), R.id.idvercation_edt, CARD);
		// server.lastCode gives the code the server produced for this phone, typed as a user would
		// after receiving the SMS.
		submit(follow(SendMmsActivity.class), R.id.sendmms_validatecode_edt, server.lastCode(phone));
		ResetPwdActivity reset = follow(ResetPwdActivity.class);
		type(reset, R.id.resetpwd_setnewpwd_edt, "654321");
		submit(reset, R.id.resetpwd_comfirmnewpwd_edt, "654321");
		dialogSaying(R.string.unlockaccount_success_tip).findViewById(R.id.dialog3_confirm_btn).performClick();
		assertEquals(0, server.user(phone).get("isLocked").getAsInt());
		// Confirming the unlock dialog returns to LoginActivity, where only the new password is
		// tried.
		final LoginActivity login2 = follow(LoginActivity.class);
		type(login2, R.id.et_phone, phone);
		type(login2, R.id.et_password, "654321");
		click(login2, R.id.rl_login_btn);
		waitFor("login with the new password", new Callable<Boolean>() {
			public Boolean call() {
				// Login counts as done once the screen is finishing and a non-empty token has been
				// saved.
				return login2.isFinishing() && !pref("authToken").isEmpty();
			}
		});

		// fast logout asks for the password, then for a confirmation
		click(settings(startLoggedIn(phone, "654321")), R.id.rl_fastlogout);
		click(follow(FastLogoutActivity.class), R.id.fastlogout_btn);
		// The password prompt is the latest dialog right after the button is pressed; its field is
		// filled and its OK button pressed directly.
		Dialog pwd = ShadowDialog.getLatestDialog();
		((TextView) pwd.findViewById(R.id.dialog3_edt)).setText("654321");
		pwd.findViewById(R.id.dialog3_ok_btn).performClick();
		// The confirmation dialog carries on through its OK button, not through
		// dialog3_confirm_btn.
		dialogSaying(R.string.fastlogout_comfirm_tip).findViewById(R.id.dialog3_ok_btn).performClick();
		follow(LoginActivity.class);
		// After fast logout the server no longer holds the user and the saved token is empty.
		assertNull(server.user(phone));
		assertEquals("", pref("authToken"));
	}

	@Test
	public void wrongDetailsDoNotFreeze() {
		String phone = "13550000002";
		String token = member(phone);
		Robolectric.buildActivity(LoadingActivity.class).setup();
		click(follow(MainActivity.class), R.id.main_bottom_mine_layout);
		LoginActivity login = follow(LoginActivity.class);
		click(login, R.id.tv_frozen);
		// An unknown phone is refused with a toast; safeCheck then starts again from the same
		// login screen with the member's phone.
		submit(follow(AccountVericationActivity.class), R.id.accountvercation_edt, "13550000009");
		toast(login.getString(R.string.account_verication_error_tips));

		SafeVercationActivity safe = safeCheck(login, phone);
		click(safe, R.id.safe_verication_qas_btn);
		ValidatePwdProtendActivity qas = follow(ValidatePwdProtendActivity.class);
		submit(qas, R.id.qas_verication_answer_edt, "王芳");
		// The member has not set an answer yet, so any answer is refused; the answer is then set
		// through the API with the member's token, and a different answer on the still-open screen
		// is refused as not matching.
		toast("没有设置密保问题");
		call("POST", "secure/answer", token, "{\"answer\":\"王芳\"}");
		submit(qas, R.id.qas_verication_answer_edt, "王小芳");
		toast("你的答案和密保答案不一致，请重新设置。");

		click(safe, R.id.safe_verication_id_btn);
		submit(follow(VercationIdActivity.class), R.id.idvercation_edt, "330106199001019999");
		toast(login.getString(R.string.pwdprotend_vericationid_error_tips));
		// After all three refusals the server still has the account unlocked.
		assertEquals(0, server.user(phone).get("isLocked").getAsInt());
	}
}
