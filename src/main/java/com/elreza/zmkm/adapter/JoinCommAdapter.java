/*
 * Shows a community picker in which userList interleaves one-letter section headers with community
 * entries. csList is a parallel array read at the same position for the multi-character entries.
 * The row count comes from userList alone, and getItem returns null, so callers must look rows up
 * in the arrays they passed in. setData does not notify, so the caller must refresh the view after
 * changing data.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.model.CommunityInfo;
import com.elreza.zmkm.utils.CommonUtils;

/**
 * @项目名 ZMKM
 * @描述 加入社区listview适配器
 */
public class JoinCommAdapter extends BaseAdapter {
    private Context context;
    private String userList[] = null;
    private CommunityInfo[] csList = null;

    public JoinCommAdapter(Context context) {
        this.context = context;
    }

    /**
     * csList must have an element at every position where userList holds a string longer than one
     * character, because getView indexes both arrays with the same position.
     */
    public void setData(String[] userList, CommunityInfo[] csList) {
        this.userList = userList;
        this.csList = csList;
    }

    @Override
    public int getCount() {
        // Before setData is called, userList is null, so the list shows no rows.
        return userList != null ? userList.length : 0;
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.joincommlist_item, null);
            holder.zimuTv = (TextView) convertView
                    .findViewById(R.id.tv_joincommlist_item_zimu);
            holder.communityRl = (RelativeLayout) convertView
                    .findViewById(R.id.rl_joincommlist_item);
            // The name view is looked up inside the community layout, so hiding that layout also
            // hides the name.
            holder.nameTv = (TextView) holder.communityRl
                    .findViewById(R.id.tv_joincommlist_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A one-character entry that CommonUtils.isZiMu accepts becomes a header row showing that
        // letter. Any other one-character entry is shown as the name itself. Longer entries take
        // the name from csList, so for userList {"A", "X Garden"}, row 0 is header "A" and row 1
        // shows csList[1].getName().
        if (1 == userList[position].length()) {
            if (CommonUtils.isZiMu(userList[position])) {
                holder.zimuTv.setVisibility(View.VISIBLE);
                holder.communityRl.setVisibility(View.GONE);
                holder.zimuTv.setText(userList[position]);
            } else {
                holder.zimuTv.setVisibility(View.GONE);

                holder.nameTv.setText(userList[position]);
                holder.communityRl.setVisibility(View.VISIBLE);
            }
        } else {
            holder.zimuTv.setVisibility(View.GONE);

            holder.nameTv.setText(csList[position].getName());
            holder.communityRl.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        private TextView zimuTv; // 小区名字首拼
        private RelativeLayout communityRl; // 小区信息
        private TextView nameTv; // 小区名字
    }
}
