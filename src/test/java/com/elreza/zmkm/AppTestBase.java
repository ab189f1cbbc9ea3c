package com.elreza.zmkm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.zmkm.activity.LifePageFirstActivity;
import com.elreza.zmkm.activity.LoadingActivity;
import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

import server.StandInServer;

/**
 * Runs the app under Robolectric against the stand-in server in stubs/server; Constants reads its
 * address from the system property "zmkm.server".
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final StandInServer server;
	static {
		// each Robolectric sandbox loads this class and Constants anew, and gets its own server
		server = new StandInServer(0);
		server.start();
		System.setProperty("zmkm.server", "http://127.0.0.1:" + server.port());
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	protected static void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			// checked before the looper runs on, so a started screen is created before later replies arrive
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting for " + what);
				}
				// the app's clock moves on as the real one does, so delayed messages run too
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
	}

	/** Waits until the app starts an activity of the given class, then creates and shows it. */
	protected static <T extends Activity> T follow(final Class<T> cls) {
		final Intent[] started = new Intent[1];
		waitFor("start of " + cls.getSimpleName(), new Callable<Boolean>() {
			public Boolean call() {
				Intent i;
				while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
					if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
						started[0] = i;
						return true;
					}
				}
				return false;
			}
		});
		return Robolectric.buildActivity(cls, started[0]).setup().get();
	}

	/** Saves an account as a previous login would have, then starts the app from its launcher. */
	protected static MainActivity startLoggedIn(String phone, String password) {
		pref("phone", phone);
		pref("password", password);
		pref("authToken", "saved");
		Robolectric.buildActivity(LoadingActivity.class).setup();
		return follow(MainActivity.class);
	}

	/** Signs a phone up at the stand-in as the app does (SMS code, password) and returns its token. */
	protected static String account(String phone, String password) {
		call("GET", "verify?phone=" + phone + "&flag=0", null, null);
		String token = call("GET", "checkverify?phone=" + phone + "&verify=" + server.lastCode(phone) + "&regflag=0&type=1",
				null, null).replaceAll(".*\"data\":\"([^\"]+)\".*", "$1");
		call("POST", "password", token, "{\"password\":\"" + password + "\"}");
		return token;
	}

	/** An account whose join request for the room has been approved by the property office. */
	protected static String resident(String phone, String password, String roomUuid) {
		String token = account(phone, password);
		call("POST", "fm/apply", token, "{\"name\":\"张三\",\"roomUuid\":\"" + roomUuid + "\",\"phone\":\"" + phone
				+ "\",\"family_members_identity_uuid\":\"i1\"}");
		server.approve(phone);
		return token;
	}

	/** One request to the stand-in's API, outside the app. */
	protected static String call(String method, String path, String token, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zmkm.server") + "/api/" + path)
					.openConnection();
			c.setRequestMethod(method);
			if (token != null) {
				c.setRequestProperty("Authorization", token);
			}
			if (json != null) {
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/json");
				OutputStream out = c.getOutputStream();
				out.write(json.getBytes("UTF-8"));
				out.close();
			}
			InputStream in = c.getInputStream();
			String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			return body;
		} catch (Exception e) {
			throw new AssertionError(path, e);
		}
	}

	protected static void pref(String key, String value) {
		SharedPreferencesUtils.setSharedPreferences(key, value, RuntimeEnvironment.getApplication());
	}

	protected static String pref(String key) {
		return SharedPreferencesUtils.getSharedPreferences(key, RuntimeEnvironment.getApplication());
	}

	protected static void click(Activity a, int id) {
		click(a.getWindow().getDecorView(), id);
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Waits until the latest toast shows the text, as the user would see it. */
	protected static void toast(final String text) {
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(lastToast());
			}
		});
	}

	protected static void click(View root, int id) {
		View v = root.findViewById(id);
		assertNotNull("view " + id, v);
		// a user taps only what is on screen
		assertTrue("view " + v.getResources().getResourceEntryName(id) + " is not shown", v.isShown());
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	protected static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** Brings a screen back to the front, as when the one above it closes. */
	protected static void back(Activity a) {
		ShadowInstrumentation.getInstrumentation().callActivityOnPause(a);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(a);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a tile of the life grid; its guide page shows the first time, and the user leaves it by the button. */
	protected static void openTile(MainActivity main, int position, int guideButton) {
		click(main, R.id.main_bottom_life_layout);
		AdapterView<?> grid = (AdapterView<?>) main.findViewById(R.id.life_gridview);
		grid.performItemClick(grid.getChildAt(position), position, position);
		LifePageFirstActivity guide = follow(LifePageFirstActivity.class);
		click(guide, guideButton);
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, shadowOf(guide).getResultCode(),
				shadowOf(guide).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Long-presses life tile n, drops it on the bottom centre slot and taps the slot, as a user does. */
	protected static void openInCentre(MainActivity main, int n) {
		click(main, R.id.main_bottom_life_layout);
		idle(100);
		View tile = ((GridView) main.findViewById(R.id.life_gridview)).getChildAt(n);
		View root = main.getWindow().getDecorView();
		int[] a = centerOf(tile), b = centerOf(main.findViewById(R.id.main_bottom_center_content_img));
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
		idle(1000);
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_MOVE, b[0], b[1], 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, b[0], b[1], 0));
		idle(1000);
		click(main, R.id.main_bottom_center_content_img);
	}

	protected static int[] centerOf(View v) {
		int[] at = new int[2];
		v.getLocationOnScreen(at);
		return new int[] { at[0] + v.getWidth() / 2, at[1] + v.getHeight() / 2 };
	}

	/** Runs the main looper with the app's clock moved on by ms. */
	protected static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Runs the main looper for ms of real time too, so that replies already on their way arrive. */
	protected static void settle(long ms) throws InterruptedException {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20))
			idle(20);
	}

	protected static ListView rows(Activity a, int id, int n) {
		return rows(a.getWindow().getDecorView(), id, n);
	}

	/**
	 * Waits until the pull-to-refresh list under root holds at least n rows and has laid them out, or as
	 * many as fill it (the stand-in is shared by the tests).
	 */
	protected static ListView rows(View root, int id, final int n) {
		final ListView lv = ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
		waitFor(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				int shown = lv.getChildCount();
				return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() >= n && shown > 1
						&& (shown > n || lv.getChildAt(shown - 1).getBottom() >= lv.getHeight() - lv.getPaddingBottom());
			}
		});
		return lv;
	}

	/** The view of data row i (after the list's header). */
	protected static View row(ListView lv, int i) {
		return lv.getChildAt(i + lv.getHeaderViewsCount() - lv.getFirstVisiblePosition());
	}

	/** Answers the activity's last request for a result (gallery, crop) with OK and data. */
	protected static void answer(Activity a, Intent data) {
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Adds a photo from the gallery, cropped, and waits until its upload shows in the slot. */
	protected static void addPhoto(final Activity send, final int slot) throws Exception {
		click(send, R.id.iv_photo);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative_btn).performClick();
		answer(send, new Intent().setData(Uri.fromFile(jpeg("DCIM/a.jpg"))));
		jpeg("zmkm/image2.jpg");
		answer(send, new Intent());
		waitFor("photo uploaded", new Callable<Boolean>() {
			public Boolean call() {
				return send.findViewById(slot).getVisibility() == View.VISIBLE;
			}
		});
	}

	/** A small JPEG at the given path under external storage. */
	protected static File jpeg(String path) throws Exception {
		return jpeg(new File(Environment.getExternalStorageDirectory(), path));
	}

	protected static File jpeg(File f) throws Exception {
		f.getParentFile().mkdirs();
		Bitmap bm = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bm.eraseColor(0xff3366cc);
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}
}
