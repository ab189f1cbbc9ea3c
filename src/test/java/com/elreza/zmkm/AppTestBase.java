package com.elreza.zmkm;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elreza.zmkm.activity.LoadingActivity;
import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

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
			while (System.currentTimeMillis() < end) {
				// the app's clock moves on as the real one does, so delayed messages run too
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
				if (condition.call()) {
					return;
				}
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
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
		View v = a.findViewById(id);
		assertNotNull("view " + id, v);
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	protected static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
