/*
 * Runs the login screen. It checks the phone and password, calls DataUtils.login, and on success
 * saves the user's data to shared preferences and opens the next screen. A successful login also
 * starts two callback chains through the handlers. One goes fmAuth, then handlerForSel, then
 * memberInit, then handlerForMemberInit, then countAppWifiSucc. The other goes uploadLoginRecord,
 * then handlerForUploadData, then getUserSafeInfo, then handlerForUserSafeInfo. The application's
 * flow field decides how the form is prefilled and where login leads. The intent extra "type" can
 * close other activities and show an account-lock dialog at startup.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.elreza.zmkm.R;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.User;
import com.elreza.zmkm.model.UserSafeInfo;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SDKCoreHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.utils.WifiConnect;
import com.elreza.zmkm.widget.CustomDialog3;
import com.elreza.zmkm.widget.ToastWidget;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 登陆
	 */
	private RelativeLayout loginBtnRl;
	private EditText phoneEt, passwordEt;
	private TextView phoneTv;
	private ImageView headIv;
	private ProgressDialog progressDialog;
	/**
	 * User from the last successful login, set in handlerForLogin. handlerForMemberInit later
	 * reads its photo and addresses, so that callback depends on this being set first.
	 */
	private User AUser;
	private ImageFetcher imageFetcher;
	private String text = "";
	private TextView registerTv, forgetPWDTv, FrozenTv;
	/**
	 * First Wi-Fi scan result, taken once in onCreate. When it is non-null, its BSSID is reported
	 * through countAppWifiSucc after memberInit succeeds.
	 */
	private ScanResult scanResult;
	private WifiManager wifiManager;
	private WifiConnect wifiConnect;
	private ZMKMApplication zMKMApplication;
	private CustomDialog3 mCustomDialog;
	/**
	 * lastime, devicename and dialogtype come from the launching intent. dialogtype defaults to 3,
	 * which matches none of the branches in onCreate, so by default no dialog is shown and nothing
	 * is closed.
	 */
	private long lastime;
	private String devicename;
	private int dialogtype;
	private ImageView mPhoneClearImg, mPwdClearImg;

	@SuppressLint("HandlerLeak")
	private Handler handlerForLogin = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Dismissed before any branch, so the spinner shown in onClick goes away for every
			// outcome, including a null user.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				User user = (User) msg.obj;
				if (user == null) {
					return;
				}
				AUser = (User) msg.obj;
				zMKMApplication.user = user;
				// The token and phone are written before they are read back a few lines below for
				// the login-record upload. Changing this order would upload empty or stale values.
				SharedPreferencesUtils.setSharedPreferences("authToken",
						user.getAuthtoken(), LoginActivity.this);
				SharedPreferencesUtils.setSharedPreferences("phone",
						phoneEt.getText().toString(), LoginActivity.this);
				SharedPreferencesUtils.setSharedPreferences("password",
						passwordEt.getText().toString(), LoginActivity.this);
				SharedPreferencesUtils.setSharedPreferences("imageServer",
						user.getImageServer(), LoginActivity.this);
				// 是否设置别名
				SharedPreferencesUtils.setSharedPreferences("showalias",
						String.valueOf(user.getIsShowAlias()),
						LoginActivity.this);
				// 是否设置密保问题
				SharedPreferencesUtils.setSharedPreferences(
						"issetpwdprotend",
						String.valueOf(user.getIsHasSecurityAnswer()),
						LoginActivity.this);

				// 每次登录上报设备信息
				String authtoken = SharedPreferencesUtils
						.getSharedPreferences("authToken", LoginActivity.this);
				String phone = SharedPreferencesUtils.getSharedPreferences(
						"phone", LoginActivity.this);

				TelephonyManager TelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
				String device = TelephonyMgr.getDeviceId();
				// The brand and model are joined with no separator and URL-encoded as UTF-8. The
				// Java platform always supports UTF-8, so the catch branch only logs.
				String deviceName = Build.BRAND + Build.MODEL;
				try {
					// Its result goes to handlerForUploadData, which then fetches the user's
					// safety info.
					DataUtils.uploadLoginRecord(LoginActivity.this, authtoken,
							phone, device, 0,
							URLEncoder.encode(deviceName, "utf-8"),
							handlerForUploadData);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				/** 用手机号设置推送别名 */
				JPushInterface.setAlias(LoginActivity.this, phoneEt.getText()
						.toString(), null);

				// Addresses are stored only when the list is non-empty and its first entry is
				// non-null. Otherwise isIn is set to "0".
				if (user.getAddresses() != null
						&& user.getAddresses().size() > 0
						&& user.getAddresses().get(0) != null) {
					// The first address is also stored under the plain key "fmUuid", which equals
					// "fmUuid0" written by the loop. For two addresses the loop writes fmUuid0,
					// fmUuid1, fmName0, fmName1, and so on.
					SharedPreferencesUtils.setSharedPreferences("fmUuid", user
							.getAddresses().get(0).getFmUuid(),
							LoginActivity.this);
					for (int i = 0; i < user.getAddresses().size(); i++) {
						SharedPreferencesUtils.setSharedPreferences("fmUuid"
								+ i, user.getAddresses().get(i).getFmUuid(),
								LoginActivity.this);
						SharedPreferencesUtils.setSharedPreferences("fmName"
								+ i, user.getAddresses().get(i)
								.getCommunityName(), LoginActivity.this);
						// fullName joins the segment, building, unit and room names with no
						// separator between them.
						SharedPreferencesUtils.setSharedPreferences("fullName"
								+ i, user.getAddresses().get(i).getSegmentName()
								+ user.getAddresses().get(i).getBuildingName()
								+ user.getAddresses().get(i).getUnitName()
								+ user.getAddresses().get(i).getRoomName(),
								LoginActivity.this);
						SharedPreferencesUtils.setSharedPreferences(
								"aliasName" + i, user.getAddresses().get(i)
										.getAlias(), LoginActivity.this);
						SharedPreferencesUtils.setSharedPreferences(
								"communityUuid" + i, user.getAddresses().get(i)
										.getCommunityUuid(), LoginActivity.this);
					}
					// Authorises against the first address. Its success reaches handlerForSel,
					// which reads "communityUuid0", so the loop above must run before this call.
					DataUtils.fmAuth(LoginActivity.this,
							SharedPreferencesUtils.getSharedPreferences(
									"fmUuid0", LoginActivity.this),
							SharedPreferencesUtils.getSharedPreferences(
									"authToken", LoginActivity.this),
							handlerForSel);
					// Marks address index 0 as the selected one, matching the fmUuid0 used for
					// fmAuth.
					SharedPreferencesUtils.setSharedPreferences("sel", "0",
							LoginActivity.this);
					Date now = new Date();
					Date now_0 = new Date(now.getTime());
					// 60 * 10 * 1000 = 600000 ms, so now_10 is ten minutes after now_0.
					Date now_10 = new Date(now.getTime() + 60 * 10 * 1000);
					// 初始化SimpleDataFormat
					SimpleDateFormat dateFormat = new SimpleDateFormat(
							"yyMMddHHmmss");
					String s_now = dateFormat.format(now_0);
					String e_now = dateFormat.format(now_10);
					// 获取门禁码
					SharedPreferencesUtils.setSharedPreferences("doorCode",
							CommonUtils.getCodeDate(user, LoginActivity.this),
							LoginActivity.this);

					// "1" means the user has at least one address. handlerForMemberInit may write
					// this key again.
					SharedPreferencesUtils.setSharedPreferences("isIn", "1",
							LoginActivity.this);
				} else {
					SharedPreferencesUtils.setSharedPreferences("isIn", "0",
							LoginActivity.this);
				}

				// Outside the reLogin flow, the user goes to gesture setup if no lock pattern is
				// saved, otherwise to MainActivity. In the reLogin flow, gesture setup always
				// opens.
				if (!"reLogin".equals(zMKMApplication.flow)) {
					if (!ZMKMApplication.getInstance().getLockPatternUtils()
							.savedPatternExists()) {
						Intent intent = new Intent(LoginActivity.this,
								RegisterSetGesturePWDActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						startActivity(intent);
					}
				} else if ("reLogin".equals(zMKMApplication.flow)) {
					Intent intent = new Intent(LoginActivity.this,
							RegisterSetGesturePWDActivity.class);
					startActivity(intent);
				}
				// flow is cleared after routing, so a later onCreate or onResume does not act on
				// the old value.
				zMKMApplication.flow = "";
				ToastWidget.newToast(
						getResources().getString(R.string.login_success),
						LoginActivity.this);
				// 初始化云通讯SDK
				SDKCoreHelper.init(LoginActivity.this,
						ECInitParams.LoginMode.FORCE_LOGIN);
				sendTrackerEvent(MTA.MTAEvent_LOGIN_Login);
				// Closes the login screen, so Back does not return to it after a successful login.
				finish();
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), LoginActivity.this);
			} else if (2 == msg.what) {
				ToastWidget.newToast(
						getResources().getString(R.string.net_error),
						LoginActivity.this);
			}
		}
	};
	/**
	 * Result of countAppWifiSucc. Every outcome is ignored.
	 */
	private Handler handlerForCountAppWifiSucc = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {

			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		};
	};

	/**
	 * Result of memberInit. On what 0 it saves uid and wifiId, then reads them back to report the
	 * Wi-Fi BSSID. Other outcomes do nothing.
	 */
	private Handler handlerForMemberInit = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				User user = (User) msg.obj;

				SharedPreferencesUtils.setSharedPreferences("uid",
						user.getUid(), LoginActivity.this);
				SharedPreferencesUtils.setSharedPreferences("wifiId",
						user.getWifiId(), LoginActivity.this);
				if (scanResult != null) {

					DataUtils
							.countAppWifiSucc(
									LoginActivity.this,
									SharedPreferencesUtils
											.getSharedPreferences("wifiId",
													LoginActivity.this),
									SharedPreferencesUtils
											.getSharedPreferences("uid",
													LoginActivity.this),
									scanResult.BSSID,
									handlerForCountAppWifiSucc);
				}
				SharedPreferencesUtils.setSharedPreferences("photo",
						AUser.getPicurl(), LoginActivity.this);
				// Decides isIn from the list size alone, without the first-element null check used
				// in handlerForLogin.
				if (AUser.getAddresses() != null
						&& AUser.getAddresses().size() != 0) {
					SharedPreferencesUtils.setSharedPreferences("isIn", "1",
							LoginActivity.this);
				} else {
					SharedPreferencesUtils.setSharedPreferences("isIn", "0",
							LoginActivity.this);
				}
				// This success toast can appear a second time, after the one already shown by
				// handlerForLogin.
				ToastWidget.newToast(
						getResources().getString(R.string.login_success),
						LoginActivity.this);
			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerForSel = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				DataUtils.memberInit(LoginActivity.this,
						SharedPreferencesUtils.getSharedPreferences("phone",
								LoginActivity.this),
						SharedPreferencesUtils.getSharedPreferences(
								"communityUuid0", LoginActivity.this),
						handlerForMemberInit);
			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		};
	};
	/**
	 * Stores the account's lock state, last device, uuid and last login time as strings. A null
	 * info object leaves the stored values unchanged.
	 */
	private Handler handlerForUserSafeInfo = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				final UserSafeInfo userSafeInfo = (UserSafeInfo) msg.obj;
				if (userSafeInfo != null) {
					SharedPreferencesUtils
							.setSharedPreferences("usersafeinfo_islocked", String.valueOf(userSafeInfo.getIsLocked()), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences(
							"usersafeinfo_lastdevice",
							userSafeInfo.getLastDevice(), LoginActivity.this);
					SharedPreferencesUtils.setSharedPreferences(
							"usersafeinfo_uuid",
							 userSafeInfo.getUuid(), LoginActivity.this);
					// The last time is stored already formatted by CommonUtils, not as a raw
					// number.
					SharedPreferencesUtils.setSharedPreferences(
							"usersafeinfo_lasttime",
							CommonUtils.getDateTimeSecondStr(userSafeInfo.getLastTime()), LoginActivity.this);
				}

			} else if (1 == msg.what) {

			} else if (2 == msg.what) {

			}
		};
	};
	/**
	 * Result of the login-record upload. Outcomes 0 and 1 both fetch the safety info, so it is
	 * requested even when the upload reports an error. Outcome 2 does nothing.
	 */
	private Handler handlerForUploadData = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				DataUtils
						.getUserSafeInfo(LoginActivity.this, phoneEt.getText()
								.toString(), handlerForUserSafeInfo);
			} else if (1 == msg.what) {
				DataUtils
				.getUserSafeInfo(LoginActivity.this, phoneEt.getText()
						.toString(), handlerForUserSafeInfo);
			} else if (2 == msg.what) {

			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				this, "thumbs");
		// The thumbnail cache may use a quarter of the memory the cache library allows.
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);

		lastime = getIntent().getLongExtra("lastime", 0);
		devicename = getIntent().getStringExtra("devicename");
		dialogtype = getIntent().getIntExtra("type", 3);
		// Types 0 and 1 close all other activities and show the lock dialog. Type 2 only closes
		// the other activities.
		if (dialogtype == 1) {// dialog2
			CommonUtils.finishAllActivity();
			AccoutLockDialog(lastime, devicename, dialogtype);
		}
		if (dialogtype == 0) {
			CommonUtils.finishAllActivity();
			AccoutLockDialog(lastime, devicename, dialogtype);
		}
		if (dialogtype == 2) {
			CommonUtils.finishAllActivity();

		}

		wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		wifiConnect = new WifiConnect(wifiManager);

		if (wifiConnect != null) {
			// wifiConnect was just created, so this check always passes and scanResult is always
			// filled from getFirstWifi.
			scanResult = wifiConnect.getFirstWifi();
		}
		zMKMApplication = (ZMKMApplication) getApplication();
		phoneTv = (TextView) findViewById(R.id.tv_phone);
		phoneEt = (EditText) findViewById(R.id.et_phone);
		
		
		passwordEt = (EditText) findViewById(R.id.et_password);
		mPhoneClearImg = (ImageView) findViewById(R.id.et_phone_clear_img);
		mPwdClearImg = (ImageView) findViewById(R.id.et_pwd_clear_img);
		mPhoneClearImg.setOnClickListener(this);
		mPwdClearImg.setOnClickListener(this);
		// The listeners are attached before the phone is prefilled below. That setText fires the
		// watcher and shows the clear icon for the prefilled number.
		initEdtStatus();
		headIv = (ImageView) findViewById(R.id.iv_head);
		// On re-login, the saved phone is prefilled and the avatar URL is built as imageServer
		// plus photo, both saved by earlier logins.
		if ("reLogin".equals(zMKMApplication.flow)) {
			phoneEt.setVisibility(View.VISIBLE);
			phoneEt.setText(SharedPreferencesUtils.getSharedPreferences(
					"phone", LoginActivity.this));
			imageFetcher.loadImage(
					SharedPreferencesUtils.getSharedPreferences("imageServer",
							LoginActivity.this)
							+ SharedPreferencesUtils.getSharedPreferences(
									"photo", LoginActivity.this), headIv, null,
					true, false);
		} else if ("login".equals(zMKMApplication.flow)) {
			if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"phone", LoginActivity.this))) {
				phoneEt.setVisibility(View.VISIBLE);
				phoneEt.setText(SharedPreferencesUtils.getSharedPreferences(
						"phone", LoginActivity.this));
				// This watcher is in addition to the one from initEdtStatus, and both run on each
				// edit. The avatar is shown only while the text is exactly the saved 11-digit
				// phone, and cleared otherwise.
				phoneEt.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						if (phoneEt.getText().length() == 11
								&& phoneEt.getText()
										.toString()
										.equals(SharedPreferencesUtils
												.getSharedPreferences("phone",
														LoginActivity.this))) {
							imageFetcher
									.loadImage(
											SharedPreferencesUtils
													.getSharedPreferences(
															"imageServer",
															LoginActivity.this)
													+ SharedPreferencesUtils
															.getSharedPreferences(
																	"photo",
																	LoginActivity.this),
											headIv, null, true, false);
						} else {
							headIv.setImageBitmap(null);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					@Override
					public void afterTextChanged(Editable s) {
					}
				});

				imageFetcher.loadImage(
						SharedPreferencesUtils.getSharedPreferences(
								"imageServer", LoginActivity.this)
								+ SharedPreferencesUtils
										.getSharedPreferences("photo",
												LoginActivity.this), headIv, null,
						true, false);
			} else {// 第一次登录的
				phoneTv.setVisibility(View.GONE);
				phoneEt.setVisibility(View.VISIBLE);
			}
		}

		loginBtnRl = (RelativeLayout) findViewById(R.id.rl_login_btn);
		loginBtnRl.setOnClickListener(this);
		registerTv = (TextView) findViewById(R.id.tv_register);
		registerTv.setOnClickListener(this);
		forgetPWDTv = (TextView) findViewById(R.id.tv_forget_pwd);
		forgetPWDTv.setOnClickListener(this);
		FrozenTv = (TextView) findViewById(R.id.tv_frozen);
		FrozenTv.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Returning with flow "gesture" clears the flag and closes this screen before it resumes.
		if ("gesture" == zMKMApplication.flow) {
			zMKMApplication.flow = "";
			finish();
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_phone_clear_img:
			phoneEt.setText("");
			mPhoneClearImg.setVisibility(View.GONE);
			break;
		case R.id.et_pwd_clear_img:
			passwordEt.setText("");
			mPwdClearImg.setVisibility(View.GONE);
			break;
		case R.id.rl_login_btn:
			String phoneStr = phoneEt.getText().toString();
			String passwordStr = passwordEt.getText().toString();
			// Checks run in order: empty phone, then length, then empty password. Each failure
			// shows one toast and stops. For example, a 10-digit "1380013800" fails the length
			// check and shows phone_error.
			if (TextUtils.isEmpty(phoneStr)) {
				ToastWidget.newToast(
						getResources().getString(R.string.phone_empty),
						LoginActivity.this);
				return;
			}
			if (phoneStr.length() != 11) {
				ToastWidget.newToast(
						getResources().getString(R.string.phone_error),
						LoginActivity.this);
				return;
			}
			if (TextUtils.isEmpty(passwordStr)) {
				ToastWidget.newToast(
						getResources().getString(R.string.password_empty),
						LoginActivity.this);
				return;
			}
			// Cancelable spinner that stays up until handlerForLogin dismisses it.
			progressDialog = ProgressDialog.show(LoginActivity.this, "", "",
					true, true);
			DataUtils.login(LoginActivity.this, phoneStr, passwordStr,
					handlerForLogin);
			break;
		case R.id.tv_register:
			Intent intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			// Register and forgot-password both open RegisterActivity. flow and verifycode_type
			// ("0" here, "1" for forgot-password) tell it which case it is handling.
			zMKMApplication.flow = "register";
			intent.putExtra("verifycode_type", "0");
			startActivity(intent);
			break;
		case R.id.tv_frozen:
			intent = new Intent(LoginActivity.this,
					AccountVericationActivity.class);

			startActivity(intent);
			break;
		case R.id.tv_forget_pwd:
			Intent intent1 = new Intent(LoginActivity.this,
					RegisterActivity.class);
			zMKMApplication.flow = "forgetPWD";
			intent1.putExtra("verifycode_type", "1");// 不同类型的验证码类型
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the account-lock notice, first dismissing any dialog already showing so at most one is
	 * visible. Type 0 fills accoutlock_tips with the formatted time and device name. Type 1 uses
	 * the fixed accountlock_tips text. Other types show no tip text.
	 */
	private void AccoutLockDialog(long time, String devicename, int type) {
		if (mCustomDialog != null) {
			if (mCustomDialog.isShowing()) {
				mCustomDialog.dismiss();
			}
		}
		mCustomDialog = new CustomDialog3(this, 1);
		mCustomDialog.setConfirmText(getResources()
				.getString(R.string.comfirm));
		if (type == 0) {
			String formatstr = getResources().getString(
					R.string.accoutlock_tips);
			String tip = String
					.format(formatstr,
							CommonUtils
									.getDateTimeSecondStr(Long.valueOf(time)),
							devicename);
			mCustomDialog.setTipMsg(tip);
		}
		if (type == 1) {
			mCustomDialog.setTipMsg(getResources().getString(
					R.string.accountlock_tips));
		}
		mCustomDialog.setComfirmBtnListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Confirming sets flow to "login". The onCreate prefill branches have already run
				// by then, so this value is seen only later, for example by handlerForLogin.
				zMKMApplication.flow = "login";
				mCustomDialog.dismiss();
			}
		});
		if (!mCustomDialog.isShowing()) {
			mCustomDialog.show();
		}

	}

	/**
	 * The clear icons are shown only while a field is focused and non-empty. Losing focus always
	 * hides them, and the icons' click handlers in onClick empty the field and hide the icon.
	 */
	private void initEdtStatus() {
		phoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mPhoneClearImg.setVisibility(View.GONE);
				} else {
					int textCount = phoneEt.getText().length();
					if (textCount > 0) {
						mPhoneClearImg.setVisibility(View.VISIBLE);
					} else {
						mPhoneClearImg.setVisibility(View.GONE);
					}
				}
			}
		});

		passwordEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					mPwdClearImg.setVisibility(View.GONE);
				} else {
					int textCount = passwordEt.getText().length();
					if (textCount > 0) {
						mPwdClearImg.setVisibility(View.VISIBLE);
					} else {
						mPwdClearImg.setVisibility(View.GONE);
					}
				}
			}
		});

		phoneEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The length is read from the field, not from s. The watcher also fires on
				// programmatic setText, which shows the icon even without focus.
				int textCount = phoneEt.getText().length();
				if (textCount > 0) {
					mPhoneClearImg.setVisibility(View.VISIBLE);
				} else {
					mPhoneClearImg.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		passwordEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Mirrors the phone field: any typed character shows the password clear icon, and
				// an empty field hides it.
				int textCount = passwordEt.getText().length();
				if (textCount > 0) {
					mPwdClearImg.setVisibility(View.VISIBLE);
				} else {
					mPwdClearImg.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
