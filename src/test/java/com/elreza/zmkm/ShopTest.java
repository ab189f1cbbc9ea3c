/*
 * Robolectric tests that drive the app from its home screen through service listings, adverts,
 * provider calls, shop offers, gift collection, purchases, orders and point exchanges. They check
 * the screens shown, the toasts and what the test server recorded. Each test registers a resident
 * and logs in through the base class, then follows each activity the app starts. Waits poll a
 * Callable through waitFor rather than sleeping. The private helpers find the shown pager page or
 * list row, search the view tree for shown text, and build throwaway copies of screens to test
 * recreation and leaving before a reply.
 */
package com.elreza.zmkm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.elreza.zmkm.activity.AdActivity;
import com.elreza.zmkm.activity.BaidumapActivity;
import com.elreza.zmkm.activity.BuyActivity;
import com.elreza.zmkm.activity.FwdjServiceFragmentActivity;
import com.elreza.zmkm.activity.GetCodeActivity;
import com.elreza.zmkm.activity.LookCodeActivity;
import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.activity.OrderInfoActivity;
import com.elreza.zmkm.activity.ProductInfoActivity;
import com.elreza.zmkm.activity.ShopDetailFragmentActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

/** Home services, gifts and shop, driven from the home screen. */
public class ShopTest extends AppTestBase {
	@Test
	public void servicesListAdvertCallAndShop() throws Exception {
		resident("15000000001", "abc123", "300101");
		MainActivity main = startLoggedIn("15000000001", "abc123");
		openTile(main, 5, R.id.lifeguide_close_img);
		ListView list = ((PullToRefreshListView) main.findViewById(R.id.lv_friend_list)).getRefreshableView();
		waitFor("service types", shows(list, "家政保洁"));

		final ViewPager banner = (ViewPager) main.findViewById(R.id.pager);
		// The banner needs at least two children because the second child is clicked next.
		waitFor("adverts", new Callable<Boolean>() {
			public Boolean call() {
				return banner.getChildCount() > 1;
			}
		});
		banner.getChildAt(1).performClick();
		WebView web = (WebView) follow(AdActivity.class).findViewById(R.id.web_view);
		assertEquals(System.getProperty("zmkm.server") + "/share/comm?uuid=ad1", shadowOf(web).getLastLoadedUrl());
		// The delimiter "\A" makes Scanner return the whole stream as one token, so this fetches
		// the full advert page from the server and checks its text.
		assertTrue(new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next()
				.contains("家政保洁八折"));

		clickRow(list, "家政保洁");
		FwdjServiceFragmentActivity services = follow(FwdjServiceFragmentActivity.class);
		assertEquals("家政保洁", text(services, R.id.tv_middle));
		waitFor("provider", shows(services.findViewById(R.id.fwdjservice_viewpager), "洁净家政"));
		// Recreation is tested on a separate copy, so the services screen that was clicked stays
		// untouched for the steps below.
		rotated(services, "洁净家政");
		click(services, R.id.fwdjservice_callimg);
		// Exactly one counted call is required, so a doubled request also fails.
		waitFor("call counted", new Callable<Boolean>() {
			public Boolean call() {
				return server.count("call|11") == 1;
			}
		});
		// getNextStartedActivity takes the queued dial intent off the queue, and its data must be
		// the provider's tel URI.
		assertEquals("tel:13800000011", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		click(services, R.id.fwdjservice_inshopimg);
		ShopDetailFragmentActivity shop = follow(ShopDetailFragmentActivity.class);
		assertEquals("洁净家政", text(shop, R.id.tv_middle));
		View offer = page((ViewPager) shop.findViewById(R.id.view_pager));
		waitFor("shop offers", shows(offer, "免费保洁体验券"));
		// A copy of the shop is left before its collect reply arrives, and that reply must not
		// break the original screen used below.
		leftBeforeCollected(rotated(shop, "免费保洁体验券"));
		click(offer, R.id.btn_get);
		toast("领取成功~");
	}

	@Test
	public void giftGotAndBoughtShowsInOrdersWithCodeAndMap() {
		resident("15000000011", "abc123", "300101");
		MainActivity main = startLoggedIn("15000000011", "abc123");
		ProductInfoActivity gifts = gifts(main);
		ViewPager pages = (ViewPager) gifts.findViewById(R.id.view_pager);
		leftBeforeCollected(rotated(gifts, "免费保洁体验券"));
		// Collect, get, then get again: the second get must be refused as a duplicate.
		click(page(pages), R.id.btn_product_info_collect);
		toast(gifts.getString(R.string.collect_success));
		click(page(pages), R.id.btn_get);
		toast("领取成功~");
		click(page(pages), R.id.btn_get);
		toast("您已经领取过该商品，不可重复领取~");

		// Jumping without animation lets page() find the second page as soon as it is laid out.
		pages.setCurrentItem(1, false);
		waitFor("offer", shows(page(pages), "99元限时抢购"));
		click(page(pages), R.id.btn_get);
		BuyActivity buy = follow(BuyActivity.class);
		// One tap raises the quantity from 1 to 2, so at 99 each the total reads 198.
		click(buy, R.id.btn_buy_plus);
		assertEquals("合计：¥198", text(buy, R.id.tv_buy_total));
		click(buy, R.id.btn_buy);
		toast("购买成功~");
		JsonObject order = server.stored("order").get(0).getAsJsonObject();
		assertEquals("p2", order.get("productId").getAsString());
		assertEquals("2", order.get("num").getAsString());

		// Closing the gifts screen and going back lets main show its order list, page_list2.
		gifts.finish();
		back(main);
		ListView orders = ((PullToRefreshListView) main.findViewById(R.id.page_list2)).getRefreshableView();
		waitFor("orders", shows(orders, "免费保洁体验券"));
		clickRow(orders, "深度保洁特惠");
		OrderInfoActivity info = follow(OrderInfoActivity.class);
		View mine = page((ViewPager) info.findViewById(R.id.view_pager));
		waitFor("order", shows(mine, "订单编号：" + order.get("orderNum").getAsString()));
		rotated(info, "订单编号：" + order.get("orderNum").getAsString());
		// find matches substrings, so the order screen must show the total with its decimal,
		// 198.0.
		assertTrue(find(mine, "合计：¥198.0"));
		click(mine, R.id.btn_get);
		ImageView code = (ImageView) follow(LookCodeActivity.class).findViewById(R.id.iv_code);
		assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
		click(mine, R.id.rl_product_item_shop_address);
		BaidumapActivity map = follow(BaidumapActivity.class);
		// Draining the main looper lets the map apply its pending status before the field is read.
		shadowOf(Looper.getMainLooper()).idle();
		// mapStatus is read by reflection, and its target must match the shop's coordinates to
		// within 1e-9.
		MapStatus at = ReflectionHelpers.getField(((MapView) map.findViewById(R.id.bmapView)).getMap(), "mapStatus");
		assertEquals(30.28, at.target.latitude, 1e-9);
		assertEquals(120.13, at.target.longitude, 1e-9);

		info.finish();
		back(main);
		click(main, R.id.iv_right_new2);
		// iv_right_new2 reopens ProductInfoActivity, this time listing the collected gifts.
		View kept = follow(ProductInfoActivity.class).findViewById(R.id.view_pager);
		waitFor("favourite", shows(kept, "免费保洁体验券"));
		assertTrue(find(kept, "好礼收藏"));
	}

	@Test
	public void exchangeRefusedBeyondStockAndPoints() {
		resident("15000000021", "abc123", "300102");
		ViewPager pages = (ViewPager) gifts(startLoggedIn("15000000021", "abc123")).findViewById(R.id.view_pager);
		pages.setCurrentItem(2, false);
		waitFor("exchange", shows(page(pages), "3积分兑换"));
		click(page(pages), R.id.btn_get);
		BuyActivity buy = follow(BuyActivity.class);
		// Two taps raise the quantity from 1 to 3, so at 3 points each the total is 9.
		click(buy, R.id.btn_buy_plus);
		click(buy, R.id.btn_buy_plus);
		assertEquals("合计  9积分", text(buy, R.id.tv_buy_total));
		click(buy, R.id.btn_buy);
		toast("库存不足，请减少商品数量");
		click(buy, R.id.btn_buy_minus);
		// Back at a quantity of 1, the stock check passes, so the refusal now comes from the
		// resident's points.
		click(buy, R.id.btn_buy_minus);
		click(buy, R.id.btn_buy);
		toast("积分值不够");
	}

	/** Opens the door, which finds the gifts on offer, then tile 3 and, from its order list, those gifts. */
	private static ProductInfoActivity gifts(MainActivity main) {
		// the door's click sound, as a device would play it
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + main.getPackageName() + "/"
				+ R.raw.anniu), new ShadowMediaPlayer.MediaInfo());
		// The door tap plays the registered click sound and starts GetCodeActivity. The gifts
		// appear only once the isOpen preference becomes "1".
		main.findViewById(R.id.openfragment_main_layout).performClick();
		follow(GetCodeActivity.class);
		waitFor("gifts on offer", new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(pref("isOpen"));
			}
		});
		openTile(main, 3, R.id.lifeguide_close_img);
		click(main, R.id.iv_tiao);
		ProductInfoActivity gifts = follow(ProductInfoActivity.class);
		waitFor("free gift", shows(gifts.findViewById(R.id.view_pager), "免费保洁体验券"));
		return gifts;
	}

	/** A copy of the screen, once it shows the text, rebuilt by the system as after a rotation, still showing it. */
	@SuppressWarnings("unchecked")
	private static <T extends Activity> ActivityController<T> rotated(T a, String text) {
		// setup runs create, start and resume on a new instance with the same intent. recreate
		// then rebuilds it as a rotation does, and the text is checked at once, without waiting.
		ActivityController<T> c = Robolectric.buildActivity((Class<T>) a.getClass(), a.getIntent()).setup();
		waitFor(text, shows(c.get().getWindow().getDecorView(), text));
		c.recreate();
		assertTrue(text, find(c.get().getWindow().getDecorView(), text));
		return c;
	}

	/** The user taps collect and leaves the screen before the reply; the later replies of the test then arrive too. */
	private static void leftBeforeCollected(ActivityController<?> c) {
		// The collect tap is made and the screen is torn down in the same step, so the reply
		// arrives only after destroy.
		page((ViewPager) c.get().findViewById(R.id.view_pager)).findViewById(R.id.btn_product_info_collect).performClick();
		c.pause().stop().destroy();
	}

	/** The page a pager shows, once it is laid out. */
	private static View page(final ViewPager pager) {
		// A one-element array lets the anonymous Callable store the found view, since captured
		// locals must be final.
		final View[] shown = new View[1];
		waitFor("page shown", new Callable<Boolean>() {
			public Boolean call() {
				// A child is the shown page when it has a width and its left edge equals the
				// pager's scroll offset. For example, with pages 720 wide and scrollX 720, the
				// child at left 720 is shown.
				for (int i = 0; i < pager.getChildCount(); i++)
					if (pager.getChildAt(i).getWidth() > 0 && pager.getChildAt(i).getLeft() == pager.getScrollX())
						shown[0] = pager.getChildAt(i);
				return shown[0] != null;
			}
		});
		return shown[0];
	}

	private static void clickRow(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++)
			if (find(list.getChildAt(i), text)) {
				// Children are only the visible rows, so the adapter position is the first visible
				// position plus the child index. For example, 3 + 1 gives 4.
				int pos = list.getFirstVisiblePosition() + i;
				list.performItemClick(list.getChildAt(i), pos, list.getItemIdAtPosition(pos));
				return;
			}
		// Only rows currently on screen are searched, so a matching row scrolled out of view also
		// ends here.
		throw new AssertionError("no row " + text);
	}

	private static Callable<Boolean> shows(final View root, final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return find(root, text);
			}
		};
	}

	/** Whether a shown TextView under root holds the text. */
	private static boolean find(View v, String text) {
		// A hidden view and its whole subtree never match, even if their text contains the search
		// string.
		if (!v.isShown())
			return false;
		// The check uses contains, so partial text matches; "合计：¥198" would also match
		// "合计：¥198.0".
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (find(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}
}
