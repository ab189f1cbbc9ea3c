package com.elreza.zmkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.elreza.zmkm.activity.AdActivity;
import com.elreza.zmkm.activity.CollectionTopicActivity;
import com.elreza.zmkm.activity.GGDetailActivity;
import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.activity.MyTopicActivity;
import com.elreza.zmkm.activity.NewTopicActivity;
import com.elreza.zmkm.activity.SearchTopic2Activity;
import com.elreza.zmkm.activity.SearchTopicActivity;
import com.elreza.zmkm.activity.SendGGActivity;
import com.elreza.zmkm.activity.SQGGActivity;
import com.elreza.zmkm.activity.SendMessageActivity;
import com.elreza.zmkm.activity.SqggDetailActivity;
import com.elreza.zmkm.fragment.SqggFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Community notices and news, neighbourhood topics. */
@Config(qualifiers = "w360dp-h640dp")
public class TopicTest extends AppTestBase {

	@Test
	public void noticesOfTileOne() throws Exception {
		String office = resident("13800000002", "abc123", "300102");
		for (int i = 1; i <= 11; i++) {
			call("POST", "lifeshare", office, "{\"title\":\"公告" + i + "\",\"content\":\"内容" + i + "\",\"type\":\"0\"}");
		}
		call("POST", "lifeshare", office, "{\"content\":\"不是公告\",\"type\":\"1\"}");
		resident("13800000001", "abc123", "300101");
		MainActivity main = startLoggedIn("13800000001", "abc123");

		// tile 1, newest first, ten to a page; scrolling to the end brings the eleventh
		openTile(main, 1, R.id.lifeguide_close_img);
		View page = main.getSupportFragmentManager().findFragmentByTag("sqggfragment").getView();
		ListView list = rows(page, R.id.page_list, 10);
		assertEquals("公告11", text(row(list, 0), R.id.tv_title));
		assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.iv_unreadmark).getVisibility());
		while (list.getLastVisiblePosition() < list.getCount() - 2) {
			drag(list, -400);
		}
		list = rows(page, R.id.page_list, 11);

		// a new notice shows at the top after a pull
		call("POST", "lifeshare", office, "{\"title\":\"停水通知\",\"content\":\"周六停水\",\"type\":\"0\"}");
		while (list.getFirstVisiblePosition() > 0) {
			drag(list, 400);
		}
		drag(list, 400);
		list = rows(page, R.id.page_list, 1);
		assertEquals("停水通知", text(row(list, 0), R.id.tv_title));
		assertEquals(10, list.getAdapter().getCount() - 2);

		// the notice opens in the post detail and is read from then on
		list.performItemClick(row(list, 0), 1, 0);
		GGDetailActivity detail = follow(GGDetailActivity.class);
		assertEquals("周六停水", text(detail.getWindow().getDecorView(), R.id.tv_nick));
		assertEquals("停水通知", text(detail.getWindow().getDecorView(), R.id.tv_title));
		assertEquals(View.GONE, row(list, 0).findViewById(R.id.iv_unreadmark).getVisibility());
		waitFor("read at the server", new Callable<Boolean>() {
			public Boolean call() {
				return AppTestBase.call("GET", "lifeshare?type=0&pageSize=10&pageNum=1&searchType=0&searchValue=",
						pref("authToken"), null).contains("\"readed\":1");
			}
		});

		// its star collects it
		star(list);
		collected("停水通知", true);
	}

	/** SQGGActivity, SendMessageActivity and SqggFragment have no starter in the code: they are started as Android would. */
	@Test
	public void noticeScreensNothingStarts() throws Exception {
		call("POST", "lifeshare", resident("13800000012", "abc123", "300102"),
				"{\"title\":\"电梯检修\",\"content\":\"周一电梯停用\",\"type\":\"0\"}");
		resident("13800000011", "abc123", "300101");
		MainActivity main = startLoggedIn("13800000011", "abc123");

		// the older notice lists (ann): a row opens the post detail
		SQGGActivity sqgg = Robolectric.buildActivity(SQGGActivity.class).setup().get();
		ListView list = rows(sqgg.getWindow().getDecorView(), R.id.page_list, 1);
		assertEquals("电梯检修", text(row(list, 0), R.id.tv_name));
		assertEquals("周一电梯停用", text(row(list, 0), R.id.tv_nick));
		list.performItemClick(row(list, 0), 1, 0);
		assertEquals("周一电梯停用", text(follow(GGDetailActivity.class).getWindow().getDecorView(), R.id.tv_nick));
		SendMessageActivity messages = Robolectric.buildActivity(SendMessageActivity.class,
				new Intent().putExtra("name", "物业通知")).setup().get();
		assertEquals("物业通知", text(messages.getWindow().getDecorView(), R.id.tv_middle));
		assertEquals("电梯检修", text(row(rows(messages.getWindow().getDecorView(), R.id.page_list, 1), 0), R.id.tv_name));

		// the news page, put where tile 1's page goes: banner, news rows, a news item with its
		// related news and comments, an activity with its counts
		final SqggFragment news = new SqggFragment();
		main.getSupportFragmentManager().beginTransaction().add(R.id.main_content_flayout, news, "news").commit();
		main.getSupportFragmentManager().executePendingTransactions();
		list = rows(main.getWindow().getDecorView(), R.id.lv_communitynews_list, 2);
		assertEquals("邻里亲子运动会报名", text(row(list, 0), R.id.fragment_sqgg_item_title_txt));
		assertEquals("30人阅读", text(row(list, 0), R.id.fragment_sqgg_item_read_txt));
		waitFor("banner", new Callable<Boolean>() {
			public Boolean call() {
				return news.viewPager != null && news.viewPager.getAdapter().getCount() == 2;
			}
		});
		assertEquals(2, news.dotLayout.getChildCount());
		news.imageViews.get(1).performClick();
		assertTrue(follow(AdActivity.class).getIntent().getStringExtra("url").endsWith("/share/comm?uuid=n2"));
		list.performItemClick(row(list, 1), 2, 0);
		final SqggDetailActivity n1 = follow(SqggDetailActivity.class);
		waitFor("related news and comments", new Callable<Boolean>() {
			public Boolean call() {
				return n1.findViewById(R.id.sqgg_detail_comment_layout_1).getVisibility() == View.VISIBLE
						&& n1.findViewById(R.id.sqgg_detail_relation_news_layout_1).getVisibility() == View.VISIBLE;
			}
		});
		View d = n1.getWindow().getDecorView();
		assertEquals("邻里亲子运动会报名", text(d, R.id.sqgg_detail_relation_news_txt_title_1));
		assertEquals("终于要修了", text(d, R.id.sqgg_detail_comment_content_txt_1));
		assertEquals("王五", text(d, R.id.sqgg_detail_comment_name_txt_1));
		list.performItemClick(row(list, 0), 1, 0);
		final SqggDetailActivity n2 = follow(SqggDetailActivity.class);
		waitFor("activity counts", new Callable<Boolean>() {
			public Boolean call() {
				return "8感兴趣".equals(text(n2.getWindow().getDecorView(), R.id.sqgg_detail_interest_txt));
			}
		});
		assertEquals("5已报名", text(n2.getWindow().getDecorView(), R.id.sqgg_detail_join_txt));
	}

	@Test
	public void topicsOfTileSeven() throws Exception {
		call("POST", "lifeshare", resident("13800000022", "abc123", "300102"), "{\"content\":\"周末 爬山有人吗\",\"type\":\"1\"}");
		resident("13800000021", "abc123", "300101");
		MainActivity main = startLoggedIn("13800000021", "abc123");

		// tile 7: the talk categories; the second lists its topics
		openTile(main, 7, R.id.lifeguide_close_img);
		final View page = main.getSupportFragmentManager().findFragmentByTag("hxsqfragment").getView();
		waitFor("categories", new Callable<Boolean>() {
			public Boolean call() {
				return "时间去哪儿了".equals(text(page, R.id.lifesharetalk_2_txt));
			}
		});
		page.findViewById(R.id.lifesharetalk_2_layout).performClick();
		NewTopicActivity topics = follow(NewTopicActivity.class);
		View v = topics.getWindow().getDecorView();
		assertEquals("时间去哪儿了", text(v, R.id.tv_middle));
		assertEquals("记录生活点滴", text(v, R.id.tv_title));
		assertEquals("周末 爬山有人吗", text(row(rows(v, R.id.page_list, 1), 0), R.id.tv_nick));

		// an empty post is refused; one with a photo from the gallery is posted and listed
		click(topics, R.id.rl_fb);
		final SendGGActivity send = follow(SendGGActivity.class);
		click(send, R.id.rl_next_btn);
		assertEquals(send.getString(R.string.input_nothing_tips), lastToast());
		for (int slot : new int[] { R.id.iv_photo10, R.id.iv_photo9, R.id.iv_photo8 }) {
			addPhoto(send, slot);
		}
		// the second of three photos is taken out again
		click(send, R.id.iv_photo9);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_positive_btn).performClick();
		type(send, R.id.et_vercode, "今天的晚霞");
		click(send, R.id.rl_next_btn);
		toast("发布成功");
		JsonObject post = server.stored("post").get(0).getAsJsonObject();
		assertEquals("今天的晚霞", post.get("content").getAsString());
		assertEquals("1", post.get("type").getAsString());
		assertNotNull(server.file(post.get("picUrl").getAsString()));
		// the first and the third upload are posted, in that order, and nothing after them
		assertEquals(2, Integer.parseInt(post.get("picUrl2").getAsString().replaceAll("\\D", ""))
				- Integer.parseInt(post.get("picUrl").getAsString().replaceAll("\\D", "")));
		assertEquals("", post.has("picUrl3") ? post.get("picUrl3").getAsString() : "");
		shadowOf(topics).receiveResult(shadowOf(topics).getNextStartedActivityForResult().intent, shadowOf(send).getResultCode(),
				shadowOf(send).getResultIntent());
		ListView list = rows(v, R.id.page_list, 2);
		assertEquals("今天的晚霞", text(row(list, 0), R.id.tv_nick));

		// opened for editing with its two photos: a third goes after them and the update is sent
		final SendGGActivity edit = Robolectric.buildActivity(SendGGActivity.class, new Intent().putExtra("type", "1")
				.putExtra("uuid", post.get("uuid").getAsString()).putExtra("picUrl", post.get("picUrl").getAsString())
				.putExtra("picUrl3", post.get("picUrl2").getAsString())).setup().get();
		waitFor("photos shown", new Callable<Boolean>() {
			public Boolean call() {
				return ((BitmapDrawable) ((ImageView) edit.findViewById(R.id.iv_photo9)).getDrawable()).getBitmap() != null;
			}
		});
		addPhoto(edit, R.id.iv_photo8);
		type(edit, R.id.et_vercode, "今天的晚霞");
		click(edit, R.id.rl_next_btn);
		toast("更新成功");
		JsonObject edited = server.stored("post").get(0).getAsJsonObject();
		assertEquals(post.get("picUrl2").getAsString(), edited.get("picUrl2").getAsString());
		assertNotNull(server.file(edited.get("picUrl3").getAsString()));

		// the row's star collects it; its detail takes a comment, uncollects and collects it
		star(list);
		collected("今天的晚霞", true);
		list.performItemClick(row(list, 0), 1, 0);
		final GGDetailActivity detail = follow(GGDetailActivity.class);
		click(detail, R.id.rl_pj);
		type(detail, R.id.et_send, "真美");
		click(detail, R.id.btn_send);
		toast("评论成功");
		waitFor("1 comment", new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(text(detail.getWindow().getDecorView(), R.id.tv_total2));
			}
		});
		assertEquals("真美", server.stored("comment").get(0).getAsJsonObject().get("content").getAsString());
		// a refused tap leaves it collected
		String token = pref("authToken");
		pref("authToken", "expired");
		click(detail, R.id.rl_sc);
		toast("登录已失效，请重新登录");
		pref("authToken", token);
		for (boolean yes : new boolean[] { false, true }) {
			ShadowToast.reset();
			click(detail, R.id.rl_sc);
			toast("操作成功");
			collected("今天的晚霞", yes);
		}

		// found by its text
		click(topics, R.id.iv_right);
		SearchTopic2Activity search = follow(SearchTopic2Activity.class);
		type(search, R.id.et_search, "晚霞");
		list = rows(search.getWindow().getDecorView(), R.id.page_list, 1);
		assertEquals(1, list.getAdapter().getCount() - 2);
		assertEquals("今天的晚霞", text(row(list, 0), R.id.tv_nick));

		// SearchTopicActivity has no starter in the code: started as Android would, with the flag its twin gets;
		// a space in the search text is sent encoded
		SearchTopicActivity older = Robolectric.buildActivity(SearchTopicActivity.class, new Intent().putExtra("flag", "1"))
				.setup().get();
		type(older, R.id.et_search, "周末 爬山");
		assertEquals("周末 爬山有人吗", text(row(rows(older.getWindow().getDecorView(), R.id.page_list, 1), 0), R.id.tv_nick));

		// the menu's collected topics
		page.findViewById(R.id.iv_right).performClick();
		page.findViewById(R.id.lifesharetalk_minefav).performClick();
		CollectionTopicActivity collection = follow(CollectionTopicActivity.class);
		assertEquals("今天的晚霞", text(row(rows(collection.getWindow().getDecorView(), R.id.page_list, 1), 0), R.id.tv_nick));

		// the menu's own topics: deleted from its detail
		page.findViewById(R.id.iv_right).performClick();
		page.findViewById(R.id.lifesharetalk_minepublish).performClick();
		MyTopicActivity mine = follow(MyTopicActivity.class);
		list = rows(mine.getWindow().getDecorView(), R.id.page_list, 1);
		list.performItemClick(row(list, 0), 1, 0);
		GGDetailActivity own = follow(GGDetailActivity.class);
		click(own, R.id.tv_detail);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_custom_negative_btn).performClick();
		toast("删除成功");
		assertTrue(own.isFinishing());
		assertEquals(1, server.stored("post").size());
	}

	// ---- helpers ----

	/** Drags the list by dy pixels from its middle and lets go slowly, as a user pulls or scrolls. */
	private static void drag(View list, int dy) {
		int[] at = new int[2];
		list.getLocationOnScreen(at);
		int x = at[0] + list.getWidth() / 2, y = at[1] + (dy > 0 ? 10 : list.getHeight() - 10);
		long t = SystemClock.uptimeMillis();
		View root = list.getRootView();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, x, y + dy, 0));
		idle(1000);
	}

	/** Taps the star of the list's first row and waits until the reloaded row shows it collected. */
	private static void star(final ListView list) {
		row(list, 0).findViewById(R.id.rl_sc).performClick();
		waitFor("star", new Callable<Boolean>() {
			public Boolean call() {
				View star = row(list, 0) == null ? null : row(list, 0).findViewById(R.id.iv_scc1);
				return star != null && shadowOf(star.getBackground()).getCreatedFromResId() == R.drawable.sc000;
			}
		});
	}

	/** Waits until the stand-in holds (or no longer holds) the topic with this text among the user's collected ones. */
	private static void collected(final String text, final boolean yes) {
		waitFor((yes ? "" : "un") + "collected " + text, new Callable<Boolean>() {
			public Boolean call() {
				return yes == AppTestBase.call("GET", "collection?type=-1&pageSize=10&pageNum=1&searchType=0&searchValue=",
						pref("authToken"), null).contains(text);
			}
		});
	}
}
