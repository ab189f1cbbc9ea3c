/*
 * Shows one Portal entry, either as a gift or hotspot detail page or, when its msgType is "2", as
 * a plain notice text. onCreate reads the Portal and flags back from the arguments Bundle.
 * onCreateView then picks the layout, sizes views from the screen metrics, finds the views in
 * setUpViews and fills them in initialData. onClick opens login, buy, map, share or call screens,
 * or sends collect and claim requests through DataUtils. Their replies come back on two Handlers,
 * which update isCollect and show toasts. The filter popup writes the shared Constants.JFTYPE and
 * asks the host ProductInfoActivity to rebuild, and tracker calls cast the host to
 * BaseFragmentActivity.
 */
package com.elreza.zmkm.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import com.elreza.zmkm.activity.ProductInfoActivity;
import com.elreza.zmkm.activity.SendCode2Activity;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.Pay;
import com.elreza.zmkm.model.Portal;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog;
import com.elreza.zmkm.widget.DropDownLinearLayout;
import com.elreza.zmkm.widget.ToastWidget;

import java.io.File;

/**
 * State arrives through constructor arguments, which also keep it in an arguments Bundle. A
 * fragment rebuilt through the no-arg constructor reads it back in onCreate, with the activity as
 * context and a fetcher of its own.
 */
@SuppressLint("ValidFragment")
public class MyFragment extends Fragment  implements android.view.View.OnClickListener{

	private ImageView rightIv;
	/**
	 * Either "activities" or "hotshop" in the branches below; any other value leaves the name,
	 * shop name and picture height as the layout defines them.
	 */
	private String type;
	private TextView nameTv, shopNameTv, shopAddressTv, shopPhoneTv,noticeTv;
	private RelativeLayout shopAddressRl, shopTelRl;
	private Button collectBtn;
	private ImageView giftIv;
	private ImageView lineIv;
	/**
	 * Screen width in pixels, set only on the product-layout path of onCreateView and read for the
	 * picture height and the phone dialog width; it stays 0 on the notice path.
	 */
	private int width;
	private RelativeLayout emptyRl,discriptionRl;
	/**
	 * True while the shown item counts as collected. setUpViews seeds it from the Portal, and only
	 * a successful reply in handlerForCollectionOp flips it, so the collect click decides between
	 * collect and uncollect from it.
	 */
	private boolean isCollect=false;
	private StringBuffer shareContent=new StringBuffer();

	private ImageView picIv;
	private ImageFetcher imageFetcher;

	private Portal portal;
	
	private TextView discriptionTv,giftTv;
	private RelativeLayout getRl,leftProductRl,xianshiduihuanProductRl,jifenduihuanRl;
	private TextView getBtn;
	private boolean isLocal=false;
	
	private TextView leftProductTv,xianshioldjiaTv,xianshijifenvTv,xianshijiageTv,xianshioldjiageTv;

	/**
	 * Starts as the context passed to a constructor and is replaced by the activity in onCreate,
	 * so after onCreate it is always the host activity.
	 */
	private Context context;
	
	private boolean isJindian;
	private boolean isHidden;
	private boolean isFromHJF=false;
	/**
	 * Used when the system recreates the fragment. onCreateView reads portal.getMsgType() first,
	 * so onCreate reads portal back from the arguments before the view is created.
	 */
	public MyFragment(){}
	
	/**
	 * The Portal, type, isHidden and isFromHJF are copied into the arguments right away. The
	 * Bundle therefore holds them before the fragment is added.
	 */
	public MyFragment(Portal portal, int positionnum, String type,Context context) {
		this.context=context;
		this.type = type;
		this.portal = portal;
		keepArguments();
	}

	public MyFragment(Portal portal, int positionnum, String type,Context context,boolean isLocal,ImageFetcher imageFetcher,boolean isJindian,boolean isHidden) {
		this.context=context;
		this.type = type;
		this.portal = portal;
		this.isLocal=isLocal;
		this.imageFetcher=imageFetcher;
		this.isJindian=isJindian;
		this.isHidden=isHidden;
		isFromHJF=false;
		keepArguments();
	}
	
