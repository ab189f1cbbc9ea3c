/*
 * Builds a grid of service tiles and reports taps on them to the rest of the app through
 * broadcasts. The tile list is rebuilt from scratch whenever a broadcast turns the fourth tile's
 * extra flag on or off. onCreateView inflates the layout and keeps the header. onActivityCreated
 * must follow it: it wires the header, the community-switch text, the adapter, the receiver and
 * the click handlers. The receiver registered there is removed in onDestroy, while onResume and
 * onHiddenChanged read stored preferences to show the selected community name or launch the guide
 * animation.
 */
package com.elreza.zmkm.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.ChooseComm4Widget;
import com.elreza.zmkm.activity.LifeguideanimationActivity;
import com.elreza.zmkm.activity.ProductInfoActivity;
import com.elreza.zmkm.adapter.LifeAdapter;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Address;
import com.elreza.zmkm.model.LifeItemModel;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.DragItemGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows twelve fixed service tiles in a grid. A tap on any tile broadcasts
 * "com.elreza.zmkm.gridview.itemclick" with "fragmenttype" set to the tile's position, and tile
 * 3 can also open a product screen.
 */
public class LifeFragment extends Fragment implements View.OnClickListener
{
    /**
     * Header container found in onCreateView and styled later in onActivityCreated, so it must be
     * set before that second callback runs.
     */
    private RelativeLayout headRl;
    private TextView middleTv;
    private View mMainView;
    /**
     * Shared tile list: it is never reassigned, only cleared and refilled by initData, and getData
     * hands out this same instance.
     */
    private List<LifeItemModel> dataList = new ArrayList<LifeItemModel>();
    private LifeAdapter mLifeAdapter;
    
    /**
     * Label for the selected community's name, filled in onResume from the user's address list.
     */
    private TextView mCurrentCommunityTxt;
    private TextView mExchangeCommunityTxt;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mMainView = inflater.inflate(R.layout.fragment_life, container, false);
        headRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
        return mMainView;
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        headRl.setBackgroundColor(this.getResources().getColor(R.color.headbgcolor));
        middleTv = (TextView) headRl.findViewById(R.id.tv_middle);
        middleTv.setText("生活");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(this.getResources().getColor(R.color.gray1));
        
        //Current community
        mCurrentCommunityTxt = (TextView) mMainView.findViewById(R.id.lifefragment_current_community_txt);
        
        //Exchange community
        mExchangeCommunityTxt = (TextView) mMainView.findViewById(R.id.lifefragment_exchange_community_txt);
        // The fragment itself handles this click; onClick dispatches on the view id.
        mExchangeCommunityTxt.setOnClickListener(this);
        
