/*
 * Shows the detail screen for one gift order held in a Pay object. onCreateView measures the
 * screen and sizes the scroll area. setUpViews then fills the views according to the gift type and
 * the used state. After that an ImageFetcher is built, and initialData loads the picture and the
 * address. The Pay comes in through the constructor arguments and is read back in onCreate, so it
 * must be present before any view is built. onClick routes taps to the QR code, map, phone dialog,
 * share and guide-close actions, and the fetcher's cache is flushed on pause and closed on
 * destroy.
 */
package com.elreza.zmkm.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.BaidumapActivity;
import com.elreza.zmkm.activity.BaseFragmentActivity;
import com.elreza.zmkm.activity.LoginActivity;
import com.elreza.zmkm.activity.LookCodeActivity;
import com.elreza.zmkm.activity.SendCode2Activity;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.Pay;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog;

import java.io.File;

/**
 * 订单详情页
 */
@SuppressLint("ValidFragment")
public class OrderFragment extends Fragment implements View.OnClickListener {

	/**
	 * Screen width in pixels, captured in onCreateView and later used to size the phone dialog.
	 */
	private int width;
	private boolean isLocal = false;
	/**
	 * When true, the collect row is made invisible; onCreate reads it back from the arguments.
	 */
	private boolean isHidden;
	/**
	 * Gates the first-visit guide overlay. setUpViews sets it to false for a used order, and it
	 * runs before the guide check, so a used order never shows the guide.
	 */
	private boolean isOver=true;
	private RelativeLayout yindaoRl;

	/**
	 * 标题
	 */
	private TextView nameTv;

	/**
	 * 描写
	 */
	private TextView disTv;

	/**
	 * 现价优惠与i积分优惠
	 */
	private TextView priceTipTv;

	/**
	 * 价格
	 */
	private TextView priceTv;

	/**
	 * 限时换产品
	 */
	private RelativeLayout xianshiduihuanProductRl;

	/**
	 * 积分换产品
	 */
	private RelativeLayout jifenduihuanRl;
	/**
	 * 限时换产品 现价
	 */
	private TextView xianshijiageTv;

	/**
	 * 限时换产品 原价
	 */
	private TextView xianshioldjiageTv;
	/**
	 * 兑换积分
	 */
	private TextView xianshijifenvTv;
	/**
	 * 店铺名称 居中显示
	 */
	private TextView shopNameTv;

	/**
	 * 店铺名称 左上角显示
	 */
	private TextView shopName2Tv;

	/**
	 * 地址
	 */
	private TextView shopAddressTv;

	/**
	 * 拨打电话信息
	 */
	private RelativeLayout shopTelRl;

	/**
	 * 店铺联系方式
	 */
	private TextView shopPhoneTv;

	/**
	 * 点击地址按钮
	 */
	private RelativeLayout shopAddressRl;

	/**
	 * 订单编号
	 */
	private TextView orderNumTv;
	
	/**
	 * 下单时间
	 * 
	 */
	private TextView orderDateTv;
	
	/**
	 * 取货时间
	 * 
	 */
	private TextView getDateTv;

	/**
	 * 领取总数量
	 */
	private TextView getNumTv;

	/**
	 * 购买单价
	 */
	private TextView getNum2Tv;

	/**
	 * 合计金额
	 */
	private TextView getNum3Tv;
	
	/**
	 * 显示出二维码布局
	 */
	private RelativeLayout getRl;
    /**
     * 显示已被使用布局
     */
	private RelativeLayout getRl2;
	/**
	 * 显示出二维码按钮
	 */
	private TextView getBtn;
	private TextView noticeTv;
	/**
	 * 图片
	 */
	private ImageView picIv;
	/**
	 * Any fetcher passed to a constructor is replaced by a new one in onCreateView.
	 */
	private ImageFetcher imageFetcher;
	private TextView countTv;
	private Context context;
	/**
	 * The order being shown; nearly every view in setUpViews and onResume reads it, so it must not
	 * be null.
	 */
	private Pay portal;
	private String type;

	/**
	 * Used when the system recreates the fragment. onCreate then reads portal back from the
	 * arguments the other constructors stored and takes the activity as context.
	 */
	public OrderFragment() {
		
	}
	
