/*
 * Drives the door features end to end under Robolectric against the test server. Each test creates
 * accounts with approved rooms, logs in through startLoggedIn and follows each activity as the app
 * starts it. Door codes are checked by decoding the QR bitmap and rebuilding the expected frame
 * with MakeCode. That check depends on the phone saved in preferences and on the addresses
 * ZMKMApplication's user holds. Shares are checked by reading the SMS intent the app starts and
 * fetching its link, and WeChat by swapping in a fake IWXAPI. The fixed 360×640 dp screen keeps
 * the touch positions meaningful.
 */
package com.elreza.zmkm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elreza.zmkm.activity.CalllogActivity;
import com.elreza.zmkm.activity.ChooseComm4Widget;
import com.elreza.zmkm.activity.CustomConversationActivity;
import com.elreza.zmkm.activity.GetCodeActivity;
import com.elreza.zmkm.activity.JoinCommActivity;
import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.activity.ProductInfoActivity;
import com.elreza.zmkm.activity.SendCode2Activity;
import com.elreza.zmkm.activity.SendCodeActivity;
import com.elreza.zmkm.activity.ZMKMWidgetActivity;
import com.elreza.zmkm.activity.ZMKMWidgetnewActivity;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Address;
import com.elreza.zmkm.utils.MakeCode;
import com.elreza.zmkm.utils.SDKCoreHelper;
import com.elreza.zmkm.widget.ZMKMWidgetProvider;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Door QR code, visitor pass, door-code widget, intercom, call log and monitor. */
@Config(qualifiers = "w360dp-h640dp")
public class DoorTest extends AppTestBase {

	@Test
	public void qrCodeOfTheSelectedAddressAndJoinPromptWithout() throws Exception {
		// One approved room gives the account its first address, index 0, which assertCode checks
		// against.
		resident("13600000001", "abc123", "300101");
		GetCodeActivity code = openCode(startLoggedIn("13600000001", "abc123"));
		assertEquals("翠苑小区", pref("fmName0"));
		assertCode(code, R.id.iv_code, 0);
		// Once the code shows, the certificate for address 0 is saved under cert0.
		assertTrue(pref("cert0").endsWith("-1"));
		// a stored certificate that has run out: the new one's code is drawn without a tap
		MainActivity main = startLoggedIn("13600000001", "abc123");
		// The stored certificate is overwritten after login but before the code screen opens, so
		// the screen finds the old one; the drawn code must still match a card made within the
		// last minute.
		pref("cert0", "1000-2000-1");
		assertCode(openCode(main), R.id.iv_code, 0);

		// no address yet: the page offers to join a community instead
		account("13600000002", "abc123");
		main = startLoggedIn("13600000002", "abc123");
		// Without an address, the door tap shows a dialog instead of starting GetCodeActivity, and
		// its OK button must start JoinCommActivity.
		openTile(main, 0, R.id.lifeguide_close_img);
		main.findViewById(R.id.openfragment_main_layout).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(main.getString(R.string.blanktips), text(d.getWindow().getDecorView(), R.id.dialog3_tip_txt));
		d.findViewById(R.id.dialog3_ok_btn).performClick();
		follow(JoinCommActivity.class);
	}