        // Looked up through the activity's view hierarchy rather than mMainView, so the id must
        // resolve in the activity's window; a null result would fail at setAdapter below.
        DragItemGridView gridView = (DragItemGridView) getActivity().findViewById(R.id.life_gridview);
        mLifeAdapter = new LifeAdapter(getActivity());
        // The first build passes false, so tile 3 starts without its extra until a "show"
        // broadcast arrives.
        initData(false);
        //广播接收生活中相关功能对通知栏图标的影响
        IntentFilter intentfilter = new IntentFilter();
        intentfilter.addAction("com.elreza.zmkm.noticeicon.hidden");
        intentfilter.addAction("com.elreza.zmkm.noticeicon.show");
        // Registered with a permission, so only senders holding Constants.BROADCAST_PERMISSION are
        // delivered; onDestroy undoes this registration.
        getActivity().registerReceiver(mReceiver, intentfilter, Constants.BROADCAST_PERMISSION, null);
        // The data goes into the adapter before the adapter is attached to the grid, so the first
        // layout already has all twelve tiles.
        mLifeAdapter.setData(dataList);
        gridView.setAdapter(mLifeAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only the position-3 branch fills this intent; every other branch sends only
                // clickIntent.
                Intent intent = null;
                Intent clickIntent = new Intent();
                // Cases 0, 1, 2, 5, 9 and 10 each put their own position into "fragmenttype",
                // which is exactly what the default branch does. Position 3 is the only one with
                // different behaviour.
                switch (position)
                {
                case 0://门禁开锁
                	clickIntent.setAction("com.elreza.zmkm.gridview.itemclick");
                	clickIntent.putExtra("fragmenttype", 0);
                	getActivity().sendBroadcast(clickIntent);
                    break;
                case 1://社区公告
                	clickIntent.setAction("com.elreza.zmkm.gridview.itemclick");
                	clickIntent.putExtra("fragmenttype", 1);
                	getActivity().sendBroadcast(clickIntent);
                    break;
                case 2://物业管家
                	clickIntent.setAction("com.elreza.zmkm.gridview.itemclick");
                	clickIntent.putExtra("fragmenttype", 2);
                	getActivity().sendBroadcast(clickIntent);
                    break;
                case 3://开门有礼
                	// Both conditions must hold. The tile's extra is true only after a "show"
                	// broadcast, and the stored "isOpen" value must be exactly "1". For example,
                	// with the extra true and "isOpen" equal to "0", no product screen opens and
                	// only the broadcast below is sent.
                	if(dataList.get(position).isLifeitemhasExtra()&&"1".equals(SharedPreferencesUtils.getSharedPreferences("isOpen", getActivity()))){
                		intent = new Intent(getActivity(),ProductInfoActivity.class);
                		intent.putExtra("wifiId", SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity()));
                		// The same "wifiId" preference is read a second time and copied into the
                		// application object as well as the intent extra.
                		ZMKMApplication.getInstance().wifiId = SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity());
                		startActivity(intent);
                		// This action matches the receiver's filter; when delivered, the list is
                		// rebuilt with the flag false, so a second tap will not reopen the product
                		// screen.
                		getActivity().sendBroadcast(new Intent("com.elreza.zmkm.noticeicon.hidden"));
                	}
                	// Sent whether or not the product screen was opened above.
                	clickIntent.setAction("com.elreza.zmkm.gridview.itemclick");
                	clickIntent.putExtra("fragmenttype", 3);
                	getActivity().sendBroadcast(clickIntent);
                    break;
                case 5://服务到家
                	clickIntent.setAction("com.elreza.zmkm.gridview.itemclick");
                	clickIntent.putExtra("fragmenttype", 5);
                	getActivity().sendBroadcast(clickIntent);
                    break;
                case 9://门禁对讲
                    clickIntent.setAction("com.elreza.zmkm.gridview.itemclick");
                	clickIntent.putExtra("fragmenttype", 9);
                	getActivity().sendBroadcast(clickIntent);
                    break;
                case 10://视频监控
                    clickIntent.setAction("com.elreza.zmkm.gridview.itemclick");
                	clickIntent.putExtra("fragmenttype", 10);
                	getActivity().sendBroadcast(clickIntent);
                    break;
                // Positions 4, 6, 7, 8 and 11 arrive here, so "fragmenttype" always equals the
                // tapped position.
                default:
                	clickIntent.setAction("com.elreza.zmkm.gridview.itemclick");
                	clickIntent.putExtra("fragmenttype", position);
                	getActivity().sendBroadcast(clickIntent);
                	break;
                }
            }
        });
        // Returning false reports the long press as not handled, so this listener has no effect of
        // its own.
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                return false;
            }
        });
    }
    
    @Override
    public void onDestroy()
    {
    	super.onDestroy();
    	// Nulling the field after unregistering keeps a repeated onDestroy from unregistering
    	// twice, which would throw IllegalArgumentException.
    	if(mReceiver!=null)
    	{
    		getActivity().unregisterReceiver(mReceiver);
    		mReceiver = null;
    	}
    }
    
    /**
     * Created as a field initialiser, so it already exists when onActivityCreated registers it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
    	
        @Override
        public void onReceive(Context context, Intent intent)
        {
        	// "hidden" rebuilds the list with tile 3's extra off and "show" rebuilds it with the
        	// extra on. Each then asks the adapter to redraw. Any other action is ignored,
        	// although the filter admits only these two.
        	if(intent.getAction().equals("com.elreza.zmkm.noticeicon.hidden"))
        	{
        		initData(false);
                mLifeAdapter.notifyDataSetChanged();
        	}
        	else if(intent.getAction().equals("com.elreza.zmkm.noticeicon.show"))
        	{
        		initData(true);
                mLifeAdapter.notifyDataSetChanged();
        	}
        }
    };
    
    /**
     * Rebuilds exactly twelve tiles, and loop index i is the grid position used by the click
     * switch, so a tile's place depends on its case label, not its variable name. Only the flag
     * for position 3 varies. Every other tile always gets hasExtra false, and the default branch
     * cannot be reached for i from 0 to 11.
     */
    private void initData(boolean flag)
    {
    	// Clearing first keeps repeated calls from appending; each call leaves 12 items, never 24.
    	dataList.clear();
        for (int i = 0; i < 12; i++)
        {
            switch (i)
            {
                case 0:
                    LifeItemModel lifeitemmodel1 = new LifeItemModel();
                    lifeitemmodel1.setLifeitemhasExtra(false);
                    lifeitemmodel1.setLifeitemnameStr("芝麻开门");
                    lifeitemmodel1.setLifeitemdrawableId(R.drawable.lifefragment_zmkm_item_icon);
                    lifeitemmodel1.setLifeitembottomdrawableId(R.drawable.lifefragment_zmkm_bottom_icon);
                    dataList.add(lifeitemmodel1);
                    break;
                case 1:
                    LifeItemModel lifeitemmodel2 = new LifeItemModel();
                    lifeitemmodel2.setLifeitemhasExtra(false);
                    lifeitemmodel2.setLifeitemnameStr("社区公告");
                    lifeitemmodel2.setLifeitemdrawableId(R.drawable.lifefragment_sqgg_item_icon);
                    lifeitemmodel2.setLifeitembottomdrawableId(R.drawable.lifefragment_sqgg_bottom_icon);
                    dataList.add(lifeitemmodel2);
                    break;
                case 2:
                    LifeItemModel lifeitemmodel3 = new LifeItemModel();
                    lifeitemmodel3.setLifeitemhasExtra(false);
                    lifeitemmodel3.setLifeitemnameStr("物业管家");
                    lifeitemmodel3.setLifeitemdrawableId(R.drawable.lifefragment_wygj_item_icon);
                    lifeitemmodel3.setLifeitembottomdrawableId(R.drawable.lifefragment_wygj_bottom_icon);
                    dataList.add(lifeitemmodel3);
                    break;
                case 3:
                    LifeItemModel lifeitemmodel4 = new LifeItemModel();
                    // The caller's flag is copied directly into this tile's hasExtra; it is the
                    // only tile the flag touches.
                    if(flag==true){
                        lifeitemmodel4.setLifeitemhasExtra(true);
                    }else{
                        lifeitemmodel4.setLifeitemhasExtra(false);
                    }
                    
                    lifeitemmodel4.setLifeitemnameStr("开门有礼");
                    lifeitemmodel4.setLifeitemdrawableId(R.drawable.lifefragment_kmyl_item_icon);
                    lifeitemmodel4.setLifeitembottomdrawableId(R.drawable.lifefragment_kmyl_bottom_icon);
                    dataList.add(lifeitemmodel4);
                    break;
                case 4:
                    // The variable numbers do not follow positions; this tile is placed at index 4
                    // because of its case label.
                    LifeItemModel lifeitemmodel6 = new LifeItemModel();
                    lifeitemmodel6.setLifeitemhasExtra(false);
                    lifeitemmodel6.setLifeitemnameStr("送货上门");
                    lifeitemmodel6.setLifeitemdrawableId(R.drawable.lifefragment_shsm_item_icon);
                    lifeitemmodel6.setLifeitembottomdrawableId(R.drawable.lifefragment_shsm_bottom_icon);
                    dataList.add(lifeitemmodel6);
                    break;
                case 5:
                    LifeItemModel lifeitemmodel7 = new LifeItemModel();
                    lifeitemmodel7.setLifeitemhasExtra(false);
                    lifeitemmodel7.setLifeitemnameStr("服务到家");
                    lifeitemmodel7.setLifeitemdrawableId(R.drawable.lifefragment_fwdj_item_icon);
                    lifeitemmodel7.setLifeitembottomdrawableId(R.drawable.lifefragment_fwdj_bottom_icon);
                    dataList.add(lifeitemmodel7);
                    break;
                case 6:
                    LifeItemModel lifeitemmodel8 = new LifeItemModel();
                    lifeitemmodel8.setLifeitemhasExtra(false);
                    lifeitemmodel8.setLifeitemnameStr("邻里互助");
                    lifeitemmodel8.setLifeitemdrawableId(R.drawable.lifefragment_llhz_item_icon);
                    lifeitemmodel8.setLifeitembottomdrawableId(R.drawable.lifefragment_llhz_bottom_icon);
                    dataList.add(lifeitemmodel8);
                    break;
                case 7:
                    LifeItemModel lifeitemmodel5 = new LifeItemModel();
                    lifeitemmodel5.setLifeitemhasExtra(false);
                    lifeitemmodel5.setLifeitemnameStr("和谐社区");
                    lifeitemmodel5.setLifeitemdrawableId(R.drawable.lifefragment_hxsq_item_icon);
                    lifeitemmodel5.setLifeitembottomdrawableId(R.drawable.lifefragment_hxsq_bottom_icon);
                    dataList.add(lifeitemmodel5);
                    break;
                case 8:
                    LifeItemModel lifeitemmodel9 = new LifeItemModel();
                    lifeitemmodel9.setLifeitemhasExtra(false);
                    lifeitemmodel9.setLifeitemnameStr("家庭宜居");
                    lifeitemmodel9.setLifeitemdrawableId(R.drawable.lifefragment_jtyj_item_icon);
                    lifeitemmodel9.setLifeitembottomdrawableId(R.drawable.lifefragment_jtyj_bottom_icon);
                    dataList.add(lifeitemmodel9);
                    break;
                case 9:
                    LifeItemModel lifeitemmodel12 = new LifeItemModel();
                    lifeitemmodel12.setLifeitemhasExtra(false);
                    lifeitemmodel12.setLifeitemnameStr("门禁对讲");
                    lifeitemmodel12.setLifeitemdrawableId(R.drawable.lifefragment_djjk_item_icon);
                    lifeitemmodel12.setLifeitembottomdrawableId(R.drawable.lifefragment_djjk_bottom_icon);
                    dataList.add(lifeitemmodel12);
                    break;
                case 10:
                    LifeItemModel lifeitemmodel10 = new LifeItemModel();
                    lifeitemmodel10.setLifeitemhasExtra(false);
                    lifeitemmodel10.setLifeitemnameStr("视频监控");
                    lifeitemmodel10.setLifeitemdrawableId(R.drawable.lifefragment_jtsk_item_icon);
                    lifeitemmodel10.setLifeitembottomdrawableId(R.drawable.lifefragment_jtsk_bottom_icon);
                    dataList.add(lifeitemmodel10);
                    break;
                case 11:
                    LifeItemModel lifeitemmodel11 = new LifeItemModel();
                    lifeitemmodel11.setLifeitemhasExtra(false);
                    lifeitemmodel11.setLifeitemnameStr("随手拍");
                    lifeitemmodel11.setLifeitemdrawableId(R.drawable.lifefragment_ssp_item_icon);
                    lifeitemmodel11.setLifeitembottomdrawableId(R.drawable.lifefragment_ssp_bottom_icon);
                    dataList.add(lifeitemmodel11);
                    break;
                default:
                    break;
            }
        }
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
        
        // The "sel" preference must be non-empty before anything is shown; the same key is read
        // again below as the address index.
        String authtoken = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
        if(!TextUtils.isEmpty(authtoken)){
            String currentItem = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
            // If parsing fails, position keeps 0 because the exception is swallowed. For example,
            // "abc" selects the first address, while "2" selects the third.
            int position = 0;
            try {
                if(TextUtils.isEmpty(currentItem)){
                    position = 0;
                }else{
                    position = Integer.parseInt(currentItem);
                }
            } catch (Exception e) {
            }
            try {
                // A null user, a null address list or an out-of-range index throws here and is
                // swallowed, leaving the label's previous text. For example, "3" with two stored
                // addresses leaves the label unchanged, and an empty community name also leaves it
                // unchanged.
                if(!TextUtils.isEmpty(((Address) ZMKMApplication.getInstance().user.getAddresses().get(position)).getCommunityName())) {
                    mCurrentCommunityTxt.setText(((Address) ZMKMApplication.getInstance().user.getAddresses().get(position)).getCommunityName());
                }
            } catch (Exception e) {
            }
        }
    }
    
    /**
     * Returns the live list rather than a copy, so callers see later rebuilds and any change they
     * make affects the grid's data.
     */
    public List<LifeItemModel> getData()
    {
        return dataList;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
    	super.onHiddenChanged(hidden);
    	// Runs only when the fragment becomes visible and the "sel" preference is non-empty.
    	if(!hidden){
    		String authtoken = SharedPreferencesUtils.getSharedPreferences("sel", getActivity());
    		if(!TextUtils.isEmpty(authtoken)){
    			String animationHasshow = SharedPreferencesUtils.getSharedPreferences("guideanimation_show", getActivity());
    			// The guide screen opens when "guideanimation_show" is empty or "0". This class
    			// never writes that key, so the screen opens on every reveal until other code sets
    			// a different value.
    			if(TextUtils.isEmpty(animationHasshow)||"0".equals(animationHasshow)){
    				startActivity(new Intent(getActivity(), LifeguideanimationActivity.class));
    			}
    		}
    	}
    }
    
    @Override
    public void onClick(View v) {
        // Only the exchange-community label is registered with this listener, so the default
        // branch is reached only if another view is added.
        switch (v.getId()) {
            case R.id.lifefragment_exchange_community_txt:
                Intent intent = new Intent(getActivity(), ChooseComm4Widget.class);
                // Marks the chooser launch with the "lifefragment" extra set to "fromlife".
                intent.putExtra("lifefragment", "fromlife");
                startActivity(intent);
                break;

            default:
                break;
        }
    }
}
