/*
 * Shows one Portal item in one of two layouts: a plain notice view, or a product view whose price,
 * stock and action sections are chosen by the gift type "5", "6", "7" or "-1". The constructors
 * store portal and type in the arguments, and onCreate reads them back. onCreateView then sizes
 * the page, binds every view in setUpViews and fills them in initialData, in that order, because
 * initialData writes to fields that setUpViews assigns. Clicks start collection and claim requests
 * through DataUtils, whose replies arrive on the two handlers, or open the buy, map, login and
 * share screens. The dial row opens a confirmation dialog before calling.
 */
package com.elreza.zmkm.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.BaidumapActivity;
import com.elreza.zmkm.activity.BaseFragmentActivity;
import com.elreza.zmkm.activity.BuyActivity;
import com.elreza.zmkm.activity.LoginActivity;
import com.elreza.zmkm.activity.SendCode2Activity;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.Pay;
import com.elreza.zmkm.model.Portal;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog3;
import com.elreza.zmkm.widget.DropDownLinearLayout;
import com.elreza.zmkm.widget.ToastWidget;

import java.io.File;

/**
 * The constructors that take arguments trip lint's fragment check. The system only calls the
 * no-arg constructor, so anything that must survive recreation goes through the arguments.
 */
@SuppressLint("ValidFragment")
public class ShopDetailFragment extends Fragment implements View.OnClickListener {
	/**
	 * The item on display. It is the only model the views read, and it is restored from the
	 * arguments in onCreate.
	 */
	private Portal portal;
	/**
	 * Selects the text and layout branches: "activities" or "hotshop". Other values skip those
	 * branches, and a collect tap then sends no request.
	 */
	private String type;
	private RelativeLayout getRl, shopAddressRl, shopTelRl, jifenduihuanRl,
			leftProductRl, xianshiduihuanProductRl, discriptionRl, emptyRl;
	private ImageView giftIv, rightIv, lineIv, picIv;
	private TextView leftProductTv, nameTv, shopNameTv, shopAddressTv,
			shopPhoneTv, xianshijifenvTv, xianshijiageTv, xianshioldjiageTv,
			xianshioldjiaTv, giftTv, discriptionTagTv, discriptionTv,noticeTv;
	private Button collectBtn;
	private TextView getBtn;
	private LinearLayout footLayout;
	private Context context;
	/**
	 * Screen width in pixels. It is set in onCreateView before setUpViews, which uses it to size
	 * the picture.
	 */
	private int width;
	/**
	 * Mirrors the item's collection state. setUpViews seeds it from portal, and afterwards only a
	 * what-0 reply on handlerForCollectionOp changes it.
	 */
	private boolean isCollect = false;
	private ImageFetcher imageFetcher;
	private PopupWindow popupWindow;
	/**
	 * Filled by initialData with the share text for the current type and gift type.
	 */
	private StringBuffer shareContent = new StringBuffer();
	private boolean isLocal = false;
	private boolean isJindian;
	private boolean isHidden;
	/**
	 * Set from the what-0 reply of the free-claim request in handlerForGet.
	 */
	private Pay pay;
	@SuppressLint("HandlerLeak")
	private Handler handlerForCollectionOp = new Handler() {

		// what 0 means the server accepted the toggle. The icon, toast and isCollect flip to the
		// new state here, not when the button is pressed. what 1 is a refused request, what 2 a
		// network error. A reply after the fragment left its activity is dropped.
		@Override
		public void handleMessage(Message msg) {
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 0) {
				// isCollect still holds the state from before the request, so true here means an
				// uncollect request just succeeded.
				if (isCollect) {
					collectBtn.setBackgroundResource(R.drawable.sc);
					ToastWidget.newToast(context.getResources().getString(
							R.string.uncollect_success), context);
					isCollect = false;
					((BaseFragmentActivity) getActivity())
							.sendTrackerEvent(MTA.MTAEvent_GIFT_CancleFav);
				} else {
					collectBtn.setBackgroundResource(R.drawable.sc1);
					ToastWidget.newToast(context.getResources().getString(
							R.string.collect_success), context);
					isCollect = true;
					((BaseFragmentActivity) getActivity())
							.sendTrackerEvent(MTA.MTAEvent_GIFT_FavSuccess);
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast(context.getResources().getString(
						R.string.collect_failure), context);
			} else if (2 == msg.what) {
				ToastWidget.newToast(
						context.getResources().getString(R.string.net_error),
						context);
			}
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handlerForGet = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 0 keeps the returned Pay. For what 1, arg1 codes 105–108 get fixed messages;
			// any other code shows msg.obj, which must then be non-null. A reply after the
			// fragment left its activity is dropped.
			if (getActivity() == null) {
				return;
			}
			if (msg.what == 0) {
				// For what 0 the caller must send a Pay as msg.obj, or this cast throws.
				pay = (Pay) msg.obj;
				ToastWidget.newToast("领取成功~", context);
				((BaseFragmentActivity) getActivity())
						.sendTrackerEvent(MTA.MTAEvent_GIFT_Free);
			} else if (1 == msg.what) {
				if (105 == msg.arg1) {
					ToastWidget.newToast("积分值不够", context);
				} else if (107 == msg.arg1) {
					ToastWidget.newToast("来晚一步，抢完了", context);
				} else if (106 == msg.arg1) {
					ToastWidget.newToast("您已经领取过该商品，不可重复领取~", context);
				} else if (108 == msg.arg1) {
					ToastWidget.newToast("库存不足，请减少商品数量", context);
				} else {
					ToastWidget.newToast(msg.obj.toString(), context);
				}
			} else if (2 == msg.what) {
				ToastWidget.newToast(
						context.getResources().getString(R.string.net_error),
						context);
			}
		}
	};

