/*
 * Shows a list of messages, one row each with sender name, content, time, a head image and an
 * unread marker. setData swaps in the list, and setImageFetcher has to be called before rows are
 * bound, because getView uses the fetcher for every message not matched by the fixed source-name
 * check. Rows reuse their views through a ViewHolder stored in the view's tag.
 */
package com.elreza.zmkm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.Message;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.LinkedList;

public class MessageListViewPageAdapter extends BaseAdapter {

    private Context context;
    /**
     * Empty until setData, which stores the caller's list reference rather than a copy.
     */
    private LinkedList<Message> userList = new LinkedList<Message>();
    private ImageFetcher imageFetcher;

    public MessageListViewPageAdapter(Context context) {
        this.context = context;
    }

    public void setImageFetcher(ImageFetcher imageFetcher){
        this.imageFetcher = imageFetcher;
    }

    public void setData(LinkedList<Message> userList) {
        this.userList = userList;
    }

    @Override
    public int getCount() {
        return userList.size();
    }

    @Override
    public String getItem(int position) {
        // Returns null for every position, so callers have to read messages from the list they
        // passed to setData rather than through the adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.wyry_list_item, null);
            holder.headIv = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameTv = (TextView) convertView.findViewById(R.id.tv_name);
            holder.jobTv = (TextView) convertView.findViewById(R.id.tv_job);
            holder.selIv = (ImageView) convertView.findViewById(R.id.iv_sel);
            // The selection icon in the row layout is hidden once at inflation, and nothing later
            // shows it, so recycled rows keep it hidden.
            holder.selIv.setVisibility(View.GONE);
            holder.markIv = (ImageView) convertView.findViewById(R.id.iv_mark);
            holder.timeTv = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.nameTv.setText(userList.get(position).getSourceName());
        holder.jobTv.setText(userList.get(position).getContent());
        // A message whose source name equals this fixed literal gets the bundled default head
        // image; all others load remotely. equals is called on the source name, so it must be
        // non-null.
        if (userList.get(position).getSourceName().equals("成员申请")) {
            holder.headIv.setImageResource(R.drawable.default_head_img_msg);
        } else {
            // The image address is the stored "imageServer" preference followed by the message's
            // head-shot path, e.g. a server value "img/" and a path "a.png" give "img/a.png".
            imageFetcher.loadImage(SharedPreferencesUtils.getSharedPreferences("imageServer", context)
                    + userList.get(position).getHeadShot(), holder.headIv, null, true, false);
        }
        // Only a read status of exactly "0" shows the unread marker; any other value, null
        // included, hides it, which also clears the marker on recycled rows.
        if ("0".equals(userList.get(position).getReadStatus())) {// 0未读
            holder.markIv.setVisibility(View.VISIBLE);
        } else {
            holder.markIv.setVisibility(View.GONE);
        }
        holder.timeTv.setText(userList.get(position).getTime());
        return convertView;
    }

    class ViewHolder {
        private ImageView headIv;
        private TextView nameTv;
        private TextView jobTv;
        private ImageView selIv;
        private ImageView markIv;
        private TextView timeTv;
    }
}