	/**
	 * Unlike the other constructors, this one takes isFromHJF from the caller, which hides nothing
	 * in the header but leaves the right icon as the layout sets it.
	 */
	public MyFragment(Portal portal, int positionnum, String type,Context context,boolean isLocal,ImageFetcher imageFetcher,boolean isJindian,boolean isHidden,boolean isFromHJF) {
		this.context=context;
		this.type = type;
		this.portal = portal;
		this.isLocal=isLocal;
		this.imageFetcher=imageFetcher;
		this.isJindian=isJindian;
		this.isHidden=isHidden;
		this.isFromHJF=isFromHJF;
		keepArguments();
	}

	/**
	 * Keeps what the views read in the arguments, which the system keeps when it recreates the
	 * fragment.
	 */
	private void keepArguments() {
		Bundle args=new Bundle();
		args.putSerializable("portal", portal);
		args.putString("type", type);
		args.putBoolean("isHidden", isHidden);
		args.putBoolean("isFromHJF", isFromHJF);
		// setArguments is only allowed before the fragment is added and its state saved, so this
		// has to run from a constructor, not later in the lifecycle.
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every value is read from the arguments, even for a fragment built through a full
		// constructor, so the arguments are the single source for these four fields from here on.
		portal=(Portal)getArguments().getSerializable("portal");
		type=getArguments().getString("type");
		isHidden=getArguments().getBoolean("isHidden");
		isFromHJF=getArguments().getBoolean("isFromHJF");
		// Only the four argument values and the fetcher are restored; isLocal and isJindian keep
		// their Java defaults (false) on a recreated fragment.
		context=getActivity();
		if(imageFetcher==null){
			// Recreated by the system: build the fetcher as ProductInfoActivity does.
			ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "thumbs");
			cacheParams.setMemCacheSizePercent(0.25f);
			imageFetcher = new ImageFetcher(getActivity(), 0);
			imageFetcher.addImageCache(null, cacheParams);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =null;
		// A msgType of "2" takes the notice layout, which only needs the description text; every
		// other value, including null, takes the product layout.
		if("2".equals(portal.getMsgType())){
			view= inflater.inflate(R.layout.activity_notice_detail, null);	
			setUpViews2(view);
			initialData2();
		}else{
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		view = inflater.inflate(R.layout.activity_product_item, null);
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_header);
		ScrollView sv = (ScrollView) view.findViewById(R.id.sv_product_item);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_product_info_footer);
		android.view.ViewGroup.LayoutParams rlLp = rl.getLayoutParams();
		android.view.ViewGroup.LayoutParams scLp = sv.getLayoutParams();
		android.view.ViewGroup.LayoutParams llLp = ll.getLayoutParams();
		// Gives the scroll area whatever height the header, footer and an 80-pixel margin leave.
		// For example, 1280 - 96 - 110 - 80 = 994 pixels on a 1280-pixel-high screen with a
		// 96-pixel header and a 110-pixel footer. The params object is changed in place before the
		// first layout.
		scLp.height = dm.heightPixels - rlLp.height - llLp.height - 80;
		// setUpViews must run before initialData, because initialData writes into the views that
		// setUpViews looks up and reads isCollect-independent fields only.
		setUpViews(view);
		initialData();
		}
		return view;
	}

	/**
	 * Fills the product views with the portal data
	 */
	private void initialData() {
		// A Portal without an id shows only the empty panel, and every other view keeps its layout
		// defaults, including the gift panels and the picture.
		if (portal.getId() == null) {
			emptyRl.setVisibility(View.VISIBLE);
		} else {
			if ("activities".equals(type)) {
				nameTv.setText(OtherHelper.unicodeToString(portal.getTitle()));
				shopNameTv.setText(OtherHelper.unicodeToString(portal.getShop_name()));
			} else if ("hotshop".equals(type)) {
				shopNameTv.setText(OtherHelper.unicodeToString(portal.getShop_name()));
				nameTv.setVisibility(View.GONE);
				shareContent.append(OtherHelper.unicodeToString(portal.getShop_name()));
			}

			//set discription
			if (TextUtils.isEmpty(portal.getDescription())) {
				// An empty or null description is replaced by a fixed Chinese text about free WiFi
				// at the shop.
				discriptionTv.setText("本店已覆盖一键通免费WiFi热点，不限时，不限量，让您畅快上网！");
			} else {
				// Order matters here. A literal backslash-n first becomes backslash plus newline,
				// then every backslash is dropped, leaving just the newline. "&amp;" is decoded
				// last, so "&amp;lt;" ends as "&lt;" rather than "<".
				String con=OtherHelper.unicodeToString(portal.getDescription())
						.replace("\\n", "\\\n")
						.replace("\\", "")
						.replace("\r", "")
						.replace("&apos;", "'")
						.replace("&quot;", "\"")
						.replace("&lt;", "<")
						.replace("&gt;", ">")
						.replace("&amp;", "&");
				discriptionTv.setText(con);
			}
			//set sharecontent
			if ("activities".equals(type)) {//福利活动
				if("5".equals(portal.getGiftType())){//免费领取
					shareContent.append(
							"［"+OtherHelper.unicodeToString(portal.getShop_name()).replace("\\n", "\\\n").replace("\\", "").replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")+"］"
							+"免费领取"+
							OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "").replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")
							+"啦，扫描下方二维码查看详情");
				}else if("6".equals(portal.getGiftType())){//限时兑换
					shareContent.append(
							"［"+OtherHelper.unicodeToString(portal.getShop_name()).replace("\\n", "\\\n").replace("\\", "").replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")+"］"
							+portal.getPrice()+"元抢购原价"+portal.getCostPrice()+"元的"+
							OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "").replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")+"，扫描下方二维码查看详情");
				}else if("7".equals(portal.getGiftType())){//积分兑换
					shareContent.append(
							"［"+OtherHelper.unicodeToString(portal.getShop_name()).replace("\\n", "\\\n").replace("\\", "").replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")+"］"
							+portal.getScorePrice()+"积分兑换"+
							OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "").replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")+"，扫描下方二维码查看详情");
				}else{
					shareContent.append(
							"［"+OtherHelper.unicodeToString(portal.getShop_name()).replace("\\n", "\\\n").replace("\\", "").replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")+"］"
							+OtherHelper.unicodeToString(portal.getTitle()).replace("\\n", "\\\n").replace("\\", "").replace("\r", "").replace("&apos;", "'").replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&")+"，扫描下方二维码查看详情");
				}
				
			}else if("hotshop".equals(type)){//wifi热点
				shareContent.append("，").append("地址：").append(OtherHelper.unicodeToString(portal.getAddress()));
			}

			// Address and phone are filled for every type. With no phone, the whole phone row is
			// hidden, so its click handler can only run when a number was set.
			shopAddressTv.setText(OtherHelper.unicodeToString(portal.getAddress()));
			if (TextUtils.isEmpty(portal.getPhone())) {
				shopTelRl.setVisibility(View.GONE);
			} else {
				shopPhoneTv.setText(portal.getPhone());
			}
			
			//set Pic
			imageFetcher.loadImage(portal.getPic(), picIv, null,false,false);
			
			// Gift type 5 (free), 6 (timed purchase) and 7 (points exchange) all show the
			// remaining count and the action button. Type 6 also shows the price panel and type 7
			// the points panel. Any other type hides all four, so btn_get can only be tapped for
			// these three types.
			if("5".equals(portal.getGiftType())){//免费领取
				leftProductRl.setVisibility(View.VISIBLE);
				getRl.setVisibility(View.VISIBLE);
				getBtn.setText("免费领取");
				leftProductTv.setText("剩余"+portal.getCurrAmount());
				xianshiduihuanProductRl.setVisibility(View.GONE);
				jifenduihuanRl.setVisibility(View.GONE);
			}else if("6".equals(portal.getGiftType())){//限时兑换
				leftProductRl.setVisibility(View.VISIBLE);
				getRl.setVisibility(View.VISIBLE);
				getBtn.setText(portal.getPrice()+"元限时抢购");
				leftProductTv.setText("剩余"+portal.getCurrAmount());
				xianshiduihuanProductRl.setVisibility(View.VISIBLE);
				jifenduihuanRl.setVisibility(View.GONE);
				xianshijiageTv.setText("¥"+portal.getPrice());
				xianshioldjiageTv.setText("¥"+portal.getCostPrice());
			}else if("7".equals(portal.getGiftType())){//积分兑换
				leftProductRl.setVisibility(View.VISIBLE);
				getRl.setVisibility(View.VISIBLE);
				getBtn.setText(portal.getScorePrice()+"积分兑换");
				leftProductTv.setText("剩余"+portal.getCurrAmount());
				xianshiduihuanProductRl.setVisibility(View.GONE);
				jifenduihuanRl.setVisibility(View.VISIBLE);
				xianshijifenvTv.setText("兑换积分"+portal.getScorePrice());
			}else{
				leftProductRl.setVisibility(View.GONE);
				getRl.setVisibility(View.GONE);
				xianshiduihuanProductRl.setVisibility(View.GONE);
				jifenduihuanRl.setVisibility(View.GONE);
			}
		}
		
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForCollectionOp=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 0 means the server accepted the toggle. The branch is picked by isCollect at
			// the time the reply arrives, and isCollect flips only here. A failure (1) or network
			// error (2) leaves it unchanged. A reply after the fragment left its
			// BaseFragmentActivity is dropped.
			if(getActivity()==null){
				return;
			}
			// Example: an item shown as collected (isCollect true) gets a success reply, so it
			// switches to the sc icon, shows the uncollect toast and sets isCollect false. The
			// next tap then sends a collect request.
			if(msg.what==0){
				if(isCollect){//取消收藏成功
					collectBtn.setBackgroundResource(R.drawable.sc);
					ToastWidget.newToast(context.getResources().getString(R.string.uncollect_success), context);
					isCollect=false;
					((BaseFragmentActivity)getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_CancleFav);
				}else{//收藏成功
					collectBtn.setBackgroundResource(R.drawable.sc1);
					ToastWidget.newToast(context.getResources().getString(R.string.collect_success), context);
					isCollect=true;
					((BaseFragmentActivity)getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_FavSuccess);
				}
				
			}else if(1==msg.what){
				ToastWidget.newToast(context.getResources().getString(R.string.collect_failure), context);
			}else if(2==msg.what){
				ToastWidget.newToast(context.getResources().getString(R.string.net_error), context);
			}
		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForGet=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// what 0 carries the resulting Pay in obj. A reply after the fragment left its activity
			// is dropped.
			if(getActivity()==null){
				return;
			}
			if(msg.what==0){
				//产品领取成功
				pay=(Pay)msg.obj;
				ToastWidget.newToast("领取成功~", context);
				//发送事件:免费领取
				((BaseFragmentActivity)getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_Free);
			}else if(1==msg.what){
				// For a failure, arg1 selects a fixed message: 105 for not enough points, 107 for
				// sold out, 106 for already claimed and 108 for short stock. Any other code shows
				// the text carried in obj.
				if(105==msg.arg1){
					ToastWidget.newToast("积分值不够", context);
				}else if(107==msg.arg1){
					ToastWidget.newToast("来晚一步，抢完了", context);
				}else if(106==msg.arg1){
					ToastWidget.newToast("您已经领取过该商品，不可重复领取~", context);
				}else if(108==msg.arg1){
					ToastWidget.newToast("库存不足，请减少商品数量", context);
				}else{
					ToastWidget.newToast(msg.obj.toString(), context);
				}
			}else if(2==msg.what){
				ToastWidget.newToast(context.getResources().getString(R.string.net_error), context);
			}
		}
	};
	private Pay pay;
	
	private DropDownLinearLayout lastShowed=null;
	private ImageView lastShowedButton=null;
	private void toogleDropDown(DropDownLinearLayout lastShowed,ImageView lastShowedButton){
		if(lastShowed.isShow()){
			lastShowed.postSlideUp();
		}else{
			lastShowed.postSlideDown();
		}
	}
	/**
	 * initialized Views
	 * 
	 * @param view
	 */
	private void setUpViews(View view) {
		ImageView leftIv = (ImageView) view.findViewById(R.id.iv_left_new);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setOnClickListener(this);
		
		TextView middleTv = (TextView) view.findViewById(R.id.tv_middle_new);
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		
		rightIv = (ImageView) view.findViewById(R.id.iv_right_new);
		
		// isHidden switches the title to the favourites title and sends the favourites-list
		// tracker event each time the product views are built.
		if(isHidden){
			middleTv.setText("好礼收藏");
			//发送事件：好礼收藏
			((BaseFragmentActivity)getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_FavList);
		}else{
			middleTv.setText("礼品详情");
		}
		// isFromHJF takes precedence over isHidden: the right icon keeps its layout visibility and
		// gets no click listener, so the filter popup cannot be opened from it.
		if(isFromHJF){
			
		}else if(isHidden){
			rightIv.setVisibility(View.GONE);
		}else{
		rightIv.setVisibility(View.VISIBLE);
		rightIv.setBackgroundResource(R.drawable.sx);
		rightIv.setOnClickListener(this);
		}
		
		// 收藏按钮
		RelativeLayout collSr1 = (RelativeLayout) view.findViewById(R.id.rl_product_info_collect);
		collSr1.setOnClickListener(this);
		collectBtn = (Button) view.findViewById(R.id.btn_product_info_collect);
		collectBtn.setOnClickListener(this);
		// Only the exact string "0" counts as not collected; null or any other value shows the
		// item as already collected.
		if("0".equals(portal.getIsCollect())){//未收藏
			isCollect=false;
			collectBtn.setBackgroundResource(R.drawable.sc);
		}else{//已收藏
			isCollect=true;
			collectBtn.setBackgroundResource(R.drawable.sc1);
		}
		
		// 分享按钮
		RelativeLayout shareRl = (RelativeLayout) view.findViewById(R.id.rl_product_info_share1);
		shareRl.setOnClickListener(this);
		Button shareBtn = (Button) view.findViewById(R.id.btn_product_info_share);
		shareBtn.setOnClickListener(this);

		// 福利图标
		giftIv = (ImageView) view.findViewById(R.id.iv_product_gift);
		giftTv = (TextView) view.findViewById(R.id.tv_product_gift);
		giftIv.setOnClickListener(this);

		// 商品图片
		picIv = (ImageView) view.findViewById(R.id.iv_product_item);
		android.view.ViewGroup.LayoutParams ivlp = picIv.getLayoutParams();
		// Activities get a square picture (height equals screen width). Hotshops get a wider one:
		// on a 1080-pixel screen, 1080 / 1.78 = 606.7, which the cast truncates to 606 pixels.
		if (type.equals("activities")) {
			ivlp.height = width;
		} else if (type.equals("hotshop")) {
			ivlp.height = (int) (width/1.78);
		}
		picIv.setLayoutParams(ivlp);

		// 商品名字
		nameTv = (TextView) view.findViewById(R.id.tv_product_item_name1);

		emptyRl = (RelativeLayout) view.findViewById(R.id.empty);
		// 虚线
		lineIv = (ImageView) view.findViewById(R.id.white_line);

		discriptionRl = (RelativeLayout) view.findViewById(R.id.rl_product_item_dis);
		discriptionTv = (TextView) view.findViewById(R.id.tv_product_item_dis2);
		
		// 商店属性
		shopNameTv = (TextView) view.findViewById(R.id.tv_product_item_shop_name);
		shopAddressTv = (TextView) view.findViewById(R.id.tv_product_item_shop_address);
		shopPhoneTv = (TextView) view.findViewById(R.id.tv_product_item_shop_phone);
		shopAddressRl = (RelativeLayout) view.findViewById(R.id.rl_product_item_shop_address);
		shopAddressRl.setOnClickListener(this);
		shopTelRl = (RelativeLayout) view.findViewById(R.id.rl_product_item_shop_phone);
		shopTelRl.setOnClickListener(this);
		
		getRl = (RelativeLayout) view.findViewById(R.id.rl_get);
		
		getBtn=(TextView)view.findViewById(R.id.btn_get);//duihuan
		getBtn.setOnClickListener(this);
		leftProductRl=(RelativeLayout)view.findViewById(R.id.rl_product_left1);//剩余数量
		leftProductTv=(TextView)view.findViewById(R.id.tv_product_left);
		
		xianshioldjiaTv=(TextView)view.findViewById(R.id.tv_product_item_xianshioldjia);//原价
		// setFlags replaces the paint flags as a whole, so the view ends up with exactly
		// strike-through and anti-aliasing.
		xianshioldjiaTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置中划线并加清晰
		xianshiduihuanProductRl=(RelativeLayout)view.findViewById(R.id.rl_xianshiduihuan);
		jifenduihuanRl=(RelativeLayout)view.findViewById(R.id.rl_jifenduihuan);
		xianshijifenvTv=(TextView)view.findViewById(R.id.tv_product_item_xianshijifenv);
		xianshijiageTv=(TextView)view.findViewById(R.id.tv_product_item_xianshijiage);

		xianshioldjiageTv=(TextView)view.findViewById(R.id.tv_product_item_xianshioldjia);
	}
	
	private void setUpViews2(View view) {
		noticeTv=(TextView)view.findViewById(R.id.tv_notice_detail);
		
	}
	private void initialData2() {
		// The notice text is only unicode-decoded; none of the backslash, line-break and entity
		// replacements used on the product description are applied here.
		noticeTv.setText(OtherHelper.unicodeToString(portal.getDescription()));
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
					
		case R.id.rl_product_info_collect://收藏
		case R.id.btn_product_info_collect:
			// An empty stored uid, or none, means the user is not logged in, so the tap only opens
			// the login screen and sends nothing.
			if(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("uid", context))){//未登录
				Intent intent=new Intent(context, LoginActivity.class);
				startActivity(intent);
			}else{
				// 1: 取消收藏, 0: 收藏
				if(isCollect){
					if ("hotshop".equals(type)) {
						DataUtils.collectionOp(context, 1,
								SharedPreferencesUtils.getSharedPreferences("uid", context),
								portal.getId(),
								portal.getGiftType(),
								handlerForCollectionOp);
					} else if ("activities".equals(type)) {
						DataUtils.collectionOp(context, 1,
								SharedPreferencesUtils.getSharedPreferences("uid", context),
								portal.getId(),
								portal.getGiftType(),
								handlerForCollectionOp);
					}
				}else{
					if ("hotshop".equals(type)) {
						DataUtils.collectionOp(context, 0,
								SharedPreferencesUtils.getSharedPreferences("uid", context),
								portal.getId(),
								portal.getGiftType(),
								handlerForCollectionOp);
					} else if ("activities".equals(type)) {
						DataUtils.collectionOp(context, 0,
								SharedPreferencesUtils.getSharedPreferences("uid", context),
								portal.getId(),
								portal.getGiftType(),
								handlerForCollectionOp);
					}
				}
			}
			
			break;
		case R.id.btn_get:
			// A free gift is claimed directly with quantity 1 and the stored wifiId, and the reply
			// goes to handlerForGet. Types 6 and 7 open BuyActivity instead.
			if("5".equals(portal.getGiftType())){//免费领取
				DataUtils.productProduct(context, 
						SharedPreferencesUtils.getSharedPreferences("uid", context),
						portal.getId(),
						"5", 
						1, 
						SharedPreferencesUtils.getSharedPreferences("wifiId", context),
						handlerForGet);
			}else{//跳转到兑换界面
				Intent intent=new Intent(getActivity(), BuyActivity.class);
				intent.putExtra("name", portal.getTitle());
				intent.putExtra("id", portal.getId());
				// "price" is only added for type 6 and "scoreprice" only for type 7. A pickPeriod
				// of 7, for example, gives the date text for seven days. "score" is always added
				// from the score price, whatever the type.
				if("6".equals(portal.getGiftType())){//限时抢购
					intent.putExtra("price", portal.getPrice());
					intent.putExtra("date", "自购买之日"+portal.getPickPeriod()+"天内领取");
				}else if("7".equals(portal.getGiftType())){//积分兑换
					intent.putExtra("scoreprice", portal.getScorePrice());
					intent.putExtra("date", "自兑换之日"+portal.getPickPeriod()+"天内领取");
				}
				intent.putExtra("score", portal.getScorePrice());
				intent.putExtra("giftType", portal.getGiftType());
				intent.putExtra("url", portal.getUrl());
				intent.putExtra("pic", portal.getPic());
				startActivity(intent);
			}
			
			
			break;
		case R.id.rl_product_item_shop_address:
			Intent addressIntent = new Intent(getActivity(), BaidumapActivity.class);
			// The map screen receives longitude as "x" and latitude as "y".
			addressIntent.putExtra("x", portal.getLongitude());
			addressIntent.putExtra("y", portal.getLatitude());
			startActivity(addressIntent);
			break;
		case R.id.rl_product_item_shop_phone:
			// The dialog message is the text shown in the phone row, so it is the Portal phone
			// number set by initialData.
			CustomDialog.Builder customBuilder = new CustomDialog.Builder(getActivity());
			customBuilder
					.setMessage(shopPhoneTv.getText().toString())
					.setNegativeButton(getResources().getString(R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							})

					.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							String phoneNum = shopPhoneTv.getText().toString();
							if (phoneNum != null) {
								// ACTION_CALL dials at once without a dialer step, which Android
								// only allows to apps holding the CALL_PHONE permission.
								Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNum));
								startActivity(phoneIntent);
								
								//发送打电话事件
								((BaseFragmentActivity)getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_Tel);
							}
							// The host activity is finished after the call button, ending this
							// detail page whether or not the call intent was started.
							getActivity().overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
							getActivity().finish();
							
							
						}
					});
			Dialog dialog = customBuilder.create();
			dialog.show();
			// The window attributes are read, changed and written back after show(). The dialog is
			// left-aligned with x 5 and width - 10, which leaves 5 pixels on each side: 1070
			// pixels wide from x 5 on a 1080-pixel screen.
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			lp.x = 5;
			lp.width = width - 10;
			dialogWindow.setAttributes(lp);
			break;
		case R.id.btn_product_info_share:
		case R.id.rl_product_info_share1:
			if(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("uid", context))){//未登录
				Intent intent=new Intent(context, LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent1 = new Intent(getActivity(), SendCode2Activity.class);
				intent1.putExtra("type", portal.getGiftType());
				intent1.putExtra("uuid", portal.getId());
				intent1.putExtra("shopname", OtherHelper.unicodeToString(portal.getShop_name()));
				intent1.putExtra("shopadd", OtherHelper.unicodeToString(portal.getAddress()));
				intent1.putExtra("shoptel", portal.getPhone());
				intent1.putExtra("shopurl", portal.getUrl());
				intent1.putExtra("price", portal.getPrice());
				intent1.putExtra("scoreprice", portal.getScorePrice());
				intent1.putExtra("costprice", portal.getCostPrice());
				intent1.putExtra("name", OtherHelper.unicodeToString(portal.getTitle()));
				// Builds the disk cache file name from the hashed picture URL in the "thumbs"
				// cache directory, the same directory name the onCreate fetcher uses. The path is
				// passed only when that file exists, so the share screen gets no image path for a
				// picture not yet on disk.
				String imagePath = ImageCache.getDiskCacheDir(context, "thumbs").getAbsolutePath() + "/" + ImageCache.hashKeyForDisk(portal.getPic()) + ".0";
				File file = new File(imagePath);
				if (file.exists()) {
					intent1.putExtra("imagePath", imagePath);
				}
				startActivity(intent1);
			}
			
			break;
		case R.id.iv_left_new:// end this activity
			// Finishing the host activity removes this fragment together with any sibling pages
			// that activity holds.
			getActivity().finish();
			break;
		case R.id.iv_right_new:// 礼品筛选弹窗
			View convertView = getActivity().getLayoutInflater().inflate(R.layout.jftypepopwindow, null, false);
			allTxt=(TextView)convertView.findViewById(R.id.jf_type_all);
			freeTxt=(TextView)convertView.findViewById(R.id.jf_type_freeget);
			limitTxt=(TextView)convertView.findViewById(R.id.jf_type_limittime);
			exchangeTxt=(TextView)convertView.findViewById(R.id.jf_type_exchange);
			ImageView jfcloseImg=(ImageView)convertView.findViewById(R.id.jf_close_img);
			// The highlight runs as a later message on the handler's Looper, so it runs after this
			// click has been handled and showAtLocation below has been called.
			handlerForGet.post(new Runnable() {
				
				@Override
				public void run() {
					refreshTextColor();
				}
			});
			allTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//全部：0    免费领取：1    限时抢购  2    积分兑换  3
					//发送点击事件:礼品筛选
					((BaseFragmentActivity)getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_FilterAll);
					// Constants.JFTYPE is a shared static, so the chosen filter is also seen by
					// refreshTextColor the next time the popup opens and by any other reader of
					// Constants.
					Constants.JFTYPE=0;
					refreshFragment(Constants.JFTYPE);
					popupWindow.dismiss();
				}
			});
			freeTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//发送点击事件:礼品筛选
					((BaseFragmentActivity)getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_FilterFree);
					Constants.JFTYPE=1;
					refreshFragment(Constants.JFTYPE);
					popupWindow.dismiss();
				}
			});
			limitTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//发送点击事件:礼品筛选
					((BaseFragmentActivity)getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_FilterBuy);
					Constants.JFTYPE=2;
					refreshFragment(Constants.JFTYPE);
					popupWindow.dismiss();
				}
			});
			exchangeTxt.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					//发送点击事件:礼品筛选
					((BaseFragmentActivity)getActivity()).sendTrackerEvent(MTA.MTAEvent_GIFT_FilterExchange);
					Constants.JFTYPE=3;
					refreshFragment(Constants.JFTYPE);
					popupWindow.dismiss();
				}
			});
			jfcloseImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
			
			// The popup fills the screen and is created focusable. Each option handler and the
			// close icon dismiss it through this field.
			popupWindow = new PopupWindow(convertView, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT, true);
			popupWindow.setAnimationStyle(R.style.AnimationFade1);
			popupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
			// Touches that no child consumes reach this listener, which dismisses the popup and
			// clears the field. Returning false leaves the event unconsumed.
			convertView.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (popupWindow!= null && popupWindow.isShowing()) {
						popupWindow.dismiss();
						popupWindow = null;
					}
					return false;
				}
			});
			break;

		default:
			break;
		}
		
	}
	private PopupWindow popupWindow;
	private TextView allTxt,freeTxt,limitTxt,exchangeTxt;
	private void refreshFragment(int i) {
		// The cast requires the host to be ProductInfoActivity; the filter is applied by that
		// activity's own refreshFragment.
		ProductInfoActivity act = (ProductInfoActivity) getActivity();
		act.refreshFragment(i);
	}
	private void refreshTextColor(){
		// Highlights the option that matches JFTYPE in backgroud_color and greys the other three.
		// A value outside 0 to 3 leaves all four with their layout colours.
		if(Constants.JFTYPE==0){
			allTxt.setTextColor(getResources().getColor(R.color.backgroud_color));
			freeTxt.setTextColor(Color.parseColor("#454545"));
			limitTxt.setTextColor(Color.parseColor("#454545"));
			exchangeTxt.setTextColor(Color.parseColor("#454545"));
		}else if(Constants.JFTYPE==1){
			allTxt.setTextColor(Color.parseColor("#454545"));
			freeTxt.setTextColor(getResources().getColor(R.color.backgroud_color));
			limitTxt.setTextColor(Color.parseColor("#454545"));
			exchangeTxt.setTextColor(Color.parseColor("#454545"));
		}else if(Constants.JFTYPE==2){
			allTxt.setTextColor(Color.parseColor("#454545"));
			freeTxt.setTextColor(Color.parseColor("#454545"));
			limitTxt.setTextColor(getResources().getColor(R.color.backgroud_color));
			exchangeTxt.setTextColor(Color.parseColor("#454545"));
		}else if(Constants.JFTYPE==3){
			allTxt.setTextColor(Color.parseColor("#454545"));
			freeTxt.setTextColor(Color.parseColor("#454545"));
			limitTxt.setTextColor(Color.parseColor("#454545"));
			exchangeTxt.setTextColor(getResources().getColor(R.color.backgroud_color));
		}
	}
}
