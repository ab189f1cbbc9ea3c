/*
 * Reads the gift's unit price from the intent extras, keeps a quantity of at least 1 and shows
 * quantity times unit price as the total, then sends the order through DataUtils.productProduct
 * with the stored uid and wifiId. The reply arrives on handlerForBuy: what 0 closes the page with
 * a success toast, what 1 turns the server code in arg1 into a message, and what 2 reports a
 * network error. giftType drives the labels and chooses scoreprice or price as the unit, so the
 * same comparison with "7" is made in onCreate, showNum and the handler.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.math.BigDecimal;

/**
 * 限时抢购 / 积分兑换：shows the gift handed over by MyFragment or ShopDetailFragment (String extras
 * name, id, giftType, price, scoreprice, date, score, url, pic), lets the user pick a quantity and
 * places the order with productProduct. giftType "7" is paid in points, other types in yuan.
 */
public class BuyActivity extends BaseActivity implements View.OnClickListener {

	private TextView numTv;
	private TextView totalTv;
	private String giftType;
	/** 单价：元 or 积分 */
	private BigDecimal unitPrice;
	/**
	 * Starts at 1, and the minus button never takes it lower.
	 */
	private int num = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy);
		Intent data = getIntent();
		giftType = data.getStringExtra("giftType");
		boolean isScore = "7".equals(giftType);
		String unit = isScore ? data.getStringExtra("scoreprice") : data.getStringExtra("price");
		// An absent or empty extra becomes 0, so the page still opens with a zero total. Spaces
		// are trimmed because BigDecimal does not accept them, and any other non-numeric text
		// makes the constructor throw.
		unitPrice = new BigDecimal(TextUtils.isEmpty(unit) ? "0" : unit.trim());

		RelativeLayout headRl = (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		ImageView leftIv = (ImageView) findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setOnClickListener(this);
		TextView middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setTextColor(Color.parseColor("#454545"));
		middleTv.setText(isScore ? "积分兑换" : "限时抢购");

		// A quarter of the maximum heap, counted in kilobytes by ImageCacheParams, is offered to
		// the "thumbs" memory cache.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		ImageFetcher imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
		imageFetcher.loadImage(data.getStringExtra("pic"), (ImageView) findViewById(R.id.iv_buy_pic), null, false, false);

		String name = data.getStringExtra("name");
		((TextView) findViewById(R.id.tv_buy_name)).setText(name == null ? "" : OtherHelper.unicodeToString(name));
		((TextView) findViewById(R.id.tv_buy_date)).setText(data.getStringExtra("date"));
		((TextView) findViewById(R.id.tv_buy_price)).setText(isScore ? "积分  " + unitPrice.toPlainString() : "单价：¥" + unitPrice.toPlainString());
		numTv = (TextView) findViewById(R.id.tv_buy_num);
		totalTv = (TextView) findViewById(R.id.tv_buy_total);
		findViewById(R.id.btn_buy_minus).setOnClickListener(this);
		findViewById(R.id.btn_buy_plus).setOnClickListener(this);
		Button buyBtn = (Button) findViewById(R.id.btn_buy);
		buyBtn.setText(isScore ? "立即兑换" : "立即购买");
		buyBtn.setOnClickListener(this);
		// Runs once after numTv and totalTv are found, so the first total is on screen before any
		// tap.
		showNum();
	}

	/** Shows the quantity and the total, e.g. 3 × "12.5" gives "合计：¥37.5" and 3 × 20 points "合计  60积分". */
	private void showNum() {
		numTv.setText(String.valueOf(num));
		// BigDecimal keeps the decimals exact, so 0.1 × 3 gives "0.3" and not a binary float
		// result. toPlainString avoids exponent forms such as "1E+2".
		String total = unitPrice.multiply(BigDecimal.valueOf(num)).toPlainString();
		totalTv.setText("7".equals(giftType) ? "合计  " + total + "积分" : "合计：¥" + total);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.btn_buy_minus:
			// A tap at 1 does nothing, and the total is not redrawn.
			if (num > 1) {
				num--;
				showNum();
			}
			break;
		case R.id.btn_buy_plus:
			// No upper bound is set here; a quantity larger than the stock comes back as server
			// code 108.
			num++;
			showNum();
			break;
		case R.id.btn_buy:
			// With no stored uid the login page opens and no order is sent, so the user has to tap
			// again after logging in.
			String uid = SharedPreferencesUtils.getSharedPreferences("uid", this);
			if (TextUtils.isEmpty(uid)) {//未登录
				startActivity(new Intent(this, LoginActivity.class));
				return;
			}
			// The gift id is read from the launching intent on every tap. The wifiId is taken from
			// preferences at the moment of the tap.
			DataUtils.productProduct(this, uid, getIntent().getStringExtra("id"), giftType, num,
					SharedPreferencesUtils.getSharedPreferences("wifiId", this), handlerForBuy);
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForBuy = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 is success, 1 is a server refusal with its code in arg1, and 2 is a network
			// failure.
			if (msg.what == 0) {
				// The order is placed; no payment SDK is part of this app, so the user is told and the page closes.
				if ("7".equals(giftType)) {
					ToastWidget.newToast("兑换成功~", BuyActivity.this);
					sendTrackerEvent(MTA.MTAEvent_GIFT_Exchange);
				} else {
					ToastWidget.newToast("购买成功~", BuyActivity.this);
					sendTrackerEvent(MTA.MTAEvent_GIFT_Buy);
				}
				finish();
			} else if (1 == msg.what) {
				if (105 == msg.arg1) {
					ToastWidget.newToast("积分值不够", BuyActivity.this);
				} else if (107 == msg.arg1) {
					ToastWidget.newToast("来晚一步，抢完了", BuyActivity.this);
				} else if (106 == msg.arg1) {
					ToastWidget.newToast("您已经领取过该商品，不可重复领取~", BuyActivity.this);
				} else if (108 == msg.arg1) {
					ToastWidget.newToast("库存不足，请减少商品数量", BuyActivity.this);
				} else {
					// Any code not listed above shows the server's own text carried in obj.
					ToastWidget.newToast(msg.obj.toString(), BuyActivity.this);
				}
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), BuyActivity.this);
			}
		}
	};
}
