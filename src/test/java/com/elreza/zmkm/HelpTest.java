/*
 * Drives three resident scenarios end to end under Robolectric against the `server` held by the
 * base class: posting and answering neighbour help requests and complaints, chatting with a
 * request's author and reading the message list, and publishing a snapshot with photos picked from
 * the album. Each test first seeds accounts and posts through direct server calls, then logs one
 * resident in. It walks the screens by clicking views and following the activity each click
 * starts, checking both what the views show and what the server stored. The private helpers add a
 * swipe gesture, a wait on the help detail's reply count, and a media-store image for the album
 * pickers.
 */
package com.elreza.zmkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;

import com.elreza.zmkm.activity.AlbumGridActivity;
import com.elreza.zmkm.activity.AlbumListActivity;
import com.elreza.zmkm.activity.ChatActivity;
import com.elreza.zmkm.activity.FullImageActivity;
import com.elreza.zmkm.activity.HelpDetailActivity;
import com.elreza.zmkm.activity.LLHZActivity;
import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.activity.PersonInfoActivity;
import com.elreza.zmkm.activity.SendHelpActivity;
import com.elreza.zmkm.activity.SendSuggestActivity;
import com.elreza.zmkm.activity.SspActivity;
import com.elreza.zmkm.fragment.MessageFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.concurrent.Callable;

/** Neighbour help and complaints, messages and chat, snapshots. */
@Config(qualifiers = "w360dp-h640dp")
public class HelpTest extends AppTestBase {

	@Test
	public void helpRequestsRepliesAndComplaints() throws Exception {
		// The other resident, in room 300102, posts the request before login, so the list opened
		// below already holds exactly one row.
		String other = resident("13900000002", "abc123", "300102");
		call("POST", "help", other, "{\"content\":\"谁有梯子借用一下\"}");
		// The logged-in resident lives in room 300101, not the poster's room, so the listed
		// request belongs to someone else.
		resident("13900000001", "abc123", "300101");
		MainActivity main = startLoggedIn("13900000001", "abc123");

		// tile 6 dragged onto the centre slot and opened there lists everyone's requests
		openInCentre(main, 6);
		final LLHZActivity all = follow(LLHZActivity.class);
		// Waits for one data row; row 0 is the seeded ladder request.
		ListView list = rows(all, R.id.page_list, 1);
		assertEquals("谁有梯子借用一下", text(row(list, 0), R.id.tv_content));
		// The row's reply area opens a send box on the list page itself, and the text goes out
		// through btn_send.
		row(list, 0).findViewById(R.id.rl_reply).performClick();
		type(all, R.id.et_send, "我家有");
		click(all, R.id.btn_send);
		toast("回复成功");
		// The server's first stored reply must carry exactly the typed text as its content.
		assertEquals("我家有", server.stored("reply").get(0).getAsJsonObject().get("content").getAsString());

		// a request with a photo from the gallery; an empty one is refused
		click(all, R.id.iv_right);
		SendHelpActivity send = follow(SendHelpActivity.class);
		// Submitting before any text is typed must only toast and send nothing.
		click(send, R.id.rl_next_btn);
		assertEquals("求助内容不能为空", lastToast());
		addPhoto(send, R.id.iv_photo2);
		type(send, R.id.et_phone, "求推荐修水管师傅");
		click(send, R.id.rl_next_btn);
		toast("发布成功");
		// The stored picUrl of the new request must resolve to a file the server holds, proving
		// the photo was uploaded.
		String pic = server.stored("help").get(0).getAsJsonObject().get("picUrl").getAsString();
		assertNotNull(server.file(pic));

		// my requests → detail: replies, a new one, delete
		call("POST", "help/reply", other, "{\"typeUuid\":\"" + server.stored("help").get(0).getAsJsonObject().get("uuid")
				.getAsString() + "\",\"content\":\"明天上午可以\"}");
		click(main, R.id.main_bottom_mine_layout);
		click(main, R.id.minefragment_help_layout);
		LLHZActivity mine = follow(LLHZActivity.class);
		list = rows(mine, R.id.page_list, 1);
		// Item positions here run one above the row index, as in the message list below, where row
		// 1 is clicked at position 2.
		list.performItemClick(row(list, 0), 1, 0);
		final HelpDetailActivity detail = follow(HelpDetailActivity.class);
		// Waits until the reply counter reads 1, which is the other resident's answer.
		replies(detail, "1");
		click(detail, R.id.rl_send);
		type(detail, R.id.et_send, "谢谢");
		click(detail, R.id.btn_send);
		replies(detail, "2");
		click(detail, R.id.tv_right);
		// On this confirm dialog the negative button is the one that goes on to delete, as the
		// success toast that follows shows.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative_btn).performClick();
		toast("删除成功");
		assertTrue(detail.isFinishing());
		// Deletion is checked on the server by the request's text no longer appearing anywhere in
		// the stored help list.
		assertFalse(server.stored("help").toString().contains("求推荐修水管师傅"));

		// my complaints → write one
		click(main, R.id.minefragment_suggest_layout);
		LLHZActivity complaints = follow(LLHZActivity.class);
		// The complaints page reuses LLHZActivity; rl_fb leads to the complaint writer.
		click(complaints, R.id.rl_fb);
		SendSuggestActivity suggest = follow(SendSuggestActivity.class);
		type(suggest, R.id.et_phone, "电梯噪音太大");
		click(suggest, R.id.rl_next_btn);
		toast("感谢您的投诉建议，我们会努力提升物业服务质量~");
		assertEquals("电梯噪音太大", server.stored("complain").get(0).getAsJsonObject().get("content").getAsString());
	}

