/*
 * Covers the mine tab under Robolectric: points earned by opening the door together with their
 * rules, editing the profile with a new avatar, and the property-fee page. Each test seeds one
 * resident on the server, logs in, walks screens by clicking and following started activities, and
 * checks both the views and the server's stored user. Two tests also rebuild MainActivity through
 * Robolectric's ActivityController to check that a page survives recreation. The local row helper
 * waits for a pull-to-refresh list to reach a row count and returns its first data row, built
 * fresh from the adapter; showsText waits for a view's text.
 */
package com.elreza.zmkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elreza.zmkm.activity.GetCodeActivity;
import com.elreza.zmkm.activity.JfgzActivity;
import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.activity.MineEditActivity;
import com.elreza.zmkm.activity.MineJFActivity;
import com.elreza.zmkm.activity.PersonInfoActivity;
import com.elreza.zmkm.activity.SexActivity;
import com.elreza.zmkm.activity.WyjfActivity;
import com.elreza.zmkm.fragment.BlankFragment;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

/** Points and rules, profile edit, property fee. */
@Config(qualifiers = "w360dp-h640dp")
public class MineTest extends AppTestBase {

	@Test
	public void openingTheDoorEarnsPointsShownInMinePointsAndRules() {
		// Seeds a resident with phone, password and room 300101.
		resident("15100000001", "abc123", "300101");
		MainActivity main = startLoggedIn("15100000001", "abc123");
		openTile(main, 0, R.id.lifeguide_close_img);
		// Registers the raw resource anniu under its android.resource URI, because Robolectric's
		// shadow MediaPlayer refuses a data source it holds no MediaInfo for.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + main.getPackageName() + "/"
				+ R.raw.anniu), new ShadowMediaPlayer.MediaInfo());
		main.findViewById(R.id.openfragment_main_layout).performClick();
		follow(GetCodeActivity.class);
		toast("扫码开门，积分+1");
		// rebuilt by the system, as after a rotation, the door page still shows the address; a tap there whose
		// screen is gone before the 740 ms pass opens nothing
		ActivityController<MainActivity> again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup();
		again.get().findViewById(R.id.openfragment_main_layout).performClick();
		again.recreate();
		idle(1000);
		// The rebuilt page must show the same community name as the original.
		assertEquals(text(main, R.id.tv_communityname), text(again.get(), R.id.tv_communityname));
		click(main, R.id.opendoorfragment_close_img);
		click(main, R.id.main_bottom_mine_layout);
		showsText(main, R.id.minefragment_jfvalue_txt, "积分：1");

		click(main, R.id.minefragment_jf_layout);
		MineJFActivity jf = follow(MineJFActivity.class);
		// The points page must show the single point earned.
		assertEquals("1", text(jf, R.id.minejf_jfnum));
		// Waits for exactly one points record.
		View row = row(jf, R.id.minejf_jfmsg_list, 1);
		assertEquals("扫码开门", text(row, R.id.jftype_name));
		assertEquals("积分+1", text(row, R.id.jf_change));
		// The server-side score must also have reached 1.
		assertEquals(1, server.user("15100000001").get("score").getAsInt());

		click(jf, R.id.minejf_zjf_layout);
		JfgzActivity rules = follow(JfgzActivity.class);
		// The rules list holds two entries, with the door scan first.
		row = row(rules, R.id.jfgz_list, 2);
		assertEquals("扫码开门", text(row, R.id.jfgz_name));
		assertEquals("积分+1", text(row, R.id.jfgz_value));
	}

	@Test
	public void profileEditChangesAvatarNicknameSignatureAndSex() throws Exception {
		resident("15100000011", "abc123", "300101");
		MainActivity main = startLoggedIn("15100000011", "abc123");
		click(main, R.id.main_bottom_mine_layout);
		click(main, R.id.minefragment_edit_layout);
		MineEditActivity edit = follow(MineEditActivity.class);

		// a new avatar from the gallery, cropped by the system cropper, then uploaded
		click(edit, R.id.rl_2_1);
		// In the avatar dialog the negative button picks from the gallery.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative_btn).performClick();
		// The gallery result points to a JPEG under DCIM; the editor then starts the cropper.
		answer(edit, new Intent().setData(Uri.fromFile(jpeg("DCIM/a.jpg"))));
		// Provides the cropped image at zmkm/image2.jpg, then answers the crop request with no
		// intent data.
		jpeg("zmkm/image2.jpg");
		answer(edit, null);
		// The upload shows a dialog; the wait ends once the latest dialog is hidden.
		waitFor("upload", new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});

		// An empty nickname must be refused on submit with a toast.
		type(edit, R.id.tv_name2, "");
		click(edit, R.id.rl_submit);
		assertEquals("请输入昵称!", lastToast());
		type(edit, R.id.tv_name2, "小明");
		type(edit, R.id.et_mark2, "早睡早起");
		click(edit, R.id.rl_2_3);
		SexActivity sex = follow(SexActivity.class);
		click(sex, R.id.rl_2_3);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(edit); // back from the sex picker
		assertEquals("女", text(edit, R.id.tv_sex2));
		click(edit, R.id.rl_submit);
		toast("更新成功");
		JsonObject u = server.user("15100000011");
		assertEquals("小明", u.get("nickname").getAsString());
		assertEquals("早睡早起", u.get("signature").getAsString());
		// The sex 女 is stored on the server as 2.
		assertEquals(2, u.get("sex").getAsInt());
		// The stored avatar picurl must resolve to a file the server holds.
		assertNotNull(server.file(u.get("picurl").getAsString()));

		// back on the mine tab, the tab and the editor show the profile as the server now holds it
		shadowOf(edit).getNextStartedActivityForResult(); // the sex picker's, answered above by its resume
		// The editor was started for result from main; answering it with RESULT_OK is what makes
		// the mine tab load the profile again.
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		showsText(main, R.id.minefragment_nickname_txt, "小明");
		click(main, R.id.minefragment_edit_layout);
		assertEquals("早睡早起", text(follow(MineEditActivity.class), R.id.et_mark2));

		// another member sees the new profile
		PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class, new Intent()
				.putExtra("flag", "fm").putExtra("uuid", u.get("uuid").getAsString())).setup().get();
		showsText(info, R.id.tv_name, "小明");
		assertEquals("早睡早起", text(info, R.id.tv_des));
	}

	@Test
	public void propertyFeeShowsUnpaidMonthsAndAmount() {
		resident("15100000021", "abc123", "300101");
		MainActivity main = startLoggedIn("15100000021", "abc123");
		openInCentre(main, 2);
		// rebuilt by the system, as after a rotation, the page still holds the fee part alone, without the blank header
		for (Fragment f : Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().recreate().get()
				.getSupportFragmentManager().getFragments())
			if (f instanceof BlankFragment) {
				assertFalse(f.getView().findViewById(R.id.rl_header).isShown());
				// The content container must hold a single child, the fee part.
				assertEquals(1, ((ViewGroup) f.getView().findViewById(R.id.fragment_blank_content)).getChildCount());
			}
		click(main, R.id.fragment_wygj_jwyf_layout);
		WyjfActivity fee = follow(WyjfActivity.class);
		// Two fee rows are expected; the first is unpaid at 223.75.
		View row = row(fee, R.id.wyjf_list, 2);
		assertEquals("223.75元", text(row, R.id.item_wyjf_amount));
		assertEquals("未缴", text(row, R.id.item_wyjf_status));
		// The total of 671.25 is three times the monthly 223.75.
		showsText(fee, R.id.wyjf_fee, "缴费1个月：223.75元，合计应缴：671.25元");
	}

	/** Waits until the list shows n rows and returns the first. */
	private static View row(final Activity a, int listId, final int n) {
		// getRefreshableView unwraps the ListView inside the pull-to-refresh wrapper.
		final ListView list = ((PullToRefreshListView) a.findViewById(listId)).getRefreshableView();
		waitFor(n + " rows", new Callable<Boolean>() {
			public Boolean call() {
				// Header and footer views are subtracted so that only data rows count.
				return list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount()
						- list.getFooterViewsCount() == n;
			}
		});
		// Position headerCount is the first data row; a null convertView builds a new view,
		// detached from the list, that is read for its text.
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	/**
	 * Waits until the view's text equals the expected string, since the data arrives
	 * asynchronously.
	 */
	private static void showsText(final Activity a, final int id, final String text) {
		waitFor(text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(text(a, id));
			}
		});
	}
}
