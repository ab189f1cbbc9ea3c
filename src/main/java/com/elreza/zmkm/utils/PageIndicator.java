package com.elreza.zmkm.utils;

import android.support.v4.view.ViewPager;

/**
 * An indicator is itself the pager's page listener; other listeners are reached through
 * setOnPageChangeListener.
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {

    void setViewPager(ViewPager view);

    /**
     * initialPosition selects the starting page when the pager is attached.
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * Call after the pager's adapter content changes.
     */
    void notifyDataSetChanged();

    /**
     * <p>Set the current page of both the ViewPager and indicator.</p>
     * <p>
     * <p>This <strong>must</strong> be used if you need to set the page before
     * the views are drawn on screen (e.g., default start page).</p>
     */
    void setCurrentItem(int item);

    /**
     * Set a page change listener which will receive forwarded events.
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
