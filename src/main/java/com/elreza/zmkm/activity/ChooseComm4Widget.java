/*
 * Lets a signed-in user choose one of up to twelve saved door-plate slots, numbered 0 to 11, and
 * marks the chosen one. Every slot's name, full name, alias and fmUuid are read from shared
 * preferences under keys that end in the slot number, such as fmName3 or fmUuid3. The chosen
 * number is stored under "sel" and drawn as one visible check image plus the highlight colour on
 * that row's two text views. A tap writes "sel" and "fmUuid" and calls DataUtils.fmAuth with
 * handlerForSel, which stores a fresh "doorCode" when the reply's what is 0. onResume repeats the
 * fmAuth call for the stored slot and redraws the rows from preferences, so edits made on other
 * screens show up on return.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.User;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.utils.WifiConnect;
import com.elreza.zmkm.widget.ToastWidget;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

/**
 * Slot index i is tied to one row, one check image, one name view and one menpai view. Every
 * per-slot block repeats this mapping in full, so adding a slot means adding lines to each block.
 * Two extras decide where a pick goes afterwards: "widget" opens the widget screen, and
 * "lifefragment" sends a broadcast and closes.
 */
public class ChooseComm4Widget extends BaseActivity implements View.OnClickListener {

	/**
	 * Header bar. onCreate gives it the headbgcolor background, and nothing here reads it after
	 * that.
	 */
	private RelativeLayout headRl;

	/**
	 * Back arrow in the header. Its click reaches onClick under R.id.iv_left, which only calls
	 * finish().
	 */
	private ImageView leftIv;
	/**
	 * Header title. onCreate sets its fixed text and the gray1 colour.
	 */
	private TextView middleTv;

	/**
	 * Screen width in pixels, stored once in onCreate from the default display's metrics.
	 */
	private int width;

	/**
	 * Shared application object. Its user and flow fields are read and written here. It is
	 * assigned only in onCreate's logged-in branch, which is the only path that reaches onResume.
	 */
	private ZMKMApplication zMKMApplication;

	/**
	 * Name views for the slots, in slot order: nameTv is slot 0, name2Tv slot 1, name3Tv slot 2,
	 * then name001Tv through name009Tv are slots 3 to 11. The numbers in these field names do not
	 * equal the slot index. For example, name001Tv shows fmName3.
	 */
	private TextView name2Tv;
	private TextView name3Tv;
	private TextView nameTv;
	private TextView name001Tv;
	private TextView name002Tv;
	private TextView name003Tv;
	private TextView name004Tv;
	private TextView name005Tv;
	private TextView name006Tv;
	private TextView name007Tv;
	private TextView name008Tv;
	private TextView name009Tv;

	/**
	 * Second-line views, one per slot, holding fullName values. menpaiNTv belongs to slot N-1, so
	 * menpai4Tv shows fullName3. refreshDoorPlateStatus decides which of them are visible.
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
	 * Check images; optionNCheckIv marks slot N. The selection code sets exactly one of them to
	 * VISIBLE and the other eleven to GONE.
	 */
	private ImageView option0CheckIv;
	private ImageView option1CheckIv;
	private ImageView option2CheckIv;
	private ImageView option3CheckIv;
	private ImageView option4CheckIv;
	private ImageView option5CheckIv;
	private ImageView option6CheckIv;
	private ImageView option7CheckIv;
	private ImageView option8CheckIv;
	private ImageView option9CheckIv;
	private ImageView option10CheckIv;
	private ImageView option11CheckIv;

	/**
	 * Clickable rows for slots 0 to 7. Each is hidden by refreshDoorPlateStatus while that slot's
	 * fmName preference is empty.
	 */
	private RelativeLayout option0Row;
	private RelativeLayout option1Row;
	private RelativeLayout option2Row;
	private RelativeLayout option3Row;
	private RelativeLayout option4Row;
	private RelativeLayout option5Row;
	private RelativeLayout option6Row;
	private RelativeLayout option7Row;

	/**
	 * Rows for slots 8 to 11. They follow the same rules as the first eight, but their layout ids
	 * come from the rl_2_9_N family.
	 */
	private RelativeLayout option8Row;
	private RelativeLayout option9Row;
	private RelativeLayout option10Row;
	private RelativeLayout option11Row;
	/**
	 * Row that opens JoinCommActivity. It is shown and clickable only when the "lifefragment"
	 * extra is non-empty.
	 */
	private RelativeLayout addRl;

	/**
	 * Helper built in onCreate around wifiManager. Its only use here is the single getFirstWifi
	 * call.
	 */
	private WifiConnect wifiConnect;
	/**
	 * System Wi-Fi service, fetched in onCreate only to build wifiConnect.
	 */
	private WifiManager wifiManager;
	/**
	 * Whatever wifiConnect.getFirstWifi() returned in onCreate.
	 */
	private ScanResult scanResult;
	/**
	 * Index of the row tapped most recently in this activity instance. It is 0 until the first tap
	 * and is set from 0 to 11 by the matching onClick case.
	 */
	private int value = 0;

	/**
	 * Copy of the "sel" preference taken at each onResume, used to build the fmUuid key for the
	 * resume-time fmAuth call. For example, "5" gives "fmUuid5".
	 */
	private String cursel = "";
	/**
	 * "widget" intent extra. When non-empty, a pick shows a toast, opens ZMKMWidgetnewActivity and
	 * closes this screen. This path is checked before fromLife, so it wins when both extras are
	 * set.
	 */
	private String fromWidget = "";

	/**
	 * "lifefragment" intent extra. When non-empty, it shows the add row and makes a pick send a
	 * broadcast and close the screen.
	 */
	private String fromLife = "";

