/*
 * Shows the property-service screen inside the host activity. onActivityCreated styles a header
 * with a back arrow and a title, and wires one row that opens WyjfActivity. onClick serves both
 * views: the row starts that activity, while the back arrow brings back the bottom bar and leaves
 * this screen.
 */
package com.elreza.zmkm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.WyjfActivity;

public class WygjFragment extends Fragment implements View.OnClickListener {

    private RelativeLayout mWyjfLayout;
    private ImageView mBackImg;
    private TextView mTitleTv;
    private RelativeLayout mHeadRl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_wygj, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are found through the activity rather than this fragment's root, so this lookup
        // needs the fragment's view already attached, as it is by onActivityCreated.
        mHeadRl = (RelativeLayout) getActivity().findViewById(R.id.fragment_wyfj_header);
        mHeadRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));

        mBackImg = (ImageView) mHeadRl.findViewById(R.id.iv_left00);
        mBackImg.setVisibility(View.VISIBLE);
        mBackImg.setImageResource(R.drawable.fh);
        mBackImg.setOnClickListener(this);

        mTitleTv = (TextView) mHeadRl.findViewById(R.id.tv_middle);
        mTitleTv.setText("物业管家");
        mTitleTv.setVisibility(View.VISIBLE);
        mTitleTv.setTextColor(getResources().getColor(R.color.gray1));

        mWyjfLayout = (RelativeLayout) getActivity().findViewById(R.id.fragment_wygj_jwyf_layout);
        mWyjfLayout.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        int clickId=v.getId();
        switch (clickId) {
            case R.id.fragment_wygj_jwyf_layout:
                Intent intent = new Intent(getActivity(), WyjfActivity.class);
                startActivity(intent);
                break;
            case R.id.iv_left00:
                // 显示底部边栏
                getActivity().sendBroadcast(new Intent("com.elreza.zmkm.mainactivity.bottombarshow"));
                // The broadcast that shows the bottom bar is sent before the pop, so the bar is
                // back as this fragment leaves.
                getActivity().getSupportFragmentManager().popBackStack();
                break;
            default:

                break;
        }
    }
}
