/*
 * Shows a letter-indexed list of service types with a search box and a side letter bar, plus an ad
 * banner carousel above it. onResume asks DataUtils for the service list and handlerForCs receives
 * the answer. That handler calls sortIndex and then sortList to build citys, the row labels with
 * letter headers, and citys2, the matching ServiceType entries. It then builds selector, the
 * letter-to-row map, fills the adapter and calls initAdvantise. adListHandler turns the advert
 * response into imageViews and dots. ScrollTask runs on a scheduler thread, advances currentItem
 * and posts to adHandler, which moves the pager on the handler's thread.
 */
package com.elreza.zmkm.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.AdActivity;
import com.elreza.zmkm.activity.BaseFragmentActivity;
import com.elreza.zmkm.activity.FwdjServiceFragmentActivity;
import com.elreza.zmkm.adapter.FWDJListViewPageAdapter;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.AdvertModel;
import com.elreza.zmkm.model.ServiceType;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.utils.StringHelper;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;

public class FWDJFragment extends BaseFragment implements View.OnClickListener, View.OnTouchListener{

	private View mMainView;
	private RelativeLayout headRl;

	/**
	 * Guards onResume so no second list request starts while one is pending; handlerForCs sets it
	 * back to true after any response.
	 */
	private boolean isIn = true;
	private FWDJListViewPageAdapter listViewPageAdapter;

	

	private EditText searchEt;
	private ImageView seekBarIv;

	private PullToRefreshListView listview;
	private TextView zimuShowTv;
	private ProgressDialog progressDialog;

	private TextView mEmptyTxt;

	/**
	 * Last fetched, unfiltered service list; searchService filters this rather than asking the
	 * server again.
	 */
	private LinkedList<ServiceType> allServiceTypeList = new LinkedList<ServiceType>();

	private String text = "";

	/**
	 * Maps a letter to the row index of its header in citys. It is rebuilt after every sort and
	 * stays null until the first load, which onTouch checks.
	 */
	private HashMap<String, Integer> selector;
	/**
	 * Pixel height of one letter slot on the side bar, set after layout and zero before. Example:
	 * a 520px bar gives 520 / 26 = 20, so a touch at y = 65 falls in slot 3, "D".
	 */
	private int height;

	/**
	 * Letters in top-to-bottom order of the side bar; a slot index from onTouch indexes this array
	 * directly.
	 */
	private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z" };

	/**
	 * Parallel to citys: a header row holds null and a name row holds its ServiceType. It is
	 * reallocated by every sortIndex call.
	 */
	private ServiceType[] citys2;

	private String[] citys;

	/**
	 * Both maps are keyed by the pinyin key from sortIndex and are never cleared. An equal key
	 * from a later name overwrites the earlier entry.
	 */
	private HashMap<String, String> zimuHash = new HashMap<String, String>();
	private HashMap<String, ServiceType> zimuHash2 = new HashMap<String, ServiceType>();

	/** 图像缓存器 */
	private ImageFetcher imageFetcher;

	/** 轮播图 */
	public   ViewPager viewPager;
	/**
	 * 用来放置轮播图的小圆点的LinearLayout
	 */
	public LinearLayout dotLayout;
	public   List<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Every parsed advert plus the default one; newdatalist keeps only status 1 entries, indexed
	 * like imageViews and dots.
	 */
	private ArrayList<AdvertModel> datalist = new ArrayList<AdvertModel>();
	private ArrayList<AdvertModel> newdatalist = new ArrayList<AdvertModel>();
	public   List<View> dots = new ArrayList<View>();
	/**
	 * Page index written by the scheduler thread in ScrollTask and by onPageSelected on swipe, so
	 * auto-scroll continues from the page the user chose.
	 */
	public  int currentItem = 0;

	private ImageView leftIv;
	private TextView middleTv;

	/**
	 * Both are read from preferences in onResume and reused when an emptied search box refetches
	 * the list.
	 */
	private String mUid = "";
	private String mCommuid = "";

	
	