	/**
	 * Builds the screen only when an auth token is stored. The rest of the setup runs in a fixed
	 * order: read the extras, bind the header, bind the per-slot views, show or hide the add row,
	 * draw the stored selection, then create the Wi-Fi helper.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isLogin() tests the "authToken" preference for emptiness. When it is empty, no layout is
		// set, and the else branch holding all the view lookups is skipped.
		if (!isLogin()) {
			ToastWidget.newToast("您尚未登录芝麻开门,请登录后再试!", ChooseComm4Widget.this);
			// Because finish() is called from onCreate, the platform moves straight to destruction
			// without calling onStart or onResume. As a result, onResume never runs with the null
			// views and null zMKMApplication this branch leaves behind.
			finish();
		} else {

			// The layout must be inflated before any findViewById below, or each lookup would
			// return null.
			setContentView(R.layout.activity_choose4widget);
			// Either extra may be absent, in which case getStringExtra returns null.
			// TextUtils.isEmpty treats null and "" alike, so both mean "not launched from there".
			fromWidget = getIntent().getStringExtra("widget");
			// The value is only tested for emptiness. Any non-empty string switches on the
			// life-fragment behaviour.
			fromLife = getIntent().getStringExtra("lifefragment");
			// Widget launches log a tracker event, then repeat the "authToken" emptiness test that
			// isLogin() has already passed in order to reach this branch.
			if (!TextUtils.isEmpty(fromWidget)) {
				// Tracker event sent through the base activity's sendTrackerEvent, using the MTA
				// event constant for widget settings.
				sendTrackerEvent(MTA.MTAEvent_ANDRIOD_Widget_Setting);
				if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", ChooseComm4Widget.this))) {
					ToastWidget.newToast("您还没有登录", ChooseComm4Widget.this);
					finish();
				}
			}

			// Fills a DisplayMetrics from the default display. Only widthPixels is kept, in the
			// width field.
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;

			// The cast works only if the manifest's application class is ZMKMApplication. Any
			// other class would make this line throw ClassCastException.
			zMKMApplication = (ZMKMApplication) getApplication();

			// The header colour comes from a colour resource rather than a literal, unlike the row
			// colours set below.
			headRl = (RelativeLayout) findViewById(R.id.rl_header);
			headRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));

			// The back arrow uses the fh drawable, is made visible, and routes its taps to this
			// activity's onClick.
			leftIv = (ImageView) findViewById(R.id.iv_left);
			leftIv.setBackgroundResource(R.drawable.fh);
			leftIv.setVisibility(View.VISIBLE);
			leftIv.setOnClickListener(this);
			// The title text is fixed here and never changes while the screen is open.
			middleTv = (TextView) findViewById(R.id.tv_middle);
			middleTv.setText("切换社区");
			middleTv.setVisibility(View.VISIBLE);
			middleTv.setTextColor(getResources().getColor(R.color.gray1));

			// The first three check images use the iv_aa, iv_bb and iv_cc ids and mark slots 0, 1
			// and 2.
			option0CheckIv = (ImageView) findViewById(R.id.iv_aa);
			option1CheckIv = (ImageView) findViewById(R.id.iv_bb);
			option2CheckIv = (ImageView) findViewById(R.id.iv_cc);

			// The check images for slots 3 to 7 use ids iv_001 to iv_005. The id number is the
			// slot index minus 2, so iv_001 marks slot 3.
			option3CheckIv = (ImageView) findViewById(R.id.iv_001);
			option4CheckIv = (ImageView) findViewById(R.id.iv_002);
			option5CheckIv = (ImageView) findViewById(R.id.iv_003);
			option6CheckIv = (ImageView) findViewById(R.id.iv_004);
			option7CheckIv = (ImageView) findViewById(R.id.iv_005);

			// Slots 8 to 11 continue the same offset: iv_006 to iv_009.
			option8CheckIv = (ImageView) findViewById(R.id.iv_006);
			option9CheckIv = (ImageView) findViewById(R.id.iv_007);
			option10CheckIv = (ImageView) findViewById(R.id.iv_008);
			option11CheckIv = (ImageView) findViewById(R.id.iv_009);

			// The second-line views are bound here and filled later by refreshDoorPlateStatus
			// during onResume. Until then they show whatever text the layout gives them.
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

			// Each row gets this activity as its click listener and is paired with the name view
			// found next to it. The onClick switch routes by the row's id, so a row left out of
			// that switch would do nothing when tapped.
			option0Row = (RelativeLayout) findViewById(R.id.rl_2_2);
			option0Row.setOnClickListener(this);
			nameTv = (TextView) findViewById(R.id.tv_name);
			option1Row = (RelativeLayout) findViewById(R.id.rl_2_3);
			option1Row.setOnClickListener(this);
			name2Tv = (TextView) findViewById(R.id.tv_sex);
			option2Row = (RelativeLayout) findViewById(R.id.rl_2_4);
			option2Row.setOnClickListener(this);
			name3Tv = (TextView) findViewById(R.id.tv_sex0);
			option3Row = (RelativeLayout) findViewById(R.id.rl_2_5);
			option3Row.setOnClickListener(this);
			// The tv_sex100 to tv_sex108 ids hold the names for slots 3 to 11. The id suffix minus
			// 97 gives the slot, so tv_sex100 is slot 3.
			name001Tv = (TextView) findViewById(R.id.tv_sex100);
			option4Row = (RelativeLayout) findViewById(R.id.rl_2_6);
			option4Row.setOnClickListener(this);
			name002Tv = (TextView) findViewById(R.id.tv_sex101);
			option5Row = (RelativeLayout) findViewById(R.id.rl_2_7);
			option5Row.setOnClickListener(this);
			name003Tv = (TextView) findViewById(R.id.tv_sex102);
			option6Row = (RelativeLayout) findViewById(R.id.rl_2_8);
			option6Row.setOnClickListener(this);
			name004Tv = (TextView) findViewById(R.id.tv_sex103);
			option7Row = (RelativeLayout) findViewById(R.id.rl_2_9);
			option7Row.setOnClickListener(this);
			name005Tv = (TextView) findViewById(R.id.tv_sex104);
			// This is the slot 8 row. Its id starts a second family (rl_2_9_1 to rl_2_9_4), so the
			// id alone does not give the slot number.
			option8Row = (RelativeLayout) findViewById(R.id.rl_2_9_1);
			option8Row.setOnClickListener(this);
			name006Tv = (TextView) findViewById(R.id.tv_sex105);
			option9Row = (RelativeLayout) findViewById(R.id.rl_2_9_2);
			option9Row.setOnClickListener(this);
			name007Tv = (TextView) findViewById(R.id.tv_sex106);
			option10Row = (RelativeLayout) findViewById(R.id.rl_2_9_3);
			option10Row.setOnClickListener(this);
			name008Tv = (TextView) findViewById(R.id.tv_sex107);
			option11Row = (RelativeLayout) findViewById(R.id.rl_2_9_4);
			option11Row.setOnClickListener(this);
			name009Tv = (TextView) findViewById(R.id.tv_sex108);

			// Without the life-fragment extra, the add row is set to GONE and gets no click
			// listener. The rl_3_0 case in onClick can then only fire when the row was set up
			// below.
			addRl = (RelativeLayout) findViewById(R.id.rl_3_0);
			// Visibility is set in both branches, so the row's visibility in the layout never
			// shows through.
			if(!TextUtils.isEmpty(fromLife)){
				addRl.setOnClickListener(this);
				addRl.setVisibility(View.VISIBLE);
			}else{
				addRl.setVisibility(View.GONE);
			}
			
			// Draws the stored selection before the first onResume. For example, when "sel" holds
			// "4", the "4" branch shows option4CheckIv and highlights name002Tv and menpai5Tv. The
			// key is read again for each test until one matches: "7" needs eight reads. A value
			// outside "0" to "11", including empty or missing, matches no branch, so the check
			// images and colours keep their layout values.
			if ("0".equals(SharedPreferencesUtils.getSharedPreferences("sel", ChooseComm4Widget.this))) {
				// In this branch only the slot 0 check image is visible. The eleven below are
				// hidden so that only one row appears chosen.
				option0CheckIv.setVisibility(View.VISIBLE);
				option1CheckIv.setVisibility(View.GONE);
				option2CheckIv.setVisibility(View.GONE);
				option3CheckIv.setVisibility(View.GONE);
				option4CheckIv.setVisibility(View.GONE);
				option5CheckIv.setVisibility(View.GONE);
				option6CheckIv.setVisibility(View.GONE);
				option7CheckIv.setVisibility(View.GONE);
				option8CheckIv.setVisibility(View.GONE);
				option9CheckIv.setVisibility(View.GONE);
				option10CheckIv.setVisibility(View.GONE);
				option11CheckIv.setVisibility(View.GONE);
				// The selected slot's name and second line get the highlight colour, and every
				// other name and second line gets the default colour. Both are parsed from hex
				// strings on each call.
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
				// menpai1Tv belongs to slot 0, so it is the second line highlighted along with
				// nameTv.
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

			} else if ("1".equals(SharedPreferencesUtils.getSharedPreferences("sel", ChooseComm4Widget.this))) {
				// "sel" equals "1": slot 1 is chosen, so option1CheckIv, name2Tv and menpai2Tv are
				// marked. The order in which the twelve check images are set differs from the "0"
				// branch, but the end state is the same because each image is set exactly once.
				option1CheckIv.setVisibility(View.VISIBLE);
				option0CheckIv.setVisibility(View.GONE);
				option2CheckIv.setVisibility(View.GONE);
				option3CheckIv.setVisibility(View.GONE);
				option4CheckIv.setVisibility(View.GONE);
				option5CheckIv.setVisibility(View.GONE);
				option6CheckIv.setVisibility(View.GONE);
				option7CheckIv.setVisibility(View.GONE);
				option8CheckIv.setVisibility(View.GONE);
				option9CheckIv.setVisibility(View.GONE);
				option10CheckIv.setVisibility(View.GONE);
				option11CheckIv.setVisibility(View.GONE);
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
			} else if ("2".equals(SharedPreferencesUtils.getSharedPreferences("sel", ChooseComm4Widget.this))) {
				// "sel" equals "2": this marks option2CheckIv, name3Tv and menpai3Tv. Slot 2's
				// views are the last ones whose names do not follow the name00N pattern.
				option1CheckIv.setVisibility(View.GONE);
				option0CheckIv.setVisibility(View.GONE);
				option2CheckIv.setVisibility(View.VISIBLE);
				option3CheckIv.setVisibility(View.GONE);
				option4CheckIv.setVisibility(View.GONE);
				option5CheckIv.setVisibility(View.GONE);
				option6CheckIv.setVisibility(View.GONE);
				option7CheckIv.setVisibility(View.GONE);
				option8CheckIv.setVisibility(View.GONE);
				option9CheckIv.setVisibility(View.GONE);
				option10CheckIv.setVisibility(View.GONE);
				option11CheckIv.setVisibility(View.GONE);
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
			} else if ("3".equals(SharedPreferencesUtils.getSharedPreferences("sel", ChooseComm4Widget.this))) {
				// "sel" equals "3": this marks option3CheckIv, name001Tv and menpai4Tv, the first
				// slot where the name view's number and the menpai number both differ from the
				// slot index.
				option1CheckIv.setVisibility(View.GONE);
				option0CheckIv.setVisibility(View.GONE);
				option2CheckIv.setVisibility(View.GONE);
				option3CheckIv.setVisibility(View.VISIBLE);
				option4CheckIv.setVisibility(View.GONE);
				option5CheckIv.setVisibility(View.GONE);
				option6CheckIv.setVisibility(View.GONE);
				option7CheckIv.setVisibility(View.GONE);
				option8CheckIv.setVisibility(View.GONE);
				option9CheckIv.setVisibility(View.GONE);
				option10CheckIv.setVisibility(View.GONE);
				option11CheckIv.setVisibility(View.GONE);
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
			} else if ("4".equals(SharedPreferencesUtils.getSharedPreferences("sel", ChooseComm4Widget.this))) {
				// "sel" equals "4": this marks option4CheckIv, name002Tv and menpai5Tv.
				option1CheckIv.setVisibility(View.GONE);
				option0CheckIv.setVisibility(View.GONE);
				option2CheckIv.setVisibility(View.GONE);
				option3CheckIv.setVisibility(View.GONE);
				option4CheckIv.setVisibility(View.VISIBLE);
				option5CheckIv.setVisibility(View.GONE);
				option6CheckIv.setVisibility(View.GONE);
				option7CheckIv.setVisibility(View.GONE);
				option8CheckIv.setVisibility(View.GONE);
				option9CheckIv.setVisibility(View.GONE);
				option10CheckIv.setVisibility(View.GONE);
				option11CheckIv.setVisibility(View.GONE);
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
			} else if ("5".equals(SharedPreferencesUtils.getSharedPreferences("sel", ChooseComm4Widget.this))) {
				// "sel" equals "5": this marks option5CheckIv, name003Tv and menpai6Tv.
				option1CheckIv.setVisibility(View.GONE);
				option0CheckIv.setVisibility(View.GONE);
				option2CheckIv.setVisibility(View.GONE);
				option3CheckIv.setVisibility(View.GONE);
				option4CheckIv.setVisibility(View.GONE);
				option5CheckIv.setVisibility(View.VISIBLE);
				option6CheckIv.setVisibility(View.GONE);
				option7CheckIv.setVisibility(View.GONE);
				option8CheckIv.setVisibility(View.GONE);
				option9CheckIv.setVisibility(View.GONE);
				option10CheckIv.setVisibility(View.GONE);
				option11CheckIv.setVisibility(View.GONE);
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
			} else if ("6".equals(SharedPreferencesUtils.getSharedPreferences("sel", ChooseComm4Widget.this))) {
				// "sel" equals "6": this marks option6CheckIv, name004Tv and menpai7Tv.
				option1CheckIv.setVisibility(View.GONE);
				option0CheckIv.setVisibility(View.GONE);
				option2CheckIv.setVisibility(View.GONE);
				option3CheckIv.setVisibility(View.GONE);
				option4CheckIv.setVisibility(View.GONE);
				option5CheckIv.setVisibility(View.GONE);
				option6CheckIv.setVisibility(View.VISIBLE);
				option7CheckIv.setVisibility(View.GONE);
				option8CheckIv.setVisibility(View.GONE);
				option9CheckIv.setVisibility(View.GONE);
				option10CheckIv.setVisibility(View.GONE);
				option11CheckIv.setVisibility(View.GONE);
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
			} else if ("7".equals(SharedPreferencesUtils.getSharedPreferences("sel", ChooseComm4Widget.this))) {
				// "sel" equals "7": this marks option7CheckIv, name005Tv and menpai8Tv. The row
				// for this slot is rl_2_9.
				option1CheckIv.setVisibility(View.GONE);
				option0CheckIv.setVisibility(View.GONE);
				option2CheckIv.setVisibility(View.GONE);
				option3CheckIv.setVisibility(View.GONE);
				option4CheckIv.setVisibility(View.GONE);
				option5CheckIv.setVisibility(View.GONE);
				option6CheckIv.setVisibility(View.GONE);
				option7CheckIv.setVisibility(View.VISIBLE);
				option8CheckIv.setVisibility(View.GONE);
				option9CheckIv.setVisibility(View.GONE);
				option10CheckIv.setVisibility(View.GONE);
				option11CheckIv.setVisibility(View.GONE);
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

			} else if ("8".equals(SharedPreferencesUtils.getSharedPreferences("sel", ChooseComm4Widget.this))) {
				// "sel" equals "8": this marks option8CheckIv, name006Tv and menpai9Tv. The row is
				// rl_2_9_1.
				option1CheckIv.setVisibility(View.GONE);
				option0CheckIv.setVisibility(View.GONE);
				option2CheckIv.setVisibility(View.GONE);
				option3CheckIv.setVisibility(View.GONE);
				option4CheckIv.setVisibility(View.GONE);
				option5CheckIv.setVisibility(View.GONE);
				option6CheckIv.setVisibility(View.GONE);
				option7CheckIv.setVisibility(View.GONE);
				option8CheckIv.setVisibility(View.VISIBLE);
				option9CheckIv.setVisibility(View.GONE);
				option10CheckIv.setVisibility(View.GONE);
				option11CheckIv.setVisibility(View.GONE);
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
			} else if ("9".equals(SharedPreferencesUtils.getSharedPreferences("sel", ChooseComm4Widget.this))) {
				// "sel" equals "9": this marks option9CheckIv, name007Tv and menpai10Tv. The row
				// is rl_2_9_2.
				option1CheckIv.setVisibility(View.GONE);
				option0CheckIv.setVisibility(View.GONE);
				option2CheckIv.setVisibility(View.GONE);
				option3CheckIv.setVisibility(View.GONE);
				option4CheckIv.setVisibility(View.GONE);
				option5CheckIv.setVisibility(View.GONE);
				option6CheckIv.setVisibility(View.GONE);
				option7CheckIv.setVisibility(View.GONE);
				option8CheckIv.setVisibility(View.GONE);
				option9CheckIv.setVisibility(View.VISIBLE);
				option10CheckIv.setVisibility(View.GONE);
				option11CheckIv.setVisibility(View.GONE);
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
			} else if ("10".equals(SharedPreferencesUtils.getSharedPreferences("sel", ChooseComm4Widget.this))) {
				// "sel" equals "10": this is a two-character string, so a test like
				// startsWith("1") would also match it. equals keeps "1", "10" and "11" apart. It
				// marks option10CheckIv, name008Tv and menpai11Tv.
				option1CheckIv.setVisibility(View.GONE);
				option0CheckIv.setVisibility(View.GONE);
				option2CheckIv.setVisibility(View.GONE);
				option3CheckIv.setVisibility(View.GONE);
				option4CheckIv.setVisibility(View.GONE);
				option5CheckIv.setVisibility(View.GONE);
				option6CheckIv.setVisibility(View.GONE);
				option7CheckIv.setVisibility(View.GONE);
				option8CheckIv.setVisibility(View.GONE);
				option9CheckIv.setVisibility(View.GONE);
				option10CheckIv.setVisibility(View.VISIBLE);
				option11CheckIv.setVisibility(View.GONE);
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
			} else if ("11".equals(SharedPreferencesUtils.getSharedPreferences("sel", ChooseComm4Widget.this))) {
				// "sel" equals "11", the last slot: this marks option11CheckIv, name009Tv and
				// menpai12Tv.
				option1CheckIv.setVisibility(View.GONE);
				option0CheckIv.setVisibility(View.GONE);
				option2CheckIv.setVisibility(View.GONE);
				option3CheckIv.setVisibility(View.GONE);
				option4CheckIv.setVisibility(View.GONE);
				option5CheckIv.setVisibility(View.GONE);
				option6CheckIv.setVisibility(View.GONE);
				option7CheckIv.setVisibility(View.GONE);
				option8CheckIv.setVisibility(View.GONE);
				option9CheckIv.setVisibility(View.GONE);
				option10CheckIv.setVisibility(View.GONE);
				option11CheckIv.setVisibility(View.VISIBLE);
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

			// The Wi-Fi system service is looked up only after the views are ready. It is the last
			// step of the logged-in setup.
			wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
			// The WifiConnect helper is built around the manager fetched just above.
			wifiConnect = new WifiConnect(wifiManager);
			if (wifiConnect != null) {
				// The first scan entry is cached in scanResult. Whatever getFirstWifi returns,
				// including null, is stored as is.
				scanResult = wifiConnect.getFirstWifi();
			}
		}

	}

	/**
	 * Runs on every return to this screen. It first checks the application's flow flag, then
	 * refreshes the server-side state for the stored slot, then redraws rows and names from
	 * preferences. Only after that does it call super.onResume().
	 */
	@Override
	protected void onResume() {
		// When the application's flow is "forgetPWD", this screen marks the application flag as
		// "exit" and closes itself.
		if ("forgetPWD".equals(zMKMApplication.flow)) {
			zMKMApplication.flag = "exit";
			// finish() does not return from onResume, so the fmAuth call and the redraw below
			// still run on this pass.
			this.finish();
		}
		// The "sel" value is re-read on each resume, because a tap or another screen may have
		// changed it while this one was paused.
		cursel = SharedPreferencesUtils.getSharedPreferences("sel", ChooseComm4Widget.this);
		// With no stored selection, there is no slot key to build, so the fmAuth call is skipped.
		if (!"".equals(cursel)) {
			// fmAuth runs only when an in-memory user exists and has at least one address. A null
			// user is tested first, so getAddresses() is never called on null.
			if (zMKMApplication.user != null && zMKMApplication.user.getAddresses().size() > 0) {
				// The slot key is built by appending the selection: cursel "2" reads "fmUuid2".
				// The result is delivered to handlerForSel, the same path a tap uses.
				DataUtils.fmAuth(ChooseComm4Widget.this,
						SharedPreferencesUtils.getSharedPreferences("fmUuid" + cursel, ChooseComm4Widget.this),
						SharedPreferencesUtils.getSharedPreferences("authToken", ChooseComm4Widget.this),
						handlerForSel);
			}

		}
		// Rows and labels are redrawn from preferences on every resume. That includes the first
		// one, which follows onCreate, and returns from JoinCommActivity.
		refreshDoorPlateStatus();
		// The framework requires super.onResume() to be called. Here it is called last, after this
		// screen's own work.
		super.onResume();
	}

