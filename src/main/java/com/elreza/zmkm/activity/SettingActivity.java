/*
 * Shows an account settings screen with up to twelve selectable door-plate rows and several
 * switches, all backed by values in shared preferences. onCreate binds the views, restores the
 * highlighted row from the "sel" preference and reads the switch states. onResume re-sends
 * DataUtils.fmAuth for the stored selection and redraws the rows through refreshDoorPlateStatus.
 * onClick routes every tap: selecting a row, flipping a switch, checking for an update, logging
 * out or opening another screen. Network calls report back through Handler fields, where msg.what
 * chooses a success, failure or network-error branch on the main thread. Row n, icon n, name view
 * n and the preference keys ending in n (fmName, fullName, aliasName, fmUuid) must stay aligned,
 * with n running from 0 to 11.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Update;
import com.elreza.zmkm.model.User;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.utils.WifiConnect;
import com.elreza.zmkm.widget.CustomDialog;
import com.elreza.zmkm.widget.CustomDialog3;
import com.elreza.zmkm.widget.ToastWidget;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Registered as the click listener for every tappable row, switch icon and header button, so
 * onClick tells taps apart by view id. The row and text views used for door plates are found once
 * in onCreate and reused by refreshDoorPlateStatus and onClick.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Application object shared across screens; this class reads and writes its user, flow and
	 * flag fields, so other screens see those changes.
	 */
	private ZMKMApplication zMKMApplication;

	/**
	 * Header bar; onCreate gives it a light background and a dark title so it matches this screen.
	 */
	private RelativeLayout headRl;
	/**
	 * Back arrow in the header; onClick finishes the activity when it is tapped.
	 */
	private ImageView leftIv;
	private TextView middleTv;

	/**
	 * Row that opens RegisterActivity in the "forgetPWD" flow; onResume later reacts to that flow
	 * value by closing this screen.
	 */
	private RelativeLayout forgetRl;
	/**
	 * Row leading to member management; handlerForSel shows it only when the fmAuth reply has
	 * isOwner equal to 1.
	 */
	private RelativeLayout manageRl;
	private RelativeLayout addCommtRl;
	/**
	 * Rows that each open another screen; they carry no state of their own here.
	 */
	private RelativeLayout fastlogoutRl;
	private RelativeLayout watchLoginRecordRl;
	/**
	 * Door-plate rows 0 to 11, bound to ids rl_2_2 through rl_2_9_4; refreshDoorPlateStatus hides
	 * row n when the fmName{n} preference is empty.
	 */
	private RelativeLayout doorRow0Rl;
	private RelativeLayout doorRow1Rl;
	private RelativeLayout doorRow2Rl;
	private RelativeLayout doorRow3Rl;
	private RelativeLayout doorRow4Rl;
	private RelativeLayout doorRow5Rl;
	private RelativeLayout doorRow6Rl;
	private RelativeLayout doorRow7Rl;
	private RelativeLayout doorRow8Rl;
	private RelativeLayout doorRow9Rl;
	private RelativeLayout doorRow10Rl;
	private RelativeLayout doorRow11Rl;
	/**
	 * Rows for feedback, about, version check, logout and password protection; each only starts a
	 * screen or a request in onClick.
	 */
	private RelativeLayout yijianRl;
	private RelativeLayout aboutRl;
	private RelativeLayout banbenRl;
	private RelativeLayout submitRl;
	private RelativeLayout pwdprotendRl;

	/**
	 * Shows the last login time read from the "usersafeinfo_lasttime" preference, formatted with a
	 * string resource.
	 */
	private TextView lastLoginTimeTv;
	/**
	 * Selection markers for rows 0 to 11; each selection branch makes exactly one of them visible
	 * and hides the other eleven.
	 */
	private ImageView doorSelIcon0Iv;
	private ImageView doorSelIcon1Iv;
	private ImageView doorSelIcon2Iv;
	private ImageView doorSelIcon3Iv;
	private ImageView doorSelIcon4Iv;
	private ImageView doorSelIcon5Iv;
	private ImageView doorSelIcon6Iv;
	private ImageView doorSelIcon7Iv;
	private ImageView doorSelIcon8Iv;
	private ImageView doorSelIcon9Iv;
	private ImageView doorSelIcon10Iv;
	private ImageView doorSelIcon11Iv;

	/**
	 * Switch icon for message reception; its picture tracks isOn and only changes after the server
	 * confirms a change.
	 */
	private ImageView onIv;
	/**
	 * Switch icon for showing full door-plate names; refreshDoorPlateStatus sets its picture from
	 * the preference stored under the key "0".
	 */
	private ImageView onMenIv;
	/**
	 * Switch icon for the gesture lock; its picture follows isGesOn.
	 */
	private ImageView onGesIv;
	/**
	 * Entry that opens AddDoorAliasActivity; it is visible only while the door-plate display
	 * switch is on.
	 */
	private TextView dooraliasTv;
	/**
	 * Name labels follow row order nameTv, name2Tv, name3Tv, then name001Tv to name009Tv, so
	 * name001Tv belongs to row 3 and name009Tv to row 11.
	 */
	private TextView name001Tv;
	private TextView name002Tv;
	private TextView name003Tv;
	private TextView name004Tv;
	private TextView name005Tv;
	private TextView name006Tv;
	private TextView name007Tv;
	private TextView name008Tv;
	private TextView name009Tv;
	private TextView name2Tv;
	private TextView name3Tv;
	/**
	 * Full-name labels menpai1Tv to menpai12Tv belong to rows 0 to 11, one index below their
	 * number; the selected row's label gets the highlight color.
	 */
	private TextView menpai1Tv;
	private TextView menpai2Tv;
	private TextView menpai3Tv;
	private TextView menpai4Tv;
	private TextView menpai5Tv;
	private TextView menpai6Tv;
	private TextView menpai7Tv;
	private TextView menpai8Tv;
	private TextView menpai9Tv;
	private TextView menpai10Tv;
	private TextView menpai11Tv;
	private TextView menpai12Tv;
	/**
	 * Name label of row 0; the first entry in the name-label order described above.
	 */
	private TextView nameTv;

	/**
	 * True while message reception is on; onCreate seeds it from the "recFmMsg" extra and
	 * mHandlerForSet flips it only on a success reply.
	 */
	private boolean isOn = true;
	/**
	 * Set only by refreshDoorPlateStatus; onClick reads it to decide whether the password dialog
	 * should turn the display on or off.
	 */
	private boolean isMenOn = false;
	/**
	 * Mirrors the preference stored under the current phone number, where "1" means on; re-read
	 * after the gesture setup screen returns.
	 */
	private boolean isGesOn = false;
	/**
	 * The Wi-Fi manager and helper are created once in onCreate; scanResult keeps the first scan
	 * entry, whose BSSID handlerForMemberInit passes on.
	 */
	private WifiManager wifiManager;
	private WifiConnect wifiConnect;
	private ScanResult scanResult;

	/**
	 * onActivityResult re-reads the gesture state only when the result code is 100 and the request
	 * code is 200 together.
	 */
	private static final int RESULT_SUCCESS_CODE = 100;
	private static final int REQUEST_SUCCESS_CODE = 200;

	/**
	 * Set to the tapped row index in each selection branch of onClick.
	 */
	private int value = 0;
	/**
	 * Holds the "sel" preference read in onResume; it names which fmUuid{n} key is sent to fmAuth,
	 * and an empty value skips that call.
	 */
	private String cursel = "";
	/**
	 * Row whose top edge becomes the scroll target when the screen is opened with the "fromydpage"
	 * extra.
	 */
	private RelativeLayout scrollToRl;
	/**
	 * Refreshed on every pre-draw pass, so it holds the row's latest top offset in pixels by the
	 * time the delayed scroll runs.
	 */
	private int scrollDistance;
	/**
	 * Screen width in pixels; the dialog helpers use it to size their windows to the full width
	 * less a 10-pixel margin.
	 */
	private int width;
	/**
	 * True when the intent carries "fromydpage"; it triggers the delayed scroll in onCreate.
	 */
	private boolean fromydpage = false;

	/**
	 * Non-empty when launched with a "widget" extra; then choosing a door plate shows a toast and
	 * closes the screen at once.
	 */
	private String fromWidget = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below, or every lookup returns null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		// getStringExtra returns null when the extra is absent; TextUtils.isEmpty treats null and
		// "" the same, so both mean a normal launch.
		fromWidget = getIntent().getStringExtra("widget");
		// Widget launches log a tracker event and require a stored auth token before anything else
		// happens.
		if (!TextUtils.isEmpty(fromWidget)) {
			sendTrackerEvent(MTA.MTAEvent_ANDRIOD_Widget_Setting);
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"authToken", SettingActivity.this))) {
				ToastWidget.newToast("您还没有登录", SettingActivity.this);
				// finish() only asks the system to close the activity, so the rest of onCreate
				// still runs before the screen goes away.
				finish();
			}
		}

		// Reads the display metrics once; the width is stored for the dialog sizing helpers.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		// The application object must be cast here before any handler or onResume reads its user,
		// flow or flag fields.
		zMKMApplication = (ZMKMApplication) getApplication();
		headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);

		// The header title text and color are set in code rather than taken from the layout.
		middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setText("设置");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));

		// The logout row; its tap clears local data and closes the screen.
		submitRl = (RelativeLayout) findViewById(R.id.rl_submit);
		submitRl.setOnClickListener(this);

		yijianRl = (RelativeLayout) findViewById(R.id.rl_4_2);
		yijianRl.setOnClickListener(this);

		manageRl = (RelativeLayout) findViewById(R.id.rl_10);
		manageRl.setOnClickListener(this);

		// Password-protection, fast-logout and login-record rows each start one screen and hold no
		// state here.
		pwdprotendRl = (RelativeLayout) findViewById(R.id.rl_pwdprotection);
		pwdprotendRl.setOnClickListener(this);
		
		fastlogoutRl = (RelativeLayout) findViewById(R.id.rl_fastlogout);
		fastlogoutRl.setOnClickListener(this);
		
		watchLoginRecordRl = (RelativeLayout) findViewById(R.id.rl_watchloginrecord);
		watchLoginRecordRl.setOnClickListener(this);
		
		lastLoginTimeTv = (TextView) findViewById(R.id.tv_lastlogintime);
		// The string resource is a format pattern; String.format inserts the stored last-login
		// time into it before display.
		String ft = getResources().getString(R.string.loginrecord_lasttime);
		String str = SharedPreferencesUtils.getSharedPreferences(
				"usersafeinfo_lasttime", SettingActivity.this);

		String lastLogintime = String.format(ft, str);
		lastLoginTimeTv.setText(lastLogintime);
		User user1 = zMKMApplication.user;
		// Marker ids iv_aa, iv_bb, iv_cc, then iv_001 to iv_009 map to rows 0 through 11 in that
		// order.
		doorSelIcon0Iv = (ImageView) findViewById(R.id.iv_aa);

		doorSelIcon1Iv = (ImageView) findViewById(R.id.iv_bb);

		doorSelIcon2Iv = (ImageView) findViewById(R.id.iv_cc);

		doorSelIcon3Iv = (ImageView) findViewById(R.id.iv_001);

		doorSelIcon4Iv = (ImageView) findViewById(R.id.iv_002);

		doorSelIcon5Iv = (ImageView) findViewById(R.id.iv_003);

		doorSelIcon6Iv = (ImageView) findViewById(R.id.iv_004);

		doorSelIcon7Iv = (ImageView) findViewById(R.id.iv_005);

		doorSelIcon8Iv = (ImageView) findViewById(R.id.iv_006);

		doorSelIcon9Iv = (ImageView) findViewById(R.id.iv_007);

		doorSelIcon10Iv = (ImageView) findViewById(R.id.iv_008);

		doorSelIcon11Iv = (ImageView) findViewById(R.id.iv_009);

		// About, modify-password, version and join-community rows are bound here; their actions
		// live in onClick.
		aboutRl = (RelativeLayout) findViewById(R.id.rl_4_3);
		aboutRl.setOnClickListener(this);

		forgetRl = (RelativeLayout) findViewById(R.id.rl_modifypwd);
		forgetRl.setOnClickListener(this);

		banbenRl = (RelativeLayout) findViewById(R.id.rl_6_1);
		banbenRl.setOnClickListener(this);

		addCommtRl = (RelativeLayout) findViewById(R.id.rl_3_0);
		addCommtRl.setOnClickListener(this);

		onIv = (ImageView) findViewById(R.id.iv_on);
		// Only the exact extra "0" starts the switch off; a missing extra or any other value
		// starts it on.
		if ("0".equals(getIntent().getStringExtra("recFmMsg"))) {
			onIv.setBackgroundResource(R.drawable.off);
			isOn = false;

		} else {
			onIv.setBackgroundResource(R.drawable.on);
			isOn = true;
		}
		onIv.setOnClickListener(this);

		// Full-name labels are bound before refreshDoorPlateStatus runs in onResume, which fills
		// them and sets their visibility.
		menpai1Tv = (TextView) findViewById(R.id.tv_menpai);
		menpai2Tv = (TextView) findViewById(R.id.tv_menpai2);
		menpai3Tv = (TextView) findViewById(R.id.tv_menpai3);
		menpai4Tv = (TextView) findViewById(R.id.tv_menpai4);
		menpai5Tv = (TextView) findViewById(R.id.tv_menpai5);
		menpai6Tv = (TextView) findViewById(R.id.tv_menpai6);
		menpai7Tv = (TextView) findViewById(R.id.tv_menpai7);
		menpai8Tv = (TextView) findViewById(R.id.tv_menpai8);
		menpai9Tv = (TextView) findViewById(R.id.tv_menpai9);
		menpai10Tv = (TextView) findViewById(R.id.tv_menpai10);
		menpai11Tv = (TextView) findViewById(R.id.tv_menpai11);
		menpai12Tv = (TextView) findViewById(R.id.tv_menpai12);
		// The door-plate display switch gets its picture later from refreshDoorPlateStatus, not
		// here.
		onMenIv = (ImageView) findViewById(R.id.iv_on2);

		scrollToRl = (RelativeLayout) findViewById(R.id.rl_33);
		// The row's top offset is only known after layout, so a pre-draw listener records it
		// instead of reading getTop right away.
		ViewTreeObserver vto = scrollToRl.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				// The listener stays registered, so this runs before every draw and keeps
				// scrollDistance current as the layout changes.
				scrollDistance = scrollToRl.getTop();
				// Returning true lets the current draw continue; returning false would cancel it.
				return true;
			}
		});

		// Declared final so the delayed Runnable below can capture the scroll view.
		final ScrollView scView = (ScrollView) findViewById(R.id.sc_view);
		fromydpage = getIntent().getBooleanExtra("fromydpage", false);
		// The one-second delay gives the first layout and pre-draw pass time to set
		// scrollDistance; without it the scroll would use 0 and stay at the top.
		if (fromydpage) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scView.scrollTo(0, scrollDistance);
				}
			}, 1000);
		}

		onGesIv = (ImageView) findViewById(R.id.iv_on3);

		dooraliasTv = (TextView) findViewById(R.id.tv_dooralias);
		dooraliasTv.setOnClickListener(this);

		// The gesture flag is stored under the phone number itself as the key, so each phone
		// number signed in on the device keeps its own setting.
		String curPhone = SharedPreferencesUtils.getSharedPreferences(
				"phone", SettingActivity.this);
		String gesstatus = SharedPreferencesUtils.getSharedPreferences(
				curPhone, SettingActivity.this);
		// Any value other than "1", including a missing one, counts as off.
		if ("1".equals(gesstatus)) {
			isGesOn = true;
		} else {
			isGesOn = false;
		}
		if (isGesOn) {
			onGesIv.setBackgroundResource(R.drawable.on);
		} else {
			onGesIv.setBackgroundResource(R.drawable.off);
		}
		onMenIv.setOnClickListener(this);
		onGesIv.setOnClickListener(this);

		// Each row listener is set right after its row is found; the text view bound next is that
		// row's name label.
		doorRow0Rl = (RelativeLayout) findViewById(R.id.rl_2_2);
		doorRow0Rl.setOnClickListener(this);
		nameTv = (TextView) findViewById(R.id.tv_name);
		
		doorRow1Rl = (RelativeLayout) findViewById(R.id.rl_2_3);
		doorRow1Rl.setOnClickListener(this);
		name2Tv = (TextView) findViewById(R.id.tv_sex);
		doorRow2Rl = (RelativeLayout) findViewById(R.id.rl_2_4);
		doorRow2Rl.setOnClickListener(this);
		name3Tv = (TextView) findViewById(R.id.tv_sex0);
		doorRow3Rl = (RelativeLayout) findViewById(R.id.rl_2_5);
		doorRow3Rl.setOnClickListener(this);
		name001Tv = (TextView) findViewById(R.id.tv_sex100);
		doorRow4Rl = (RelativeLayout) findViewById(R.id.rl_2_6);
		doorRow4Rl.setOnClickListener(this);
		name002Tv = (TextView) findViewById(R.id.tv_sex101);
		doorRow5Rl = (RelativeLayout) findViewById(R.id.rl_2_7);
		doorRow5Rl.setOnClickListener(this);
		name003Tv = (TextView) findViewById(R.id.tv_sex102);
		doorRow6Rl = (RelativeLayout) findViewById(R.id.rl_2_8);
		doorRow6Rl.setOnClickListener(this);
		name004Tv = (TextView) findViewById(R.id.tv_sex103);
		doorRow7Rl = (RelativeLayout) findViewById(R.id.rl_2_9);
		doorRow7Rl.setOnClickListener(this);
		name005Tv = (TextView) findViewById(R.id.tv_sex104);
		doorRow8Rl = (RelativeLayout) findViewById(R.id.rl_2_9_1);
		doorRow8Rl.setOnClickListener(this);
		name006Tv = (TextView) findViewById(R.id.tv_sex105);
		doorRow9Rl = (RelativeLayout) findViewById(R.id.rl_2_9_2);
		doorRow9Rl.setOnClickListener(this);
		name007Tv = (TextView) findViewById(R.id.tv_sex106);
		doorRow10Rl = (RelativeLayout) findViewById(R.id.rl_2_9_3);
		doorRow10Rl.setOnClickListener(this);
		name008Tv = (TextView) findViewById(R.id.tv_sex107);
		doorRow11Rl = (RelativeLayout) findViewById(R.id.rl_2_9_4);
		doorRow11Rl.setOnClickListener(this);
		name009Tv = (TextView) findViewById(R.id.tv_sex108);
		
		// Restores the highlight from the stored index "0" to "11"; any other value, including
		// empty, leaves the layout's default markers and colors untouched.
		if ("0".equals(SharedPreferencesUtils.getSharedPreferences("sel",
				SettingActivity.this))) {
			// Index 0: marker 0 visible and nameTv with menpai1Tv in the highlight color; every
			// other row gets the normal text color.
			doorSelIcon0Iv.setVisibility(View.VISIBLE);
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			nameTv.setTextColor(Color.parseColor("#3ca1be"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
		} else if ("1".equals(SharedPreferencesUtils.getSharedPreferences("sel",
				SettingActivity.this))) {
			// Index 1 highlights the second row: marker 1, name2Tv and menpai2Tv.
			doorSelIcon1Iv.setVisibility(View.VISIBLE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#3ca1be"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
		} else if ("2".equals(SharedPreferencesUtils.getSharedPreferences("sel",
				SettingActivity.this))) {
			// Index 2 highlights the third row: marker 2, name3Tv and menpai3Tv.
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.VISIBLE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#3ca1be"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
		} else if ("3".equals(SharedPreferencesUtils.getSharedPreferences("sel",
				SettingActivity.this))) {
			// Index 3 highlights the fourth row: marker 3, name001Tv and menpai4Tv.
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.VISIBLE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#3ca1be"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
		} else if ("4".equals(SharedPreferencesUtils.getSharedPreferences("sel",
				SettingActivity.this))) {
			// Index 4 highlights the fifth row: marker 4, name002Tv and menpai5Tv.
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.VISIBLE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#3ca1be"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
		} else if ("5".equals(SharedPreferencesUtils.getSharedPreferences("sel",
				SettingActivity.this))) {
			// Index 5 highlights the sixth row: marker 5, name003Tv and menpai6Tv.
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.VISIBLE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#3ca1be"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
		} else if ("6".equals(SharedPreferencesUtils.getSharedPreferences("sel",
				SettingActivity.this))) {
			// Index 6 highlights the seventh row: marker 6, name004Tv and menpai7Tv.
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.VISIBLE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#3ca1be"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
		} else if ("7".equals(SharedPreferencesUtils.getSharedPreferences("sel",
				SettingActivity.this))) {
			// Index 7 highlights the eighth row: marker 7, name005Tv and menpai8Tv.
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.VISIBLE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#3ca1be"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
		} else if ("8".equals(SharedPreferencesUtils.getSharedPreferences("sel",
				SettingActivity.this))) {
			// Index 8 highlights the ninth row: marker 8, name006Tv and menpai9Tv.
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.VISIBLE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#3ca1be"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
		} else if ("9".equals(SharedPreferencesUtils.getSharedPreferences("sel",
				SettingActivity.this))) {
			// Index 9 highlights the tenth row: marker 9, name007Tv and menpai10Tv.
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.VISIBLE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#3ca1be"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
		} else if ("10".equals(SharedPreferencesUtils.getSharedPreferences("sel",
				SettingActivity.this))) {
			// Index 10 is compared as the string "10", so a stored "10" never matches "1"; it
			// highlights marker 10, name008Tv and menpai11Tv.
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.VISIBLE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#3ca1be"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
		} else if ("11".equals(SharedPreferencesUtils.getSharedPreferences("sel",
				SettingActivity.this))) {
			// Index 11 highlights the last row: marker 11, name009Tv and menpai12Tv.
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.VISIBLE);
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#3ca1be"));
		}

		// Takes the first Wi-Fi scan entry once at creation; a later network change does not
		// refresh scanResult while this screen lives.
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		wifiConnect = new WifiConnect(wifiManager);
		if (wifiConnect != null) {
			scanResult = wifiConnect.getFirstWifi();
		}
	}

	/**
	 * Completion target passed to DataUtils.countAppWifiSucc; both result codes return without
	 * further action.
	 */
	private Handler handlerForCountAppWifiSucc = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				break;
			case 1:

				break;
			}
		}

	};
	/**
	 * Handles a member-initialisation reply. Code 0 carries a User whose uid and wifiId are saved
	 * before the Wi-Fi report is sent.
	 */
	private Handler handlerForMemberInit = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				User user = (User) msg.obj;
				// Both values are written first and then read back from preferences as the
				// report's arguments, so the report always uses the values just stored.
				SharedPreferencesUtils.setSharedPreferences(
						"uid", user.getUid(),
						SettingActivity.this);
				SharedPreferencesUtils.setSharedPreferences(
						"wifiId",
						user.getWifiId(), SettingActivity.this);
				// Without a scan result there is no BSSID to send, so the report is skipped and
				// only the preferences change.
				if (scanResult != null) {
					DataUtils.countAppWifiSucc(
							SettingActivity.this,
							SharedPreferencesUtils.getSharedPreferences(
									"wifiId",
									SettingActivity.this),
							SharedPreferencesUtils.getSharedPreferences(
									"uid",
									SettingActivity.this), scanResult.BSSID,
							handlerForCountAppWifiSucc);
				}
				break;
			case 1:

				break;
			}
		}

	};

	/**
	 * Receives DataUtils.fmAuth replies, both from a row tap and from onResume. Code 0 carries a
	 * JSONObject; code 1 is ignored.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForSel = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// res starts at 0, so a missing or non-integer "isOwner" field leaves the
				// management row hidden.
				int res = 0;
				JSONObject obj = (JSONObject) msg.obj;
				try {
					res = obj.getInt("isOwner");
				} catch (Exception e) {

				}
				// Only an owner value of exactly 1 shows the member-management row; any other
				// number hides it.
				if (res == 1) {
					manageRl.setVisibility(View.VISIBLE);
				} else {
					manageRl.setVisibility(View.GONE);
				}

				Date now = new Date();
				Date now_0 = new Date(now.getTime());
				Date now_10 = new Date(now.getTime() + 600 * 3000);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
				dateFormat.format(now_0);
				dateFormat.format(now_10);
				Date now_1 = new Date(now.getTime() - 600 * 3000);
				dateFormat.format(now_1);

				// When the application's user field is null, the saved "my_user" object is loaded
				// and stored back on the application for later readers.
				if (zMKMApplication.user == null) {
					zMKMApplication.user = (User) OtherHelper.readObject(
							SettingActivity.this, "my_user");
				}

				// The door code is recomputed only when a user exists, either in memory or
				// reloaded; otherwise the old "doorCode" preference stays.
				if (zMKMApplication.user != null) {
					String codeDate = CommonUtils.getCodeDate(
							zMKMApplication.user, SettingActivity.this);
					SharedPreferencesUtils.setSharedPreferences(
							"doorCode", codeDate, SettingActivity.this);
				}
				// The tracker event is sent for every successful reply, whether or not a user was
				// found.
				sendTrackerEvent(MTA.MTAEvent_SETTING_Change);
				break;
			case 1:

				break;
			}
		}

	};

	/**
	 * Handles replies to DataUtils.recfmmsg sent by the message switch. Codes 1 and 3 show a
	 * failure toast, code 2 the network-error string.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForSet = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// onClick sent the opposite of isOn, so a success reply means the server now holds
				// that opposite; flipping isOn here keeps the icon matching it.
				ToastWidget.newToast("设置成功", SettingActivity.this);
				if (isOn) {
					onIv.setBackgroundResource(R.drawable.off);
					isOn = false;
				} else {
					// Turning reception on also sends a tracker event; turning it off does not.
					sendTrackerEvent(MTA.MTAEvent_SETTING_ReceiveMsg);
					onIv.setBackgroundResource(R.drawable.on);
					isOn = true;
				}
				break;
			case 1:
			case 3:
				ToastWidget.newToast("设置失败", SettingActivity.this);
				break;
			case 2:
				ToastWidget.newToast(
						getResources().getString(R.string.net_error),
						SettingActivity.this);
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// Modify-password sets flow to "forgetPWD" before leaving; on returning here the exit flag
		// is set and this screen closes too.
		if ("forgetPWD".equals(zMKMApplication.flow)) {
			zMKMApplication.flag = "exit";
			// finish() does not end onResume, so the fmAuth call and the redraw below still run
			// before the screen closes.
			finish();
		}
		// A selection made on another screen is picked up here, because the index is re-read on
		// every resume.
		cursel = SharedPreferencesUtils.getSharedPreferences("sel",
				SettingActivity.this);
		// Skips re-authentication when nothing is selected, no user is loaded or the user has no
		// addresses; the reply goes to handlerForSel.
		if (!"".equals(cursel) && zMKMApplication.user != null &&zMKMApplication.user.getAddresses().size()>0) {
			DataUtils.fmAuth(
					SettingActivity.this,
					SharedPreferencesUtils.getSharedPreferences("fmUuid"
							+ cursel, SettingActivity.this),
					SharedPreferencesUtils.getSharedPreferences(
							"authToken", SettingActivity.this),
					handlerForSel);
		}
		// Rows and labels are redrawn on every resume so names, aliases and the display switch
		// reflect edits made on other screens.
		refreshDoorPlateStatus();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		// Row taps rl_2_2 to rl_2_9_4 select plates 0 to 11; every other id opens a screen, sends
		// a request or shows a dialog.
		switch (v.getId()) {
		// Every row tap repeats the same steps: empty "isOpen", store the index in "sel", move the
		// marker, send fmAuth with that row's fmUuid, copy the uuid into "fmUuid", recolor labels
		// and, for widget launches, close.
		case R.id.rl_2_2:
			// The "isOpen" preference is emptied on each selection before the new index is
			// written.
			SharedPreferencesUtils.setSharedPreferences("isOpen",
					"", SettingActivity.this);
			SharedPreferencesUtils.setSharedPreferences("sel",
					"0", SettingActivity.this);
			doorSelIcon0Iv.setVisibility(View.VISIBLE);
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			// The request is asynchronous; handlerForSel later shows or hides the management row
			// and refreshes the door code for this row.
			DataUtils
					.fmAuth(SettingActivity.this,
							SharedPreferencesUtils.getSharedPreferences(
									"fmUuid0", SettingActivity.this),
							SharedPreferencesUtils.getSharedPreferences(
									"authToken", SettingActivity.this),
							handlerForSel);
			// Copies the row's uuid into the plain "fmUuid" key, so readers of that key get the
			// current selection without knowing its index.
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences(
							"fmUuid0", SettingActivity.this),
					SettingActivity.this);
			value = 0;
			nameTv.setTextColor(Color.parseColor("#3ca1be"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
			// From a widget the user only wanted to switch, so a confirmation toast is shown and
			// the screen closes right after saving.
			if (!TextUtils.isEmpty(fromWidget)) {
				ToastWidget.newToast("切换社区成功", SettingActivity.this);
				finish();
			}
			break;
		// Selects plate 1 with fmUuid1; highlights name2Tv and menpai2Tv.
		case R.id.rl_2_3:
			SharedPreferencesUtils.setSharedPreferences("isOpen",
					"", SettingActivity.this);
			SharedPreferencesUtils.setSharedPreferences("sel",
					"1", SettingActivity.this);
			doorSelIcon1Iv.setVisibility(View.VISIBLE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			DataUtils
					.fmAuth(SettingActivity.this,
							SharedPreferencesUtils.getSharedPreferences(
									"fmUuid1", SettingActivity.this),
							SharedPreferencesUtils.getSharedPreferences(
									"authToken", SettingActivity.this),
							handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences(
							"fmUuid1", SettingActivity.this),
					SettingActivity.this);
			value = 1;
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#3ca1be"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
			if (!TextUtils.isEmpty(fromWidget)) {
				ToastWidget.newToast("切换社区成功", SettingActivity.this);
				finish();
			}
			break;
		// Selects plate 2 with fmUuid2; highlights name3Tv and menpai3Tv.
		case R.id.rl_2_4:
			SharedPreferencesUtils.setSharedPreferences("isOpen",
					"", SettingActivity.this);
			SharedPreferencesUtils.setSharedPreferences("sel",
					"2", SettingActivity.this);
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.VISIBLE);
			doorSelIcon3Iv.setVisibility(View.GONE);

			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);

			DataUtils
					.fmAuth(SettingActivity.this,
							SharedPreferencesUtils.getSharedPreferences(
									"fmUuid2", SettingActivity.this),
							SharedPreferencesUtils.getSharedPreferences(
									"authToken", SettingActivity.this),
							handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences(
							"fmUuid2", SettingActivity.this),
					SettingActivity.this);
			value = 2;
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#3ca1be"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
			if (!TextUtils.isEmpty(fromWidget)) {
				ToastWidget.newToast("切换社区成功", SettingActivity.this);
				finish();
			}
			break;
		// Selects plate 3 with fmUuid3; highlights name001Tv and menpai4Tv.
		case R.id.rl_2_5:
			SharedPreferencesUtils.setSharedPreferences("isOpen",
					"", SettingActivity.this);
			SharedPreferencesUtils.setSharedPreferences("sel",
					"3", SettingActivity.this);
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.VISIBLE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			DataUtils
					.fmAuth(SettingActivity.this,
							SharedPreferencesUtils.getSharedPreferences(
									"fmUuid3", SettingActivity.this),
							SharedPreferencesUtils.getSharedPreferences(
									"authToken", SettingActivity.this),
							handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences(
							"fmUuid3", SettingActivity.this),
					SettingActivity.this);
			value = 3;
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#3ca1be"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
			if (!TextUtils.isEmpty(fromWidget)) {
				ToastWidget.newToast("切换社区成功", SettingActivity.this);
				finish();
			}
			break;
		// Selects plate 4 with fmUuid4; highlights name002Tv and menpai5Tv.
		case R.id.rl_2_6:
			SharedPreferencesUtils.setSharedPreferences("isOpen",
					"", SettingActivity.this);
			SharedPreferencesUtils.setSharedPreferences("sel",
					"4", SettingActivity.this);
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.VISIBLE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			DataUtils
					.fmAuth(SettingActivity.this,
							SharedPreferencesUtils.getSharedPreferences(
									"fmUuid4", SettingActivity.this),
							SharedPreferencesUtils.getSharedPreferences(
									"authToken", SettingActivity.this),
							handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences(
							"fmUuid4", SettingActivity.this),
					SettingActivity.this);

			value = 4;
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#3ca1be"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
			if (!TextUtils.isEmpty(fromWidget)) {
				ToastWidget.newToast("切换社区成功", SettingActivity.this);
				finish();
			}
			break;
		// Selects plate 5 with fmUuid5; highlights name003Tv and menpai6Tv.
		case R.id.rl_2_7:
			SharedPreferencesUtils.setSharedPreferences("isOpen",
					"", SettingActivity.this);
			SharedPreferencesUtils.setSharedPreferences("sel",
					"5", SettingActivity.this);
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.VISIBLE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			DataUtils
					.fmAuth(SettingActivity.this,
							SharedPreferencesUtils.getSharedPreferences(
									"fmUuid5", SettingActivity.this),
							SharedPreferencesUtils.getSharedPreferences(
									"authToken", SettingActivity.this),
							handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences(
							"fmUuid5", SettingActivity.this),
					SettingActivity.this);
			value = 5;
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#3ca1be"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
			if (!TextUtils.isEmpty(fromWidget)) {
				ToastWidget.newToast("切换社区成功", SettingActivity.this);
				finish();
			}
			break;
		// Selects plate 6 with fmUuid6; highlights name004Tv and menpai7Tv.
		case R.id.rl_2_8:
			SharedPreferencesUtils.setSharedPreferences("isOpen",
					"", SettingActivity.this);
			SharedPreferencesUtils.setSharedPreferences("sel",
					"6", SettingActivity.this);
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.VISIBLE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			DataUtils
					.fmAuth(SettingActivity.this,
							SharedPreferencesUtils.getSharedPreferences(
									"fmUuid6", SettingActivity.this),
							SharedPreferencesUtils.getSharedPreferences(
									"authToken", SettingActivity.this),
							handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences(
							"fmUuid6", SettingActivity.this),
					SettingActivity.this);

			value = 6;
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#3ca1be"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
			if (!TextUtils.isEmpty(fromWidget)) {
				ToastWidget.newToast("切换社区成功", SettingActivity.this);
				finish();
			}
			break;
		// Selects plate 7 with fmUuid7; highlights name005Tv and menpai8Tv.
		case R.id.rl_2_9:
			SharedPreferencesUtils.setSharedPreferences("isOpen",
					"", SettingActivity.this);
			SharedPreferencesUtils.setSharedPreferences("sel",
					"7", SettingActivity.this);
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.VISIBLE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			DataUtils
					.fmAuth(SettingActivity.this,
							SharedPreferencesUtils.getSharedPreferences(
									"fmUuid7", SettingActivity.this),
							SharedPreferencesUtils.getSharedPreferences(
									"authToken", SettingActivity.this),
							handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences(
							"fmUuid7", SettingActivity.this),
					SettingActivity.this);
			value = 7;
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#3ca1be"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
			if (!TextUtils.isEmpty(fromWidget)) {
				ToastWidget.newToast("切换社区成功", SettingActivity.this);
				finish();
			}
			break;

		// Selects plate 8 with fmUuid8; highlights name006Tv and menpai9Tv.
		case R.id.rl_2_9_1:
			SharedPreferencesUtils.setSharedPreferences("isOpen",
					"", SettingActivity.this);
			SharedPreferencesUtils.setSharedPreferences("sel",
					"8", SettingActivity.this);
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.VISIBLE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			DataUtils
					.fmAuth(SettingActivity.this,
							SharedPreferencesUtils.getSharedPreferences(
									"fmUuid8", SettingActivity.this),
							SharedPreferencesUtils.getSharedPreferences(
									"authToken", SettingActivity.this),
							handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences(
							"fmUuid8", SettingActivity.this),
					SettingActivity.this);

			value = 8;
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#3ca1be"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
			if (!TextUtils.isEmpty(fromWidget)) {
				ToastWidget.newToast("切换社区成功", SettingActivity.this);
				finish();
			}
			break;
		// Selects plate 9 with fmUuid9; highlights name007Tv and menpai10Tv.
		case R.id.rl_2_9_2:
			SharedPreferencesUtils.setSharedPreferences("isOpen",
					"", SettingActivity.this);
			SharedPreferencesUtils.setSharedPreferences("sel",
					"9", SettingActivity.this);
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.VISIBLE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			DataUtils
					.fmAuth(SettingActivity.this,
							SharedPreferencesUtils.getSharedPreferences(
									"fmUuid9", SettingActivity.this),
							SharedPreferencesUtils.getSharedPreferences(
									"authToken", SettingActivity.this),
							handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences(
							"fmUuid9", SettingActivity.this),
					SettingActivity.this);

			value = 9;
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#3ca1be"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
			if (!TextUtils.isEmpty(fromWidget)) {
				ToastWidget.newToast("切换社区成功", SettingActivity.this);
				finish();
			}
			break;
		// Selects plate 10 with fmUuid10; the stored index is the two-character string "10",
		// matching the check in onCreate.
		case R.id.rl_2_9_3:
			SharedPreferencesUtils.setSharedPreferences("isOpen",
					"", SettingActivity.this);
			SharedPreferencesUtils.setSharedPreferences("sel",
					"10", SettingActivity.this);

			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.VISIBLE);
			doorSelIcon11Iv.setVisibility(View.GONE);
			DataUtils
					.fmAuth(SettingActivity.this,
							SharedPreferencesUtils.getSharedPreferences(
									"fmUuid10", SettingActivity.this),
							SharedPreferencesUtils.getSharedPreferences(
									"authToken", SettingActivity.this),
							handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences(
							"fmUuid10", SettingActivity.this),
					SettingActivity.this);

			value = 10;
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#3ca1be"));
			name009Tv.setTextColor(Color.parseColor("#454545"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai12Tv.setTextColor(Color.parseColor("#454545"));
			if (!TextUtils.isEmpty(fromWidget)) {
				ToastWidget.newToast("切换社区成功", SettingActivity.this);
				finish();
			}
			break;
		// Selects plate 11 with fmUuid11; highlights name009Tv and menpai12Tv.
		case R.id.rl_2_9_4:
			SharedPreferencesUtils.setSharedPreferences("isOpen",
					"", SettingActivity.this);
			SharedPreferencesUtils.setSharedPreferences("sel",
					"11", SettingActivity.this);
			doorSelIcon1Iv.setVisibility(View.GONE);
			doorSelIcon0Iv.setVisibility(View.GONE);
			doorSelIcon2Iv.setVisibility(View.GONE);
			doorSelIcon3Iv.setVisibility(View.GONE);
			doorSelIcon4Iv.setVisibility(View.GONE);
			doorSelIcon5Iv.setVisibility(View.GONE);
			doorSelIcon6Iv.setVisibility(View.GONE);
			doorSelIcon7Iv.setVisibility(View.GONE);
			doorSelIcon8Iv.setVisibility(View.GONE);
			doorSelIcon9Iv.setVisibility(View.GONE);
			doorSelIcon10Iv.setVisibility(View.GONE);
			doorSelIcon11Iv.setVisibility(View.VISIBLE);
			DataUtils
					.fmAuth(SettingActivity.this,
							SharedPreferencesUtils.getSharedPreferences(
									"fmUuid11", SettingActivity.this),
							SharedPreferencesUtils.getSharedPreferences(
									"authToken", SettingActivity.this),
							handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences(
							"fmUuid11", SettingActivity.this),
					SettingActivity.this);

			value = 11;
			nameTv.setTextColor(Color.parseColor("#454545"));
			name2Tv.setTextColor(Color.parseColor("#454545"));
			name3Tv.setTextColor(Color.parseColor("#454545"));
			name001Tv.setTextColor(Color.parseColor("#454545"));
			name002Tv.setTextColor(Color.parseColor("#454545"));
			name003Tv.setTextColor(Color.parseColor("#454545"));
			name004Tv.setTextColor(Color.parseColor("#454545"));
			name005Tv.setTextColor(Color.parseColor("#454545"));
			name006Tv.setTextColor(Color.parseColor("#454545"));
			name007Tv.setTextColor(Color.parseColor("#454545"));
			name008Tv.setTextColor(Color.parseColor("#454545"));
			name009Tv.setTextColor(Color.parseColor("#3ca1be"));
			menpai1Tv.setTextColor(Color.parseColor("#454545"));
			menpai2Tv.setTextColor(Color.parseColor("#454545"));
			menpai3Tv.setTextColor(Color.parseColor("#454545"));
			menpai4Tv.setTextColor(Color.parseColor("#454545"));
			menpai5Tv.setTextColor(Color.parseColor("#454545"));
			menpai6Tv.setTextColor(Color.parseColor("#454545"));
			menpai7Tv.setTextColor(Color.parseColor("#454545"));
			menpai8Tv.setTextColor(Color.parseColor("#454545"));
			menpai9Tv.setTextColor(Color.parseColor("#454545"));
			menpai10Tv.setTextColor(Color.parseColor("#454545"));
			menpai11Tv.setTextColor(Color.parseColor("#454545"));
			menpai12Tv.setTextColor(Color.parseColor("#3ca1be"));
			if (!TextUtils.isEmpty(fromWidget)) {
				ToastWidget.newToast("切换社区成功", SettingActivity.this);
				finish();
			}
			break;
		// Opens the join-community screen after a tracker event; the new plate appears here on
		// resume, through refreshDoorPlateStatus.
		case R.id.rl_3_0:
			sendTrackerEvent(MTA.MTAEvent_SETTING_AddCom);
			Intent intent = new Intent(SettingActivity.this,
					JoinCommActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_4_2:
			sendTrackerEvent(MTA.MTAEvent_SETTING_FeedBack);
			Intent intent2 = new Intent(SettingActivity.this,
					SendYiJianActivity.class);
			startActivity(intent2);
			break;
		case R.id.rl_4_3:
			Intent intent3 = new Intent(SettingActivity.this,
					AboutActivity.class);
			startActivity(intent3);
			break;
		// Logout sets the application flag to "exit" and wipes local data before closing, so
		// screens that check the flag can close as well.
		case R.id.rl_submit:
			sendTrackerEvent(MTA.MTAEvent_SETTING_LogOut);
			zMKMApplication.flag = "exit";
			CommonUtils.clearLocalData(SettingActivity.this);
			finish();
			break;
		// Asks for the latest published version with the stored auth token; mHandlerForUpdate
		// decides which dialog to show.
		case R.id.rl_6_1:
			DataUtils.publicUpdate(SettingActivity.this, SharedPreferencesUtils
					.getSharedPreferences("authToken",
							SettingActivity.this), mHandlerForUpdate);
			break;
		case R.id.rl_10:
			sendTrackerEvent(MTA.MTAEvent_SETTING_MemberMgr);
			Intent intent10 = new Intent(SettingActivity.this,
					MemMangerActivty.class);
			startActivity(intent10);
			break;
		// Sends the opposite of the current state, "1" to enable and "0" to disable; isOn is left
		// alone until mHandlerForSet gets the reply.
		case R.id.iv_on:
			if (!isOn) {
				DataUtils.recfmmsg(SharedPreferencesUtils
						.getSharedPreferences("authToken",
								SettingActivity.this), "1", mHandlerForSet,
						SettingActivity.this);
			} else {
				DataUtils.recfmmsg(SharedPreferencesUtils
						.getSharedPreferences("authToken",
								SettingActivity.this), "0", mHandlerForSet,
						SettingActivity.this);
			}
			break;
		case R.id.tv_dooralias:
			Intent intentAlias = new Intent(this, AddDoorAliasActivity.class);
			startActivity(intentAlias);
			break;
		// Both directions first ask for the login password; showEditDialog(true) turns the
		// full-name display on and false turns it off.
		case R.id.iv_on2:
			if (!isMenOn) {
				showEditDialog(true);
			} else {
				showEditDialog(false);
			}
			break;
		// The gesture dialog decides enable or disable by itself from isGesOn after the password
		// check.
		case R.id.iv_on3:
			showGesDialog();
			break;
		// Sets the application flow before starting RegisterActivity; onResume closes this screen
		// when it sees that flow on return.
		case R.id.rl_modifypwd:
			sendTrackerEvent(MTA.MTAEvent_SETTING_ModifyPwd);
			Intent intentforgetpwd = new Intent(this, RegisterActivity.class);
			zMKMApplication.flow = "forgetPWD";
			intentforgetpwd.putExtra("type", "00");
			intentforgetpwd.putExtra("verifycode_type", "2");
			startActivity(intentforgetpwd);
			break;
		case R.id.rl_pwdprotection:
			Intent intentpwd_pro = new Intent(this, PwdProtendActivity.class);
			startActivity(intentpwd_pro);
			break;
		case R.id.rl_fastlogout:
			Intent intentfastlogout = new Intent(this, FastLogoutActivity.class);
			startActivity(intentfastlogout);
			break;
		case R.id.rl_watchloginrecord:
			Intent intentwatchLoginRecord = new Intent(this, LoginRecordActivity.class);
			startActivity(intentwatchLoginRecord);
			break;
		case R.id.iv_left:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * Builds an update prompt with CustomDialog.Builder: the positive button, labeled not-now,
	 * only dismisses, and the negative one, labeled update, opens the given address with
	 * ACTION_VIEW.
	 */
	private void showUpdateDialog1(final String url, String version) {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder
				.setMessage("你有最新版本" + version + ",现在就去更新吗?")
				.setPositiveButton("暂不", new Dialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setNegativeButton("更新", new Dialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);
					}
				});
		// Window attributes are changed after show(), when the window exists, and then written
		// back with setAttributes.
		Dialog dialog = customBuilder.create();
		dialog.show();
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Left gravity with x = 5 and width minus 10 leaves a 5-pixel gap on each side; on a
		// 1080-pixel screen the dialog is 1070 pixels wide.
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp.x = 5; // 新位置X坐标
		lp.width = width - 10; // 宽度
		dialogWindow.setAttributes(lp);
	}

	/**
	 * Handles version-check replies: code 0 carries an Update, codes 1 and 3 show the up-to-date
	 * dialog and code 2 the network-error toast. The same handler is also used just to post UI
	 * work to the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForUpdate = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Update update = (Update) msg.obj;
				// Both version strings go through OtherHelper.loadClientVersion before comparing,
				// and only a strictly greater server version prompts; equal versions show the
				// up-to-date dialog.
				if (OtherHelper.loadClientVersion(update.getVersion()) > OtherHelper
						.loadClientVersion(OtherHelper
								.getVersionName(SettingActivity.this))) {
					showUpdateDialog(update.getDownloadUrl(),
							update.getVersion());
				} else {
					showLastestDialog();
				}
				break;
			case 1:
				showLastestDialog();
				break;
			case 2:
				ToastWidget.newToast(
						getResources().getString(R.string.net_error),
						SettingActivity.this);
				break;
			case 3:
				showLastestDialog();
				break;
			}
		};
	};

	/**
	 * Builder-based up-to-date notice with one confirm button, placed with the same 5-pixel side
	 * margins as the update prompt.
	 */
	private void showLastestDialog1() {
		CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);
		customBuilder
				.setMessage("您安装的版本已经是最新的版本")
				.setNegativeButton("确定", new Dialog.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		Dialog dialog = customBuilder.create();
		dialog.show();
		// Window placement is applied after show() for the same reason as in the update prompt.
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		lp.x = 5; // 新位置X坐标
		lp.width = width - 10; // 宽度
		dialogWindow.setAttributes(lp);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request or result pair is ignored, so the gesture icon changes only after the
		// expected success code comes back.
		if (resultCode == RESULT_SUCCESS_CODE
				&& requestCode == REQUEST_SUCCESS_CODE) {
			// Posting to the handler runs the refresh on the main thread after the current
			// callback returns.
			mHandlerForUpdate.post(new Runnable() {

				@Override
				public void run() {
					// The gesture state is read again from the phone-keyed preference, since the
					// started screen may have written a new value.
					String curPhone = SharedPreferencesUtils
							.getSharedPreferences("phone",
									SettingActivity.this);
					String gesstatus = SharedPreferencesUtils
							.getSharedPreferences(curPhone,
									SettingActivity.this);
					if ("1".equals(gesstatus)) {
						isGesOn = true;
					} else {
						isGesOn = false;
					}
					if (isGesOn) {
						onGesIv.setBackgroundResource(R.drawable.on);
					} else {
						onGesIv.setBackgroundResource(R.drawable.off);
					}
				}
			});
		}

	}

	/**
	 * 展示设置手势密码的对话框
	 */
	private void showGesDialog() {

		// The dialog asks for the login password before the gesture lock can change.
		final CustomDialog3 customDialog = new CustomDialog3(this, 4);
		customDialog.setModifyEdtHint("请输入您的登录密码");
		customDialog.setOKText("确定");
		customDialog.setCancleText("取消");
		customDialog.setModifyOkBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// An empty entry only shows a reminder toast and leaves the dialog open.
				if (!TextUtils.isEmpty(customDialog.getModifyEditStr())) {
					// The entry is compared exactly, case and spaces included, with the stored
					// "password" preference.
					if (SharedPreferencesUtils.getSharedPreferences(
							"password", SettingActivity.this).equals(
							customDialog.getModifyEditStr())) { // 密码正确

						// Turning the gesture lock on hands off to the setup screen with type
						// "setting" and closes this screen; the new state is read from preferences
						// the next time this screen is created.
						if (isGesOn == false) { // 如果手势密码未开启，则开启
							sendTrackerEvent(MTA.MTAEvent_SETTING_OpenGesture);
							Intent intent = new Intent();
							intent.setClass(SettingActivity.this,
									RegisterSetGesturePWDActivity.class);
							intent.putExtra("type", "setting");
							startActivity(intent);
							finish();

						} else if (isGesOn == true) { // 手势密码已经开启，则关闭
							sendTrackerEvent(MTA.MTAEvent_SETTING_CloseGesture);
							// Turning it off writes "0" under the phone-number key, which onCreate
							// and onActivityResult read back as off.
							isGesOn = false;
							String curPhone = SharedPreferencesUtils
									.getSharedPreferences("phone",
											SettingActivity.this);
							SharedPreferencesUtils.setSharedPreferences(
									curPhone, "0", SettingActivity.this);
							// The icon change is posted to the handler, so it runs on the main
							// thread after this click callback returns.
							mHandlerForUpdate.post(new Runnable() {

								@Override
								public void run() {
									onGesIv.setBackgroundResource(R.drawable.off);
								}
							});
						}
						// The dialog closes only after a correct password; a wrong one shows a
						// toast and keeps it open for another try.
						customDialog.dismiss();
					} else {
						ToastWidget.newToast("密码不正确,请重试!",
								SettingActivity.this);
					}
				} else {
					ToastWidget.newToast("请输入登录密码", SettingActivity.this);
				}
			}
		});

		customDialog.setModifyCancelBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});

		customDialog.show();
	}

	/**
	 * 验证登录密码后切换门牌显示
	 */
	private void showEditDialog(final boolean isOk) {

		// Same password gate as the gesture dialog; isOk picks which value is written once the
		// password matches.
		final CustomDialog3 customDialog = new CustomDialog3(this, 4);
		customDialog.setModifyEdtHint("请输入您的登录密码");
		customDialog.setOKText("确定");
		customDialog.setCancleText("取消");
		customDialog.setModifyOkBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!TextUtils.isEmpty(customDialog.getModifyEditStr())) {
					if (SharedPreferencesUtils.getSharedPreferences(
							"password", SettingActivity.this).equals(
							customDialog.getModifyEditStr())) { // 密码正确
						// Turning on writes "0" under the preference key "0", which
						// refreshDoorPlateStatus reads as on; turning off writes "1".
						if (isOk) {
							sendTrackerEvent(MTA.MTAEvent_SETTING_ShowRoom);
							SharedPreferencesUtils.setSharedPreferences("0",
									"0", SettingActivity.this);
							// The redraw also sets isMenOn, so the next switch tap asks for the
							// opposite change.
							refreshDoorPlateStatus();
						} else {
							SharedPreferencesUtils.setSharedPreferences("0", "1", SettingActivity.this);
							refreshDoorPlateStatus();
						}
						// Closes only after a correct password; a wrong entry shows a toast and
						// the dialog stays open.
						customDialog.dismiss();
					} else {
						ToastWidget.newToast("密码不正确,请重新输入!",
								SettingActivity.this);
					}
				} else {
					ToastWidget.newToast("请输入登录密码", SettingActivity.this);
				}
			}
		});

		customDialog.setModifyCancelBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}

	/**
	 * Shows the update prompt built on CustomDialog3, with the found version number in its
	 * message.
	 */
	private void showUpdateDialog(final String url, String version) {

		final CustomDialog3 customDialog = new CustomDialog3(this, 2);
		customDialog.setOKText("更新");
		customDialog.setCancleText("暂不");
		customDialog.setTipMsg("你有最新版本" + version + ",现在就去更新吗?");
		customDialog.setOkBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The dialog closes before the viewer opens Constants.downloadurl through
				// ACTION_VIEW.
				customDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(Constants.downloadurl));
				startActivity(intent);
			}
		});
		// Both cancel listeners are set and both only dismiss the dialog.
		customDialog.setCancelBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});

		customDialog.setModifyCancelBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});

		customDialog.show();
	}

	/**
	 * One-button notice that the installed version is current; the confirm button only dismisses
	 * it.
	 */
	private void showLastestDialog() {

		final CustomDialog3 customDialog = new CustomDialog3(this, 1);
		customDialog.setConfirmText("确定");
		customDialog.setTipMsg("您安装的版本已经是最新的版本");
		customDialog.setComfirmBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				customDialog.dismiss();
			}
		});
		customDialog.show();
	}

	/**
	 * Redraws all twelve rows from preferences: visibility from fmName{n}, then the display
	 * switch, alias entry, name texts and full-name labels.
	 */
	private void refreshDoorPlateStatus() {
		// A row is hidden when its fmName is empty, so a user with three plates sees rows 0 to 2
		// and the remaining nine stay gone.
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"fmName0", SettingActivity.this))) {
			doorRow0Rl.setVisibility(View.GONE);
		} else {
			doorRow0Rl.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"fmName1", SettingActivity.this))) {
			doorRow1Rl.setVisibility(View.GONE);
		} else {
			doorRow1Rl.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"fmName2", SettingActivity.this))) {
			doorRow2Rl.setVisibility(View.GONE);
		} else {
			doorRow2Rl.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"fmName3", SettingActivity.this))) {
			doorRow3Rl.setVisibility(View.GONE);
		} else {
			doorRow3Rl.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"fmName4", SettingActivity.this))) {
			doorRow4Rl.setVisibility(View.GONE);
		} else {
			doorRow4Rl.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"fmName5", SettingActivity.this))) {
			doorRow5Rl.setVisibility(View.GONE);
		} else {
			doorRow5Rl.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"fmName6", SettingActivity.this))) {
			doorRow6Rl.setVisibility(View.GONE);
		} else {
			doorRow6Rl.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"fmName7", SettingActivity.this))) {
			doorRow7Rl.setVisibility(View.GONE);
		} else {
			doorRow7Rl.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"fmName8", SettingActivity.this))) {
			doorRow8Rl.setVisibility(View.GONE);
		} else {
			doorRow8Rl.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"fmName9", SettingActivity.this))) {
			doorRow9Rl.setVisibility(View.GONE);
		} else {
			doorRow9Rl.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"fmName10", SettingActivity.this))) {
			doorRow10Rl.setVisibility(View.GONE);
		} else {
			doorRow10Rl.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
				"fmName11", SettingActivity.this))) {
			doorRow11Rl.setVisibility(View.GONE);
		} else {
			doorRow11Rl.setVisibility(View.VISIBLE);
		}

        // The value under the key "0" drives the display switch; only "0" means on, and a missing
        // value counts as off.
        String isShow = SharedPreferencesUtils.getSharedPreferences("0",SettingActivity.this);
		if("0".equals(isShow)){
			isMenOn = true;
			onMenIv.setBackgroundResource(R.drawable.on);
			// When "showalias" is "1", each row shows its alias alone if one is set; otherwise it
			// shows fmName with the full name beneath.
			String isAliasShow = SharedPreferencesUtils.getSharedPreferences("showalias", SettingActivity.this);
			if("1".equals(isAliasShow)){
				dooraliasTv.setVisibility(View.VISIBLE);
                // All full-name labels are hidden first; only rows without an alias make theirs
                // visible again below.
                menpai1Tv.setVisibility(View.GONE);
                menpai2Tv.setVisibility(View.GONE);
                menpai3Tv.setVisibility(View.GONE);
                menpai4Tv.setVisibility(View.GONE);
                menpai5Tv.setVisibility(View.GONE);
                menpai6Tv.setVisibility(View.GONE);
                menpai7Tv.setVisibility(View.GONE);
                menpai8Tv.setVisibility(View.GONE);
                menpai9Tv.setVisibility(View.GONE);
                menpai10Tv.setVisibility(View.GONE);
                menpai11Tv.setVisibility(View.GONE);
                menpai12Tv.setVisibility(View.GONE);
                
                // Example: with aliasName0 empty, nameTv shows fmName0 and menpai1Tv shows
                // fullName0; with aliasName0 "Home", nameTv shows "Home" and menpai1Tv stays
                // hidden.
                if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
        				"aliasName0", SettingActivity.this))) {
        			nameTv.setText(SharedPreferencesUtils.getSharedPreferences("fmName0", SettingActivity.this));
        			menpai1Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName0", SettingActivity.this));
        			menpai1Tv.setVisibility(View.VISIBLE);
        		}else{
        			nameTv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName0", SettingActivity.this));
        		}
        		// Row 1 follows the same rule with aliasName1, fmName1 and fullName1.
        		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
        				"aliasName1", SettingActivity.this))) {
        			name2Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName1", SettingActivity.this));
        			menpai2Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName1", SettingActivity.this));
        			menpai2Tv.setVisibility(View.VISIBLE);
        		}else{
        			name2Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName1", SettingActivity.this));
        		}
        		// Row 2 follows the same rule with aliasName2, fmName2 and fullName2.
        		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
        				"aliasName2", SettingActivity.this))) {
        			name3Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName2", SettingActivity.this));
        			menpai3Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName2", SettingActivity.this));
        			menpai3Tv.setVisibility(View.VISIBLE);
        		}else{
        			name3Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName2", SettingActivity.this));
        		}
        		// Row 3 uses name001Tv and menpai4Tv, the index offset noted at the fields.
        		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
        				"aliasName3", SettingActivity.this))) {
        			name001Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName3", SettingActivity.this));
        			menpai4Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName3", SettingActivity.this));
        			menpai4Tv.setVisibility(View.VISIBLE);
        		}else{
        			name001Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName3", SettingActivity.this));
        		}
        		// Row 4 uses name002Tv and menpai5Tv.
        		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
        				"aliasName4", SettingActivity.this))) {
        			name002Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName4", SettingActivity.this));
        			menpai5Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName4", SettingActivity.this));
        			menpai5Tv.setVisibility(View.VISIBLE);
        		}else{
        			name002Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName4", SettingActivity.this));
        		}
        		// Row 5 uses name003Tv and menpai6Tv.
        		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
        				"aliasName5", SettingActivity.this))) {
        			name003Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName5", SettingActivity.this));
        			menpai6Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName5", SettingActivity.this));
        			menpai6Tv.setVisibility(View.VISIBLE);
        		}else{
        			name003Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName5", SettingActivity.this));
        		}
        		// Row 6 uses name004Tv and menpai7Tv.
        		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
        				"aliasName6", SettingActivity.this))) {
        			name004Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName6", SettingActivity.this));
        			menpai7Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName6", SettingActivity.this));
        			menpai7Tv.setVisibility(View.VISIBLE);
        		}else{
        			name004Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName6", SettingActivity.this));
        		}
        		// Row 7 uses name005Tv and menpai8Tv.
        		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
        				"aliasName7", SettingActivity.this))) {
        			name005Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName7", SettingActivity.this));
        			menpai8Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName7", SettingActivity.this));
        			menpai8Tv.setVisibility(View.VISIBLE);
        		}else{
        			name005Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName7", SettingActivity.this));
        		}
        		// Row 8 uses name006Tv and menpai9Tv.
        		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
        				"aliasName8", SettingActivity.this))) {
        			name006Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName8", SettingActivity.this));
        			menpai9Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName8", SettingActivity.this));
        			menpai9Tv.setVisibility(View.VISIBLE);
        		}else{
        			name006Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName8", SettingActivity.this));
        		}
        		// Row 9 uses name007Tv and menpai10Tv.
        		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
        				"aliasName9", SettingActivity.this))) {
        			name007Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName9", SettingActivity.this));
        			menpai10Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName9", SettingActivity.this));
        			menpai10Tv.setVisibility(View.VISIBLE);
        		}else{
        			name007Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName9", SettingActivity.this));
        		}
        		// Row 10 uses name008Tv and menpai11Tv; here visibility is set before the text,
        		// which gives the same result.
        		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
        				"aliasName10", SettingActivity.this))) {
        			name008Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName10", SettingActivity.this));
        			menpai11Tv.setVisibility(View.VISIBLE);
        			menpai11Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName10", SettingActivity.this));
        		}else{
        			name008Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName10", SettingActivity.this));
        		}
        		// Row 11 uses name009Tv and menpai12Tv.
        		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
        				"aliasName11", SettingActivity.this))) {
        			name009Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName11", SettingActivity.this));
        			menpai12Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName11", SettingActivity.this));
        			menpai12Tv.setVisibility(View.VISIBLE);
        		}else{
        			name009Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName11", SettingActivity.this));
        		}
			}else{
				// Aliases are off: every row shows its fmName with its fullName beneath, and the
				// alias entry stays reachable.
				dooraliasTv.setVisibility(View.VISIBLE);
				menpai1Tv.setVisibility(View.VISIBLE);
	            menpai2Tv.setVisibility(View.VISIBLE);
	            menpai3Tv.setVisibility(View.VISIBLE);
	            menpai4Tv.setVisibility(View.VISIBLE);
	            menpai5Tv.setVisibility(View.VISIBLE);
	            menpai6Tv.setVisibility(View.VISIBLE);
	            menpai7Tv.setVisibility(View.VISIBLE);
	            menpai8Tv.setVisibility(View.VISIBLE);
	            menpai9Tv.setVisibility(View.VISIBLE);
	            menpai10Tv.setVisibility(View.VISIBLE);
	            menpai11Tv.setVisibility(View.VISIBLE);
	            menpai12Tv.setVisibility(View.VISIBLE);
                // Name texts are set for all twelve rows, even hidden ones, so a row that becomes
                // visible later already holds current text.
                nameTv.setText(SharedPreferencesUtils.getSharedPreferences("fmName0", SettingActivity.this));
    			name2Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName1", SettingActivity.this));
    			name3Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName2", SettingActivity.this));
    			name001Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName3", SettingActivity.this));
    			name002Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName4", SettingActivity.this));
    			name003Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName5", SettingActivity.this));
    			name004Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName6", SettingActivity.this));
    			name005Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName7", SettingActivity.this));
    			name006Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName8", SettingActivity.this));
    			name007Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName9", SettingActivity.this));
    			name008Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName10", SettingActivity.this));
    			name009Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName11", SettingActivity.this));
    			
    			// Full names are filled for every row whatever its visibility, matching the name
    			// texts above.
    			menpai1Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName0", SettingActivity.this));
    			menpai2Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName1", SettingActivity.this));
    			menpai3Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName2", SettingActivity.this));
    			menpai4Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName3", SettingActivity.this));
    			menpai5Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName4", SettingActivity.this));
    			menpai6Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName5", SettingActivity.this));
    			menpai7Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName6", SettingActivity.this));
    			menpai8Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName7", SettingActivity.this));
    			menpai9Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName8", SettingActivity.this));
    			menpai10Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName9", SettingActivity.this));
    			menpai11Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName10", SettingActivity.this));
    			menpai12Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName11", SettingActivity.this));
			}

		}else{
			// Display off: the switch shows off, the alias entry and all full-name labels are
			// hidden, and each row shows only its fmName.
			onMenIv.setBackgroundResource(R.drawable.off);
			dooraliasTv.setVisibility(View.GONE);
			// isMenOn false makes the next switch tap call showEditDialog(true), which turns the
			// display on.
			isMenOn = false;
            menpai1Tv.setVisibility(View.GONE);
            menpai2Tv.setVisibility(View.GONE);
            menpai3Tv.setVisibility(View.GONE);
            menpai4Tv.setVisibility(View.GONE);
            menpai5Tv.setVisibility(View.GONE);
            menpai6Tv.setVisibility(View.GONE);
            menpai7Tv.setVisibility(View.GONE);
            menpai8Tv.setVisibility(View.GONE);
            menpai9Tv.setVisibility(View.GONE);
            menpai10Tv.setVisibility(View.GONE);
            menpai11Tv.setVisibility(View.GONE);
            menpai12Tv.setVisibility(View.GONE);
			// Aliases are ignored while the display is off; only the fmName{n} values are shown.
			nameTv.setText(SharedPreferencesUtils.getSharedPreferences("fmName0", SettingActivity.this));
			name2Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName1", SettingActivity.this));
			name3Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName2", SettingActivity.this));
			name001Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName3", SettingActivity.this));
			name002Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName4", SettingActivity.this));
			name003Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName5", SettingActivity.this));
			name004Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName6", SettingActivity.this));
			name005Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName7", SettingActivity.this));
			name006Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName8", SettingActivity.this));
			name007Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName9", SettingActivity.this));
			name008Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName10", SettingActivity.this));
			name009Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName11", SettingActivity.this));
		}

	}
}
