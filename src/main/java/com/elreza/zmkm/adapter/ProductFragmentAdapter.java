/*
 * Pages MyFragment instances over a list of Portal records, one page each, handing every page the
 * shared type, context, image fetcher and four boolean switches set through the setters.
 * getItemPosition always returns POSITION_NONE, so after notifyDataSetChanged the pager drops
 * every page and rebuilds it from the current list and switch values.
 */
package com.elreza.zmkm.adapter;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.model.Portal;

import java.util.LinkedList;

public class ProductFragmentAdapter extends FragmentStatePagerAdapter {

    private Context context;
    private LinkedList<Portal> portalList = new LinkedList<Portal>();
    private boolean isLocal = false;
    private boolean isJindian = false;
    private boolean isHidden = false;
    private String type;
    private ImageFetcher imageFetcher;
    private boolean isFromHJF = false;

    public ProductFragmentAdapter(Context context, String type, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.type = type;
    }

    @Override
    public MyFragment getItem(int position) {
        // Switches are read at creation time, so a setter only affects pages built after it runs,
        // such as those rebuilt after notifyDataSetChanged.
        return new MyFragment(portalList.get(position), position, type, context, isLocal, imageFetcher, isJindian, isHidden, isFromHJF);
    }

    public void setImageFetcher(ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
    }

    @Override
    public int getItemPosition(Object object) {
        // Treating every page as gone makes data or switch changes show up on the next
        // notifyDataSetChanged, at the cost of recreating every page.
        return FragmentStatePagerAdapter.POSITION_NONE;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so setData(null) leaves an empty pager instead of
        // failing.
        return portalList != null ? portalList.size() : 0;
    }


    public void setData(LinkedList<Portal> portalList) {
        // Stores the caller's reference; the pager sees the new list only after
        // notifyDataSetChanged.
        this.portalList = portalList;
    }

    /** The portals the pager shows, one page each. */
    public LinkedList<Portal> getData() {
        // Hands back the same list object, so edits made through it change the pages once the
        // adapter is notified.
        return portalList;
    }

    /**
     * @param isLocal the isLocal to set
     */
    public void setIsLocal(boolean isLocal) {
        this.isLocal = isLocal;
    }

    /**
     * @param isJindian the isJindian to set
     */
    public void setIsJindian(boolean isJindian) {
        this.isJindian = isJindian;
    }

    /**
     * @param isHidden the isHidden to set
     */
    public void setIsHidden(boolean isHidden) {
        this.isHidden = isHidden;
    }

    /**
     * @param isFromHJF the isFromHJF to set
     */
    public void setIsFromHJF(boolean isFromHJF) {
        this.isFromHJF = isFromHJF;
    }

}