	/**
	 * Handles taps on the twelve slot rows, the add row and the back arrow. Every slot case
	 * follows the same order. It clears "isOpen", stores "sel", shows one check image, calls
	 * fmAuth for that slot, copies its fmUuid into "fmUuid", sets value, recolours the labels,
	 * then leaves according to the launch extras.
	 */
	@Override
	public void onClick(View v) {
		// Routing is by view id. The ids must match those given to the listeners in onCreate, or a
		// tap would fall through the switch silently.
		switch (v.getId()) {
		// Slot 0. The keys used here are "sel" = "0" and "fmUuid0", and the labels highlighted are
		// nameTv and menpai1Tv.
		case R.id.rl_2_2:
			// "isOpen" is reset to an empty string on every slot pick, before any other write.
			SharedPreferencesUtils.setSharedPreferences("isOpen", "", ChooseComm4Widget.this);
			// "sel" is written before fmAuth starts. A resume that happens during the call will
			// then read the new slot.
			SharedPreferencesUtils.setSharedPreferences("sel", "0", ChooseComm4Widget.this);
			// Only the chosen slot's check image is shown, so exactly one row is marked at a time.
			option0CheckIv.setVisibility(View.VISIBLE);
			option1CheckIv.setVisibility(View.GONE);
			option2CheckIv.setVisibility(View.GONE);
			option3CheckIv.setVisibility(View.GONE);
			option4CheckIv.setVisibility(View.GONE);
			option5CheckIv.setVisibility(View.GONE);
			option6CheckIv.setVisibility(View.GONE);
			option7CheckIv.setVisibility(View.GONE);
			option8CheckIv.setVisibility(View.GONE);
			option9CheckIv.setVisibility(View.GONE);
			option10CheckIv.setVisibility(View.GONE);
			option11CheckIv.setVisibility(View.GONE);

			// Asks DataUtils.fmAuth to run for the chosen slot's stored fmUuid and the saved auth
			// token. handlerForSel is passed in, so a reply with what 0 refreshes "doorCode".
			DataUtils.fmAuth(ChooseComm4Widget.this, SharedPreferencesUtils.getSharedPreferences("fmUuid0",
					ChooseComm4Widget.this), SharedPreferencesUtils.getSharedPreferences("authToken",
					ChooseComm4Widget.this), handlerForSel);
			// The chosen slot's fmUuid0 value is copied into the shared "fmUuid" key. Other code
			// can then read the current slot's id without knowing its number.
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences("fmUuid0", ChooseComm4Widget.this),
					ChooseComm4Widget.this);
			// value records the tapped slot, here 0, and matches what was just written to "sel".
			value = 0;

			// The labels are recoloured right after the tap, using the same highlight and default
			// colours that onCreate uses for the stored selection.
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
			// The widget launch takes priority. If both extras are set, only this branch runs and
			// no broadcast is sent.
			if (!TextUtils.isEmpty(fromWidget)) {
				// The toast is shown before the new screen starts and this one finishes.
				ToastWidget.newToast("切换社区成功", ChooseComm4Widget.this);
				// ZMKMWidgetnewActivity is started with a plain explicit intent with no extras or
				// flags.
				Intent it = new Intent(ChooseComm4Widget.this, ZMKMWidgetnewActivity.class);
				startActivity(it);
				// This screen closes after starting the widget screen, so Back from there does not
				// return to this list.
				finish();
			}else if(!TextUtils.isEmpty(fromLife)){
				// When opened from the life fragment, a pick sends the
				// "com.elreza.zmkm.noticeicon.hidden" broadcast and closes. With neither extra
				// set, the screen stays open for another pick.
				sendBroadcast(new Intent("com.elreza.zmkm.noticeicon.hidden"));
				// The broadcast is sent before finish(), so it goes out while this activity still
				// exists.
				finish();
			}
			break;
		// Slot 1. The keys used here are "sel" = "1" and "fmUuid1", and the labels highlighted are
		// name2Tv and menpai2Tv. Apart from those, the steps and exit routing match slot 0.
		case R.id.rl_2_3:
			SharedPreferencesUtils.setSharedPreferences("isOpen", "", ChooseComm4Widget.this);
			SharedPreferencesUtils.setSharedPreferences("sel", "1", ChooseComm4Widget.this);
			option1CheckIv.setVisibility(View.VISIBLE);
			option0CheckIv.setVisibility(View.GONE);
			option2CheckIv.setVisibility(View.GONE);
			option3CheckIv.setVisibility(View.GONE);
			option4CheckIv.setVisibility(View.GONE);
			option5CheckIv.setVisibility(View.GONE);
			option6CheckIv.setVisibility(View.GONE);
			option7CheckIv.setVisibility(View.GONE);
			option8CheckIv.setVisibility(View.GONE);
			option9CheckIv.setVisibility(View.GONE);
			option10CheckIv.setVisibility(View.GONE);
			option11CheckIv.setVisibility(View.GONE);

			// Each case names its own fmUuidN key directly, with N equal to the slot. The pick is
			// not built from a shared index, so a change to the key pattern must be made in all
			// twelve cases.
			DataUtils.fmAuth(ChooseComm4Widget.this, SharedPreferencesUtils.getSharedPreferences("fmUuid1",
					ChooseComm4Widget.this), SharedPreferencesUtils.getSharedPreferences("authToken",
					ChooseComm4Widget.this), handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences("fmUuid1", ChooseComm4Widget.this),
					ChooseComm4Widget.this);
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
				ToastWidget.newToast("切换社区成功", ChooseComm4Widget.this);
				Intent it = new Intent(ChooseComm4Widget.this, ZMKMWidgetnewActivity.class);
				startActivity(it);
				finish();
			}else if(!TextUtils.isEmpty(fromLife)){
				sendBroadcast(new Intent("com.elreza.zmkm.noticeicon.hidden"));
				finish();
			}
			break;
		// Slot 2. The keys used here are "sel" = "2" and "fmUuid2", and the labels highlighted are
		// name3Tv and menpai3Tv.
		case R.id.rl_2_4:
			SharedPreferencesUtils.setSharedPreferences("isOpen", "", ChooseComm4Widget.this);
			SharedPreferencesUtils.setSharedPreferences("sel", "2", ChooseComm4Widget.this);
			option1CheckIv.setVisibility(View.GONE);
			option0CheckIv.setVisibility(View.GONE);
			option2CheckIv.setVisibility(View.VISIBLE);
			option3CheckIv.setVisibility(View.GONE);
			option4CheckIv.setVisibility(View.GONE);
			option5CheckIv.setVisibility(View.GONE);
			option6CheckIv.setVisibility(View.GONE);
			option7CheckIv.setVisibility(View.GONE);
			option8CheckIv.setVisibility(View.GONE);
			option9CheckIv.setVisibility(View.GONE);
			option10CheckIv.setVisibility(View.GONE);
			option11CheckIv.setVisibility(View.GONE);

