/*
 * Pages OrderFragments over a list of Pay records, one page per record. Each page is built with
 * its record and position, the type and context given at construction, the isLocal, imageFetcher
 * and flag values set before that page is created, and a fixed true.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.fragment.OrderFragment;
import com.elreza.zmkm.model.Pay;

import java.util.LinkedList;

public class OrderFragmentAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private LinkedList<Pay> portalList = new LinkedList<Pay>();
    private boolean isLocal = false;
    private String type;
    private ImageFetcher imageFetcher;
    private String flag;

    public OrderFragmentAdapter(Context context, String type, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.type = type;
    }

    @Override
    public OrderFragment getItem(int position) {
        // Values are handed over when the page is created, so the setters have to run before pages
        // are built; changing a field later leaves existing pages as they were.
        return new OrderFragment(portalList.get(position), position, type, context, isLocal, imageFetcher,flag,true);
    }

    public void setImageFetcher(ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
    }

    public void setFlag(String flag){
    	this.flag = flag;
    }
    
    
    @Override
    public int getCount() {
        // Zero until setData supplies a list, so no page is requested before then.
        return portalList.size();
    }


    public void setData(LinkedList<Pay> portalList) {
        this.portalList = portalList;
    }

    /**
     * @param isLocal the isLocal to set
     */
    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

}
