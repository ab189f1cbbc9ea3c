/*
 * Shows the identities the user can choose from and returns the chosen one to the caller. On
 * create, and on each pull-to-refresh or scroll to the last row, it requests the list from
 * DataUtils. It uses getIdentityOlder when no communityUuid extra was passed, and getIdentity
 * otherwise. Results come back on mHandler, which replaces the shared idList and hands it to the
 * adapter. A row tap reads the same idList, puts the identity's name and uuid in the result, and
 * finishes.
 */
package com.elreza.zmkm.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.IdentitySelectAdapter;
import com.elreza.zmkm.model.Identity;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog3;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.LinkedList;

public class IdentitySelectActivity extends BaseActivity implements View.OnClickListener{

    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private PullToRefreshListView listview;//列表
    private IdentitySelectAdapter listViewPageAdapter;
    private ProgressDialog progressDialog;
    private CustomDialog3 dialog = null;
    /**
     * Holds the rows currently shown. mHandler refills it on each load, and the item click
     * listener indexes into it, so both must see the same list.
     */
    private LinkedList<Identity> idList = new LinkedList<Identity>();
    private String authToken;
    private String communityUuid;
    private TextView linkext;
    private LinearLayout emptyView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null or empty. Every load checks it and picks between the two DataUtils calls.
        communityUuid = getIntent().getStringExtra("communityUuid");
        initView();
    }

    private void initView() {
        setContentView(R.layout.activity_idselect);

        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText("选择身份");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        listview = (PullToRefreshListView) findViewById(R.id.page_list);
        listViewPageAdapter = new IdentitySelectAdapter(IdentitySelectActivity.this);
        listview.setAdapter(listViewPageAdapter);
        
        emptyView = (LinearLayout) findViewById(R.id.empty_view);
        linkext = (TextView) emptyView.findViewById(R.id.idselect_empty_linktxt);
        linkext.setOnClickListener(this);
        
        // The token is read once here and reused for every later request made by this screen.
        authToken = SharedPreferencesUtils.getSharedPreferences("authToken", this);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // Clearing and notifying first empties the visible list while the refresh request
                // is in flight. mHandler fills it again when the response arrives.
                idList.clear();
                listViewPageAdapter.notifyDataSetChanged();
                if(TextUtils.isEmpty(communityUuid))
                    DataUtils.getIdentityOlder(authToken, mHandler);
                else
                    DataUtils.getIdentity(authToken,communityUuid, mHandler);
            }
        });
        listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                // The dialog is cancelable, so the user can dismiss it. Both handlers dismiss it
                // when it is still showing.
                progressDialog = ProgressDialog.show(IdentitySelectActivity.this, "", "", true, true);
                // This sends the same full request as a refresh, with no page argument. mHandler
                // clears idList before adding, so the list is reloaded rather than extended.
                if(TextUtils.isEmpty(communityUuid))
                    DataUtils.getIdentityOlder(authToken, mHandler);
                else
                    DataUtils.getIdentity(authToken,communityUuid, mHandler);
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                    View view, int position, long id) {
                Intent intent = new Intent();
                // The pull-to-refresh list counts its header row in position, so the first
                // identity arrives as position 1 and maps to idList index 0.
                intent.putExtra("value",idList.get(position-1).getName());
                intent.putExtra("uuid",idList.get(position-1).getUuid());
                // The caller receives result code 501 with the extras "value" (the name) and
                // "uuid".
                setResult(501, intent);
                finish();
            }
        });
        if(TextUtils.isEmpty(communityUuid))
            DataUtils.getIdentityOlder(authToken, mHandler);
        else
            DataUtils.getIdentity(authToken,communityUuid, mHandler);
    }
    /**
     * Reacts to an identity-creation result. On 0 it reloads the list through mHandler and shows a
     * success toast. On 1 it shows msg.obj as the error text. Code 2 is ignored.
     */
    private Handler uploadIdHandler = new Handler(){
        
        @Override
        public void handleMessage(Message msg) {
            
            if(null != progressDialog && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            // Closes the CustomDialog3 when one is showing; see dismissDialog.
            dismissDialog();
            
            if (msg.what == 0) {
                if(TextUtils.isEmpty(communityUuid))
                    DataUtils.getIdentityOlder(authToken, mHandler);
                else
                    DataUtils.getIdentity(authToken,communityUuid, mHandler);
                ToastWidget.newToast("创建身份成功", IdentitySelectActivity.this);
            }else if(1 == msg.what){
                ToastWidget.newToast((String)msg.obj,IdentitySelectActivity.this);
            }else if(2 == msg.what){
            }
        }
    };

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            // This runs for every response, including failures, so any loading dialog and the
            // refresh spinner never stay up.
            if(null != progressDialog && progressDialog.isShowing()){
                progressDialog.dismiss();
            }
            listview.onRefreshComplete();
            
            if (msg.what == 0) {
                LinkedList<Identity> projectTempList = (LinkedList<Identity>)msg.obj;
                idList.clear();
                // The empty view is attached only after the first successful load, so it cannot
                // appear while the first request is still pending.
                listview.setEmptyView(emptyView);
                // The response list is copied into idList and not kept itself, so the adapter and
                // click listener keep using the same idList object.
                idList.addAll(projectTempList);
                listViewPageAdapter.setData(idList);
                listViewPageAdapter.notifyDataSetChanged();
            }else if(1 == msg.what){
            }else if(2 == msg.what){
            }
        }
    };


    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
        case R.id.iv_left:
            finish();
            break;
        default:
            break;
        }
    }
    
    /**
     * Safe to call when no dialog was ever created, because of the null check.
     */
    private void dismissDialog() {
        if(dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
