/*
 * Loads the user's door plates into a list, lets the user type an alias per row, and sends the
 * non-blank ones to the server. The stored token is read in initData and sent with both the list
 * request and the save request. The list arrives on refreshHandler and the save reply on
 * addAliasHandler. A successful save triggers a fresh login with the stored phone and password.
 * handlerForLogin then rewrites the cached per-address preferences and closes the screen.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.DoorAliasAdapter;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Address;
import com.elreza.zmkm.model.DoorplateAlias;
import com.elreza.zmkm.model.User;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.ArrayList;

public class AddDoorAliasActivity extends BaseActivity implements View.OnClickListener{

	private ImageView leftIv;
	private TextView middleTv;
	private RelativeLayout headRl;
	private DoorAliasAdapter mAdapter;
	private ListView listview;
	private CheckBox applyaliasCb;
	/**
	 * Read from preferences in initData and sent unchanged with each save request, so it stays
	 * null until initData has run.
	 */
	private String authtoken;
	private TextView rightTxt;
	/**
	 * Backing list for the adapter; refreshHandler replaces the reference, so getResult and
	 * checkAlias index whatever list the server last returned.
	 */
	private ArrayList<DoorplateAlias> dataList = new ArrayList<DoorplateAlias>();

	private ZMKMApplication zMKMApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		zMKMApplication = (ZMKMApplication) this.getApplication();
		setContentView(R.layout.activity_dooralias);
		headRl = (RelativeLayout) this.findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		leftIv=(ImageView)this.findViewById(R.id.iv_left);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setOnClickListener(this);
		middleTv=(TextView)this.findViewById(R.id.tv_middle);
		middleTv.setText(getResources().getString(R.string.adddooralias_title));
		middleTv.setVisibility(View.VISIBLE);
		middleTv.setTextColor(Color.parseColor("#454545"));
		rightTxt = (TextView) this.findViewById(R.id.tv_right);
		rightTxt.setText(getResources().getString(R.string.settingpwdprotend_save));
		rightTxt.setTextColor(getResources().getColor(R.color.backgroud_color)); ;
		rightTxt.setVisibility(View.VISIBLE);
		rightTxt.setOnClickListener(this);
		mAdapter = new DoorAliasAdapter(this);
		// The empty list is bound first so the ListView has an adapter before the reply to
		// initData arrives.
		mAdapter.setData(dataList);
		listview = (ListView) this.findViewById(R.id.dooralias_list);
		listview.setAdapter(mAdapter);
		applyaliasCb = (CheckBox) this.findViewById(R.id.adddooralias_applyalias_cb);
		// Runs last because the reply handler calls mAdapter.setData, which needs the adapter
		// built above.
		initData();
	}

	/**
	 * Code 0 carries the alias list in msg.obj; every other code leaves the current list
	 * untouched.
	 */
	private Handler refreshHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what==0){
				// The old list is cleared before the cast; if msg.obj is not an ArrayList the cast
				// throws before assignment, the exception is swallowed and the adapter keeps
				// showing the now-empty old list.
				dataList.clear();
				try{
					dataList = (ArrayList<DoorplateAlias>) msg.obj;
					mAdapter.setData(dataList);
				}catch(Exception e){
				}
			}else if(1==msg.what){
			}else{
			}
		};
	};

	/**
	 * Code 0 means the save succeeded; instead of patching local state it logs in again to pull
	 * fresh data. Codes 1 and 2 show msg.obj as text and close the screen.
	 */
	private Handler addAliasHandler =new Handler(){
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				final String phonestr = SharedPreferencesUtils.getSharedPreferences("phone", AddDoorAliasActivity.this);
				final String pwdstr = SharedPreferencesUtils.getSharedPreferences("password", AddDoorAliasActivity.this);
				// The login reply lands on handlerForLogin, which finishes this activity on each
				// of its three codes.
				DataUtils.login(AddDoorAliasActivity.this, phonestr, pwdstr, handlerForLogin);
			}else if(1==msg.what){
				ToastWidget.newToast((String) msg.obj, AddDoorAliasActivity.this);
				finish();
			}else if(2==msg.what){
				ToastWidget.newToast((String) msg.obj, AddDoorAliasActivity.this);
				finish();
			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler handlerForLogin = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				User user = (User) msg.obj;
				if (user == null) {
					return;
				}
				zMKMApplication.user=user;
				SharedPreferencesUtils.setSharedPreferences("authToken",user.getAuthtoken(), AddDoorAliasActivity.this);
				SharedPreferencesUtils.setSharedPreferences("imageServer", user.getImageServer(), AddDoorAliasActivity.this);
				SharedPreferencesUtils.setSharedPreferences("showalias", String.valueOf(user.getIsShowAlias()), AddDoorAliasActivity.this);
				SharedPreferencesUtils.setSharedPreferences("issetpwdprotend",String.valueOf(user.getIsHasSecurityAnswer()), AddDoorAliasActivity.this);
				// Per-address keys are written only when a first address exists, suffixed by list
				// index, e.g. two addresses give fmUuid0, fmUuid1, aliasName0, aliasName1 and so
				// on.
				if (user.getAddresses()!=null&&user.getAddresses().size()>0&&user.getAddresses().get(0)!=null) {
					// The unsuffixed key always holds the first address.
					SharedPreferencesUtils.setSharedPreferences("fmUuid",((Address) user.getAddresses().get(0)).getFmUuid(), AddDoorAliasActivity.this);
					for(int i=0;i<user.getAddresses().size();i++){
						SharedPreferencesUtils.setSharedPreferences("fmUuid"+i,((Address) user.getAddresses().get(i)).getFmUuid(), AddDoorAliasActivity.this);
						SharedPreferencesUtils.setSharedPreferences("fmName"+i,((Address) user.getAddresses().get(i)).getCommunityName(), AddDoorAliasActivity.this);
						// Segment, building, unit and room names are joined with no separator.
						SharedPreferencesUtils.setSharedPreferences("fullName"+i, ((Address) user.getAddresses().get(i)).getSegmentName()+((Address) user.getAddresses().get(i)).getBuildingName()+((Address) user.getAddresses().get(i)).getUnitName()+((Address) user.getAddresses().get(i)).getRoomName(), AddDoorAliasActivity.this);
						SharedPreferencesUtils.setSharedPreferences("aliasName"+i, ((Address) user.getAddresses().get(i)).getAlias(), AddDoorAliasActivity.this);
						SharedPreferencesUtils.setSharedPreferences("communityUuid"+i, ((Address) user.getAddresses().get(i)).getCommunityUuid(), AddDoorAliasActivity.this);

					}
					String codeDate =  CommonUtils.getCodeDate(user, AddDoorAliasActivity.this);
					SharedPreferencesUtils.setSharedPreferences("doorCode", codeDate, AddDoorAliasActivity.this);
					// isIn is "1" when at least one address was cached, "0" otherwise.
					SharedPreferencesUtils.setSharedPreferences("isIn", "1",AddDoorAliasActivity.this);
				}else{
					// Only isIn is reset here; earlier per-address keys are left as they were.
					SharedPreferencesUtils.setSharedPreferences("isIn", "0",AddDoorAliasActivity.this);
				}

				ToastWidget.newToast(getResources().getString(R.string.doorplate_alias_settingsuccess), AddDoorAliasActivity.this);
				finish();
			} else if (1 == msg.what) {
				ToastWidget.newToast(msg.obj.toString(), AddDoorAliasActivity.this);
				finish();
			} else if (2 == msg.what) {
				ToastWidget.newToast(getResources().getString(R.string.net_error), AddDoorAliasActivity.this);
				finish();
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			finish();
			break;
		case R.id.tv_right:
			// Sends nothing unless at least one row has non-blank text; otherwise only a tip is
			// shown.
			if(checkAlias()){
				ArrayList<String> data = getResult();
				if(applyaliasCb.isChecked()){
					// Third argument is 1 when the apply checkbox is ticked and 0 when it is not;
					// the two calls differ only in this flag.
					DataUtils.AddDoorplateAlias(authtoken, data, 1, addAliasHandler,this);
				}else{
					DataUtils.AddDoorplateAlias(authtoken, data, 0, addAliasHandler,this);
				}
			}else{
				ToastWidget.newToast(getString(R.string.addaliasfailed_tips), this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one "fmUuid,alias" string per row with text, e.g. uuid A and alias Home give
	 * "A,Home"; rows with empty text are skipped.
	 */
	private ArrayList<String> getResult(){
		ArrayList<String> result = new ArrayList<String>();
		for(int i=0;i<dataList.size();i++){
			EditText edt = (EditText) mAdapter.getView(i, null, null).findViewById(R.id.dooralias_alias_edt);
			// Unlike checkAlias this test does not trim, so a row of spaces is sent as typed once
			// another row passes checkAlias.
			if(!TextUtils.isEmpty(edt.getEditableText().toString())){
				String str = dataList.get(i).getFmUuid()+","+ edt.getEditableText().toString();
				result.add(str);
			}
		}
		return result;
	}

	/**
	 * Returns true at the first row with non-blank trimmed text; an empty list returns false,
	 * which makes onClick show the failure tip.
	 */
	private boolean checkAlias(){
		boolean flag = false;
		for(int i=0;i<dataList.size();i++){
			EditText edt = (EditText) mAdapter.getView(i, null, null).findViewById(R.id.dooralias_alias_edt);
			if(!TextUtils.isEmpty(edt.getEditableText().toString().trim())){
				flag = true;
				break;
			}
		}
		return  flag;
	}

	private void initData(){
		authtoken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
		// The result arrives later on refreshHandler; until then the list is empty.
		DataUtils.getUserAlias(this, authtoken, refreshHandler);
	}

	/**
	 * 更新别名
	 */
	private void saveAlias(){
		for (int i = 0; i < listview.getCount(); i++) {
			EditText edt = (EditText) mAdapter.getView(i, null, null).findViewById(R.id.dooralias_alias_edt);
			String str = edt.getEditableText().toString();
			((Address) ZMKMApplication.getInstance().user.getAddresses().get(i)).setAlias(edt.getEditableText().toString());
			SharedPreferencesUtils.setSharedPreferences("aliasName"+i, str, this);
		}
	}

}