	/**
	 * Only portal goes into the arguments, so after onCreate a fragment built this way has
	 * isHidden set to false.
	 */
	public OrderFragment(Pay portal, int pos, String type,
			Context context) {
		this.context = context;
		this.type = type;
		this.portal = portal;
		Bundle args = new Bundle();
		args.putSerializable("portal", portal);
		setArguments(args);
	}
	
	/**
	 * Stores portal and isHidden in the arguments so they survive when the system recreates the
	 * fragment.
	 */
	public OrderFragment(Pay portal, int pos, String type,
			Context context, boolean isLocal, ImageFetcher imageFetcher,
			String flag, boolean isHidden) {
		this.context = context;
		this.type = type;
		this.portal = portal;
		this.isLocal = isLocal;
		this.imageFetcher = imageFetcher;
		this.isHidden = isHidden;
		Bundle args = new Bundle();
		args.putSerializable("portal", portal);
		args.putBoolean("isHidden", isHidden);
		setArguments(args);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Overwrites the constructor fields with the argument copies, and takes the activity as
		// context because a context passed to a constructor is lost on recreation.
		portal = (Pay) getArguments().getSerializable("portal");
		isHidden = getArguments().getBoolean("isHidden");
		context = getActivity();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (imageFetcher != null) {
			// Writes pending cache entries out while the fragment is paused.
			imageFetcher.flushCache();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageFetcher != null) {
			// Closes the cache at the end of the lifecycle; the fetcher is not used after this.
			imageFetcher.closeCache();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 取得屏幕的宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		// Inflated without a parent, so the caller attaches the returned view.
		View view = inflater.inflate(R.layout.activity_order_item, null);
		RelativeLayout relativeLayout=(RelativeLayout) view.findViewById(R.id.rl_header);
		ScrollView scrollView=(ScrollView) view.findViewById(R.id.sv_product_item);
		LinearLayout linearLayout=(LinearLayout) view.findViewById(R.id.ll_product_info_footer);
		// 内容区高度 = 屏幕高度 - 顶部栏 - 底部栏 - 30
		ViewGroup.LayoutParams lp1=relativeLayout.getLayoutParams();
		ViewGroup.LayoutParams lp2=scrollView.getLayoutParams();
		ViewGroup.LayoutParams lp3=linearLayout.getLayoutParams();
		// The header and footer heights must be fixed pixel sizes, since MATCH_PARENT or
		// WRAP_CONTENT values are negative. Example: a 1920 screen with a 96 header and a 120
		// footer gives 1920 - 96 - 120 - 30 = 1674.
		lp2.height=dm.heightPixels-lp1.height-lp3.height-30;
		// 初始化数据
		setUpViews(view);
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				context, "thumbs");
		// Lets in-memory thumbnails use a quarter of the app's memory.
		cacheParams.setMemCacheSizePercent(0.25f);// 设置图片所占运行内存的大小比例
		imageFetcher = new ImageFetcher(context, 0);
		imageFetcher.addImageCache(null, cacheParams);
		yindaoRl = (RelativeLayout) view.findViewById(R.id.rl_yindao);
		ImageView gbbIv = (ImageView) view.findViewById(R.id.iv_gbb);
		// An empty "isFirst" preference means a first visit. The flag is written at once, so the
		// guide appears only once even if it is never closed.
		if(isOver){
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"isFirst", context))) {
				yindaoRl.setVisibility(View.VISIBLE);
				SharedPreferencesUtils.setSharedPreferences("isFirst", "1", getActivity());
				gbbIv.setOnClickListener(this);
			}
		}
		// Called after the fetcher exists, because initialData loads the picture through it.
		initialData();
		return view;
	}

	private void initialData() {
		// Loads the picture through the "thumbs" cache, the same cache the share branch looks in
		// for a local file.
		imageFetcher.loadImage(portal.getPic(), picIv, null, false, false);
		shopAddressTv.setText(OtherHelper.unicodeToString(portal.getAddress()));
	}

	private void setUpViews(View view) {
		picIv = (ImageView) view.findViewById(R.id.iv_product_item);
		ImageView backIv = (ImageView) view.findViewById(R.id.iv_left_new);
		backIv.setVisibility(View.VISIBLE);
		backIv.setBackgroundResource(R.drawable.fh);
		backIv.setOnClickListener(this);
		
		TextView middleTv = (TextView) view.findViewById(R.id.tv_middle_new);
		middleTv.setText("我的礼品");
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		// 限时换产品
		xianshiduihuanProductRl = (RelativeLayout) view
				.findViewById(R.id.rl_xianshiduihuan);

		jifenduihuanRl = (RelativeLayout) view
				.findViewById(R.id.rl_jifenduihuan);
		 
		xianshijifenvTv = (TextView) view
				.findViewById(R.id.tv_product_item_xianshijifenv);

		// 限时换产品
		xianshijiageTv = (TextView) view
				.findViewById(R.id.tv_product_item_xianshijiage);
		xianshioldjiageTv = (TextView) view
				.findViewById(R.id.tv_product_item_xianshioldjia);

		// 店铺名称
		shopNameTv = (TextView) view
				.findViewById(R.id.tv_product_item_shop_name);
		// Both fields resolve to the same view id, so the second setText wins and the view ends up
		// showing the shop name without the "店家：" prefix.
		shopName2Tv = (TextView) view
				.findViewById(R.id.tv_product_item_shop_name);
		shopNameTv.setText("店家：" + portal.getShopName());
		shopName2Tv.setText(portal.getShopName());
		// 标题
		nameTv = (TextView) view.findViewById(R.id.tv_product_item_name1);
		nameTv.setText(portal.getProductName());
		// 描述
		disTv = (TextView) view.findViewById(R.id.tv_product_item_dis2);
		// These two are the same views as xianshijiageTv and xianshioldjiageTv, so for type 6 the
		// total price set on priceTv is later replaced by the old price.
		priceTipTv = (TextView) view.findViewById(R.id.tv_product_item_xianshijiage);
		priceTv = (TextView) view.findViewById(R.id.tv_product_item_xianshioldjia);
		// Appending "" lets the string comparison work whatever type getGiftType returns.
		if ("5".equals(portal.getGiftType() + "")) {
			priceTipTv.setVisibility(View.INVISIBLE);
			priceTv.setVisibility(View.INVISIBLE);
			// Converts the escapes, turns each literal backslash-n into a backslash followed by a
			// newline, then drops every backslash. For example, the text a\nb ends up as a and b
			// on two lines.
			String con = OtherHelper.unicodeToString(portal.getDescription())
					.replace("\\n", "\\\n").replace("\\", "");
			disTv.setText(con);
		} else if ("6".equals(portal.getGiftType() + "")) {
			priceTv.setText("¥" + portal.getTotalPrice());
			String con = OtherHelper.unicodeToString(portal.getDescription())
					.replace("\\n", "\\\n").replace("\\", "");
			disTv.setText(con);
			// 类型6 限时换产品
			xianshiduihuanProductRl.setVisibility(View.VISIBLE);
			jifenduihuanRl.setVisibility(View.GONE);
			xianshijiageTv.setText("¥" + portal.getPrice());
			xianshioldjiageTv.setText("¥" + portal.getOldPrice());
			// setFlags replaces every existing paint flag, so anti-aliasing is set again next to
			// the strike-through.
			xianshioldjiageTv.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

		} else if ("7".equals(portal.getGiftType() + "")) {
			// 类型7 积分兑换产品
			jifenduihuanRl.setVisibility(View.VISIBLE);
			xianshijifenvTv.setVisibility(View.VISIBLE);
			xianshijifenvTv.setText("兑换积分  " + portal.getPrice());
			priceTv.setText(portal.getTotalPrice()+ "积分");
			String con = OtherHelper.unicodeToString(portal.getDescription())
					.replace("\\n", "\\\n").replace("\\", "");
			disTv.setText(con);
		}
		
		
		// 地址
		shopAddressTv = (TextView) view
				.findViewById(R.id.tv_product_item_shop_address);
		// 号码
		shopPhoneTv = (TextView) view
				.findViewById(R.id.tv_product_item_shop_phone);
		shopTelRl = (RelativeLayout) view
				.findViewById(R.id.rl_product_item_shop_phone);

		// 设置店铺电话相关信息
		if (TextUtils.isEmpty(portal.getPhone())) {
			shopPhoneTv.setText("暂无");
			shopTelRl.setVisibility(View.GONE);
		} else {
			shopTelRl.setVisibility(View.VISIBLE);
			shopPhoneTv.setText(portal.getPhone());
			// 点击电话调用系统拨打电话
			shopTelRl.setOnClickListener(this);
		}

		//订单编号
		orderNumTv = (TextView) view
				.findViewById(R.id.tv_product_item_order_no);
		orderNumTv.setText("订单编号："+portal.getOrderNum());
		
		//下单时间
		orderDateTv = (TextView) view
				.findViewById(R.id.tv_product_item_order_date);
		orderDateTv.setText("下单时间："+portal.getCreateDate());
		
		//取货期限
		getDateTv=(TextView) view
				.findViewById(R.id.tv_product_item_order_get_date);
		// The second date line depends on the type: payment time for 6, hidden for 5, exchange
		// time for 7, and pickup deadline for any other type.
		if("6".equals(portal.getGiftType() + "")){
			getDateTv.setText("付款时间："+portal.getPayDate());
			orderDateTv.setVisibility(View.VISIBLE);
			getDateTv.setVisibility(View.VISIBLE);
		}else if("5".equals(portal.getGiftType() + "")){
			getDateTv.setVisibility(View.INVISIBLE);
		}else if("7".equals(portal.getGiftType() + "")){
			getDateTv.setText("兑换时间："+portal.getPayDate());
			orderDateTv.setVisibility(View.VISIBLE);
			getDateTv.setVisibility(View.VISIBLE);
		} else {
			getDateTv.setText("取货期限："+portal.getEndDate());
			orderDateTv.setVisibility(View.VISIBLE);
			getDateTv.setVisibility(View.VISIBLE);
		}
		
		//领取地址
		shopAddressRl = (RelativeLayout) view
				.findViewById(R.id.rl_product_item_shop_address);
		shopAddressRl.setOnClickListener(this);
		
		//领取总数量
		getNumTv = (TextView) view
				.findViewById(R.id.tv_product_item_order_get_num);
		getNum2Tv = (TextView) view
				.findViewById(R.id.tv_product_item_order_get_num2);
		getNum3Tv = (TextView) view
				.findViewById(R.id.tv_product_item_order_get_num3);
		if ("5".equals(portal.getGiftType() + "")) {
			getNumTv.setText("领取数量："+portal.getNum());
		} else if ("6".equals(portal.getGiftType() + "")) {
			getNumTv.setText("购买数量："+portal.getNum());
			getNum2Tv.setVisibility(View.VISIBLE);
			getNum2Tv.setText("单价：¥"+portal.getPrice());
			getNum3Tv.setVisibility(View.VISIBLE);
			// Num must parse as an integer and price as a float, or parsing throws. Example: num
			// "4" and price "2.5" give 4 * 2.5f = 10.0, shown as 合计：¥10.0.
			getNum3Tv.setText("合计：¥"
					+ Integer.parseInt(portal.getNum())
					* Float.parseFloat(portal.getPrice()));
		} else if ("7".equals(portal.getGiftType() + "")) {
			getNumTv.setText("兑换数量："+portal.getNum());
			getNum2Tv.setVisibility(View.VISIBLE);
			getNum2Tv.setText("积分  " + portal.getPrice());
			getNum3Tv.setVisibility(View.VISIBLE);
			// Both values must be whole numbers here. Example: num "2" and price "150" give 300积分.
			getNum3Tv.setText("合计  " + Integer.parseInt(portal.getNum())
					* Integer.parseInt(portal.getPrice())+"积分");
		}
		
		//显示二维码按钮
		getRl=(RelativeLayout) view
				.findViewById(R.id.rl_get);
		getBtn=(TextView) view.findViewById(R.id.btn_get);
		getRl2=(RelativeLayout) view
				.findViewById(R.id.rl_get2);
		// Only isUsed 0 shows the QR button; any other value shows the expired row and disables
		// the guide.
		if (portal.getIsUsed()==0) {//0=正常
			getRl.setVisibility(View.VISIBLE);
			getRl2.setVisibility(View.GONE);
			getBtn.setText("出示二维码");
			getBtn.setOnClickListener(this);
		}else {//其它=失效
			isOver=false;
			getRl2.setVisibility(View.VISIBLE);
			getRl.setVisibility(View.GONE);
		}
		
		
		RelativeLayout collectRl = (RelativeLayout) view
				.findViewById(R.id.rl_product_info_collect);
		// Only INVISIBLE is applied, so the row keeps its space in the layout.
		if (isHidden)
		{
			collectRl.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		// Repeats the status check from setUpViews. The QR tap hides both rows, so returning from
		// the code screen brings back the row that matches the order state.
		if (portal.getIsUsed()==0) {//0=正常
			getRl.setVisibility(View.VISIBLE);
			getRl2.setVisibility(View.GONE);
			getBtn.setText("出示二维码");
			getBtn.setOnClickListener(this);
		}else {//其它=失效
			isOver=false;
			getRl2.setVisibility(View.VISIBLE);
			getRl.setVisibility(View.GONE);
		}
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Records the tracking event, opens the code screen with the order's url, and hides both
		// status rows until onResume restores them.
		case R.id.btn_get:
			((BaseFragmentActivity) getActivity())
			.sendTrackerEvent(MTA.MTAEvent_GIFT_ShowQR);
			 Intent intent = new Intent(getActivity(),LookCodeActivity.class);
			 intent.putExtra("url",portal.getUrl());
	         startActivity(intent);
	        getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide);
	        getRl2.setVisibility(View.GONE);
	        getRl.setVisibility(View.GONE);
			break;
		// 拨打电话和显示导航界面
		case R.id.rl_product_item_shop_address:
			// Passes longitude as "x" and latitude as "y" to the map screen.
			Intent addressIntent = new Intent(getActivity(),
					BaidumapActivity.class);
			addressIntent.putExtra("x", portal.getLongitude());
			addressIntent.putExtra("y", portal.getLatitude());
			startActivity(addressIntent);
			break;
		case R.id.rl_product_item_shop_phone:

			// The dialog shows the number as it currently appears in shopPhoneTv.
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(
					getActivity());
			customBuilder
					.setMessage(shopPhoneTv.getText().toString())
					.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							})
					.setPositiveButton("拨打电话",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// ACTION_CALL dials directly and needs the CALL_PHONE
									// permission. The hosting activity is finished right after the
									// call intent is started.
									String phoneNum = shopPhoneTv.getText()
											.toString();
									if (phoneNum != null) {
										Intent phoneIntent = new Intent(
												"android.intent.action.CALL",
												Uri.parse("tel:" + phoneNum));
										startActivity(phoneIntent);
									}
									// 关闭当前页面
									getActivity().overridePendingTransition(
											R.anim.slide,
											R.anim.slide_down_out);
									getActivity().finish();
								}
							});
			Dialog dialog = customBuilder.create();
			dialog.show();
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// Left gravity with x = 5 and width minus 10 leaves 5 pixels on each side; on a
			// 1080-pixel screen the dialog is 1070 wide.
			dialogWindow.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			lp.x = 5; // 新位置X坐标
			lp.width = width - 10; // 宽度
			dialogWindow.setAttributes(lp);

			break;

		case R.id.btn_product_info_share:
		// Without a stored uid the user is sent to login. Otherwise the share screen opens, with
		// the cached picture attached only if its file exists.
		case R.id.rl_product_info_share1:
			// 分享
			if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences(
					"uid", context))) {
				intent = new Intent(context, LoginActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(getActivity(), SendCode2Activity.class);
				// The path is built from the same "thumbs" cache name and the hashed picture URL
				// used when loading, with ".0" appended.
				String imagePath = ImageCache.getDiskCacheDir(
						context, "thumbs")
						.getAbsolutePath()
						+ "/"
						+ ImageCache.hashKeyForDisk(portal.getPic())
						+ ".0";
				File imageFile = new File(imagePath);
				if (imageFile.exists()) {
					intent.putExtra("imagePath", imagePath);
				}
				startActivity(intent);
			}
			break;

		case R.id.iv_gbb:
			// Hides the guide and writes the flag again, which repeats the write made when the
			// guide was shown.
			yindaoRl.setVisibility(View.GONE);
			SharedPreferencesUtils.setSharedPreferences("isFirst", "1", context);
			break;
		case R.id.iv_left_new:
			// The back arrow closes the whole hosting activity.
			getActivity().finish();
			break;
		default:
			break;
		}
	}

}
