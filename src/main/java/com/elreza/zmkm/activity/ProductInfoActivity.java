/*
 * Shows Portal items in a swipeable pager. The items come either from the application's cached
 * portalList or from a network reply delivered to handlerForAdDetail. Intent extras choose the
 * path: onCreate turns them into adapter flags, initialData picks the DataUtils request or the
 * cached list, and the handler then trims, filters and positions the list. When a wifiId extra is
 * present, the id of each newly reached item is recorded in the application's shared adIdList,
 * which is checked before each countAppAdvertPlay report. One ImageFetcher serves the adapter; its
 * cache is flushed on pause and closed on destroy.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.ProductFragmentAdapter;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.Portal;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.LinkedList;

public class ProductInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
	
	/**
	 * Built while the instance is constructed, before onCreate; onCreate only sets flags and the
	 * image fetcher on it.
	 */
	private ProductFragmentAdapter mAdapter = new ProductFragmentAdapter(
			this,"activities", getSupportFragmentManager());
	private ViewPager mViewPager;
	/**
	 * Assigned in onCreate to the most recently created instance and not cleared in this class.
	 */
	public static ProductInfoActivity instance;
	private ImageFetcher imageFetcher;
	/**
	 * 广告详情
	 */
	private LinkedList<Portal> adList = new LinkedList<Portal>();
	/**
	 * Assigned in initialData, so onPageSelected and the handlers depend on initialData having run
	 * first.
	 */
	private ZMKMApplication wifiApplication;
	private String type="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_info);
		instance = this;
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f); // Set memory cache to 25% of app memory
		
		imageFetcher = new ImageFetcher(this, 0);
		imageFetcher.addImageCache(null, cacheParams);
 
		// Any non-empty value counts as set for these extras; the value itself is not read.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("isLocal"))){
			mAdapter.setIsLocal(true);
		}
		if(!TextUtils.isEmpty(getIntent().getStringExtra("type"))){
			mAdapter.setIsFromHJF(true);
		}
		if(!TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))){
			mAdapter.setIsHidden(true);
		}
		mAdapter.setImageFetcher(imageFetcher);
		// Resets a shared static field on every open of this screen.
		Constants.JFTYPE=0;
		// initialView must run first because the cached-list path in initialData calls
		// setCurrentItem on mViewPager.
		initialView();
		initialData();
	}
	@Override
	public void onPause() {
		super.onPause();
		if (imageFetcher != null) {
			imageFetcher.flushCache();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (imageFetcher != null) {
			imageFetcher.closeCache();
		}
	}

	public void initialView(){
		mViewPager =(ViewPager) findViewById(R.id.view_pager);
		mViewPager.setAdapter(mAdapter);
		mViewPager.setCurrentItem(0);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				// Pages are not counted when isCollect is set. The first block reports an unseen
				// id, unless its gift type is "99" or wifiId2 is set, and then adds it to
				// adIdList. The second block therefore acts only on ids the first block skipped.
				if(TextUtils.isEmpty(getIntent().getStringExtra("isCollect"))){
					// The position indexes the adapter's current data, which may be a filtered
					// list or a one-item placeholder rather than adList.
					Portal shown = mAdapter.getData().get(arg0);
					if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId"))) {
						if(!"99".equals(shown.getGiftType())){
							if (!wifiApplication.adIdList.contains(shown.getId())) {
								if(TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))){
									DataUtils.countAppAdvertPlay(ProductInfoActivity.this, SharedPreferencesUtils.getSharedPreferences("wifiId", ProductInfoActivity.this), shown.getId(), SharedPreferencesUtils.getSharedPreferences("uid", ProductInfoActivity.this), handlerForAppAdvertPlay);
									wifiApplication.adIdList.add(shown.getId());
								}
							}
						}
					}
					
					if(!TextUtils.isEmpty(getIntent().getStringExtra("wifiId"))){
						if (!wifiApplication.adIdList.contains(shown.getId())) {
							wifiApplication.adIdList.add(shown.getId());
							if(!"99".equals(shown.getGiftType())&&TextUtils.isEmpty(getIntent().getStringExtra("wifiId2")))
								DataUtils.countAppAdvertPlay(ProductInfoActivity.this, SharedPreferencesUtils.getSharedPreferences("wifiId", ProductInfoActivity.this), shown.getId(), SharedPreferencesUtils.getSharedPreferences("uid", ProductInfoActivity.this), handlerForAppAdvertPlay);
						     // The counter stops at adIdForRedNum, which the handler sets to the
						     // loaded list size; with 3 items it rises at most to 3.
						     if(wifiApplication.adIdForRedNumCount<wifiApplication.adIdForRedNum){
						    	 wifiApplication.adIdForRedNumCount++;
						     }
						}
					}
					if("2".equals(shown.getMsgType())){
						
					}
					// Push opens record the id as seen without sending a report.
					if(!TextUtils.isEmpty(getIntent().getStringExtra("isPush"))){
						if (!wifiApplication.adIdList.contains(shown.getId())) {
							wifiApplication.adIdList.add(shown.getId());
						}
					}  
					
				}
				
			}

		});
	
	}
	private void initialData(){
		wifiApplication =(ZMKMApplication) getApplicationContext();
		// Runs only when advertId, isNotice and isPush are all empty. Without currentSel, a wifiId
		// extra triggers inShopDetail when userId is given and adDetail otherwise; both reply to
		// handlerForAdDetail. With currentSel, the cached list is shown immediately instead.
		if (TextUtils.isEmpty(getIntent().getStringExtra("advertId"))&&TextUtils.isEmpty(getIntent().getStringExtra("isNotice"))&&TextUtils.isEmpty(getIntent().getStringExtra("isPush"))) {
			if (TextUtils.isEmpty(getIntent().getStringExtra("currentSel"))) {
				if (!TextUtils.isEmpty(getIntent().getStringExtra("wifiId"))) {
					String serverUserId = getIntent().getStringExtra("userId");
                    if(!TextUtils.isEmpty(serverUserId)) {
                        DataUtils.inShopDetail(ProductInfoActivity.this, SharedPreferencesUtils.getSharedPreferences("uid", ProductInfoActivity.this), SharedPreferencesUtils.getSharedPreferences("wifiId", ProductInfoActivity.this), serverUserId, handlerForAdDetail);
                    }else {
                        DataUtils.adDetail(ProductInfoActivity.this, SharedPreferencesUtils.getSharedPreferences("uid", ProductInfoActivity.this), SharedPreferencesUtils.getSharedPreferences("wifiId", ProductInfoActivity.this), handlerForAdDetail);
                    }
				}
			}else{
				// adList becomes the same object as the application's portalList, not a copy of
				// it.
				adList=wifiApplication.portalList;
				if(TextUtils.isEmpty(getIntent().getStringExtra("type"))){
					mAdapter.setData(adList);
					mAdapter.notifyDataSetChanged();
					// currentSel is parsed as the start page; a non-numeric value throws
					// NumberFormatException.
					mViewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("currentSel")));
				}else{
					// getresult(3) keeps only the items whose gift type is "7".
					mAdapter.setData(getresult(3));
					mAdapter.notifyDataSetChanged();
					mViewPager.setCurrentItem(0);
				}
			
			}
		}
		// This runs whatever the branch above did, and its reply also goes to handlerForAdDetail.
		// If a detail request was sent as well, both replies are appended to adList.
		if(!TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))){
			DataUtils.adCollection(ProductInfoActivity.this, SharedPreferencesUtils.getSharedPreferences("uid", ProductInfoActivity.this), handlerForAdDetail);
		}
	}
	//广告详情
	@SuppressLint("HandlerLeak")
	private Handler handlerForAdDetail = new Handler() {
		// what 0 carries a LinkedList of Portal in obj, 1 carries a message shown as a toast, and
		// 2 shows the network error string.
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// addAll appends to adList rather than replacing it, and adIdForRedNum takes the
				// resulting total size.
				adList.addAll((LinkedList<Portal>) msg.obj);
				wifiApplication.adIdForRedNum=adList.size();
				// An empty result still gets one blank Portal, so the pager shows a single page.
				// The isOpen preference is cleared unless wifiId2 is set.
				if(null==adList||0==adList.size()) {
					
					if(TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))){
						SharedPreferencesUtils.setSharedPreferences("isOpen", "",ProductInfoActivity.this);
					}
					LinkedList<Portal> ladList = new LinkedList<Portal>();
					ladList.add(new Portal());
					mAdapter.setData(ladList);
					mAdapter.notifyDataSetChanged();
				}else{
					
					if(TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))){
						SharedPreferencesUtils.setSharedPreferences("isOpen", "1",ProductInfoActivity.this);
					}
					// Local opens keep only the first item and report it immediately, unless
					// wifiId2 is set.
					if(!TextUtils.isEmpty(getIntent().getStringExtra("isLocal"))){
						LinkedList<Portal> ladList = new LinkedList<Portal>();
						ladList.add(adList.get(0));
						adList = ladList;
						mAdapter.setData(adList);
						if(adList != null && adList.size() > 0){
							if(TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))){
								DataUtils.countAppAdvertPlay(ProductInfoActivity.this, SharedPreferencesUtils.getSharedPreferences("wifiId", ProductInfoActivity.this), adList.get(0).getId(), SharedPreferencesUtils.getSharedPreferences("uid", ProductInfoActivity.this), handlerForAppAdvertPlay);
							}
						}

					}else{
						if(!TextUtils.isEmpty(getIntent().getStringExtra("advertId"))){
							mAdapter.setIsJindian(true);
							mAdapter.setData(adList);
							
						}else if(!TextUtils.isEmpty(getIntent().getStringExtra("type"))){
							mAdapter.setIsFromHJF(true);
						}else if(!TextUtils.isEmpty(getIntent().getStringExtra("isNotice"))){
							LinkedList<Portal> ladList = new LinkedList<Portal>();
							ladList.add(adList.get(0));
							adList = ladList;
							mAdapter.setData(adList);
						}else{
							// For a push opened at page "0", the first id is marked seen here
							// without a report.
							if(!TextUtils.isEmpty(getIntent().getStringExtra("isPush"))&&TextUtils.isEmpty(getIntent().getStringExtra("isCollect"))){
								if("0".equals(getIntent().getStringExtra("curPushSel"))){
									if (!wifiApplication.adIdList.contains(adList.get(0).getId())) {
										wifiApplication.adIdList.add(adList.get(0).getId());
									}
								}
								
							}else{
								if(TextUtils.isEmpty(getIntent().getStringExtra("isCollect"))){
									// The play is reported only for an id not yet seen, with
									// wifiId2 empty and a gift type other than "99"; the id is
									// then added so it is not reported again.
									if (!wifiApplication.adIdList.contains(adList.get(0).getId())&&TextUtils.isEmpty(getIntent().getStringExtra("wifiId2"))&&!"99".equals(adList.get(0).getGiftType())) {
										DataUtils.countAppAdvertPlay(ProductInfoActivity.this, SharedPreferencesUtils.getSharedPreferences("wifiId", ProductInfoActivity.this), adList.get(0).getId(), SharedPreferencesUtils.getSharedPreferences("uid", ProductInfoActivity.this), handlerForAppAdvertPlay);
										wifiApplication.adIdList.add(adList.get(0).getId());
									}
								}
							}
						}
						// With type set, the adapter shows the gift-type "7" subset, or a
						// placeholder when there is none.
						if(TextUtils.isEmpty(getIntent().getStringExtra("type")))
						mAdapter.setData(adList);
						else
						mAdapter.setData(getresult(3));
						
					}
					
					mAdapter.notifyDataSetChanged();
					if(!TextUtils.isEmpty( getIntent().getStringExtra("curPushSel"))){
						// curPushSel is parsed as the start page, so it must be numeric and inside
						// the list's range.
						mViewPager.setCurrentItem(Integer.parseInt(getIntent().getStringExtra("curPushSel")));
					}else{
						mViewPager.setCurrentItem(0);
					}
					if(TextUtils.isEmpty( getIntent().getStringExtra("wifiId"))&&TextUtils.isEmpty( getIntent().getStringExtra("advertId"))){
						if("2".equals(adList.get(0).getMsgType())){
						}
					}
				}
				
				// The page shown at start is counted here (local opens report it above).
				// onPageSelected handles pages reached later by swiping.
				if(!TextUtils.isEmpty( getIntent().getStringExtra("wifiId"))){
					if(adList.size()>0){
						// This reads the adapter's data, not adList, so with type set the counted
						// item is the first gift-type "7" item or the blank placeholder.
						Portal first = mAdapter.getData().get(0);
						if (!wifiApplication.adIdList.contains(first.getId())) {
							wifiApplication.adIdList.add(first.getId());
							if(TextUtils.isEmpty(getIntent().getStringExtra("isLocal"))&&!"99".equals(first.getGiftType())&&TextUtils.isEmpty(getIntent().getStringExtra("wifiId2")))
								DataUtils.countAppAdvertPlay(ProductInfoActivity.this, SharedPreferencesUtils.getSharedPreferences("wifiId", ProductInfoActivity.this), first.getId(), SharedPreferencesUtils.getSharedPreferences("uid", ProductInfoActivity.this), handlerForAppAdvertPlay);
						     if(wifiApplication.adIdForRedNumCount<wifiApplication.adIdForRedNum){
						    	 wifiApplication.adIdForRedNumCount++;
						     }
						}
					}
				}
			} else if (1 == msg.what) {
				// Exceptions while building the toast, such as a null obj, are swallowed.
				try {
					ToastWidget.newToast(msg.obj.toString(), ProductInfoActivity.this);
				} catch (Exception e) {
				}
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), ProductInfoActivity.this);
			}

		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler handlerForAppAdvertPlay = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				if(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("uid", ProductInfoActivity.this))){
				}else{
					if(TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("wifiId", ProductInfoActivity.this))){
					}
					
					if(!TextUtils.isEmpty(getIntent().getStringExtra("isLocal"))){
						
					}
				}
				
			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			}

		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForQrcodeAdvertLog = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			}

		}
	};
	
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForSetPushAdvertIsRead = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
			}

		}
	};
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForNoticeRead = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0) {

			} else if (1 == msg.what) {
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), ProductInfoActivity.this);
			}

		}
	};
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
			
		default:
			break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With isLocal set, the screen finishes with the slide-down animation; the key event is
		// still passed to the superclass.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!TextUtils.isEmpty(getIntent().getStringExtra("isLocal"))){
				finish();
				overridePendingTransition(R.anim.slide, R.anim.slide_down_out);
			}			
		}
		return super.onKeyDown(keyCode, event);
	}

    /**
     * Rebuilds the adapter data for an indicator. Index 0 copies all of adList; 1, 2 and 3 keep
     * the items whose gift type is "5", "6" or "7"; any other index keeps nothing. For example,
     * index 2 with gift types 5, 6, 6 yields two items, and an empty result gets one blank Portal.
     */
    public void refreshFragment(int indicatorId) {
        LinkedList<Portal> list = new LinkedList<Portal>();
        try {
            String mGiftType = "4";
            switch (indicatorId) {
	            case 0:
	                list.addAll(adList);
	                break;
            case 1:
                mGiftType = "5";
            
                break;
            case 2:
                mGiftType = "6";
            
                break;
            case 3:
                mGiftType = "7";
            
                break;
            default:
                break;
            }

            for (Portal advert : adList) {
            	
            		// Index 0 and unknown indices leave mGiftType at "4", which this test
            		// excludes, so index 0 does not add items twice.
            		if (mGiftType.equals(advert.getGiftType()) && !"4".equals(mGiftType)) {
                        list.add(advert);
                    }
            	
                
            }
        } catch (Exception e) {
        }

        if (list.size() < 1) {
            Portal advert = new Portal();
            list.add(advert);
        }
        mAdapter.setData(list);

        // Posting defers the refresh until after the current message on the handler's thread.
        handlerForAdDetail.post(new Runnable() {
            @Override
            public void run() {
                mAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Uses the same selection as refreshFragment but returns the list without touching the
     * adapter; an unknown index returns just one blank Portal.
     */
    public LinkedList<Portal> getresult(int indicatorId) {
        LinkedList<Portal> list = new LinkedList<Portal>();
        try {
            String mGiftType = "4";
            switch (indicatorId) {
            case 0:
                list.addAll(adList);
                break;
            case 1:
                mGiftType = "5";
                break;
            case 2:
                mGiftType = "6";
                break;
            case 3:
                mGiftType = "7";
                break;
            default:
                break;
            }

            for (Portal advert : adList) {
            		if (mGiftType.equals(advert.getGiftType()) && !"4".equals(mGiftType)) {
                        list.add(advert);
                    }
            }
        } catch (Exception e) {
        }

        if (list.size() < 1) {
            Portal advert = new Portal();
            list.add(advert);
        }
        return list;
    }
}
