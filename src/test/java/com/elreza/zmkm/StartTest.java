/*
 * Starts the app with a saved phone and password and checks where it lands. A resident's saved
 * login reaches home with the community name shown, isIn set to 1 and the server's uid saved. A
 * wrong saved password still reaches home, but with no user and isIn empty.
 */
package com.elreza.zmkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.application.ZMKMApplication;

import org.junit.Test;

import java.util.concurrent.Callable;

/** The app starts from LoadingActivity to its home screen. */
public class StartTest extends AppTestBase {
	@Test
	public void savedAccountLogsInToHome() {
		resident("13400000001", "abc123", "300101");
		final MainActivity main = startLoggedIn("13400000001", "abc123");
		click(main, R.id.main_bottom_life_layout);
		waitFor("community name", new Callable<Boolean>() {
			public Boolean call() {
				return "翠苑小区".equals(((TextView) main.findViewById(R.id.lifefragment_current_community_txt)).getText()
						.toString());
			}
		});
		assertEquals("1", pref("isIn"));
		assertEquals(server.user("13400000001").get("uid").getAsString(), pref("uid"));
	}

	@Test
	public void wrongSavedPasswordStillReachesHomeLoggedOut() {
		// Only an account is made, with no residence, because this test checks nothing beyond the
		// failed login.
		account("13400000002", "abc123");
		startLoggedIn("13400000002", "wrong1");
		assertNull(ZMKMApplication.getInstance().user);
		assertEquals("", pref("isIn"));
	}
}