	@Test
	public void chatWithAPostsAuthorAndListMessages() throws Exception {
		String other = resident("13900000012", "abc123", "300102");
		call("POST", "help", other, "{\"content\":\"周末一起遛狗\"}");
		resident("13900000011", "abc123", "300101");
		// A join request from 李四 for room 300101, the logged-in resident's room, is what later
		// puts the 成员申请 summary at the top of the message list.
		call("POST", "fm/apply", account("13900000013", "abc123"), "{\"name\":\"李四\",\"roomUuid\":\"300101\","
				+ "\"phone\":\"13900000013\",\"family_members_identity_uuid\":\"i2\"}");
		MainActivity main = startLoggedIn("13900000011", "abc123");

		// the author of a help request → profile → chat: a text, then a picture from the gallery
		openInCentre(main, 6);
		LLHZActivity all = follow(LLHZActivity.class);
		// The avatar on the only row opens the poster's profile.
		row(rows(all, R.id.page_list, 1), 0).findViewById(R.id.iv_head).performClick();
		final PersonInfoActivity person = follow(PersonInfoActivity.class);
		// The profile loads asynchronously; the default signature text shows the load has
		// finished, because the poster never set a signature.
		waitFor("profile", new Callable<Boolean>() {
			public Boolean call() {
				return "这位大大很任性，什么都没留下~".equals(text(person.getWindow().getDecorView(), R.id.tv_des));
			}
		});
		click(person, R.id.tv_right);
		ChatActivity chat = follow(ChatActivity.class);
		assertEquals("张三", text(chat.getWindow().getDecorView(), R.id.tv_middle));
		type(chat, R.id.et_chat_send, "你好，我也养狗");
		click(chat, R.id.btn_chat_send);
		// Waits until the conversation holds one message; a message sent by the user sits in the
		// right-hand bubble.
		ListView talk = rows(chat, R.id.lv_chat_list, 1);
		assertEquals("你好，我也养狗", text(row(talk, 0), R.id.tv_chat_item_right_msg));
		click(chat, R.id.btn_chat_picture);
		click(chat, R.id.rl_chat_photo);
		// The gallery pick is answered with a file URI of a JPEG written under DCIM.
		answer(chat, new Intent().setData(Uri.fromFile(jpeg("DCIM/dog.jpg"))));
		talk = rows(chat, R.id.lv_chat_list, 2);
		// Row 1 is the picture message, shown through the right-hand image view.
		assertEquals(View.VISIBLE, row(talk, 1).findViewById(R.id.iv_chat_item_right_msg).getVisibility());
		// a file that is no picture is refused, and nothing is sent
		click(chat, R.id.btn_chat_picture);
		click(chat, R.id.rl_chat_photo);
		// Made by the same helper as the dog picture, but given a .txt name.
		File notes = jpeg("DCIM/notes.txt");
		answer(chat, new Intent().setData(Uri.fromFile(notes)));
		assertEquals("图片格式不对", lastToast());
		// Waits a second so that any message wrongly sent would already have reached the list
		// before the rows are counted.
		settle(1000);
		// Data rows are the adapter count minus header and footer views; a count still at 2 means
		// the refused file added nothing.
		assertEquals(2, talk.getAdapter().getCount() - talk.getHeaderViewsCount() - talk.getFooterViewsCount());

		// the other member sees both and answers
		String inbox = call("GET", "message/session?sourceUuid=" + pref("fmUuid") + "&pageSize=99999&pageNum=1", other, null);
		// The chat picture must have reached the server, where its picUrl begins with up/.
		assertTrue(inbox.contains("你好，我也养狗") && inbox.contains("\"picUrl\":\"up/"));
		call("POST", "message", other, "{\"targetUuid\":\"" + pref("fmUuid") + "\",\"content\":\"好啊\",\"picUrl\":\"\"}");

		// mine → messages: the join request summary (owner) above the conversation
		click(main, R.id.main_bottom_mine_layout);
		click(main, R.id.minefragment_message_layout);
		MessageFragment messages = follow(MessageFragment.class);
		// Two rows are expected: the join-request summary first, then the conversation with the
		// other resident.
		ListView list = rows(messages, R.id.page_list, 2);
		assertEquals("成员申请", text(row(list, 0), R.id.tv_name));
		assertTrue(text(row(list, 0), R.id.tv_job).startsWith("李四请求加入翠苑小区"));
		assertEquals("好啊", text(row(list, 1), R.id.tv_job));
		// The conversation row, whose latest message came from the other side, must show iv_mark.
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.iv_mark).getVisibility());
		// back from the chat, the list is filled again
		list.performItemClick(row(list, 1), 2, 2);
		follow(ChatActivity.class);
		back(messages);
		// Waiting again for two rows checks that the list is filled again after returning.
		rows(messages, R.id.page_list, 2);
	}

	@Test
	public void snapshotWithAlbumPhotosAndFullScreen() throws Exception {
		// A snapshot by another resident is posted before login, so the feed opens with one row.
		call("POST", "yl/share", resident("13900000022", "abc123", "300102"), "{\"content\":\"小区的樱花开了\",\"picUrl\":\"\"}");
		// Two JPEGs are placed in the media store before the app starts, so the album picker finds
		// them in a folder.
		mediaPhoto("1.jpg");
		mediaPhoto("2.jpg");
		resident("13900000021", "abc123", "300101");
		MainActivity main = startLoggedIn("13900000021", "abc123");

		// tile 11 in the centre: the snapshot list, then a new one with two photos from the album
		openInCentre(main, 11);
		ListView feed = rows(main, R.id.ssp_list, 1);
		assertEquals("小区的樱花开了", text(row(feed, 0), R.id.tv_content));
		click(main, R.id.ssp_publish_img);
		SspActivity ssp = follow(SspActivity.class);
		// Tapping the first photo slot opens a choice dialog; its cancel button is the one that
		// leads to the album list here.
		ssp.findViewById(R.id.layout_photo1).findViewById(R.id.photo_img_item_src).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog3_cancel_btn).performClick();
		AlbumListActivity folders = follow(AlbumListActivity.class);
		ListView lv = (ListView) folders.findViewById(R.id.ablumlist);
		// The first folder is the one holding the two seeded photos.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		AlbumGridActivity grid = follow(AlbumGridActivity.class);
		GridView pics = (GridView) grid.findViewById(R.id.showallphoto_myGrid);
		// Toggling two grid cells must raise the count in the title to 2.
		pics.getChildAt(0).findViewById(R.id.item_album_grid_toggle).performClick();
		pics.getChildAt(1).findViewById(R.id.item_album_grid_toggle).performClick();
		assertEquals("已选择2张照片", text(grid.getWindow().getDecorView(), R.id.tv_middle));
		click(grid, R.id.tv_right);
		ssp = follow(SspActivity.class);
		// started again, the post page below comes back rather than a second one
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, ssp.getPackageManager().getActivityInfo(ssp.getComponentName(), 0).launchMode);
		// A visible close button on the second slot means both chosen photos were placed.
		assertEquals(View.VISIBLE, ssp.findViewById(R.id.layout_photo2).findViewById(R.id.photo_img_item_close).getVisibility());
		type(ssp, R.id.ssp_content_edt, "楼下新开了花店");
		click(ssp, R.id.tv_right);
		final SspActivity posting = ssp;
		// Posting runs in the background; the page finishing marks the upload as done.
		waitFor("posted", new Callable<Boolean>() {
			public Boolean call() {
				return posting.isFinishing();
			}
		});
		// picUrl holds the photo paths joined by semicolons, so two photos give two parts.
		String[] pics2 = server.stored("ssp").get(0).getAsJsonObject().get("picUrl").getAsString().split(";");
		assertEquals(2, pics2.length);
		assertNotNull(server.file(pics2[0]));

		// pulled down, the list shows it first; its second photo opens full screen and pages back
		View top = main.findViewById(R.id.ssp_list);
		// A pull starting 10 px below the list's top edge and moving 400 px down triggers the
		// refresh.
		drag(top.getRootView(), centerOf(top)[0], centerOf(top)[1] - top.getHeight() / 2 + 10, 0, 400);
		feed = rows(main, R.id.ssp_list, 2);
		assertEquals("楼下新开了花店", text(row(feed, 0), R.id.tv_content));
		// iv_photo3 on the new row is expected to open the pager on index 1 of 2.
		row(feed, 0).findViewById(R.id.iv_photo3).performClick();
		FullImageActivity full = follow(FullImageActivity.class);
		ViewPager pager = (ViewPager) full.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		// A 250 px swipe to the right, starting near the left edge, pages back from index 1 to 0.
		drag(pager.getRootView(), 40, centerOf(pager)[1], 250, 0);
		assertEquals(0, pager.getCurrentItem());
	}

	// ---- helpers ----

	/** A finger put down at (x, y) on the window, moved by (dx, dy) and lifted. */
	private static void drag(View root, int x, int y, int dx, int dy) {
		// Every event of the stroke carries the same down time t, as MotionEvent expects for one
		// gesture.
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			// Ten moves 20 ms apart, each a tenth further along; with dx 250, step 3 sits at x +
			// 75, and step 10 reaches the full offset.
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		// The lift lands at the full offset 220 ms after the press, 20 ms after the last move.
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
		// Gives whatever the gesture started a second to finish before the caller checks.
		idle(1000);
	}

	/**
	 * Waits until tv_total2 on the detail page reads n; n is passed as a string so it can be
	 * compared with the view's text directly.
	 */
	private static void replies(final HelpDetailActivity detail, final String n) {
		waitFor(n + " replies", new Callable<Boolean>() {
			public Boolean call() {
				return n.equals(text(detail.getWindow().getDecorView(), R.id.tv_total2));
			}
		});
	}

	/** A picture in the device's media store under DCIM/Camera, its bytes written where the store keeps it. */
	private static void mediaPhoto(String name) throws Exception {
		// Uses the application's resolver, so the rows land in the same media store the album
		// activities query.
		ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		v.put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/Camera");
		// insert returns the new row's URI; querying that URI for the DATA column yields the file
		// path the store assigned.
		Cursor c = media.query(media.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		c.moveToFirst();
		File f = new File(c.getString(0));
		c.close();
		// Writes the picture's bytes at that path, so the store row points to a real file.
		jpeg(f);
	}
}