	/**
	 * Used when the system recreates the fragment. onCreateView reads portal and type, which
	 * onCreate reads back from the arguments the other constructors stored.
	 */
	public ShopDetailFragment() {

	}

	/**
	 * This constructor leaves imageFetcher null, so onCreate builds one. position is not stored.
	 */
	public ShopDetailFragment(Portal portal, int position, String type,
			Context context) {
		super();
		// This value is temporary: onCreate replaces it with the hosting activity.
		this.context = context;
		this.type = type;
		this.portal = portal;
		keepArguments();
	}

	public ShopDetailFragment(Portal portal, int position, String type,
			Context context, boolean isLocal, ImageFetcher imageFetcher,
			boolean isJindian, boolean isHidden) {
		super();
		this.context = context;
		this.type = type;
		this.portal = portal;
		this.isLocal = isLocal;
		this.imageFetcher = imageFetcher;
		this.isJindian = isJindian;
		this.isHidden = isHidden;
		isFromHJF = false;
		keepArguments();
	}

	/**
	 * It is only set by the constructors and is not kept in the arguments.
	 */
	private boolean isFromHJF = false;

	public ShopDetailFragment(Portal portal, int position, String type,
			Context context, boolean isLocal, ImageFetcher imageFetcher,
			boolean isJindian, boolean isHidden, boolean isFromHJF) {
		super();
		this.context = context;
		this.type = type;
		this.portal = portal;
		this.isLocal = isLocal;
		this.imageFetcher = imageFetcher;
		this.isJindian = isJindian;
		this.isHidden = isHidden;
		this.isFromHJF = isFromHJF;
		keepArguments();
	}

