/*
 * Shows a pick list for one level of a community address: segment, building, unit or room. The
 * level is chosen by the "type" extra (100, 200, 300 or 400), and the list is loaded for the
 * parent id in the "uuid" extra. onCreate runs initType before initView because the title is
 * chosen there, then wires the row click and starts the request. mHandler parses the JSON array
 * result with Gson into datalist, which the adapter already holds. Tapping a row returns its name
 * and uuid to the caller and closes the screen.
 */
package com.elreza.zmkm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.CommunityItemAdapter;
import com.elreza.zmkm.model.CommunityItem;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 社区分区、楼栋、单元、门牌列表
 */
public class CommunityItemActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImg;

    private PullToRefreshListView listview;

    private TextView titleTxt;

    private CommunityItemAdapter cAdapter;

    /**
     * A missing "type" extra leaves 0, which matches no case: the title stays empty and initData
     * sends no request.
     */
    private int type = 0;
    private String title = "";

    /**
     * Parent id taken from the "uuid" extra and sent with every list request.
     */
    private String uuid = "";
    private String authToken = "";
    private String communityUuid = "";
    private String segmentUuid = "";
    private String BuildUuid = "";
    private String unitUuid = "";
    /**
     * The same list instance is handed to the adapter in initView, so mHandler fills it in place
     * and only needs to call notifyDataSetChanged.
     */
    private ArrayList<CommunityItem> datalist = new ArrayList<CommunityItem>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initType();
        initView();
        initEvent();
        initData();
    }

    private void initView() {
        setContentView(R.layout.activity_communityitem);
        View headView = findViewById(R.id.rl_header);
        backImg = (ImageView) headView.findViewById(R.id.iv_left);
        backImg.setImageResource(R.drawable.gb);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(this);
        titleTxt = (TextView) headView.findViewById(R.id.tv_middle);
        titleTxt.setText(title);
        titleTxt.setTextColor(getResources().getColor(R.color.backgroud_color));
        titleTxt.setVisibility(View.VISIBLE);

        listview = (PullToRefreshListView) findViewById(R.id.page_list);
        cAdapter = new CommunityItemAdapter(this);
        cAdapter.setData(datalist);
        listview.setAdapter(cAdapter);

    }

    private void initType() {
        type = getIntent().getIntExtra("type", 0);
        uuid = getIntent().getStringExtra("uuid");
        authToken = SharedPreferencesUtils.getSharedPreferences("authToken", this);

        switch (type) {
            case 100:
                title = "分区选择";
                break;
            case 200:
                title = "楼栋选择";
                break;
            case 300:
                title = "单元选择";
                break;
            case 400:
                title = "门牌选择";
                break;
            default:
                break;
        }
    }

    private void initEvent() {
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The pull-to-refresh list reports positions counting its header row, so the first
                // data row arrives as position 1 and maps to index 0.
                String name = datalist.get(position - 1).getName();
                String uuid = datalist.get(position - 1).getUuid();
                Intent data = new Intent();
                data.putExtra("value", name);
                data.putExtra("uuid", uuid);
                // The result code is the request type plus one, for example 300 becomes 301, so
                // the caller can tell which level answered; the extras are "value" (name) and
                // "uuid".
                setResult(type + 1, data);
                finish();
            }
        });
    }

    private void initData() {
        // Segment and building requests pass two extra numbers, 1 and 999; unit and room requests
        // take only the token, the parent id and the handler.
        if (type == 100) {// 分区选择
            DataUtils.getSegmentListInfo(authToken, uuid, 1, 999, mHandler);
        } else if (type == 200) {// 楼栋选择
            DataUtils.getBuildListInfo(authToken, uuid, 1, 999, mHandler);
        } else if (type == 300) {// 单元选择
            DataUtils.getUnitListInfo(authToken, uuid, mHandler);
        } else if (type == 400) {// 门牌选择
            DataUtils.getRoomListInfo(authToken, uuid, mHandler);
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                JSONArray result = (JSONArray) msg.obj;
                Gson gson = new Gson();
                // Clearing before addAll makes a repeated response replace the rows instead of
                // adding to them. The TypeToken keeps the generic element type, so Gson builds
                // CommunityItem objects rather than maps.
                datalist.clear();
                ArrayList<CommunityItem> resultlist = gson.fromJson(result.toString(), new TypeToken<ArrayList<CommunityItem>>() {
                }.getType());
                datalist.addAll(resultlist);
                cAdapter.notifyDataSetChanged();
            } else if (1 == msg.what) {

            } else if (2 == msg.what) {

            }
        }

    };
}