	@Test
	public void visitorPassBySmsAndWechat() throws Exception {
		resident("13600000011", "abc123", "300101");
		final GetCodeActivity code = openCode(startLoggedIn("13600000011", "abc123"));
		waitFor("visitor pass", new Callable<Boolean>() {
			public Boolean call() {
				// The private data field is empty until the pass reply arrives; the test waits for
				// it before tapping SMS.
				return !ReflectionHelpers.<String>getField(code, "data").isEmpty();
			}
		});
		click(code, R.id.tv_send_msm);
		String link = link(sms());
		// The fetched page must name the room and carry the code the server stores first for
		// passes, tying the SMS link to the server's record.
		assertTrue(fetch(link).contains("翠苑小区一区1幢1单元101，通行码 " + server.stored("pass").get(0).getAsJsonObject()
				.get("code").getAsString()));

		final SendMessageToWX.Req[] sent = new SendMessageToWX.Req[1];
		// Replacing the private api field sends the WeChat share into this fake, which reports
		// WeChat installed and keeps the request. The tap must send the same link the SMS carried,
		// with a title and thumbnail.
		ReflectionHelpers.setField(code, "api", new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				sent[0] = req;
				return true;
			}
		});
		click(code, R.id.tv_send_wechat);
		assertEquals(link, ((WXWebpageObject) sent[0].message.mediaObject).webpageUrl);
		assertNotNull(sent[0].message.title);
		assertNotNull(sent[0].message.thumbData);

		// the gift the door offers, shared from its page
		waitFor("gift tip", new Callable<Boolean>() {
			public Boolean call() {
				return code.findViewById(R.id.activity_getcode_tips_layout).getVisibility() == View.VISIBLE;
			}
		});
		// The tip shows only after its reply. The gift pager fills later still, so the share
		// button is waited for before it is pressed.
		click(code, R.id.activity_getcode_tips_layout);
		ProductInfoActivity gifts = follow(ProductInfoActivity.class);
		final ViewPager pages = (ViewPager) gifts.findViewById(R.id.view_pager);
		waitFor("gift page", new Callable<Boolean>() {
			public Boolean call() {
				return pages.findViewById(R.id.btn_product_info_share) != null;
			}
		});
		pages.findViewById(R.id.btn_product_info_share).performClick();
		SendCode2Activity gift = follow(SendCode2Activity.class);
		click(gift, R.id.rl_duanxin);
		String body = sms();
		assertTrue(body, body.startsWith("开门有礼，免费领取免费保洁体验券啦~源自洁净家政"));
		assertTrue(fetch(link(body)).contains("免费保洁体验券"));
		// This WeChat share is not intercepted; only the toast it shows is awaited.
		click(gift, R.id.rl_weixin);
		toast("分享成功");

		// the pass screen nothing in the app opens, started as Android would
		final SendCodeActivity pass = Robolectric.buildActivity(SendCodeActivity.class).setup().get();
		// Built directly, the pass screen fetches its own data; its SMS must carry the server's
		// pass code.
		waitFor("second pass", new Callable<Boolean>() {
			public Boolean call() {
				return !ReflectionHelpers.<String>getField(pass, "data").isEmpty();
			}
		});
		click(pass, R.id.rl_duanxin);
		assertTrue(fetch(link(sms())).contains("通行码 " + server.stored("pass").get(0).getAsJsonObject().get("code")
				.getAsString()));
		click(pass, R.id.rl_weixin);
		toast("分享成功");
	}

	@Test
	public void widgetPagesOfDoorCodes() throws Exception {
		String token = resident("13600000021", "abc123", "300101");
		// A second approved apply gives the account address index 1, so the chooser and the widget
		// pager have two entries.
		call("POST", "fm/apply", token, "{\"name\":\"张三\",\"roomUuid\":\"310202\",\"phone\":\"13600000021\","
				+ "\"family_members_identity_uuid\":\"i1\"}");
		server.approve("13600000021");
		MainActivity main = startLoggedIn("13600000021", "abc123");

		// the community in use is picked on the life page
		click(main, R.id.main_bottom_life_layout);
		click(main, R.id.lifefragment_exchange_community_txt);
		ChooseComm4Widget choose = follow(ChooseComm4Widget.class);
		assertEquals("翠苑小区", text(choose, R.id.tv_sex));
		// This row must finish the chooser, save sel as 1 and copy fmUuid1 into fmUuid.
		click(choose, R.id.rl_2_3);
		assertTrue(choose.isFinishing());
		assertEquals("1", pref("sel"));
		assertEquals(pref("fmUuid1"), pref("fmUuid"));

		// the home-screen widget, placed as a launcher would; its 切换 picks the address, then one door code per address
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(main));
		// createWidget inflates widget_zmkm as a placed widget, and getViewFor returns a view
		// whose buttons can be clicked directly.
		View home = widgets.getViewFor(widgets.createWidget(ZMKMWidgetProvider.class, R.layout.widget_zmkm));
		home.findViewById(R.id.widget_switch).performClick();
		choose = follow(ChooseComm4Widget.class);
		click(choose, R.id.rl_2_2);
		assertEquals("切换社区成功", lastToast());
		// the pages' first certificate requests are refused; the next page shown draws its code
		String saved = pref("authToken");
		// With a token the server refuses, every certificate request fails; the saved token is
		// kept to put back later.
		pref("authToken", "expired");
		// Resetting the toasts makes the count below start at zero, so only these refusals are
		// counted.
		ShadowToast.reset();
		ZMKMWidgetnewActivity widget = follow(ZMKMWidgetnewActivity.class);
		// three requests: each page's own, and the shown page's again as it is shown
		waitFor("all three refused", new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.shownToastCount() >= 3;
			}
		});
		assertEquals("登录已失效，请重新登录", lastToast());
		// The real token is back, so the next page shown gets its certificate and draws its code.
		pref("authToken", saved);
		ViewPager pager = (ViewPager) widget.findViewById(R.id.widget_pager);
		// One page per address: two addresses, two pages.
		assertEquals(2, pager.getAdapter().getCount());
		pager.setCurrentItem(1);
		// Several pages hold an iv_code, so page 1's image is looked up inside its own page view;
		// the activity-wide lookup is used only for page 0.
		assertCode(page(pager, 1), R.id.iv_code, 1);
		pager.setCurrentItem(0);
		assertCode(widget, R.id.iv_code, 0);
		pager.setCurrentItem(1);
		assertEquals("1", pref("sel"));
		// Coming back to page 1 must draw its code again and leave sel at 1.
		assertCode(page(pager, 1), R.id.iv_code, 1);

		// the widget's door button shows the code of the address in use; a touch beside the code closes it
		home.findViewById(R.id.widget_door).performClick();
		ZMKMWidgetActivity one = follow(ZMKMWidgetActivity.class);
		assertCode(one, R.id.iv_code, 1);
		int[] at = centerOf(one.findViewById(R.id.iv_code));
		// Only ACTION_DOWN is sent. On the code the screen stays; at x 5 on the same row it
		// finishes.
		touch(one, at[0], at[1]);
		assertFalse(one.isFinishing());
		touch(one, 5, at[1]);
		assertTrue(one.isFinishing());
	}

	@Test
	public void intercomCallsCallLogAndMonitor() throws Exception {
		// The neighbour's room 300102 is registered first, so dialling 102 reaches a known room;
		// the caller lives in 300101.
		resident("13600000032", "abc123", "300102");
		resident("13600000031", "abc123", "300101");
		MainActivity main = startLoggedIn("13600000031", "abc123");
		// Tile 9 opens the keypad, and dialling waits until SDKCoreHelper reports CONNECT_SUCCESS.
		openTile(main, 9, R.id.lifeguide_close_img);
		waitFor("VoIP login", new Callable<Boolean>() {
			public Boolean call() {
				return SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS;
			}
		});
		// 999 is not a registered room and must get the not-registered toast.
		for (int key : new int[] { R.id.num9txt, R.id.num9txt, R.id.num9txt })
			click(main, key);
		click(main, R.id.callayout);
		toast("该房号未登记或房号输入不正确");
		// Three backimg taps clear the three digits before 1, 0 and 2 are keyed.
		for (int key : new int[] { R.id.backimg, R.id.backimg, R.id.backimg, R.id.num1txt, R.id.num0txt, R.id.num2txt })
			click(main, key);
		assertEquals("102", text(main, R.id.num_edt));
		click(main, R.id.callayout);
		CustomConversationActivity call = follow(CustomConversationActivity.class);
		assertEquals("正在呼叫102", text(call, R.id.converse_information));
		// The dialled room 102 ends the number passed to the call screen; the monitor number below
		// is the same without those three digits.
		assertEquals("80010101102", call.getIntent().getStringExtra(CustomConversationActivity.EXTRA_CALL_NUMBER));
		// 100 ms of app time lets the call screen's posted work run before hangup is tapped.
		idle(100);
		click(call, R.id.video_call_hangup);
		assertTrue(call.isFinishing());

		// the unit door's camera, then the unit door calling in: answered, door opened
		click(main, R.id.monitortxt);
		call = follow(CustomConversationActivity.class);
		assertEquals("80010101", call.getIntent().getStringExtra("monitor"));
		idle(100);
		// While monitoring, the open-door button shows at once; for an incoming call it shows only
		// after answering.
		assertEquals(View.VISIBLE, call.findViewById(R.id.video_call_opendoor).getVisibility());
		click(call, R.id.video_call_hangup);
		// receiveCall makes the SDK deliver an incoming call from the unit door's number, which
		// starts the call screen again.
		assertNotNull(ECDevice.receiveCall("80010101"));
		call = follow(CustomConversationActivity.class);
		assertEquals("单元门来电", text(call, R.id.converse_information));
		assertEquals(View.GONE, call.findViewById(R.id.video_call_opendoor).getVisibility());
		click(call, R.id.video_call_answer);
		idle(100);
		assertEquals(View.VISIBLE, call.findViewById(R.id.video_call_opendoor).getVisibility());
		click(call, R.id.video_call_opendoor);
		click(call, R.id.video_call_hangup);

		// the call log nothing in the app opens, started as Android would
		CalllogActivity log = Robolectric.buildActivity(CalllogActivity.class).setup().get();
		ListView rows = ((PullToRefreshListView) log.findViewById(R.id.calllog_list)).getRefreshableView();
		// The log must hold three rows. The adapter builds the first data row without layout, and
		// it must be of type 来电 with its time as yyyy-MM-dd HH:mm.
		assertEquals(3, rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount());
		View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
		assertEquals("来电", text(row, R.id.calllog_item_type));
		assertTrue(text(row, R.id.calllog_item_time).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));

		// back from the keypad; tile 10, put in the centre slot: the monitor page
		click(main.findViewById(R.id.header_dialayout), R.id.iv_left);
		click(main, R.id.main_bottom_life_layout);
		openInCentre(main, 10);
		// Tile 10 in the centre slot shows BlankFragment with JtjkFragment as its child, whose
		// WebView must load the monitor page.
		WebView web = (WebView) main.findViewById(R.id.jtjk_webview);
		assertEquals("http://video.example:10004/monitor/", shadowOf(web).getLastLoadedUrl());
	}

	// ---- helpers ----

	/** Opens tile 0 and taps the door page, which opens the code screen. */
	private static GetCodeActivity openCode(MainActivity main) {
		openTile(main, 0, R.id.lifeguide_close_img);
		// The shadow media player fails on a data source it has no info for, so the raw anniu
		// sound the door tap plays is registered first.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + main.getPackageName() + "/"
				+ R.raw.anniu), new ShadowMediaPlayer.MediaInfo());
		main.findViewById(R.id.openfragment_main_layout).performClick();
		return follow(GetCodeActivity.class);
	}

	private static void touch(Activity a, int x, int y) {
		long t = SystemClock.uptimeMillis();
		// A single ACTION_DOWN is enough for the screen's touch handling.
		a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	/** The page of a pager that shows item i, once laid out. */
	private static View page(final ViewPager pager, final int i) {
		final View[] shown = new View[1];
		waitFor("page " + i, new Callable<Boolean>() {
			public Boolean call() {
				// ViewPager places item i at i page widths from its left; width above 0 waits for
				// layout, e.g. at 360 px wide item 1 sits at left 360.
				for (int k = 0; k < pager.getChildCount(); k++)
					if (pager.getChildAt(k).getLeft() == pager.getWidth() * i && pager.getWidth() > 0)
						shown[0] = pager.getChildAt(k);
				return shown[0] != null;
			}
		});
		return shown[0];
	}

	private static void assertCode(Activity a, int id, int address) throws Exception {
		assertCode(a.getWindow().getDecorView(), id, address);
	}

	/**
	 * The QR code the image shows is the frame CommonUtils builds for the address: the lock card
	 * made within the last minute, a random byte, 2D F0, 50, the phone in six bytes, an XOR check.
	 */
	private static void assertCode(View root, int id, int address) throws Exception {
		final ImageView iv = (ImageView) root.findViewById(id);
		final byte[][] code = new byte[1][];
		waitFor("door code", new Callable<Boolean>() {
			public Boolean call() {
				// Polls until the image holds a bitmap, since the code is set only after the
				// certificate arrives.
				if (!(iv.getDrawable() instanceof BitmapDrawable)) {
					return false;
				}
				Bitmap bmp = ((BitmapDrawable) iv.getDrawable()).getBitmap();
				int w = bmp.getWidth(), h = bmp.getHeight();
				int[] px = new int[w * h];
				bmp.getPixels(px, 0, w, 0, 0, w, h);
				try {
					// BYTE_SEGMENTS gives the raw bytes of the code, so the binary frame can be
					// compared byte by byte rather than as text.
					code[0] = ((List<byte[]>) new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
							new RGBLuminanceSource(w, h, px)))).getResultMetadata().get(ResultMetadataType.BYTE_SEGMENTS))
							.get(0);
				} catch (Exception notYetReadable) {
					// the code is drawn small first, then again at full size
				}
				return code[0] != null;
			}
		});
		byte[] b = code[0];
		int n = b.length, x = 0;
		// The phone is zero-padded to 12 digits and cut into six pairs, each stored as its decimal
		// value: the pair "36" becomes byte 36 (0x24), not 0x36.
		String phone = String.format("%012d", Long.parseLong(pref("phone")));
		byte[] tail = { 0x2d, (byte) 0xf0, 0x50, 0, 0, 0, 0, 0, 0 };
		for (int i = 0; i < 6; i++)
			tail[3 + i] = (byte) Integer.parseInt(phone.substring(2 * i, 2 * i + 2));
		// The nine bytes before the last are 2D F0 50 and the six phone bytes; byte n-11 is random
		// and is not checked.
		assertArrayEquals(tail, Arrays.copyOfRange(b, n - 10, n - 1));
		// The last byte must be the XOR of all bytes before it.
		for (int i = 0; i < n - 1; i++)
			x ^= b[i];
		assertEquals((byte) x, b[n - 1]);
		Address a = ZMKMApplication.getInstance().user.getAddresses().get(address);
		SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss");
		// The card is everything before the random byte: for n = 40 the card is bytes 0 to 28, the
		// random byte is 29, the tail is 30 to 38 and the check is 39.
		byte[] card = Arrays.copyOf(b, n - 11);
		// The card holds the second it was made, so the test tries each second of the last minute,
		// 60 tries. For each, the start is t minus 30 minutes and the end t plus 30, both as
		// yyMMddHHmmss. ISO-8859-1 turns each char into one byte, and the first match ends the
		// check.
		for (long t = System.currentTimeMillis(), s = t; t > s - 60000; t -= 1000) {
			String from = f.format(new Date(t - 1800000));
			if (Arrays.equals(card, new MakeCode().makecard(0, "C1,M" + a.getM() + ",S" + from + ",I" + from + ",O"
					+ f.format(new Date(t + 1800000)) + ",X0,B" + a.getB() + ",F" + a.getF() + ",R" + a.getR() + ",D"
					+ a.getD() + ",N" + a.getN()).getBytes(StandardCharsets.ISO_8859_1)))
				return;
		}
		throw new AssertionError("not the card of address " + address);
	}

	/** The text of the SMS the app hands to the messaging app. */
	private static String sms() {
		Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Consumes the next started activity, so it must run right after the SMS tap.
		assertEquals(Intent.ACTION_SENDTO, i.getAction());
		assertEquals("smsto://", i.getDataString());
		return i.getStringExtra("sms_body");
	}

	private static String link(String text) {
		// Takes the first http link; the allowed characters stop it at a space or a Chinese comma.
		Matcher m = Pattern.compile("http://[\\w.\\-/:?=]+").matcher(text);
		assertTrue(text, m.find());
		return m.group();
	}

	private static String fetch(String url) throws Exception {
		// Plain GET of the link from the test server; the whole body is read as UTF-8.
		InputStream in = new URL(url).openStream();
		String page = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return page;
	}
}
