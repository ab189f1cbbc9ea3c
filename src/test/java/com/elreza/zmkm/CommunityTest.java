/*
 * End-to-end tests of the community flows: joining a community, managing family members and join
 * requests, and the Settings screen. Each test signs up its own phones on the shared server,
 * starts the app logged in and then moves from screen to screen with follow. Dialogs, pickers and
 * activity results are answered by hand along the way. Assertions check what the user sees
 * (toasts, texts, visibility) and what the server recorded, through server.stored and server.user.
 * The private helpers at the end wrap the dialog, picker and wait conditions that all three tests
 * use.
 */
package com.elreza.zmkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.elreza.zmkm.activity.AboutActivity;
import com.elreza.zmkm.activity.AddDoorAliasActivity;
import com.elreza.zmkm.activity.ApplymsglistActivity;
import com.elreza.zmkm.activity.CommunityItemActivity;
import com.elreza.zmkm.activity.IdentitySelectActivity;
import com.elreza.zmkm.activity.JoinCommActivity;
import com.elreza.zmkm.activity.LoginActivity;
import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.activity.MemMangerActivty;
import com.elreza.zmkm.activity.MemberListActivity;
import com.elreza.zmkm.activity.MeminfodetailActivity;
import com.elreza.zmkm.activity.SelectCommtActivity;
import com.elreza.zmkm.activity.SendYiJianActivity;
import com.elreza.zmkm.activity.SettingActivity;
import com.elreza.zmkm.fragment.MessageFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

/**
 * Each test uses distinct phone numbers, because the server lives for the whole sandbox and keeps
 * earlier tests' accounts and records.
 */
public class CommunityTest extends AppTestBase {

