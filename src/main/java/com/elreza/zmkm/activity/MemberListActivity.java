/*
 * Lists the members of one family, identified by the "familyUuid" extra, with member images loaded
 * through an ImageFetcher given to the adapter. Data is fetched on creation, on every resume and
 * on pull-to-refresh, and each reply reaches mHandler, which replaces the whole list. Tapping a
 * member opens MeminfodetailActivity in "clear" mode with that member's uuid. The right header
 * button opens the same screen in "add" mode with the family uuid.
 */
package com.elreza.zmkm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.MeminfoListAdapter;
import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.MemberInfo;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class MemberListActivity extends BaseActivity implements View.OnClickListener{
	private TextView titleTxt;
	private TextView rightTxt;
	private ImageView backImg;
	private MeminfoListAdapter memlistAdapter;
	/**
	 * The adapter receives this list at construction, and the handler changes it in place before
	 * notifying.
	 */
	public ArrayList<MemberInfo> meminfolist = new ArrayList<MemberInfo>();
	private PullToRefreshListView meminfoListview;
	private String familyUuid,communityUuid;


	private ImageFetcher imageFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initView inflates the layout and creates the views that initEvent
		// attaches listeners to.
		initView();
		initEvent();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left00:
			finish();
			break;
		case R.id.tv_right:
			sendTrackerEvent(MTA.MTAEvent_SETTING_AddMember);
            Intent intent = new Intent(MemberListActivity.this,MeminfodetailActivity.class);
            intent.putExtra("type", "add");
            // In "add" mode the "uuid" extra carries the family id, whereas item clicks put a
            // member id under the same key.
            intent.putExtra("uuid", familyUuid);
            startActivity(intent);
			break;
		}
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Only code 0 is handled; the list and the refresh indicator are updated just for that
			// reply.
			if (msg.what == 0) {

                  MemberListActivity.this.meminfoListview.onRefreshComplete();
				JSONArray result = (JSONArray) msg.obj;
				Gson gson = new Gson();
				 ArrayList<MemberInfo> resultlist = (ArrayList<MemberInfo>) gson
                                 .fromJson(result.toString(),
                                         new TypeToken<ArrayList<MemberInfo>>() {
                                         }.getType());
                 // Clearing before adding makes each reply a full replacement, so the repeated
                 // fetches from onResume do not duplicate rows.
                 meminfolist.clear();
                 meminfolist.addAll(resultlist);
                 memlistAdapter.notifyDataSetChanged();
			}
		}
	};

	private void initView() {
	    /* 实例化 缓存 */
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(
				MemberListActivity.this, "thumbs");
		cacheParams.setMemCacheSizePercent(0.25f);
		imageFetcher = new ImageFetcher(MemberListActivity.this, 0);

		imageFetcher.addImageCache(null, cacheParams);
		
		setContentView(R.layout.activity_memberlist);
		backImg = (ImageView) findViewById(R.id.iv_left00);
		backImg.setImageResource(R.drawable.fh);

		titleTxt = (TextView) findViewById(R.id.tv_middle);
		titleTxt.setText(getResources().getString(R.string.memberlist));
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setTextColor(getResources().getColor(R.color.backgroud_color));
		
		rightTxt = (TextView) findViewById(R.id.tv_right);
		rightTxt.setText(getResources().getString(R.string.memberadd));
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setTextColor(getResources().getColor(R.color.backgroud_color));

		backImg.setVisibility(View.VISIBLE);

		meminfoListview = (PullToRefreshListView) findViewById(R.id.meminfo_list);
		memlistAdapter = new MeminfoListAdapter(MemberListActivity.this,
				meminfolist);
		memlistAdapter.setImageFetcher(imageFetcher);
		meminfoListview.setAdapter(memlistAdapter);
		// initItemEvent runs later from initEvent and sets the item listener that takes effect,
		// replacing this one.
		meminfoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		
		});
	}
	
	private void initData(){
		familyUuid = getIntent().getStringExtra("familyUuid");
		String authtoken = SharedPreferencesUtils.getSharedPreferences(
				"authToken", MemberListActivity.this);
		DataUtils.getMemberList(authtoken, familyUuid, mHandler);
	}
	
	private void initEvent(){
		backImg.setOnClickListener(this);
		rightTxt.setOnClickListener(this);
		 initItemEvent();
	}
	
	private void initItemEvent() {
        meminfoListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

          
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				 // the pull-to-refresh header occupies the first row
				 String uuid = meminfolist.get(position-1).getUuid();
                 Intent intent = new Intent(MemberListActivity.this,MeminfodetailActivity.class);
                 intent.putExtra("type", "clear");
                 intent.putExtra("uuid", uuid);
                 startActivity(intent);
                 
			}
        });
        
        meminfoListview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The token is read again on each refresh rather than kept in a field.
                String authtoken = SharedPreferencesUtils.getSharedPreferences(
                        "authToken", MemberListActivity.this);
                DataUtils.getMemberList(authtoken, familyUuid, mHandler);
            }
    });
    }


	@Override
	protected void onResume() {
	    super.onResume();
	    // This also runs right after onCreate, so the first display issues two requests. On later
	    // resumes, such as returning from the detail screen, the list is reloaded.
	    initData();
	}
}
