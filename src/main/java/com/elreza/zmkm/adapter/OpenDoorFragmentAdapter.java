/*
 * Pages OpenFragments, one per address of the application's current user. getCount and getItem
 * each read the user from ZMKMApplication on every call, so they agree only while that user and
 * its address list stay the same. With no user, no address list or an empty one, there is a single
 * page built with position -1.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.User;

public class OpenDoorFragmentAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private ZMKMApplication zMKMApplication;
    private User user;

    public OpenDoorFragmentAdapter(FragmentManager fm, Context context) {
        super(fm);
        this.context = context;
    }

	@Override
    public OpenFragment getItem(int position) {
        zMKMApplication = (ZMKMApplication) context.getApplicationContext();
        // Each fallback returns a page with position -1, which OpenFragment treats as having no
        // address to show.
        if(zMKMApplication.user == null){
            return new OpenFragment(-1);
        }
        if(zMKMApplication.user.getAddresses() == null){
            return new OpenFragment(-1);
        }
        // Real positions are passed only when addresses exist; e.g. three addresses give pages 0,
        // 1 and 2.
        if(zMKMApplication.user.getAddresses().size()>0){
            return new OpenFragment(position);
        }
        return new OpenFragment(-1);
    }
    
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        zMKMApplication = (ZMKMApplication) context.getApplicationContext();
        if(zMKMApplication.user == null){
            return 1;
        }
        if(zMKMApplication.user.getAddresses() == null){
            return 1;
        }
        if(zMKMApplication.user.getAddresses().size()>0){
            return zMKMApplication.user.getAddresses().size();
        }
        // Keeps one page even without addresses, matching getItem's -1 page.
        return 1;//没有地址时仍显示一页
    }
}