	/**
	 * Keeps what the views read in the arguments, which the system keeps when it recreates the
	 * fragment.
	 */
	private void keepArguments() {
		Bundle args = new Bundle();
		// Portal goes in as a Serializable. Any field that is not serializable would break saving
		// the arguments.
		args.putSerializable("portal", portal);
		args.putString("type", type);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Precondition: the arguments were set by one of the constructors that take parameters. A
		// bare new ShopDetailFragment() has no arguments, and this line would then fail.
		portal = (Portal) getArguments().getSerializable("portal");
		type = getArguments().getString("type");
		// From here on, context is the host activity. The handlers and onClick use it for toasts,
		// preferences and intents.
		context = getActivity();
		if (imageFetcher == null) {
			// Recreated by the system: build the fetcher as ShopDetailFragmentActivity does.
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "thumbs");
			cacheParams.setMemCacheSizePercent(0.25f);
			imageFetcher = new ImageFetcher(getActivity(), 0);
			imageFetcher.addImageCache(null, cacheParams);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// TextUtils.isEmpty is true for null as well as "", so past this test giftType is a
		// non-empty string. The later getGiftType().equals calls rely on that. Example: msgType
		// "1" with giftType "" takes the notice layout.
		if("2".equals(portal.getMsgType())||TextUtils.isEmpty(portal.getGiftType())||TextUtils.isEmpty(portal.getMsgType())){
			View view = inflater.inflate(
					R.layout.fragment_shopnotice_detail, null);
			setUpViews2(view);
			return view;
		}else{
		
		DisplayMetrics dm = new DisplayMetrics();
		// Width has to be known before setUpViews, which sets the picture height from it.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		View view = inflater
				.inflate(R.layout.fragment_shopdetailitem, null);
		ScrollView scrollView = (ScrollView) view
				.findViewById(R.id.sv_product_item);
		footLayout = (LinearLayout) view
				.findViewById(R.id.ll_product_info_footer);
		ViewGroup.LayoutParams scLp = scrollView.getLayoutParams();
		ViewGroup.LayoutParams llLp = footLayout.getLayoutParams();
		// the scroll view fills the screen minus status bar, title bar and (if shown) footer
		Rect localRect = new Rect();
		getActivity().getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(localRect);
		int statusHeight = localRect.top;
		// Example: height 1920, footer 150, dp_60 resolving to 180 px, status bar 75, gives a
		// scroll height of 1920-150-180-75 = 1515. llLp.height is used as a pixel count here, so
		// the footer is expected to have a fixed height.
		if (!portal.getGiftType().equals("-1")) {
			scLp.height = dm.heightPixels
					- llLp.height
					- getResources().getDimensionPixelSize(R.dimen.dp_60)
					- statusHeight;
		} else {
			// Gift type "-1" has no footer, because initialData hides it. Only the dp_53_3 bar and
			// the status bar are subtracted.
			scLp.height = dm.heightPixels
					- getResources().getDimensionPixelSize(R.dimen.dp_53_3)
					- statusHeight;
		}

		// setUpViews must run first: initialData writes to the views and collection flag it
		// assigns.
		setUpViews(view);
		initialData();
		return view;
		}
	}