	/** Home's join dialog → community list (search) → segment, building, unit, room, identity → apply. */
	@Test
	public void joinCommunity() {
		String phone = "13700000001";
		// The account belongs to no room yet, so tapping the life tab raises a dialog whose OK
		// button leads to JoinCommActivity.
		account(phone, "123456");
		MainActivity main = startLoggedIn(phone, "123456");
		click(main, R.id.main_bottom_life_layout);
		dialogButton(R.id.dialog3_ok_btn);
		JoinCommActivity join = follow(JoinCommActivity.class);
		// Waits for at least two communities to be listed before searching.
		ListView list = rows(join, R.id.lv_community_list, 2);
		type(join, R.id.et_search, "西湖");
		// A search with no match leaves the wrapped adapter empty; the wrapper's own count would
		// still include header views.
		assertEquals(0, ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount());
		type(join, R.id.et_search, "翠苑");
		// The position is in the header-wrapped adapter, so header views count toward it.
		list.performItemClick(null, 2, 0);
		final SelectCommtActivity form = follow(SelectCommtActivity.class);
		assertEquals("翠苑小区", text(form, R.id.tv_segment2));
		click(form, R.id.rl_submit);
		// An empty form is refused with a toast before any request is checked.
		assertEquals("请选择分区", lastToast());
		// the user taps each row's "请选择" value
		pick(form, R.id.tv_fenqu2, CommunityItemActivity.class, 1);
		pick(form, R.id.tv_loudong2, CommunityItemActivity.class, 1);
		pick(form, R.id.tv_danyuan2, CommunityItemActivity.class, 1);
		// Picking room row 3 is what makes the plate text asserted next come out as it does.
		pick(form, R.id.tv_menpai2, CommunityItemActivity.class, 3);
		assertEquals("一区1幢1单元201", text(form, R.id.tv_fenqu2) + text(form, R.id.tv_loudong2) + text(form,
				R.id.tv_danyuan2) + text(form, R.id.tv_menpai2));
		type(form, R.id.et_name2, "李四");
		type(form, R.id.et_shenfen2, "33010619900101123");
		click(form, R.id.rl_submit);
		// A 17-digit identity number is refused; the 18-digit one typed next passes.
		assertEquals("请填写正确的身份号码", lastToast());
		type(form, R.id.et_shenfen2, "330106199001011234");
		// Identity row 1 is what ends up stored as identity uuid i1.
		pick(form, R.id.et_shenfenname, IdentitySelectActivity.class, 1);
		click(form, R.id.rl_submit);
		// The success dialog appears only after the server answers, so its tip text is polled
		// rather than checked once.
		waitFor("apply reply", new Callable<Boolean>() {
			public Boolean call() {
				return dialogText().equals(form.getString(R.string.applysuccesstips));
			}
		});
		JsonObject fm = server.stored("fm").get(0).getAsJsonObject();
		// The record must carry the form's room, name, identity number and identity uuid, with
		// status 0 before approval.
		assertEquals("300201|李四|330106199001011234|i1|0", fm.get("roomUuid").getAsString() + "|" + fm.get("name")
				.getAsString() + "|" + fm.get("idCard").getAsString() + "|" + fm.get("identityUuid").getAsString()
				+ "|" + fm.get("status").getAsString());
		dialogButton(R.id.dialog3_confirm_btn);
		assertTrue(form.isFinishing());

		// After approval a fresh launch loads the joined address, and the app marks that by
		// writing isIn as "1".
		assertEquals(1, server.approve(phone));
		main = startLoggedIn(phone, "123456");
		waitFor("address saved", new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(pref("isIn"));
			}
		});
		click(main, R.id.main_bottom_mine_layout);
		// Clicked directly, so no shown-check or idle happens here; follow then pumps the looper
		// while it waits.
		main.findViewById(R.id.minefragment_setting_layout).performClick();
		SettingActivity setting = follow(SettingActivity.class);
		// The room row and community name show that Settings sees the approved address.
		assertEquals(View.VISIBLE, setting.findViewById(R.id.rl_2_2).getVisibility());
		assertEquals("翠苑小区", text(setting, R.id.tv_name));
	}

	/** An owner adds and removes a family member, then approves a neighbour's join request. */
	@Test
	public void familyMembers() {
		String phone = "13700000011";
		// Joined and approved straight through the server, so this phone is treated as the room's
		// owner and the owner-only row rl_10 appears.
		resident(phone, "123456", "300202");
		MainActivity main = startLoggedIn(phone, "123456");
		click(main, R.id.main_bottom_mine_layout);
		main.findViewById(R.id.minefragment_setting_layout).performClick();
		final SettingActivity setting = follow(SettingActivity.class);
		// That row shows only after Settings loads the user's details, so its visibility is
		// awaited.
		waitFor("owner row", visible(setting, R.id.rl_10, View.VISIBLE));
		click(setting, R.id.rl_10);
		final MemMangerActivty manage = follow(MemMangerActivty.class);
		// The member count comes from the server; a count of one is the owner alone.
		waitFor("member count", new Callable<Boolean>() {
			public Boolean call() {
				return text(manage, R.id.memmange_memnum).equals("共有1人");
			}
		});
		assertEquals("翠苑小区", text(manage, R.id.memmange_districtname));
		click(manage, R.id.memmange_layout);
		MemberListActivity members = follow(MemberListActivity.class);
		rows(members, R.id.meminfo_list, 1);
		click(members, R.id.tv_right);
		final MeminfodetailActivity add = follow(MeminfodetailActivity.class);
		// The add form prefills the owner's room, so the plate 202 shows that the address load
		// finished before typing starts.
		waitFor("family address", new Callable<Boolean>() {
			public Boolean call() {
				return text(add, R.id.tv_menpai2).equals("202");
			}
		});
		type(add, R.id.et_name2, "王五");
		type(add, R.id.et_shenfen2, "330106199202021234");
		click(add, R.id.rl_submit);
		// A missing phone number is refused locally, with a toast.
		assertEquals("手机号码不得为空", lastToast());
		type(add, R.id.et_phone2, "13700000013");
		pick(add, R.id.tv_shenfenname, IdentitySelectActivity.class, 2);
		click(add, R.id.rl_submit);
		// The form finishes on success. The stored record is the new member, with identity i2 from
		// picker row 2 and status 1.
		waitFor("member added", finished(add));
		assertEquals("操作成功", lastToast());
		JsonObject fm = server.stored("fm").get(0).getAsJsonObject();
		assertEquals("王五|300202|i2|1", fm.get("name").getAsString() + "|" + fm.get("roomUuid").getAsString() + "|"
				+ fm.get("identityUuid").getAsString() + "|" + fm.get("status").getAsString());

		// A bare resume triggers the list's onResume reload without pausing it first.
		new Instrumentation().callActivityOnResume(members); // back on the list, which reloads
		rows(members, R.id.meminfo_list, 2).performItemClick(null, 1, 0);
		final MeminfodetailActivity clear = follow(MeminfodetailActivity.class);
		waitFor("member detail", new Callable<Boolean>() {
			public Boolean call() {
				return text(clear, R.id.et_name2).equals("王五");
			}
		});
		// Submitting an existing member's detail asks for confirmation before removing the member.
		click(clear, R.id.rl_submit);
		dialogButton(R.id.dialog3_ok_btn);
		waitFor("member removed", finished(clear));
		// Removal keeps the record and sets its status to 3 instead of deleting it.
		assertEquals("操作成功|3", lastToast() + "|" + server.stored("fm").get(0).getAsJsonObject().get("status")
				.getAsString());

		// A second account applies for the same room through the API, creating a request for the
		// owner to review.
		String token = account("13700000012", "123456");
		call("POST", "fm/apply", token, "{\"name\":\"赵六\",\"roomUuid\":\"300202\",\"phone\":\"13700000012\","
				+ "\"family_members_identity_uuid\":\"i3\"}");
		// The message row is still shown on main's mine tab from earlier.
		main.findViewById(R.id.minefragment_message_layout).performClick();
		MessageFragment messages = follow(MessageFragment.class);
		rows(messages, R.id.page_list, 1).performItemClick(null, 1, 0);
		ApplymsglistActivity requests = follow(ApplymsglistActivity.class);
		rows(requests, R.id.applymsg_list, 1).performItemClick(null, 1, 0);
		final MeminfodetailActivity apply = follow(MeminfodetailActivity.class);
		waitFor("applicant detail", new Callable<Boolean>() {
			public Boolean call() {
				return text(apply, R.id.et_name2).equals("赵六");
			}
		});
		// Agreeing updates the detail screen in place; afterwards both the member record and the
		// apply record have status 1.
		click(apply, R.id.apply_agree_txt);
		waitFor("approved", new Callable<Boolean>() {
			public Boolean call() {
				return text(apply, R.id.apply_access_txt).equals("已同意该申请");
			}
		});
		assertEquals("您已同意了赵六的加入请求~", lastToast());
		assertEquals("1|1", server.stored("fm").get(0).getAsJsonObject().get("status").getAsString() + "|"
				+ server.stored("apply").get(0).getAsJsonObject().get("status").getAsString());
	}

	/** The Settings rows: notifications, switching door plate, door plate and alias display, update, feedback, about, log out. */
	@Test
	public void settings() throws Exception {
		String phone = "13700000021";
		String token = resident(phone, "123456", "300102");
		// The same user also applies for room 310101 as identity i2 and is approved, so the
		// account has two door plates.
		call("POST", "fm/apply", token, "{\"name\":\"张三\",\"roomUuid\":\"310101\",\"phone\":\"" + phone
				+ "\",\"family_members_identity_uuid\":\"i2\"}");
		server.approve(phone);
		MainActivity main = startLoggedIn(phone, "123456");
		click(main, R.id.main_bottom_mine_layout);
		main.findViewById(R.id.minefragment_setting_layout).performClick();
		final SettingActivity setting = follow(SettingActivity.class);
		waitFor("owner row", visible(setting, R.id.rl_10, View.VISIBLE));
		// Turning the switch off stores recFmMsg as "0" on the server for this user.
		click(setting, R.id.iv_on);
		toast("设置成功");
		assertEquals("0", server.user(phone).get("recFmMsg").getAsString());
		// closed and opened again, Settings shows the switch as the server holds it
		shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		final Intent[] again = new Intent[1];
		waitFor("settings opened with the switch off", new Callable<Boolean>() {
			public Boolean call() {
				// Opens Settings again each round, until main has refetched the user and passes
				// recFmMsg "0" in the intent. Each round's request is the one popped next.
				main.findViewById(R.id.minefragment_setting_layout).performClick();
				again[0] = shadowOf(main).getNextStartedActivityForResult().intent;
				return "0".equals(again[0].getStringExtra("recFmMsg"));
			}
		});
		// A second Settings built from that intent shows the off drawable; the first instance
		// stays in use below.
		assertEquals(R.drawable.off, shadowOf(Robolectric.buildActivity(SettingActivity.class, again[0]).setup().get()
				.findViewById(R.id.iv_on).getBackground()).getCreatedFromResId());
		// Switching to the second plate hides the owner row, since the user does not own that
		// room, and makes fmUuid equal to fmUuid1.
		click(setting, R.id.rl_2_3);
		waitFor("second door plate, not its owner", visible(setting, R.id.rl_10, View.GONE));
		assertEquals(pref("fmUuid1"), pref("fmUuid"));

		// The alias switch asks for the password in a dialog. A wrong one only toasts; the right
		// one reveals the alias row.
		click(setting, R.id.iv_on2);
		type(ShadowDialog.getLatestDialog(), "12345");
		assertEquals("密码不正确,请重新输入!", lastToast());
		type(ShadowDialog.getLatestDialog(), "123456");
		assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_dooralias).getVisibility());
		assertEquals("一区1幢1单元102", text(setting, R.id.tv_menpai));
		click(setting, R.id.tv_dooralias);
		AddDoorAliasActivity alias = follow(AddDoorAliasActivity.class);
		final ListView aliases = (ListView) alias.findViewById(R.id.dooralias_list);
		// Waits until both door plates are listed.
		waitFor("door plates", new Callable<Boolean>() {
			public Boolean call() {
				return aliases.getChildCount() == 2;
			}
		});
		((TextView) aliases.getChildAt(0).findViewById(R.id.dooralias_alias_edt)).setText("我家");
		// The alias typed into the first row is applied by checking its box and then saving.
		click(alias, R.id.adddooralias_applyalias_cb);
		click(alias, R.id.tv_right);
		waitFor("alias saved", finished(alias));
		assertEquals("门牌别名设置成功", lastToast());
		// Resuming Settings reloads the name, which is now the alias.
		new Instrumentation().callActivityOnResume(setting);
		assertEquals("我家", text(setting, R.id.tv_name));
		// Bringing main back reloads its door pager; the alias must then appear as the community
		// name on one of its pages.
		back(main);
		final View doors = main.findViewById(R.id.view_pager);
		waitFor("alias on the open-door page", new Callable<Boolean>() {
			public Boolean call() {
				return texts(doors, R.id.tv_communityname).contains("我家");
			}
		});

		click(setting, R.id.rl_6_1);
		// The update check answers with a dialog, so its tip text is awaited.
		waitFor("update check", new Callable<Boolean>() {
			public Boolean call() {
				return dialogText().equals("您安装的版本已经是最新的版本");
			}
		});
		click(setting, R.id.rl_4_3);
		assertEquals("v 1.0", text(follow(AboutActivity.class), R.id.tv_brand));

		click(setting, R.id.rl_4_2);
		final SendYiJianActivity feedback = follow(SendYiJianActivity.class);
		// Empty feedback is refused with a toast.
		click(feedback, R.id.tv_right);
		assertEquals("内容不能为空", lastToast());
		click(feedback, R.id.iv_photo);
		dialogButton(R.id.dialog_custom_negative_btn); // 手机相册
		// The gallery request is answered by hand with a file URI to a JPEG that ImageIO writes.
		IntentForResult gallery = shadowOf(feedback).getNextStartedActivityForResult();
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.jpg");
		ImageIO.write(new BufferedImage(160, 90, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		shadowOf(feedback).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		// Returning the pick makes the screen request a crop whose EXTRA_OUTPUT names the file it
		// will read; the test writes that file itself.
		IntentForResult crop = shadowOf(feedback).getNextStartedActivityForResult();
		File cropped = new File(((Uri) crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		cropped.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(80, 45, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
		shadowOf(feedback).receiveResult(crop.intent, Activity.RESULT_OK, null);
		// photoUrl is private and is only read after the upload, so reflection polls it until it
		// is non-null.
		final Field photoUrl = SendYiJianActivity.class.getDeclaredField("photoUrl");
		photoUrl.setAccessible(true);
		waitFor("photo uploaded", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return photoUrl.get(feedback) != null;
			}
		});
		// The uploaded bytes are held on the server under that URL.
		assertTrue(server.file((String) photoUrl.get(feedback)).length > 0);
		assertTrue(((ImageView) feedback.findViewById(R.id.iv_photo2)).getDrawable() != null);
		type(feedback, R.id.et_phone, "电梯经常停运");
		click(feedback, R.id.tv_right);
		waitFor("feedback sent", finished(feedback));
		assertEquals("感谢您的意见反馈~", lastToast());
		JsonObject sent = server.stored("feedback").get(0).getAsJsonObject();
		assertEquals("电梯经常停运", sent.get("feedback").getAsString());
		// The sent feedback carries the uploaded picture's URL.
		assertEquals(photoUrl.get(feedback), sent.get("picUrl").getAsString());

		// rl_submit on Settings logs out: it finishes the screen and clears the auth token.
		click(setting, R.id.rl_submit);
		assertTrue(setting.isFinishing());
		assertEquals("", pref("authToken"));
		// Once main is back at the front, the app moves on to LoginActivity.
		back(main);
		follow(LoginActivity.class);
	}

	/** The texts of every view with this id under a view. */
	private static List<String> texts(View root, int id) {
		// Walks depth-first, including root itself. Every view with the id must be a TextView, and
		// each pager page adds its own copy.
		List<String> res = new ArrayList<String>();
		if (root.getId() == id)
			res.add(((TextView) root).getText().toString());
		// The instanceof check in the loop condition ends the loop at once for leaf views.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++)
			res.addAll(texts(((ViewGroup) root).getChildAt(i), id));
		return res;
	}

	/** Types into the latest password dialog and confirms it. */
	private static void type(Dialog d, String text) {
		((TextView) d.findViewById(R.id.dialog3_edt)).setText(text);
		// Confirms and idles, so the validation toast or the revealed row is in place before the
		// caller asserts.
		d.findViewById(R.id.dialog3_ok_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static Callable<Boolean> visible(final Activity a, final int id, final int visibility) {
		// Returned as a Callable, so waitFor checks it again on every round.
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id).getVisibility() == visibility;
			}
		};
	}

	private static Callable<Boolean> finished(final Activity a) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.isFinishing();
			}
		};
	}

	/** Opens a picker from the form, taps its row and hands the picker's result back to the form. */
	private static void pick(Activity form, int id, Class<? extends Activity> cls, int row) {
		click(form, id);
		Activity picker = follow(cls);
		// row is used both as the number of rows to await and as the item position, which counts
		// header views too.
		rows(picker, R.id.page_list, row).performItemClick(null, row, 0);
		ShadowActivity sp = shadowOf(picker);
		// Choosing a row must finish the picker at once.
		assertTrue(picker.isFinishing());
		// picker.getIntent() is the started intent that follow took, which receiveResult matches
		// to recover the request code.
		shadowOf(form).receiveResult(picker.getIntent(), sp.getResultCode(), sp.getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void dialogButton(int id) {
		// Uses the latest dialog ever created, whether or not it is still showing. No idle
		// follows, so effects appear at the next wait or click.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}

	private static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives an empty string when there is no dialog, when it is dismissed or when it lacks the
		// tip view, so waits can compare without null checks.
		return d == null || !d.isShowing() || d.findViewById(R.id.dialog3_tip_txt) == null ? ""
				: ((TextView) d.findViewById(R.id.dialog3_tip_txt)).getText().toString();
	}
}
