/*
 * Shows one image full screen, centred in a linear layout, and finishes the host activity when the
 * layout is tapped. The image address is the "imageServer" shared-preference value followed
 * directly by content. newInstance hands over content, fetcher and activity through the setters.
 * onCreate fills any of the three that is still null from the arguments, getActivity() or a new
 * fetcher with a "thumbs" cache, so onCreateView can use all three.
 */
package com.elreza.zmkm.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elreza.zmkm.bitmapfun.ImageCache;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

/**
 * 大图加载Fragment
 */

public final class FullImageFragment extends Fragment {
    // 内容
    private String content;

    /**
     * Fetcher shared by the caller through newInstance; it stays null after recreation until
     * onCreate builds one.
     */
    private ImageFetcher imageFetcher;

    /**
     * Activity that a tap finishes; onCreate falls back to getActivity() when newInstance did not
     * set it.
     */
    private Activity activity;

    /**
     * 专用构造方法
     * 
     * @param content
     * @return
     */
    public static FullImageFragment newInstance(String content,
            ImageFetcher imageFetcher, Activity activity) {
        // content is also kept in the arguments so that it is still there when the fragment is
        // recreated; onCreate then takes the activity and builds a fetcher.
        final FullImageFragment f = new FullImageFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        f.setArguments(args);
        f.setImageFetcher(imageFetcher);
        f.setContent(content);
        f.setActivity(activity);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value set through newInstance wins; the arguments are read only when the field is
        // still null.
        if (content == null && getArguments() != null) {
            content = getArguments().getString("content");
        }
        if (activity == null) {
            activity = getActivity();
        }
        if (imageFetcher == null) {
            // Recreated by the fragment manager: build the fetcher as FullImageActivity does.
            imageFetcher = new ImageFetcher(getActivity(), 0);
            imageFetcher.addImageCache(null, new ImageCache.ImageCacheParams(getActivity(), "thumbs"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final ImageView iv = new ImageView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(lp);

        LinearLayout ll = new LinearLayout(getActivity());
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        ll.setLayoutParams(lp2);
        ll.setGravity(Gravity.CENTER);
        ll.addView(iv);
        // The listener is on the layout, which matches its parent in both directions, so it covers
        // the whole area around the centred image.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        imageFetcher.loadImage(
                SharedPreferencesUtils.getSharedPreferences("imageServer",
                        activity) + content, iv, null, false, false);
        return ll;
    }

    public void setImageFetcher(ImageFetcher imageFetcher) {
        this.imageFetcher = imageFetcher;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

}