			DataUtils.fmAuth(ChooseComm4Widget.this, SharedPreferencesUtils.getSharedPreferences("fmUuid2",
					ChooseComm4Widget.this), SharedPreferencesUtils.getSharedPreferences("authToken",
					ChooseComm4Widget.this), handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences("fmUuid2", ChooseComm4Widget.this),
					ChooseComm4Widget.this);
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
				ToastWidget.newToast("切换社区成功", ChooseComm4Widget.this);
				Intent it = new Intent(ChooseComm4Widget.this, ZMKMWidgetnewActivity.class);
				startActivity(it);
				finish();
			}else if(!TextUtils.isEmpty(fromLife)){
				sendBroadcast(new Intent("com.elreza.zmkm.noticeicon.hidden"));
				finish();
			}
			break;
		// Slot 3, the rl_2_5 row. The keys used here are "sel" = "3" and "fmUuid3", and the labels
		// highlighted are name001Tv and menpai4Tv.
		case R.id.rl_2_5:
			SharedPreferencesUtils.setSharedPreferences("isOpen", "", ChooseComm4Widget.this);
			SharedPreferencesUtils.setSharedPreferences("sel", "3", ChooseComm4Widget.this);
			option1CheckIv.setVisibility(View.GONE);
			option0CheckIv.setVisibility(View.GONE);
			option2CheckIv.setVisibility(View.GONE);
			option3CheckIv.setVisibility(View.VISIBLE);
			option4CheckIv.setVisibility(View.GONE);
			option5CheckIv.setVisibility(View.GONE);
			option6CheckIv.setVisibility(View.GONE);
			option7CheckIv.setVisibility(View.GONE);
			option8CheckIv.setVisibility(View.GONE);
			option9CheckIv.setVisibility(View.GONE);
			option10CheckIv.setVisibility(View.GONE);
			option11CheckIv.setVisibility(View.GONE);

			DataUtils.fmAuth(ChooseComm4Widget.this, SharedPreferencesUtils.getSharedPreferences("fmUuid3",
					ChooseComm4Widget.this), SharedPreferencesUtils.getSharedPreferences("authToken",
					ChooseComm4Widget.this), handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences("fmUuid3", ChooseComm4Widget.this),
					ChooseComm4Widget.this);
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
				ToastWidget.newToast("切换社区成功", ChooseComm4Widget.this);
				Intent it = new Intent(ChooseComm4Widget.this, ZMKMWidgetnewActivity.class);
				startActivity(it);
				finish();
			}else if(!TextUtils.isEmpty(fromLife)){
				sendBroadcast(new Intent("com.elreza.zmkm.noticeicon.hidden"));
				finish();
			}
			break;
		// Slot 4, the rl_2_6 row. The keys used here are "sel" = "4" and "fmUuid4", and the labels
		// highlighted are name002Tv and menpai5Tv.
		case R.id.rl_2_6:
			SharedPreferencesUtils.setSharedPreferences("isOpen", "", ChooseComm4Widget.this);
			SharedPreferencesUtils.setSharedPreferences("sel", "4", ChooseComm4Widget.this);
			option1CheckIv.setVisibility(View.GONE);
			option0CheckIv.setVisibility(View.GONE);
			option2CheckIv.setVisibility(View.GONE);
			option3CheckIv.setVisibility(View.GONE);
			option4CheckIv.setVisibility(View.VISIBLE);
			option5CheckIv.setVisibility(View.GONE);
			option6CheckIv.setVisibility(View.GONE);
			option7CheckIv.setVisibility(View.GONE);
			option8CheckIv.setVisibility(View.GONE);
			option9CheckIv.setVisibility(View.GONE);
			option10CheckIv.setVisibility(View.GONE);
			option11CheckIv.setVisibility(View.GONE);

			DataUtils.fmAuth(ChooseComm4Widget.this, SharedPreferencesUtils.getSharedPreferences("fmUuid4",
					ChooseComm4Widget.this), SharedPreferencesUtils.getSharedPreferences("authToken",
					ChooseComm4Widget.this), handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences("fmUuid4", ChooseComm4Widget.this),
					ChooseComm4Widget.this);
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
				ToastWidget.newToast("切换社区成功", ChooseComm4Widget.this);
				Intent it = new Intent(ChooseComm4Widget.this, ZMKMWidgetnewActivity.class);
				startActivity(it);
				finish();
			}else if(!TextUtils.isEmpty(fromLife)){
				sendBroadcast(new Intent("com.elreza.zmkm.noticeicon.hidden"));
				finish();
			}
			break;
		// Slot 5, the rl_2_7 row. The keys used here are "sel" = "5" and "fmUuid5", and the labels
		// highlighted are name003Tv and menpai6Tv.
		case R.id.rl_2_7:
			SharedPreferencesUtils.setSharedPreferences("isOpen", "", ChooseComm4Widget.this);
			SharedPreferencesUtils.setSharedPreferences("sel", "5", ChooseComm4Widget.this);
			option1CheckIv.setVisibility(View.GONE);
			option0CheckIv.setVisibility(View.GONE);
			option2CheckIv.setVisibility(View.GONE);
			option3CheckIv.setVisibility(View.GONE);
			option4CheckIv.setVisibility(View.GONE);
			option5CheckIv.setVisibility(View.VISIBLE);
			option6CheckIv.setVisibility(View.GONE);
			option7CheckIv.setVisibility(View.GONE);
			option8CheckIv.setVisibility(View.GONE);
			option9CheckIv.setVisibility(View.GONE);
			option10CheckIv.setVisibility(View.GONE);
			option11CheckIv.setVisibility(View.GONE);

			DataUtils.fmAuth(ChooseComm4Widget.this, SharedPreferencesUtils.getSharedPreferences("fmUuid5",
					ChooseComm4Widget.this), SharedPreferencesUtils.getSharedPreferences("authToken",
					ChooseComm4Widget.this), handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences("fmUuid5", ChooseComm4Widget.this),
					ChooseComm4Widget.this);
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
				ToastWidget.newToast("切换社区成功", ChooseComm4Widget.this);
				Intent it = new Intent(ChooseComm4Widget.this, ZMKMWidgetnewActivity.class);
				startActivity(it);
				finish();
			}else if(!TextUtils.isEmpty(fromLife)){
				sendBroadcast(new Intent("com.elreza.zmkm.noticeicon.hidden"));
				finish();
			}
			break;
		// Slot 6, the rl_2_8 row. The keys used here are "sel" = "6" and "fmUuid6", and the labels
		// highlighted are name004Tv and menpai7Tv.
		case R.id.rl_2_8:
			SharedPreferencesUtils.setSharedPreferences("isOpen", "", ChooseComm4Widget.this);
			SharedPreferencesUtils.setSharedPreferences("sel", "6", ChooseComm4Widget.this);
			option1CheckIv.setVisibility(View.GONE);
			option0CheckIv.setVisibility(View.GONE);
			option2CheckIv.setVisibility(View.GONE);
			option3CheckIv.setVisibility(View.GONE);
			option4CheckIv.setVisibility(View.GONE);
			option5CheckIv.setVisibility(View.GONE);
			option6CheckIv.setVisibility(View.VISIBLE);
			option7CheckIv.setVisibility(View.GONE);
			option8CheckIv.setVisibility(View.GONE);
			option9CheckIv.setVisibility(View.GONE);
			option10CheckIv.setVisibility(View.GONE);
			option11CheckIv.setVisibility(View.GONE);

			DataUtils.fmAuth(ChooseComm4Widget.this, SharedPreferencesUtils.getSharedPreferences("fmUuid6",
					ChooseComm4Widget.this), SharedPreferencesUtils.getSharedPreferences("authToken",
					ChooseComm4Widget.this), handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences("fmUuid6", ChooseComm4Widget.this),
					ChooseComm4Widget.this);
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
				ToastWidget.newToast("切换社区成功", ChooseComm4Widget.this);
				Intent it = new Intent(ChooseComm4Widget.this, ZMKMWidgetnewActivity.class);
				startActivity(it);
				finish();
			}else if(!TextUtils.isEmpty(fromLife)){
				sendBroadcast(new Intent("com.elreza.zmkm.noticeicon.hidden"));
				finish();
			}
			break;
		// Slot 7, the rl_2_9 row. The keys used here are "sel" = "7" and "fmUuid7", and the labels
		// highlighted are name005Tv and menpai8Tv.
		case R.id.rl_2_9:
			SharedPreferencesUtils.setSharedPreferences("isOpen", "", ChooseComm4Widget.this);
			SharedPreferencesUtils.setSharedPreferences("sel", "7", ChooseComm4Widget.this);
			option1CheckIv.setVisibility(View.GONE);
			option0CheckIv.setVisibility(View.GONE);
			option2CheckIv.setVisibility(View.GONE);
			option3CheckIv.setVisibility(View.GONE);
			option4CheckIv.setVisibility(View.GONE);
			option5CheckIv.setVisibility(View.GONE);
			option6CheckIv.setVisibility(View.GONE);
			option7CheckIv.setVisibility(View.VISIBLE);
			option8CheckIv.setVisibility(View.GONE);
			option9CheckIv.setVisibility(View.GONE);
			option10CheckIv.setVisibility(View.GONE);
			option11CheckIv.setVisibility(View.GONE);

			DataUtils.fmAuth(ChooseComm4Widget.this, SharedPreferencesUtils.getSharedPreferences("fmUuid7",
					ChooseComm4Widget.this), SharedPreferencesUtils.getSharedPreferences("authToken",
					ChooseComm4Widget.this), handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences("fmUuid7", ChooseComm4Widget.this),
					ChooseComm4Widget.this);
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
				ToastWidget.newToast("切换社区成功", ChooseComm4Widget.this);
				Intent it = new Intent(ChooseComm4Widget.this, ZMKMWidgetnewActivity.class);
				startActivity(it);
				finish();
			}else if(!TextUtils.isEmpty(fromLife)){
				sendBroadcast(new Intent("com.elreza.zmkm.noticeicon.hidden"));
				finish();
			}
			break;
		// Slot 8, the rl_2_9_1 row. The keys used here are "sel" = "8" and "fmUuid8", and the
		// labels highlighted are name006Tv and menpai9Tv.
		case R.id.rl_2_9_1:
			SharedPreferencesUtils.setSharedPreferences("isOpen", "", ChooseComm4Widget.this);
			SharedPreferencesUtils.setSharedPreferences("sel", "8", ChooseComm4Widget.this);
			option1CheckIv.setVisibility(View.GONE);
			option0CheckIv.setVisibility(View.GONE);
			option2CheckIv.setVisibility(View.GONE);
			option3CheckIv.setVisibility(View.GONE);
			option4CheckIv.setVisibility(View.GONE);
			option5CheckIv.setVisibility(View.GONE);
			option6CheckIv.setVisibility(View.GONE);
			option7CheckIv.setVisibility(View.GONE);
			option8CheckIv.setVisibility(View.VISIBLE);
			option9CheckIv.setVisibility(View.GONE);
			option10CheckIv.setVisibility(View.GONE);
			option11CheckIv.setVisibility(View.GONE);

			DataUtils.fmAuth(ChooseComm4Widget.this, SharedPreferencesUtils.getSharedPreferences("fmUuid8",
					ChooseComm4Widget.this), SharedPreferencesUtils.getSharedPreferences("authToken",
					ChooseComm4Widget.this), handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences("fmUuid8", ChooseComm4Widget.this),
					ChooseComm4Widget.this);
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
				ToastWidget.newToast("切换社区成功", ChooseComm4Widget.this);
				Intent it = new Intent(ChooseComm4Widget.this, ZMKMWidgetnewActivity.class);
				startActivity(it);
				finish();
			}else if(!TextUtils.isEmpty(fromLife)){
				sendBroadcast(new Intent("com.elreza.zmkm.noticeicon.hidden"));
				finish();
			}
			break;
		// Slot 9, the rl_2_9_2 row. The keys used here are "sel" = "9" and "fmUuid9", and the
		// labels highlighted are name007Tv and menpai10Tv.
		case R.id.rl_2_9_2:
			SharedPreferencesUtils.setSharedPreferences("isOpen", "", ChooseComm4Widget.this);
			SharedPreferencesUtils.setSharedPreferences("sel", "9", ChooseComm4Widget.this);
			option1CheckIv.setVisibility(View.GONE);
			option0CheckIv.setVisibility(View.GONE);
			option2CheckIv.setVisibility(View.GONE);
			option3CheckIv.setVisibility(View.GONE);
			option4CheckIv.setVisibility(View.GONE);
			option5CheckIv.setVisibility(View.GONE);
			option6CheckIv.setVisibility(View.GONE);
			option7CheckIv.setVisibility(View.GONE);
			option8CheckIv.setVisibility(View.GONE);
			option9CheckIv.setVisibility(View.VISIBLE);
			option10CheckIv.setVisibility(View.GONE);
			option11CheckIv.setVisibility(View.GONE);

			DataUtils.fmAuth(ChooseComm4Widget.this, SharedPreferencesUtils.getSharedPreferences("fmUuid9",
					ChooseComm4Widget.this), SharedPreferencesUtils.getSharedPreferences("authToken",
					ChooseComm4Widget.this), handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences("fmUuid9", ChooseComm4Widget.this),
					ChooseComm4Widget.this);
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
				ToastWidget.newToast("切换社区成功", ChooseComm4Widget.this);
				Intent it = new Intent(ChooseComm4Widget.this, ZMKMWidgetnewActivity.class);
				startActivity(it);
				finish();
			}else if(!TextUtils.isEmpty(fromLife)){
				sendBroadcast(new Intent("com.elreza.zmkm.noticeicon.hidden"));
				finish();
			}
			break;
		// Slot 10, the rl_2_9_3 row. The keys used here are "sel" = "10" and "fmUuid10", and the
		// labels highlighted are name008Tv and menpai11Tv.
		case R.id.rl_2_9_3:
			SharedPreferencesUtils.setSharedPreferences("isOpen", "", ChooseComm4Widget.this);
			// The value is stored as the string "10", so the onCreate chain and onResume's key
			// building ("fmUuid" + "10") both see the full two-digit index.
			SharedPreferencesUtils.setSharedPreferences("sel", "10", ChooseComm4Widget.this);
			option1CheckIv.setVisibility(View.GONE);
			option0CheckIv.setVisibility(View.GONE);
			option2CheckIv.setVisibility(View.GONE);
			option3CheckIv.setVisibility(View.GONE);
			option4CheckIv.setVisibility(View.GONE);
			option5CheckIv.setVisibility(View.GONE);
			option6CheckIv.setVisibility(View.GONE);
			option7CheckIv.setVisibility(View.GONE);
			option8CheckIv.setVisibility(View.GONE);
			option9CheckIv.setVisibility(View.GONE);
			option10CheckIv.setVisibility(View.VISIBLE);
			option11CheckIv.setVisibility(View.GONE);

			DataUtils.fmAuth(ChooseComm4Widget.this, SharedPreferencesUtils.getSharedPreferences("fmUuid10",
					ChooseComm4Widget.this), SharedPreferencesUtils.getSharedPreferences("authToken",
					ChooseComm4Widget.this), handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences("fmUuid10", ChooseComm4Widget.this),
					ChooseComm4Widget.this);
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
				ToastWidget.newToast("切换社区成功", ChooseComm4Widget.this);
				Intent it = new Intent(ChooseComm4Widget.this, ZMKMWidgetnewActivity.class);
				startActivity(it);
				finish();
			}else if(!TextUtils.isEmpty(fromLife)){
				sendBroadcast(new Intent("com.elreza.zmkm.noticeicon.hidden"));
				finish();
			}
			break;
		// Slot 11, the rl_2_9_4 row and the last slot. The keys used here are "sel" = "11" and
		// "fmUuid11", and the labels highlighted are name009Tv and menpai12Tv.
		case R.id.rl_2_9_4:
			SharedPreferencesUtils.setSharedPreferences("isOpen", "", ChooseComm4Widget.this);
			SharedPreferencesUtils.setSharedPreferences("sel", "11", ChooseComm4Widget.this);
			option1CheckIv.setVisibility(View.GONE);
			option0CheckIv.setVisibility(View.GONE);
			option2CheckIv.setVisibility(View.GONE);
			option3CheckIv.setVisibility(View.GONE);
			option4CheckIv.setVisibility(View.GONE);
			option5CheckIv.setVisibility(View.GONE);
			option6CheckIv.setVisibility(View.GONE);
			option7CheckIv.setVisibility(View.GONE);
			option8CheckIv.setVisibility(View.GONE);
			option9CheckIv.setVisibility(View.GONE);
			option10CheckIv.setVisibility(View.GONE);
			option11CheckIv.setVisibility(View.VISIBLE);

			DataUtils.fmAuth(ChooseComm4Widget.this, SharedPreferencesUtils.getSharedPreferences("fmUuid11",
					ChooseComm4Widget.this), SharedPreferencesUtils.getSharedPreferences("authToken",
					ChooseComm4Widget.this), handlerForSel);
			SharedPreferencesUtils.setSharedPreferences("fmUuid",
					SharedPreferencesUtils.getSharedPreferences("fmUuid11", ChooseComm4Widget.this),
					ChooseComm4Widget.this);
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
			// In this last case the exit routing follows the recolouring with no blank line
			// between them, but it works the same as in the other eleven cases.
			if (!TextUtils.isEmpty(fromWidget)) {
				ToastWidget.newToast("切换社区成功", ChooseComm4Widget.this);
				Intent it = new Intent(ChooseComm4Widget.this, ZMKMWidgetnewActivity.class);
				startActivity(it);
				finish();
			}else if(!TextUtils.isEmpty(fromLife)){
				sendBroadcast(new Intent("com.elreza.zmkm.noticeicon.hidden"));
				finish();
			}
			break;
		// The add row, which reaches this switch only when the life-fragment extra set up its
		// listener.
		case R.id.rl_3_0:
			// The add-community tracker event is sent before JoinCommActivity is opened.
			sendTrackerEvent(MTA.MTAEvent_SETTING_AddCom);
			// This screen stays open underneath. Coming back runs onResume, so a slot added on the
			// join screen shows once its fmName preference is filled.
			Intent intent = new Intent(ChooseComm4Widget.this, JoinCommActivity.class);
			startActivity(intent);
			break;
		// Back arrow. It closes the screen without touching "sel" or "fmUuid".
		case R.id.iv_left:
			finish();
			break;
		}

	}

	private Handler handlerForCountAppWifiSucc = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				break;
			case 1:

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Receives the reply of every DataUtils.fmAuth call made here, from both taps and resumes. As
	 * a non-static inner class it holds a reference to this activity, which is why the HandlerLeak
	 * lint warning is suppressed on it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForSel = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what 0 does any work. what 1 and any other code are consumed without effect, so
			// the stored "doorCode" stays as it was.
			switch (msg.what) {
			// what 0 carries a JSONObject in msg.obj. The cast would throw ClassCastException if
			// some other object were sent with this code.
			case 0:
				JSONObject obj = (JSONObject) msg.obj;
				try {
					obj.getInt("isOwner");
				} catch (Exception e) {
				}

				Date now = new Date();

				Date now_0 = new Date(now.getTime());
				Date now_10 = new Date(now.getTime() + (30 * 60 * 1000));
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss");
				dateFormat.format(now_0);
				dateFormat.format(now_10);
				Date now_1 = new Date(now.getTime() - (30 * 60 * 1000));
				dateFormat.format(now_1);
				
				// The in-memory user may be missing, for example after the process was restarted.
				// In that case the object saved as "my_user" is read back before the door code is
				// built.
				if (zMKMApplication.user == null) {
					// The read result is cast to User and stored on the application object, so
					// later screens and the onResume check see it too. If nothing can be read,
					// user stays null and the door-code step below is skipped.
					zMKMApplication.user = (User) OtherHelper.readObject(ChooseComm4Widget.this, "my_user");
					
				}
				// A null user here means no door code is written, but the tracker event below is
				// still sent.
				if (zMKMApplication.user != null) {
					// The door code is derived by CommonUtils.getCodeDate from the user and this
					// context. It is computed after the new "sel" and "fmUuid" were stored, so it
					// reflects the newly chosen slot if getCodeDate reads them.
					String codeDate = CommonUtils.getCodeDate(zMKMApplication.user, ChooseComm4Widget.this);
					// The result overwrites "doorCode" in preferences, replacing the code from the
					// previous selection.
					SharedPreferencesUtils.setSharedPreferences("doorCode", codeDate, ChooseComm4Widget.this);
				}

				// The selection-change event is sent only for what 0 replies, so a pick whose
				// fmAuth reply never arrives with what 0 is not counted.
				sendTrackerEvent(MTA.MTAEvent_SETTING_Change);
				break;
			// what 1 is accepted and ignored. On this code the screen shows nothing and leaves the
			// stored selection as the user picked it.
			case 1:
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Login means only that the "authToken" preference is non-empty. Nothing here checks the token
	 * with a server.
	 */
	private boolean isLogin() {
		String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", ChooseComm4Widget.this);
		// TextUtils.isEmpty is true for both null and "", so a missing key and an empty stored
		// token both count as logged out.
		if (TextUtils.isEmpty(authtoken)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 刷新门牌信息
	 */
	private void refreshDoorPlateStatus() {

		// A row is hidden while its fmName is empty and shown again once fmName is filled, so a
		// slot added while this screen is paused appears at the next resume. Example: fmName5
		// empty at a resume hides option5Row until a later resume finds fmName5 set.
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("fmName0", ChooseComm4Widget.this))) {
			// Slot 0's row is the first of twelve checks that all follow the same pattern. Each
			// row reads its own fmName key, fmName0 to fmName11, so a gap such as slot 3 being
			// empty hides only that row and leaves later rows visible.
			option0Row.setVisibility(View.GONE);
		} else {
			option0Row.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("fmName1", ChooseComm4Widget.this))) {
			option1Row.setVisibility(View.GONE);
		} else {
			option1Row.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("fmName2", ChooseComm4Widget.this))) {
			option2Row.setVisibility(View.GONE);
		} else {
			option2Row.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("fmName3", ChooseComm4Widget.this))) {
			option3Row.setVisibility(View.GONE);
		} else {
			option3Row.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("fmName4", ChooseComm4Widget.this))) {
			option4Row.setVisibility(View.GONE);
		} else {
			option4Row.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("fmName5", ChooseComm4Widget.this))) {
			option5Row.setVisibility(View.GONE);
		} else {
			option5Row.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("fmName6", ChooseComm4Widget.this))) {
			option6Row.setVisibility(View.GONE);
		} else {
			option6Row.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("fmName7", ChooseComm4Widget.this))) {
			option7Row.setVisibility(View.GONE);
		} else {
			option7Row.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("fmName8", ChooseComm4Widget.this))) {
			option8Row.setVisibility(View.GONE);
		} else {
			option8Row.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("fmName9", ChooseComm4Widget.this))) {
			option9Row.setVisibility(View.GONE);
		} else {
			option9Row.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("fmName10", ChooseComm4Widget.this))) {
			option10Row.setVisibility(View.GONE);
		} else {
			option10Row.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("fmName11", ChooseComm4Widget.this))) {
			option11Row.setVisibility(View.GONE);
		} else {
			option11Row.setVisibility(View.VISIBLE);
		}

		// There are three display modes, chosen by two preferences. If key "0" holds "0" and
		// "showalias" holds "1", each slot shows its alias when one exists, or otherwise its
		// fmName plus fullName. If key "0" holds "0" with any other "showalias" value, every slot
		// shows fmName plus fullName. Any other value under key "0" shows fmName only, with every
		// second line hidden.
		if ("0".equals(SharedPreferencesUtils.getSharedPreferences("0", ChooseComm4Widget.this))) {
			// Alias mode. Every second line is hidden first, and then shown again only for slots
			// without an alias. A slot with an alias therefore ends with its second line hidden,
			// even if an earlier refresh had shown it.
			if ("1".equals(SharedPreferencesUtils.getSharedPreferences("showalias", ChooseComm4Widget.this))) {

				// All twelve must be set to GONE before the per-slot checks. Those checks only
				// ever set VISIBLE, so skipping this reset would leave stale lines showing for
				// slots that now have an alias.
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

				// Slot 0 example: with aliasName0 empty, nameTv shows fmName0, and menpai1Tv shows
				// fullName0 and is made visible. With aliasName0 set, nameTv shows the alias and
				// menpai1Tv keeps the text from before but stays hidden.
				if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("aliasName0", ChooseComm4Widget.this))) {
					nameTv.setText(SharedPreferencesUtils.getSharedPreferences("fmName0", ChooseComm4Widget.this));
					menpai1Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName0", ChooseComm4Widget.this));
					menpai1Tv.setVisibility(View.VISIBLE);
				} else {
					// The alias replaces the name and the full name is not shown. A slot whose
					// alias is set but whose fmName is empty still has its row hidden by the
					// checks above.
					nameTv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName0", ChooseComm4Widget.this));
				}
				// The remaining eleven slots repeat the slot 0 test with their own keys. The views
				// follow the usual offset: aliasName1 goes to name2Tv and menpai2Tv, and
				// aliasName11 goes to name009Tv and menpai12Tv.
				if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("aliasName1", ChooseComm4Widget.this))) {
					name2Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName1", ChooseComm4Widget.this));
					menpai2Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName1", ChooseComm4Widget.this));
					menpai2Tv.setVisibility(View.VISIBLE);
				} else {
					name2Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName1", ChooseComm4Widget.this));
				}
				if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("aliasName2", ChooseComm4Widget.this))) {
					name3Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName2", ChooseComm4Widget.this));
					menpai3Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName2", ChooseComm4Widget.this));
					menpai3Tv.setVisibility(View.VISIBLE);
				} else {
					name3Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName2", ChooseComm4Widget.this));
				}
				if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("aliasName3", ChooseComm4Widget.this))) {
					name001Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName3", ChooseComm4Widget.this));
					menpai4Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName3", ChooseComm4Widget.this));
					menpai4Tv.setVisibility(View.VISIBLE);
				} else {
					name001Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName3", ChooseComm4Widget.this));
				}
				if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("aliasName4", ChooseComm4Widget.this))) {
					name002Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName4", ChooseComm4Widget.this));
					menpai5Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName4", ChooseComm4Widget.this));
					menpai5Tv.setVisibility(View.VISIBLE);
				} else {
					name002Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName4", ChooseComm4Widget.this));
				}
				if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("aliasName5", ChooseComm4Widget.this))) {
					name003Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName5", ChooseComm4Widget.this));
					menpai6Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName5", ChooseComm4Widget.this));
					menpai6Tv.setVisibility(View.VISIBLE);
				} else {
					name003Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName5", ChooseComm4Widget.this));
				}
				if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("aliasName6", ChooseComm4Widget.this))) {
					name004Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName6", ChooseComm4Widget.this));
					menpai7Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName6", ChooseComm4Widget.this));
					menpai7Tv.setVisibility(View.VISIBLE);
				} else {
					name004Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName6", ChooseComm4Widget.this));
				}
				if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("aliasName7", ChooseComm4Widget.this))) {
					name005Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName7", ChooseComm4Widget.this));
					menpai8Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName7", ChooseComm4Widget.this));
					menpai8Tv.setVisibility(View.VISIBLE);
				} else {
					name005Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName7", ChooseComm4Widget.this));
				}
				if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("aliasName8", ChooseComm4Widget.this))) {
					name006Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName8", ChooseComm4Widget.this));
					menpai9Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName8", ChooseComm4Widget.this));
					menpai9Tv.setVisibility(View.VISIBLE);
				} else {
					name006Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName8", ChooseComm4Widget.this));
				}
				if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("aliasName9", ChooseComm4Widget.this))) {
					name007Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName9", ChooseComm4Widget.this));
					menpai10Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName9", ChooseComm4Widget.this));
					menpai10Tv.setVisibility(View.VISIBLE);
				} else {
					name007Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName9", ChooseComm4Widget.this));
				}
				if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("aliasName10", ChooseComm4Widget.this))) {
					name008Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName10", ChooseComm4Widget.this));
					// For slot 10 the view is made visible before its text is set, the reverse of
					// the other slots. Both calls run on the UI thread in one pass, so the screen
					// shows the same result either way.
					menpai11Tv.setVisibility(View.VISIBLE);
					menpai11Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName10", ChooseComm4Widget.this));
				} else {
					name008Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName10", ChooseComm4Widget.this));
				}
				if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("aliasName11", ChooseComm4Widget.this))) {
					name009Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName11", ChooseComm4Widget.this));
					menpai12Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName11", ChooseComm4Widget.this));
					menpai12Tv.setVisibility(View.VISIBLE);
				} else {
					name009Tv.setText(SharedPreferencesUtils.getSharedPreferences("aliasName11", ChooseComm4Widget.this));
				}
			} else {
				// Full-name mode with alias off. Every second line is made visible, including
				// those of hidden rows, which stay off screen because their row is GONE.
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

				// Name views are filled from fmName0 to fmName11 in slot order. Empty values leave
				// an empty label on a row that the checks above have already hidden.
				nameTv.setText(SharedPreferencesUtils.getSharedPreferences("fmName0", ChooseComm4Widget.this));
				name2Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName1", ChooseComm4Widget.this));
				name3Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName2", ChooseComm4Widget.this));
				name001Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName3", ChooseComm4Widget.this));
				name002Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName4", ChooseComm4Widget.this));
				name003Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName5", ChooseComm4Widget.this));
				name004Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName6", ChooseComm4Widget.this));
				name005Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName7", ChooseComm4Widget.this));
				name006Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName8", ChooseComm4Widget.this));
				name007Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName9", ChooseComm4Widget.this));
				name008Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName10", ChooseComm4Widget.this));
				name009Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName11", ChooseComm4Widget.this));

				// The second lines take fullName0 to fullName11. menpaiNTv receives fullName(N-1),
				// keeping the offset used throughout the file.
				menpai1Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName0", ChooseComm4Widget.this));
				menpai2Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName1", ChooseComm4Widget.this));
				menpai3Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName2", ChooseComm4Widget.this));
				menpai4Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName3", ChooseComm4Widget.this));
				menpai5Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName4", ChooseComm4Widget.this));
				menpai6Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName5", ChooseComm4Widget.this));
				menpai7Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName6", ChooseComm4Widget.this));
				menpai8Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName7", ChooseComm4Widget.this));
				menpai9Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName8", ChooseComm4Widget.this));
				menpai10Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName9", ChooseComm4Widget.this));
				menpai11Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName10", ChooseComm4Widget.this));
				menpai12Tv.setText(SharedPreferencesUtils.getSharedPreferences("fullName11", ChooseComm4Widget.this));
			}
		} else {
			// Name-only mode, used when key "0" holds anything but "0", including empty or
			// missing. Every second line is hidden, and only the fmName text is shown.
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

			// Aliases and full names are ignored in this mode. Each name view gets its slot's
			// fmName even when an alias is stored.
			nameTv.setText(SharedPreferencesUtils.getSharedPreferences("fmName0", ChooseComm4Widget.this));
			name2Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName1", ChooseComm4Widget.this));
			name3Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName2", ChooseComm4Widget.this));
			name001Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName3", ChooseComm4Widget.this));
			name002Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName4", ChooseComm4Widget.this));
			name003Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName5", ChooseComm4Widget.this));
			name004Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName6", ChooseComm4Widget.this));
			name005Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName7", ChooseComm4Widget.this));
			name006Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName8", ChooseComm4Widget.this));
			name007Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName9", ChooseComm4Widget.this));
			name008Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName10", ChooseComm4Widget.this));
			name009Tv.setText(SharedPreferencesUtils.getSharedPreferences("fmName11", ChooseComm4Widget.this));
		}

	}

}
