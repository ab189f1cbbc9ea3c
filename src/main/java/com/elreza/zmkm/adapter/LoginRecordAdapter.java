/*
 * Feeds a list view with login records: setdata swaps in the list, and getView fills each row with
 * the device name, the formatted creation time and a device icon for the record at that position.
 * Rows are recycled through a ViewHolder kept in the view's tag, so findViewById runs only when a
 * row is first inflated.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.model.LoginData;
import com.elreza.zmkm.utils.CommonUtils;

import java.util.ArrayList;

public class LoginRecordAdapter extends BaseAdapter {
    
    private Context ctx;
    /**
     * Starts empty so getCount returns 0 until setdata is called; setdata stores the caller's list
     * reference, so later changes to that list appear once the adapter is notified.
     */
    private ArrayList<LoginData> dataList = new ArrayList<LoginData>();
    
    public LoginRecordAdapter(Context ctx) {
        this.ctx = ctx;
    }
    
    public void setdata(ArrayList<LoginData> dataList){
        this.dataList = dataList;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.loginrecord_item, null);
            ViewHolder viewholder = new ViewHolder();
            viewholder.phoneNameTxt = (TextView) convertView.findViewById(R.id.loginrecord_phonename_tv);
            viewholder.loginRecordTimeTxt = (TextView) convertView.findViewById(R.id.loginrecord_time_tv);
            viewholder.deviceImg = (ImageView) convertView.findViewById(R.id.loginrecord_device_iv);
            convertView.setTag(viewholder);
        }
        // Read from the tag for both new and recycled rows, because the holder was stored in the
        // tag when the row was inflated.
        ViewHolder viewholder = (ViewHolder) convertView.getTag();
        viewholder.phoneNameTxt.setText(dataList.get(position).getDeviceName());
        // Stays empty if formatting throws, so a bad or missing timestamp leaves the time blank
        // instead of failing the whole row.
        String logintime = "";
        try {
            logintime = CommonUtils.getDateTimeSecondStr(dataList.get(position).getCreatedTime());
        } catch (Exception e) {
        }
        viewholder.loginRecordTimeTxt.setText(logintime);
        // Device type 2 gets the PC drawable; every other value falls back to the phone drawable,
        // which also resets a recycled row that showed the PC icon.
        if (dataList.get(position).getDeviceType() == 2) {
            viewholder.deviceImg.setImageResource(R.drawable.loginrecord_pc);
        } else {
            viewholder.deviceImg.setImageResource(R.drawable.loginrecord_phone);
        }
        return convertView;
    }

    /**
     * Caches the three child views of one row so recycled rows skip the view lookups.
     */
    public class ViewHolder {
        TextView phoneNameTxt, loginRecordTimeTxt;
        ImageView deviceImg;
    }

}
