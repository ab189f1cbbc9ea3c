/*
 * Shows the selected community and door plate read from shared preferences. It then fetches member
 * counts for the user's families and displays the one whose name matches the stored full name.
 * setDisMessage posts both name texts through mHandler, and the member-count reply arrives through
 * the same handler as code 0. A match stores its familyUuid, which gates the tap that opens
 * MemberListActivity; until then the tap does nothing.
 */
package com.elreza.zmkm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elreza.zmkm.R;
import com.elreza.zmkm.model.CommunityMsg;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class MemMangerActivty extends BaseActivity implements View.OnClickListener{
    
	private TextView titleTxt;
	private ImageView backImg;
	private TextView districtTxt,doorTxt,numTxt;
	private LinearLayout memmainLayout;
    /**
     * Index suffix for preference keys such as "fmName0"; set to "0" when nothing is stored under
     * "sel".
     */
    private String currentSel="";
    /**
     * Stays empty until setMemSum finds the matching family.
     */
    private String familyUuid="";

	/**
	 * Message codes kept distinct from 0, which the member-count reply uses.
	 */
	private final static int MEM_SET_DOOR = 98 ;
	private final static int MEM_SET_DISTRIC = 99 ;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_memmanage);
		initView();
		initData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
                case R.id.memmange_layout:
                	// An empty id means no family has matched yet, so the list screen is never
                	// opened without one.
                	if(!"".equals(familyUuid)){
                		Intent it = new Intent(this,MemberListActivity.class);
                		it.putExtra("familyUuid", familyUuid);
                		startActivity(it);
                	}
	                break;
		    	case R.id.iv_left00:
				finish();
    			break;
		 }
	}

	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// The JSONArray is turned back into text and parsed by Gson into CommunityMsg
				// objects.
				JSONArray result = (JSONArray) msg.obj;
				Gson gson = new Gson();
				 ArrayList<CommunityMsg> cm_list = (ArrayList<CommunityMsg>) gson
                         .fromJson(result.toString(),
                                 new TypeToken<ArrayList<CommunityMsg>>() {
                                 }.getType());
                 MemMangerActivty.this.setMemSum(cm_list);
				break;
			case MEM_SET_DISTRIC:
				districtTxt.setText((String)msg.obj);
				break;
			case MEM_SET_DOOR:
				doorTxt.setText((CharSequence) msg.obj);
				break;
			}
		}
	};

	private void initView() {
		backImg = (ImageView) findViewById(R.id.iv_left00);
		backImg.setImageResource(R.drawable.fh);

		titleTxt = (TextView) findViewById(R.id.tv_middle);
		titleTxt.setText(getResources().getString(R.string.memmanage));
		titleTxt.setVisibility(View.VISIBLE);
		titleTxt.setTextColor(getResources().getColor(R.color.backgroud_color));

		backImg.setOnClickListener(this);
		backImg.setVisibility(View.VISIBLE);
		
		memmainLayout = (LinearLayout)findViewById(R.id.memmange_layout);
		memmainLayout.setOnClickListener(this);
		
		districtTxt = (TextView)findViewById(R.id.memmange_districtname);
		// The door plate row is shown only when the preference stored under key "0" equals "0";
		// any other value hides it.
		String open =SharedPreferencesUtils.getSharedPreferences(
				0 + "", MemMangerActivty.this);
		doorTxt = (TextView)findViewById(R.id.memmange_doorplate);
		numTxt = (TextView)findViewById(R.id.memmange_memnum);

		if ("0".equals(open)){
			doorTxt.setVisibility(View.VISIBLE);
		}else{
			doorTxt.setVisibility(View.GONE);
		}
			
		
	}

	private void initData() {

		// The name messages are queued first, and the member-count request follows.
		setDisMessage();
		DataUtils.getMemberNum(SharedPreferencesUtils
				.getSharedPreferences("authToken",MemMangerActivty.this), mHandler);
		
		
	}
    
	private void setDisMessage(){
		currentSel = SharedPreferencesUtils.getSharedPreferences(
				"sel", MemMangerActivty.this);
		// With a stored selection of "2", the keys read below are "fmName2" and "fullName2".
		if("".equals(currentSel))
			currentSel="0";
		
		Message disMsg =new Message();
		disMsg.what = MEM_SET_DISTRIC;
		disMsg.obj = SharedPreferencesUtils.getSharedPreferences(
				"fmName" + currentSel, MemMangerActivty.this);
		
		Message dorMsg =new Message();
		dorMsg.what = MEM_SET_DOOR;
		dorMsg.obj = SharedPreferencesUtils.getSharedPreferences(
				"fullName" + currentSel, MemMangerActivty.this);
		
		mHandler.sendMessage(disMsg);
		mHandler.sendMessage(dorMsg);
		
	}
	
	private void setMemSum(ArrayList<CommunityMsg> cm_list){
		String allName = SharedPreferencesUtils.getSharedPreferences(
				"fullName" + currentSel, MemMangerActivty.this);
		 // Linear search that stops at the first family whose full name equals the stored one.
		 // With no match, the count text and familyUuid keep their previous values.
		 if (cm_list != null && cm_list.size() > 0) {
		        for(int i=0;i<cm_list.size();i++){
		        	if(cm_list.get(i).getAllname().equals(allName)){
                        numTxt.setText("共有"+cm_list.get(i).getMemberCount()+"人");  
                        familyUuid =cm_list.get(i).getFamilyUuid();
                        break;
		        	}
		        	
		        }
      }
	}
    

}