	private void initialData() {
		// An item without an id shows only the empty placeholder and fills nothing else.
		if (portal.getId() == null) {
			emptyRl.setVisibility(View.VISIBLE);
		} else {
			// Only "activities" shows the title. "hotshop" hides it and starts the share text with
			// the shop name, which the address is appended to below.
			if ("activities".equals(type)) {
				nameTv.setText(OtherHelper.unicodeToString(portal.getTitle()));
				shopNameTv.setText(OtherHelper.unicodeToString(portal
						.getShop_name()));
			} else if ("hotshop".equals(type)) {
				shopNameTv.setText(OtherHelper.unicodeToString(portal
						.getShop_name()));
				nameTv.setVisibility(View.GONE);
				shareContent.append(OtherHelper.unicodeToString(portal
						.getShop_name()));
			}

			if (TextUtils.isEmpty(portal.getDescription())) {
				discriptionRl.setVisibility(View.GONE);
			} else {
				// "\\n" (a literal backslash-n) first becomes backslash plus newline, and the next
				// step strips every backslash, leaving a real newline. "&amp;" is decoded last so
				// that "&amp;lt;" ends up as "&lt;" rather than "<".
				String con = OtherHelper.unicodeToString(portal.getDescription())
						.replace("\\n", "\\\n").replace("\\", "")
						.replace("\r", "")
						.replace("&apos;", "'").replace("&quot;", "\"")
						.replace("&lt;", "<").replace("&gt;", ">")
						.replace("&amp;", "&");
				discriptionTv.setText(con);
			}

			// setShareInfo
			if ("activities".equals(type)) {

				// Each share variant runs the shop name and title through the same decoding as the
				// description, then wraps the shop name in full-width brackets. "6" adds the price
				// and cost price, "7" adds the score price, and every other gift type gets just
				// name and title.
				if ("5".equals(portal.getGiftType())) {
					shareContent.append("［"
							+ OtherHelper
									.unicodeToString(portal.getShop_name())
									.replace("\\n", "\\\n").replace("\\", "")
									.replace("\r", "")
									.replace("&apos;", "'")
									.replace("&quot;", "\"")
									.replace("&lt;", "<").replace("&gt;", ">")
									.replace("&amp;", "&") + "］免费领取"
							+ OtherHelper
									.unicodeToString(portal.getTitle())
									.replace("\\n", "\\\n").replace("\\", "")
									.replace("\r", "")
									.replace("&apos;", "'")
									.replace("&quot;", "\"")
									.replace("&lt;", "<").replace("&gt;", ">")
									.replace("&amp;", "&") + "啦，扫描下方二维码查看详情");
				} else if ("6".equals(portal.getGiftType())) {

					shareContent
							.append("［"
									+ OtherHelper
											.unicodeToString(
													portal.getShop_name())
											.replace("\\n", "\\\n")
											.replace("\\", "").replace("\r", "")
											.replace("&apos;", "'")
											.replace("&quot;", "\"")
											.replace("&lt;", "<")
											.replace("&gt;", ">")
											.replace("&amp;", "&")
									+ "］"
									+ portal.getPrice()
									+ "元抢购原价"
									+ portal.getCostPrice()
									+ "元的"
									+ OtherHelper
											.unicodeToString(
													portal.getTitle())
											.replace("\\n", "\\\n")
											.replace("\\", "").replace("\r", "")
											.replace("&apos;", "'")
											.replace("&quot;", "\"")
											.replace("&lt;", "<")
											.replace("&gt;", ">")
											.replace("&amp;", "&") + "，扫描下方二维码查看详情");
				} else if ("7".equals(portal.getGiftType())) {

					shareContent
							.append("［"
									+ OtherHelper
											.unicodeToString(
													portal.getShop_name())
											.replace("\\n", "\\\n")
											.replace("\\", "").replace("\r", "")
											.replace("&apos;", "'")
											.replace("&quot;", "\"")
											.replace("&lt;", "<")
											.replace("&gt;", ">")
											.replace("&amp;", "&")
									+ "］"
									+ portal.getScorePrice()
									+ "积分兑换"
									+ OtherHelper
											.unicodeToString(
													portal.getTitle())
											.replace("\\n", "\\\n")
											.replace("\\", "").replace("\r", "")
											.replace("&apos;", "'")
											.replace("&quot;", "\"")
											.replace("&lt;", "<")
											.replace("&gt;", ">")
											.replace("&amp;", "&") + "，扫描下方二维码查看详情");
				} else {
					shareContent
							.append("［"
									+ OtherHelper
											.unicodeToString(
													portal.getShop_name())
											.replace("\\n", "\\\n")
											.replace("\\", "").replace("\r", "")
											.replace("&apos;", "'")
											.replace("&quot;", "\"")
											.replace("&lt;", "<")
											.replace("&gt;", ">")
											.replace("&amp;", "&")
									+ "］"
									+ OtherHelper
											.unicodeToString(
													portal.getTitle())
											.replace("\\n", "\\\n")
											.replace("\\", "").replace("\r", "")
											.replace("&apos;", "'")
											.replace("&quot;", "\"")
											.replace("&lt;", "<")
											.replace("&gt;", ">")
											.replace("&amp;", "&") + "，扫描下方二维码查看详情");
				}

			} else if ("hotshop".equals(type)) {
				// Result for a hotshop: shop name, then a comma, then the address label and the
				// decoded address.
				shareContent.append("，")
						.append("地址：")
						.append(OtherHelper.unicodeToString(portal.getAddress()));
			}

			shopAddressTv.setText(OtherHelper.unicodeToString(portal
					.getAddress()));
			// With no phone the dial row is hidden, so showDialDialog is only reachable when
			// shopPhoneTv holds a number.
			if (TextUtils.isEmpty(portal.getPhone())) {
				shopTelRl.setVisibility(View.GONE);
			} else {
				shopPhoneTv.setText(portal.getPhone());
			}
			// The fetcher loads the picture into picIv asynchronously. Here it is either the one
			// passed in or the one onCreate built.
			imageFetcher.loadImage(portal.getPic(), picIv, null, false, false);

			// Gift type picks the sections. Example: "6" with price "9.9" and cost price "20"
			// shows the stock count, a button labelled with 9.9 and the flash-sale text, and the
			// price pair "¥9.9" and "¥20". Any gift type other than 5, 6, 7 and -1 hides the stock
			// row, the button row and both price rows.
			if ("5".equals(portal.getGiftType())) {
				leftProductRl.setVisibility(View.VISIBLE);
				getRl.setVisibility(View.VISIBLE);
				getBtn.setText("免费领取");
				leftProductTv.setText("剩余" + portal.getCurrAmount());
				xianshiduihuanProductRl.setVisibility(View.GONE);
				jifenduihuanRl.setVisibility(View.GONE);
			} else if ("6".equals(portal.getGiftType())) {
				leftProductRl.setVisibility(View.VISIBLE);
				getRl.setVisibility(View.VISIBLE);
				getBtn.setText(portal.getPrice() + "元限时抢购");
				leftProductTv.setText("剩余" + portal.getCurrAmount());
				xianshiduihuanProductRl.setVisibility(View.VISIBLE);
				jifenduihuanRl.setVisibility(View.GONE);
				xianshijiageTv.setText("¥" + portal.getPrice());
				xianshioldjiageTv.setText("¥" + portal.getCostPrice());
			} else if ("7".equals(portal.getGiftType())) {
				leftProductRl.setVisibility(View.VISIBLE);
				getRl.setVisibility(View.VISIBLE);
				getBtn.setText(portal.getScorePrice() + "积分兑换");
				leftProductTv.setText("剩余" + portal.getCurrAmount());
				xianshiduihuanProductRl.setVisibility(View.GONE);
				jifenduihuanRl.setVisibility(View.VISIBLE);
				xianshijifenvTv.setText("兑换积分" + portal.getScorePrice());
			} else if ("-1".equals(portal.getGiftType())) {
				footLayout.setVisibility(View.GONE);
				// Example: price "" or "0" leaves the price row as the layout set it, while "15"
				// shows it as "¥15".
				if(!TextUtils.isEmpty(portal.getPrice())&&!portal.getPrice().equals("0")){
					xianshiduihuanProductRl.setVisibility(View.VISIBLE);
					xianshijiageTv.setText("¥" + portal.getPrice());
				}
			} else {
				leftProductRl.setVisibility(View.GONE);
				getRl.setVisibility(View.GONE);
				xianshiduihuanProductRl.setVisibility(View.GONE);
				jifenduihuanRl.setVisibility(View.GONE);
			}

		}
	}