	// 轮播时间间隔
	@Override
	public void onStart() {
		// A fresh executor is created on each start because onStop shuts the previous one down.
		// The first tick comes after 1 s, then one every 5 s.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, 5,
				TimeUnit.SECONDS);
		super.onStart();
	}

	// 停止轮播
	@Override
	public void onStop() {
		scheduledExecutorService.shutdown();
		super.onStop();
	}

	/**
	 * 设置点击事件
	 * 
	 * @param img
	 * @param position
	 */
	private void setOnClickListener(ImageView img, final int position) {

		// position is fixed when the view is built and indexes newdatalist, which is built in the
		// same order as imageViews.
		img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Any exception from the lookup or the launch is swallowed, so a banner tap cannot
				// crash the fragment.
				try {
					//没有连接不跳转
					if(!TextUtils.isEmpty(newdatalist.get(position).getLink())){
						// An advert with an empty link, such as the default banner, opens nothing.
						Intent it=new Intent(getActivity(),AdActivity.class);
						it.putExtra("url", newdatalist.get(position).getLink());
						it.putExtra("uuid", newdatalist.get(position).getUuid());
						getActivity().startActivity(it);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	private void initAdvantise() {

		if(getActivity() != null){
			// The stored auth token goes with the ad request; the reply arrives in adListHandler.
			String authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", getActivity());
			DataUtils.getAdList(authtoken,adListHandler);
		}
		
	}
	/**
	 * A Handler built without a Looper binds to the thread that creates the fragment, so the page
	 * change runs there and not on the executor thread.
	 */
	private Handler adHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			viewPager.setCurrentItem(currentItem);
		};
	};
	private Handler adListHandler = new Handler(){

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			 try {
	                // Only code 0, carrying a JSONArray of adverts, rebuilds the banner; other
	                // codes and any exception leave it unchanged.
	                if (msg.what == 0) {
	                	JSONArray array = (JSONArray) msg.obj;
	                	Gson gson = new Gson();
	                	// initAdvantise runs after every list response, so pages and dots are
	                	// cleared first to avoid duplicates.
	                	datalist.clear();
	                	newdatalist.clear();
	                	imageViews.clear();
	                	dots.clear();
	                	dotLayout.removeAllViews();
	                	dotLayout.postInvalidate();
	                	datalist  = gson.fromJson(array.toString(),
	                			new TypeToken<ArrayList<AdvertModel>>() {
	        					}.getType());
	                	// A local default advert is put at index 0 with status 1, so it always
	                	// passes the filter and shows the bundled banner drawable.
	                	AdvertModel m= new AdvertModel();
	                	m.setLink("");
	                	m.setStatus(1);
	                	m.setUuid("");
	                	m.setPicUrl("default");
	                	datalist.add(0,m);
	               
	                	
	                	// Only adverts with status 1 become pages.
	                	for(AdvertModel model : datalist){
	                		if(model.getStatus()==1){
	                			newdatalist.add(model);
	                		}
	                	}
	                	
	                    for (int i = 0; i < newdatalist.size(); i++) {
	                    	ImageView imageView = new ImageView(getActivity());
	                    	//if picurl is default ,set bg is default
	                    	if("default".equals(newdatalist.get(i).getPicUrl())){
	                    		imageView.setImageResource(R.drawable.banner);
	                    	}else{
	                    		// The image URL is the "imageServer" preference value followed by
	                    		// the advert's picUrl.
	                    		imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", getActivity()) + newdatalist.get(i).getPicUrl(), imageView,null,false,false);
	                    	}
							imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
							
							setOnClickListener(imageView, i);
							imageViews.add(imageView);
							// 添加小点
							View dotView = new View(getActivity());
							LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)getResources().getDimension(R.dimen.dp_8), (int)getResources().getDimension(R.dimen.dp_8));
							params.leftMargin = getResources().getDimensionPixelSize(R.dimen.dp_2);
							params.rightMargin = getResources().getDimensionPixelSize(R.dimen.dp_2);
							// The first dot starts focused to match page 0 and the listener's
							// starting oldPosition of 0.
							if (i == 0) {
								dotView.setBackgroundResource(R.drawable.dot_focused);
							}else {
								dotView.setBackgroundResource(R.drawable.dot_normal);
							}

							dotLayout.addView(dotView, params);
							dots.add(dotView);
						}

	                    // A new adapter is set on each load so the pager picks up the rebuilt
	                    // imageViews.
	                    viewPager = (ViewPager) getView().findViewById(R.id.pager);
	                    viewPager.setAdapter(new MyAdapter());
	                    viewPager.setOnPageChangeListener(new MyPageChangeListener());
	                
					return;
	                } else if (1 == msg.what) {
	                } else {
	                }
	            } catch (Exception e) {
	           
	            } 
		}
		
	};
	@SuppressLint("HandlerLeak")
	private Handler handlerForCs = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(android.os.Message msg) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			if (msg.what == 0) {
				// csNames is filled in the same order as the list; sortIndex relies on that to
				// pair each name with its ServiceType.
				allServiceTypeList = (LinkedList<ServiceType>) msg.obj;
				String[] csNames = new String[allServiceTypeList.size()];
				for (int i = 0; i < allServiceTypeList.size(); i++) {
					csNames[i] = allServiceTypeList.get(i).getServiceName();
				}

				// sortIndex must run before sortList, because it allocates citys2 and fills the
				// pinyin maps that sortList reads.
				citys = sortIndex(csNames, allServiceTypeList);
				sortList(citys, citys2);

				// Finds each letter's header row. Example: citys ["C","重庆","X","厦门"] gives {C:0,
				// X:2}.
				selector = new HashMap<String, Integer>();
				for (int j = 0; j < indexStr.length; j++) {
					for (int i = 0; i < citys.length; i++) {
						if (indexStr[j].equals(citys[i])) {
							selector.put(indexStr[j], i);
						}
					}
				}

				listViewPageAdapter.setData(citys, citys2);
				listViewPageAdapter.notifyDataSetChanged();
				
				// An empty list still updates the adapter with empty arrays and then shows the
				// empty-content text.
				if (allServiceTypeList == null || allServiceTypeList.size() == 0) {
					mEmptyTxt.setVisibility(View.VISIBLE);
				} else {
					mEmptyTxt.setVisibility(View.GONE);
				}
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), FWDJFragment.this.getActivity());
			}else if(2 == msg.what){
				mEmptyTxt.setVisibility(View.VISIBLE);
			}else {
				mEmptyTxt.setVisibility(View.VISIBLE);
			}
			// The banner is requested after every response, whatever its code, and the next
			// onResume may fetch the list again.
			initAdvantise();
			isIn = true;
		}

	};

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Only the header is bound here; onActivityCreated finds the remaining views in mMainView.
		mMainView = inflater.inflate(R.layout.activity_wyry_new, container,false);
		headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header_new);
		headRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
		leftIv = (ImageView) mMainView.findViewById(R.id.iv_left_new);
		leftIv.setImageResource(R.drawable.fh);
		leftIv.setOnClickListener(this);
		setBackImageView(leftIv);
		middleTv = (TextView) mMainView.findViewById(R.id.tv_middle_new);
		middleTv.setText("服务到家");
		// 0 equals View.VISIBLE.
		middleTv.setVisibility(0);
		middleTv.setTextColor(getResources().getColor(R.color.gray1));
		return mMainView;
	}
	
	@Override
	public void onResume() {

		// The list is fetched only with a non-empty auth token and no request pending.
		if(!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", getActivity())) && isIn){
			isIn = false;
			mUid = SharedPreferencesUtils.getSharedPreferences("uid", getActivity());
			String sel = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
			// The community key is "communityUuid" followed by the "sel" preference value.
			mCommuid = SharedPreferencesUtils.getSharedPreferences("communityUuid"+sel, getActivity());
			DataUtils.getNewServerTypeList(getActivity(),mUid,mCommuid,handlerForCs);
			}
		super.onResume();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		// Image cache that may take 25% of the app's memory, shared with the list adapter.
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(getActivity(), "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); 
		imageFetcher = new ImageFetcher(getActivity(), 0);
		imageFetcher.addImageCache(null, cacheParams);
		
		searchEt = (EditText) mMainView.findViewById(R.id.et_search);
		searchEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Non-empty text filters the cached list locally; clearing the box requests the
				// full list from the server again.
				int textCount = searchEt.getText().length();
				if (textCount > 0) {
					text = searchEt.getText().toString().trim();
					searchService(text);
					((BaseFragmentActivity) getActivity()).sendTrackerEvent(MTA.MTAEvent_SERVER_Search);
				} else if (textCount == 0) {
					text = "";
					DataUtils.getNewServerTypeList(FWDJFragment.this.getActivity(),mUid,mCommuid,handlerForCs);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}

		});

		seekBarIv = (ImageView) mMainView.findViewById(R.id.iv_friend_seek_bar);
		seekBarIv.setOnTouchListener(this);
		ViewTreeObserver vto2 = seekBarIv.getViewTreeObserver();
		// Runs once after the first layout and then removes itself, since the bar's height is only
		// known after measuring.
		vto2.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onGlobalLayout() {
				seekBarIv.getViewTreeObserver()
						.removeGlobalOnLayoutListener(this);
				// Integer division, so any leftover pixels at the bottom fall outside the 26
				// slots.
				height = seekBarIv.getMeasuredHeight() / indexStr.length;
			}
		});

		RelativeLayout layout = (RelativeLayout) mMainView
				.findViewById(R.id.rl_friend_seek_bar);
		zimuShowTv = (TextView) mMainView.findViewById(R.id.tv_zimu_show);

		listview = (PullToRefreshListView) mMainView
				.findViewById(R.id.lv_friend_list);
		// Must come after searchEt and listview are found, because the layout params refer to
		// searchEt's id.
		initListViewAccordBottomHeight();

		listViewPageAdapter = new FWDJListViewPageAdapter(getActivity());
		listViewPageAdapter.setImageFetcher(imageFetcher);
		listview.setAdapter(listViewPageAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position is one row ahead of citys2 here. Header rows are null in citys2, so
				// tapping a letter does nothing.
				if ( citys2[position -1 ]!=null) {
					Intent intent = new Intent(getActivity(),
							FwdjServiceFragmentActivity.class);
					intent.putExtra("service_uuid",
							citys2[position -1].getService_uuid());
					intent.putExtra("service_name",
							citys2[position -1].getServiceName());
					startActivity(intent);
				}
			}
		});

		mEmptyTxt = (TextView) mMainView.findViewById(R.id.empty_content);

		((BaseFragmentActivity) getActivity()).sendTrackerEvent(MTA.MTAEvent_SERVER_ServerList);
		
		
		
		//Banner
		dotLayout = (LinearLayout) getActivity().findViewById(R.id.dot_layout);
		initAdvantise();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.iv_friend_seek_bar:
			
			// The range check drops touches above or below the bar, which can happen while
			// dragging.
			float y = event.getY();
			int index = (int) (y / height);
			if (index > -1 && index < indexStr.length) {
				String key = indexStr[index];
				if (selector != null && selector.containsKey(key)) {
					int pos = selector.get(key);
					// Header views are added to the data row so the selection lands on the
					// letter's own row.
					if (listview.getRefreshableView().getHeaderViewsCount() > 0) {
						listview.getRefreshableView()
								.setSelectionFromTop(pos + listview.getRefreshableView().getHeaderViewsCount(), 0);
					} else {
						listview.getRefreshableView().setSelectionFromTop(pos, 0);
					}
				}
				// The letter overlay shows even when the list has no group for that letter.
				zimuShowTv.setVisibility(View.VISIBLE);
				zimuShowTv.setText(indexStr[index]);
			}
			// Down and move highlight the bar; up restores it and hides the overlay. Every touch
			// is consumed by returning true.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				seekBarIv.setBackgroundResource(R.drawable.bg_zimu_click);
				break;
			case MotionEvent.ACTION_UP:
				seekBarIv.setBackgroundResource(R.drawable.bg_zimu_nor);
				zimuShowTv.setVisibility(View.GONE);
				break;
			case MotionEvent.ACTION_MOVE:
				seekBarIv.setBackgroundResource(R.drawable.bg_zimu_click);
				break;
			}
			break;
		}
		return true;
	}
	//获取首字母的方法
	private String[] sortIndex(String[] arrays,LinkedList<ServiceType> csList) {
		// The TreeSet keeps each initial letter once, in sorted order. Only 长治 skips the computed
		// initial; 重庆, 厦门 and 长春 add their fixed letter and also the computed one.
		TreeSet<String> set = new TreeSet<String>();
		for (int i = 0; i < arrays.length; i++) {
			if ("重庆".equals(arrays[i])) {
				set.add("C");
			}
			if ("厦门".equals(arrays[i])) {
				set.add("X");
			}
			if ("长春".equals(arrays[i])) {
				set.add("C");
			}
			if ("长治".equals(arrays[i])) {
				set.add("C");
			}else {
				set.add(StringHelper.getPinYinHeadChar(arrays[i]).substring(0, 1));
			}
		}

		// One row per distinct letter plus one per name. Example: three names with two distinct
		// initials give 5 rows.
		String[] names = new String[arrays.length + set.size()];
		citys2 = new ServiceType[arrays.length+set.size()];
		int i=0;

		for (String string : set) {
			names[i++] = string;
		}
		// Fixed keys for the listed names; 山西 and 陕西 get different keys so they don't overwrite
		// each other in the maps.
		String[] pinYinNames = new String[arrays.length];
		for (int j = 0; j < arrays.length; j++) {
			if ("重庆".equals(arrays[j].toString())) {
				pinYinNames[j] = "chongqing";
			}else
			if ("山西".equals(arrays[j].toString())) {
				pinYinNames[j] = "shanxi1";
			}else
			if ("陕西".equals(arrays[j].toString())) {
				pinYinNames[j] = "shanxi2";
			}else
			if ("厦门".equals(arrays[j].toString())) {
				pinYinNames[j] = "xiamen";
			}else 
			if ("长春".equals(arrays[j].toString())) {
				pinYinNames[j] = "changchun";
			}else 
			if ("长治".equals(arrays[j].toString())) {
				pinYinNames[j] = "changzhi";
			}
			else {
				pinYinNames[j] = StringHelper.getPingYin(arrays[j].toString());
			}
			zimuHash.put(pinYinNames[j], arrays[j].toString());
			zimuHash2.put(pinYinNames[j], csList.get(j));
		}
         //将所有的拼音合在一起
		System.arraycopy(pinYinNames, 0, names, set.size(), pinYinNames.length);
		//排序 忽略大小写
		Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);

		return names;
	}

	/**
	 * 拼音转为汉字加大list
	 * 
	 * @param citys
	 */
	private void sortList(String[] citys,ServiceType[] citys2) {
		// Replaces each key in place with its display name and fills citys2 at the same index.
		// One-character entries stay as letter headers with null in citys2.
		for (int i = 0; i < citys.length; i++) {
			
			if(citys[i].length()!=1){
				
				citys2[i] = zimuHash2.get(citys[i]);
				citys[i] = zimuHash.get(citys[i]);
				
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_left_new:
			// The back button only broadcasts an intent asking for the bottom bar to be shown.
			getActivity().sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarshow"));
			break;
		default:
			break;
		}
	}

	/**
	 * 搜索服务项目
	 * 
	 * @param searchTips
	 */
	private void searchService(String searchTips) {
		// Case-sensitive substring match on the service name; an empty box never reaches this
		// method.
		LinkedList<ServiceType> searchList = new LinkedList<ServiceType>();
		for (int i = 0; i < allServiceTypeList.size(); i++) {
			ServiceType st = allServiceTypeList.get(i);
			if (st.getServiceName().contains(searchTips)) {
				searchList.add(st);
			}
		}
		String[] csNames = new String[searchList.size()];
		for (int i = 0; i < searchList.size(); i++) {
			csNames[i] = searchList.get(i).getServiceName();
		}

		citys = sortIndex(csNames, searchList);
		sortList(citys, citys2);

		selector = new HashMap<String, Integer>();
		for (int j = 0; j < indexStr.length; j++) {
			for (int i = 0; i < citys.length; i++) {
				if (indexStr[j].equals(citys[i])) {
					selector.put(indexStr[j], i);
				}
			}
		}

		listViewPageAdapter.setData(citys, citys2);
		listViewPageAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void initListViewAccordBottomHeight() {
		// Leaves a dp_50 bottom margin unless Constants.IsFullScreen is set; in both cases the
		// list sits below the search box.
		if (!Constants.IsFullScreen) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, searchEt.getId());
			params.bottomMargin = getActivity().getResources().getDimensionPixelOffset(R.dimen.dp_50);
			listview.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, searchEt.getId());
			listview.setLayoutParams(params);
		}
	}

	////定时的线程
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * 轮播切换任务
	 */
	private class ScrollTask implements Runnable {
		/**
		 * Works on a local copy of viewPager and skips the tick when there are no pages. The index
		 * wraps around, so with 3 pages, 2 becomes 0.
		 */
		public void run() {
			ViewPager pager = viewPager;
			if (pager == null || imageViews.isEmpty()) {
				return;
			}
			synchronized (pager) {
				currentItem = (currentItem + 1) % imageViews.size();
				adHandler.obtainMessage().sendToTarget();
			}
		}
	}

	/**
	 * 
	 * 当ViewPager中页面的状态发生改变时调用
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Starts at 0 to match the dot that adListHandler focuses first.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageSelected(int position) {
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

	}

	/**
	 * 填充ViewPager页面内容
	 */
	class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are compared by identity, because instantiateItem returns the page view
			// itself.
			return arg0 == arg1;
		}

		/**
		 * 创建一个ITEM
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(imageViews.get(arg1));
			return imageViews.get(arg1);
		}

		/**
		 * 销毁一个item
		 */
		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

	}

}
