/*
 * Holds process-wide state as public fields on the single Application object, which screens reach
 * through getInstance. The fields last as long as the process and are not saved anywhere, so after
 * a restart they start again from their defaults. The static instance is set in onCreate, so
 * getInstance returns null before the Application has been created. LockPatternUtils is built on
 * first request and then reused.
 */
package com.elreza.zmkm.application;

import android.app.Activity;
import android.app.Application;

import com.elreza.zmkm.model.Pay;
import com.elreza.zmkm.model.Portal;
import com.elreza.zmkm.model.User;
import com.elreza.zmkm.utils.LockPatternUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Process-wide state shared by the screens: the logged-in user, the navigation markers flow and
 * flag, the current Wi-Fi id, and the ids of adverts already counted in this process.
 */
public class ZMKMApplication extends Application {

	/**
	 * Assigned only in onCreate.
	 */
	private static ZMKMApplication instance;

	/** Every BaseActivity/BaseFragmentActivity adds itself here; CommonUtils.finishAllActivity closes them. */
	public List<Activity> activityList = new ArrayList<Activity>();
	public User user;
	/** Where the login screen was entered from: "login", "reLogin", "register", "forgetPWD", "gesture". */
	public String flow = "";
	/** "exit" asks MainActivity to go back to the login screen; LLHZActivity keeps its list flag here. */
	public String flag = "";
	public String wifiId = "";
	/** 0 male, 1 female as picked in SexActivity; -1 until picked. */
	public int sex = -1;
	/** uuid of the help post a reply goes to. */
	public String uuid = "";
	public boolean isFull = false;
	/** Advert ids whose play was already counted (ProductInfoActivity / ShopDetailFragmentActivity). */
	public List<String> adIdList = new ArrayList<String>();
	public List<String> adIdshopList = new ArrayList<String>();
	public int adIdForRedNum;
	public int adIdForRedNumCount;
	public LinkedList<Pay> payList = new LinkedList<Pay>();
	public LinkedList<Portal> portalList = new LinkedList<Portal>();

	private LockPatternUtils mLockPatternUtils;

	public static ZMKMApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Android creates the Application before any activity, so screens read a non-null
		// instance.
		instance = this;
	}

	public LockPatternUtils getLockPatternUtils() {
		// Built on first use and then shared, for example by RegisterSetGesturePWDActivity when it
		// saves a pattern.
		if (mLockPatternUtils == null) {
			mLockPatternUtils = new LockPatternUtils(this);
		}
		return mLockPatternUtils;
	}
}