	/**
	 * Slides the drop-down up if it is showing, otherwise down. btn is not touched.
	 */
	@SuppressWarnings("unused")
	private void toogleDropDown(DropDownLinearLayout v, ImageView btn) {
		if (v.isShow()) {
			v.postSlideUp();
		} else {
			v.postSlideDown();
		}
	}

	private void setUpViews(View view) {
		RelativeLayout collectRl = (RelativeLayout) view
				.findViewById(R.id.rl_product_info_collect);
		// The container and the button both route to the same onClick case, so tapping either
		// toggles collection.
		collectRl.setOnClickListener(this);
		collectBtn = (Button) view.findViewById(R.id.btn_product_info_collect);
		collectBtn.setOnClickListener(this);
		// Any value other than "0", including null, starts the item as collected.
		if ("0".equals(portal.getIsCollect())) {
			isCollect = false;
			collectBtn.setBackgroundResource(R.drawable.sc);
		} else {
			isCollect = true;
			collectBtn.setBackgroundResource(R.drawable.sc1);
		}

		RelativeLayout shareRl = (RelativeLayout) view
				.findViewById(R.id.rl_product_info_share1);
		shareRl.setOnClickListener(this);
		Button shareBtn = (Button) view.findViewById(R.id.btn_product_info_share);
		shareBtn.setOnClickListener(this);
		giftIv = (ImageView) view.findViewById(R.id.iv_product_gift);
		giftTv = (TextView) view.findViewById(R.id.tv_product_gift);
		giftIv.setOnClickListener(this);
		picIv = (ImageView) view.findViewById(R.id.iv_product_item);
		ViewGroup.LayoutParams ivlp = picIv.getLayoutParams();
		// Activities get a square picture. Hotshop uses width/1.78, truncated, for example 1080
		// gives 606. Other types keep the layout's height.
		if (type.equals("activities")) {
			ivlp.height = width;
		} else if (type.equals("hotshop")) {
			ivlp.height = (int) (width / 1.78);
		}
		picIv.setLayoutParams(ivlp);
		nameTv = (TextView) view.findViewById(R.id.tv_product_item_name1);
		emptyRl = (RelativeLayout) view.findViewById(R.id.empty);
		lineIv = (ImageView) view.findViewById(R.id.white_line);
		discriptionRl = (RelativeLayout) view
				.findViewById(R.id.rl_product_item_dis);
		discriptionTagTv = (TextView) view
				.findViewById(R.id.tv_product_item_dis);
		discriptionTv = (TextView) view.findViewById(R.id.tv_product_item_dis2);
		shopNameTv = (TextView) view
				.findViewById(R.id.tv_product_item_shop_name);
		shopAddressTv = (TextView) view
				.findViewById(R.id.tv_product_item_shop_address);
		shopPhoneTv = (TextView) view
				.findViewById(R.id.tv_product_item_shop_phone);
		shopAddressRl = (RelativeLayout) view
				.findViewById(R.id.rl_product_item_shop_address);
		shopAddressRl.setOnClickListener(this);
		shopTelRl = (RelativeLayout) view
				.findViewById(R.id.rl_product_item_shop_phone);
		shopTelRl.setOnClickListener(this);
		getRl = (RelativeLayout) view.findViewById(R.id.rl_get);
		getBtn = (TextView) view.findViewById(R.id.btn_get);
		getBtn.setOnClickListener(this);
		leftProductRl = (RelativeLayout) view
				.findViewById(R.id.rl_product_left1);
		leftProductTv = (TextView) view.findViewById(R.id.tv_product_left);
		xianshioldjiaTv = (TextView) view
				.findViewById(R.id.tv_product_item_xianshioldjia);
		// 为TextView添加中线
		xianshioldjiaTv.getPaint().setFlags(
				Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
		xianshiduihuanProductRl = (RelativeLayout) view
				.findViewById(R.id.rl_xianshiduihuan);
		jifenduihuanRl = (RelativeLayout) view
				.findViewById(R.id.rl_jifenduihuan);
		xianshijifenvTv = (TextView) view
				.findViewById(R.id.tv_product_item_xianshijifenv);
		xianshijiageTv = (TextView) view
				.findViewById(R.id.tv_product_item_xianshijiage);
		xianshioldjiageTv = (TextView) view
				.findViewById(R.id.tv_product_item_xianshioldjia);
		// The description heading follows the gift type, just as the footer does in onCreateView
		// and initialData.
		if (!portal.getGiftType().equals("-1")) {
			discriptionTagTv.setText("使用说明");
		} else {
			discriptionTagTv.setText("商品特色");
		}
	}
	private void setUpViews2(View view){
		noticeTv = (TextView)view.findViewById(R.id.tv_notice_detail);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing extra is saved: portal and type already survive through the arguments.
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left_new:
			getActivity().finish();
			break;
		case R.id.rl_product_info_collect:
		case R.id.btn_product_info_collect:
			// An empty stored uid means nobody is logged in. The login screen opens and no request
			// is sent.
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"uid", context))) {
				Intent intent2 = new Intent(context, LoginActivity.class);
				startActivity(intent2);
			} else {
				// Op 1 is sent when the item is currently collected and op 0 when it is not. The
				// button and flag change only when handlerForCollectionOp gets what 0, so a failed
				// request leaves them as they were.
				if (isCollect) {
					if ("hotshop".equals(type)) {
						DataUtils.collectionOp(context, 1,
								SharedPreferencesUtils.getSharedPreferences(
										"uid", context), portal.getId(),
								portal.getGiftType(), handlerForCollectionOp);
					} else if ("activities".equals(type)) {
						DataUtils.collectionOp(context, 1,
								SharedPreferencesUtils.getSharedPreferences(
										"uid", context), portal.getId(),
								portal.getGiftType(), handlerForCollectionOp);
					}
				} else {
					if ("hotshop".equals(type)) {
						DataUtils.collectionOp(context, 0,
								SharedPreferencesUtils.getSharedPreferences(
										"uid", context), portal.getId(),
								portal.getGiftType(), handlerForCollectionOp);
					} else if ("activities".equals(type)) {
						DataUtils.collectionOp(context, 0,
								SharedPreferencesUtils.getSharedPreferences(
										"uid", context), portal.getId(),
								portal.getGiftType(), handlerForCollectionOp);
					}
				}
			}
			break;
		case R.id.btn_get:
			// Gift type "5" is claimed in place with quantity 1 and the stored wifiId, and the
			// reply goes to handlerForGet. Every other gift type opens BuyActivity.
			if ("5".equals(portal.getGiftType())) {
				DataUtils.productProduct(
						context,
						SharedPreferencesUtils.getSharedPreferences("uid",
								context), portal.getId(), "5", 1,
						SharedPreferencesUtils.getSharedPreferences("wifiId",
								context), handlerForGet);
			} else {
				Intent intent = new Intent(getActivity(), BuyActivity.class);
				intent.putExtra("name", portal.getTitle());
				intent.putExtra("id", portal.getId());
				// "6" adds a cash price and "7" a score price. Each builds the "date" line from
				// pickPeriod, for example 7 becomes a 7-day pick-up text. Other gift types send
				// neither extra.
				if ("6".equals(portal.getGiftType())) {
					intent.putExtra("price", portal.getPrice());
					intent.putExtra("date",
							"自购买之日" + portal.getPickPeriod() + "天内领取");
				} else if ("7".equals(portal.getGiftType())) {
					intent.putExtra("scoreprice", portal.getScorePrice());
					intent.putExtra("date",
							"自兑换之日" + portal.getPickPeriod() + "天内领取");
				}
				intent.putExtra("score", portal.getScorePrice());
				intent.putExtra("giftType", portal.getGiftType());
				intent.putExtra("url", portal.getUrl());
				intent.putExtra("pic", portal.getPic());
				startActivity(intent);
			}

			break;

		case R.id.rl_product_item_shop_address:
			Intent addressIntent = new Intent(getActivity(),
					BaidumapActivity.class);
			// The map screen receives longitude as "x" and latitude as "y".
			addressIntent.putExtra("x", portal.getLongitude());
			addressIntent.putExtra("y", portal.getLatitude());
			startActivity(addressIntent);
			break;
		case R.id.rl_product_item_shop_phone:
			showDialDialog();
			break;
		case R.id.rl_product_info_share1:
		case R.id.btn_product_info_share:

			// Sharing needs a login as well. Without a uid the login screen opens instead.
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"uid", context))) {
				Intent intent2 = new Intent(context, LoginActivity.class);
				startActivity(intent2);
			} else {
				Intent intent = new Intent(getActivity(), SendCode2Activity.class);
				intent.putExtra("type", portal.getGiftType());
				intent.putExtra("uuid", portal.getId());
				intent.putExtra("shopname", OtherHelper.unicodeToString(portal
						.getShop_name()));
				intent.putExtra("shopadd", OtherHelper.unicodeToString(portal
						.getAddress()));
				intent.putExtra("shoptel", portal.getPhone());
				intent.putExtra("shopurl", portal.getUrl());
				intent.putExtra("price", portal.getPrice());
				intent.putExtra("scoreprice", portal.getScorePrice());
				intent.putExtra("costprice", portal.getCostPrice());
				intent.putExtra("name",
						OtherHelper.unicodeToString(portal.getTitle()));
				
				// cached thumbnail of the product picture, passed on only if it exists
				String imagePath = ImageCache.getDiskCacheDir(context,
						"thumbs").getAbsolutePath()
						+ "/"
						+ ImageCache.hashKeyForDisk(portal.getPic()) + ".0";
				File f = new File(imagePath);
				// The "imagePath" extra is left out when no cached file exists, so the share
				// screen has to cope without it.
				if (f.exists()) {
					intent.putExtra("imagePath", imagePath);
				}
				startActivity(intent);
			}

			break;

		default:
			break;
		}
	}

	/**
	 * Kept as a field so the dialog's own button listeners can dismiss it.
	 */
	CustomDialog3 cs;

	private void showDialDialog() {
		 cs = new CustomDialog3(getActivity(), 2);
		// The prompt and the dialled number both come from shopPhoneTv, the text initialData set
		// from portal.
		cs.setTipMsg("呼叫" + shopPhoneTv.getText().toString() + "?");
		cs.setOKText("呼叫");

		cs.setCancleText(getResources().getString(R.string.cancel));
		cs.setCanceledOnTouchOutside(false);
		cs.setOkBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String phoneNum = shopPhoneTv.getText().toString();
				if (phoneNum != null) {
					// ACTION_CALL dials at once rather than opening the dialer, which needs the
					// call-phone permission.
					Intent i = new Intent("android.intent.action.CALL",
							Uri.parse("tel:" + phoneNum));
					startActivity(i);
					((BaseFragmentActivity) getActivity())
							.sendTrackerEvent(MTA.MTAEvent_GIFT_Tel);
				}
				// The dialog closes after the call is started.
				cs.dismiss();
			}
		});
		cs.setCancelBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog. No call is placed and no event is sent.
				cs.dismiss();

			}
		});
		cs.show();

	}
}
