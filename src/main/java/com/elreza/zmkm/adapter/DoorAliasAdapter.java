/*
 * Lists doorplates with a community name, a joined address and an editable alias. Each typed alias
 * is recorded in a map keyed by row position, which callers read back through getDataMap. Every
 * getView call inflates a fresh row and attaches a new watcher. When the row is rebuilt, a value
 * already in the map overrides the model's alias.
 */
package com.elreza.zmkm.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.model.DoorplateAlias;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 填写门牌别名的Adapter
 */
@SuppressLint("ViewHolder")
public class DoorAliasAdapter extends BaseAdapter {

    private ArrayList<DoorplateAlias> dataList = new ArrayList<DoorplateAlias>();
    private Context ctx;
    //key是 listView的位置 ，value为 输入框中的内容
    private HashMap<Integer, String> dataMap = new HashMap<Integer, String>();

    public DoorAliasAdapter(Context context) {
        ctx = context;
    }

    /**
     * Swaps the list and redraws at once. The position-keyed map is kept, so its entries now apply
     * to whichever items sit at those positions in the new list.
     */
    public void setData(ArrayList<DoorplateAlias> list) {
        dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is never reused, so each call builds a new row with its own EditText and
        // watcher.
        View view = LayoutInflater.from(ctx).inflate(R.layout.dooralias_item, null);
        // ctx must be an Activity for this cast. Whichever view holds focus is cleared further
        // down, after the new row is filled.
        View currentFocus = ((Activity)ctx).getCurrentFocus();
        TextView communityTxt = (TextView) view.findViewById(R.id.dooralias_communityname_tv);
        TextView addressTxt = (TextView) view.findViewById(R.id.dooralias_address_tv);
        EditText aliasEdt = (EditText) view.findViewById(R.id.dooralias_alias_edt);

        communityTxt.setText(dataList.get(position).getCommunityName());
        // Segment, building, unit and room names are joined with no separator between them.
        addressTxt.setText(dataList.get(position).getSegmentName() + dataList.get(position).getBuildingName() + dataList.get(position).getUnitName() + dataList.get(position).getRoomName());
        if (TextUtils.isEmpty(dataList.get(position).getAlias())) {
            // With no stored alias, the hint is the template text followed by the position, e.g.
            // row 2 gets the template plus "2".
            aliasEdt.setHint(ctx.getResources().getString(R.string.doorplate_alias_modelcontent) + position);
        } else {
            aliasEdt.setText(dataList.get(position).getAlias());
        }
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }

        aliasEdt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }


            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {

                // Every edit, including one that empties the field, overwrites the entry for this
                // position.
                dataMap.put(position, s.toString());
            }
        });

        // Runs after the watcher is attached, so this setText writes the same value back into the
        // map. The model alias set above reaches the map only once the user edits the field.
        if (dataMap.get(position) != null) {
            aliasEdt.setText(dataMap.get(position));
        }


        return view;
    }

    public HashMap<Integer, String> getDataMap() {
        return dataMap;
    }

}
