/*
 * Lists communities grouped under alphabetical letter headers and lets the user filter them by
 * name. mHandler turns the JSON response into CommunityInfo objects. sortIndex then builds a
 * sorted array that mixes single-letter headers with pinyin keys, and sortList swaps each key back
 * to its display name and fills a parallel CommunityInfo array. Header slots in that array stay
 * null. The full list lives in citys and citys2, the filtered list in s1 and s2, and isSearchMode
 * decides which pair sortIndex reallocates and which pair clicks read. Tapping a community opens
 * SelectCommtActivity with its uuid, place and name.
 */
package com.elreza.zmkm.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.JoinCommAdapter;
import com.elreza.zmkm.model.CommunityInfo;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.utils.StringHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

import org.json.JSONArray;

public class JoinCommActivity extends BaseActivity implements
        View.OnClickListener {
    private ImageView backImg;
    private TextView titleTxt;
    private EditText searchEdt;
    private PullToRefreshListView listview;
    private JoinCommAdapter joinAdapter;
    /**
     * The letters looked up in the sorted arrays to build selector, which maps each letter to the
     * index of its header row.
     */
    private String[] indexStr = { "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z" };
    /**
     * citys and citys2 are parallel arrays for the full list: the display text and the community
     * at each row. s1 and s2 play the same role for search results.
     */
    private String[] citys = new String[] {};
    private CommunityInfo[] citys2 = new CommunityInfo[]{};
    private String[] s1 = new String[]{};
    private CommunityInfo[] s2 = new CommunityInfo[]{};
    private TextView zimuShowTv;
    private HashMap<String, Integer> selector;
    /**
     * Both maps are keyed by pinyin. They let sortList turn a sorted pinyin key back into the
     * original name and its CommunityInfo, so they must be cleared before each rebuild.
     */
    private HashMap<String, String> zimuHash = new HashMap<String, String>();
    private HashMap<String, CommunityInfo> zimuHash2 = new HashMap<String, CommunityInfo>();
    private int height;
    private ArrayList<CommunityInfo> originList = new ArrayList<CommunityInfo>();
    private int pageSize = 10;
    private int pageNum = 1;
    private boolean isSearchMode = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initData();
        initEvent();

    }

    // 初始化界面
    private void initView() {
        setContentView(R.layout.activity_joincomm);
        View headView = findViewById(R.id.rl_header);
        backImg = (ImageView) headView.findViewById(R.id.iv_left);
        backImg.setImageResource(R.drawable.gb);
        backImg.setVisibility(View.VISIBLE);
        backImg.setOnClickListener(this);
        titleTxt = (TextView) headView.findViewById(R.id.tv_middle);
        titleTxt.setText(getResources().getString(R.string.selectcommunity));
        titleTxt.setTextColor(getResources().getColor(R.color.backgroud_color));
        titleTxt.setVisibility(View.VISIBLE);
        searchEdt = (EditText) findViewById(R.id.et_search);
        listview = (PullToRefreshListView) findViewById(R.id.lv_community_list);
        joinAdapter = new JoinCommAdapter(JoinCommActivity.this);
        joinAdapter.setData(citys,citys2);
        listview.setAdapter(joinAdapter);
    }

    private void initData() {
        String authtoken = SharedPreferencesUtils.getSharedPreferences(
                "authToken", JoinCommActivity.this);
        DataUtils.getCommListInfo(authtoken, pageNum, pageSize, mHandler);
    }

    // 初始化事件
    private void initEvent() {
        backImg.setOnClickListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The list's header row is counted in position, so row position maps to array
                // index position-1.
                Intent it = new Intent(JoinCommActivity.this, SelectCommtActivity.class);
                String uuid = "";
                if (isSearchMode) {
                    // Letter-header slots are null, and instanceof is false for null. A tap on a
                    // header therefore leaves uuid as "" and nothing happens.
                    if (s2[position-1] instanceof CommunityInfo){
                        uuid = s2[position-1].getUuid();
                    }
                    if (!"".equals(uuid)) {
                        it.putExtra("communityUuid", uuid);
                        it.putExtra("place", s2[position-1].getAllinfo());
                        it.putExtra("district", s2[position-1].getName());
                        startActivity(it);
                        finish();
                    }
                } else {
                    if (citys2[position-1] instanceof CommunityInfo){
                        uuid = citys2[position-1].getUuid();
                    }
                    if (!"".equals(uuid)) {
                        it.putExtra("communityUuid", uuid);
                        it.putExtra("place", citys2[position-1].getAllinfo());
                        it.putExtra("district", citys2[position-1].getName());
                        startActivity(it);
                        finish();
                    }
                }
            }

        });
        searchEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                if (isOk) {
                    isSearchMode = true;
                    // TextWatcher calls onTextChanged before afterTextChanged. newcitys2 is
                    // cleared in afterTextChanged, so each edit builds its matches from scratch.
                    int textCount = searchEdt.getText().length();
                    if (textCount > 0) {
                        for (int i = 0; i < citys2.length; i++) {
                            // This skips the null header slots in citys2. It matches by substring
                            // of the original name, not the pinyin, so "园" matches any name
                            // containing that character.
                            if (citys2[i] instanceof CommunityInfo) {
                                if (citys2[i].getName().contains(searchEdt.getText().toString())) {
                                    newcitys2.add(citys2[i]);
                                }
                            }
                        }
                        String[] csNames = new String[newcitys2.size()];
                        for (int i = 0; i < newcitys2.size(); i++) {
                            csNames[i] = newcitys2.get(i).getName();
                        }
                        zimuHash.clear();
                        zimuHash2.clear();
                        // With isSearchMode true, sortIndex reallocates the s2 field. sortList
                        // must run afterwards so it receives and fills the new array.
                        s1 = sortIndex(csNames, newcitys2,false);
                        sortList(s1, s2);
                        selector = new HashMap<String, Integer>();
                        for (int i = 0; i < indexStr.length; i++) {
                            for (int j = 0; j < s1.length; j++) {
                                if (indexStr[i].equals(s1[j])) {
                                    selector.put(indexStr[i], j);
                                }
                            }
                        }
                        joinAdapter.setData(s1,s2);
                        joinAdapter.notifyDataSetChanged();
                    } else if (textCount == 0) {
                        // Clearing the box switches row clicks back to citys2, which still holds
                        // the full list built by mHandler.
                        isSearchMode = false;
                        // show the full list again so clicks match citys2
                        joinAdapter.setData(citys,citys2);
                        joinAdapter.notifyDataSetChanged();
                    }
                }
                isOk = true;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                newcitys2.clear();
            }
        });
    }

    /**
     * Builds the row order. Each name contributes its pinyin as a key, and each distinct first
     * head letter contributes one header. The result has arrays.length plus the number of distinct
     * letters entries, sorted case-insensitively. Three names whose head letters are B, B and Z
     * give five entries. The single letter "B" sorts before any key starting with b, because a
     * shorter string that is a prefix compares as smaller.
     */
    private String[] sortIndex(String[] arrays,ArrayList<CommunityInfo> csList,boolean flag) {
        // TreeSet drops duplicate letters, so each letter yields exactly one header.
        TreeSet<String> set = new TreeSet<String>();
        for (int i = 0; i < arrays.length; i++) {
            set.add(StringHelper.getPinYinHeadChar(arrays[i]).substring(0, 1));
        }
        String[] names = new String[arrays.length + set.size()];
        // The flag parameter is not read. The reallocated array is chosen only by isSearchMode,
        // and the new array starts all null.
        if (isSearchMode) {
            s2 = new CommunityInfo[arrays.length + set.size()];
        } else {
            citys2 = new CommunityInfo[arrays.length + set.size()];
        }

        int i = 0;
        for (String string : set) {
            names[i] = string;
            i++;
        }
        String[] pinYinNames = new String[arrays.length];
        for (int j = 0; j < arrays.length; j++) {
            pinYinNames[j] = StringHelper.getPingYin(arrays[j].toString());
            zimuHash.put(pinYinNames[j], arrays[j].toString());
            zimuHash2.put(pinYinNames[j], csList.get(j));
        }
        // Letters take the first set.size() slots and the pinyin keys follow them. The order among
        // them comes from the sort on the next line.
        System.arraycopy(pinYinNames, 0, names, set.size(), pinYinNames.length);
        Arrays.sort(names, String.CASE_INSENSITIVE_ORDER);
        return names;
    }

    private void initText() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_left:
            finish();
            break;
        }
    }

    /**
     * Entries of length one are treated as letter headers and left as they are, so their
     * community2 slot stays null. Every other entry is a pinyin key: its community is placed at
     * the same index and the text is replaced with the original name. The community2 array must be
     * at least as long as community, which sortIndex guarantees.
     */
    private void sortList(String[] community, CommunityInfo[] community2) {
        for (int i = 0; i < community.length; i++) {
            if (community[i].length() != 1) {
                community2[i] = zimuHash2.get(community[i]);
                community[i] = zimuHash.get(community[i]);
            }
        }
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                originList.clear();
                JSONArray result = (JSONArray)msg.obj;
                Gson gson = new Gson();
                // Gson maps each JSON object onto CommunityInfo by field name. An empty array
                // produces empty citys and citys2, and the adapter then shows nothing.
                ArrayList<CommunityInfo> resultlist = gson.fromJson(result.toString(), new TypeToken<ArrayList<CommunityInfo>>() {}.getType());
                originList = resultlist;
                String[] csNames = new String[originList.size()];
                for (int i = 0; i < originList.size(); i++) {
                    csNames[i] = originList.get(i).getName();
                }
                zimuHash.clear();
                zimuHash2.clear();
                // The full list is shown below, so search mode is left here; sortIndex then
                // reallocates citys2 and clicks index citys2.
                isSearchMode = false;
                citys = sortIndex(csNames, originList,true);
                sortList(citys, citys2);
                // The inner loop runs over every row, so each letter ends up mapped to the index
                // of its header in citys.
                selector = new HashMap<String, Integer>();
                for (int i = 0; i < indexStr.length; i++) {
                    for (int j = 0; j < citys.length; j++) {
                        if (indexStr[i].equals(citys[j])) {
                            selector.put(indexStr[i], j);
                        }
                    }
                }
                joinAdapter.setData(citys,citys2);
                joinAdapter.notifyDataSetChanged();
            } else if (1 == msg.what) {
            } else if (2 == msg.what) {
            }
        }
    };

    private Handler searchHandler = new Handler() {
        public void handleMessage(Message msg) {
            
        }
    };
    private ArrayList<String> newcitys = new ArrayList<String>();
    /**
     * Holds the communities that match the current search text. It is refilled in onTextChanged
     * and emptied in afterTextChanged.
     */
    private ArrayList<CommunityInfo> newcitys2 = new ArrayList<CommunityInfo>();
    /**
     * Checked at the start of onTextChanged and set back to true at its end.
     */
    private boolean isOk = true;
}
