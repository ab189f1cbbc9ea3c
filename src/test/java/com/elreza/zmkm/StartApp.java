/*
 * Launches the app from LoadingActivity under Robolectric, with native graphics on a 360×640 dp
 * screen. It follows the app to MainActivity, prints each screen's class name and draws the home
 * screen's decor view into target/home.png. When the phone property is set, it first creates that
 * account at the server and saves its phone, password and a non-empty token, so the start behaves
 * as it would after a login.
 */
package com.elreza.zmkm;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elreza.zmkm.activity.LoadingActivity;
import com.elreza.zmkm.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start, as README's start command runs it: launches LoadingActivity as Android would,
 * follows it to MainActivity, prints the screens reached and saves the home screen as
 * target/home.png. With -Dphone= and -Dpassword= it signs that phone up at the stand-in and starts
 * with it saved, as after a login.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp extends AppTestBase {
	@Test
	public void start() throws Exception {
		String phone = System.getProperty("phone", "");
		// The phone defaults to empty, which skips the account so the app starts signed out.
		if (!phone.isEmpty()) {
			account(phone, System.getProperty("password", ""));
			pref("phone", phone);
			pref("password", System.getProperty("password", ""));
			pref("authToken", "saved");
		}
		Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		System.out.println("screen: " + loading.getClass().getSimpleName());
		MainActivity main = follow(MainActivity.class);
		System.out.println("screen: " + main.getClass().getSimpleName());
		View root = main.getWindow().getDecorView();
		// The bitmap is sized from the decor view after setup, so it has the configured screen
		// size; NATIVE graphics mode makes draw render real pixels.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/home.png");
		FileOutputStream out = new FileOutputStream(png);
		// PNG is lossless, so the quality value has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("home screen saved: " + png.getAbsolutePath());
	}
}
