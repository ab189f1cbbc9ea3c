/*
 * One page of the open-door pager: it shows the community and address of the user's address at its
 * position, and a tap on the page starts the code screen. A tap checks the auth token and the
 * "isIn" preference, then posts a delayed message; handler plays a sound, opens GetCodeActivity
 * and, when logged in, requests portal data through DataUtils.adDetail. The reply arrives in
 * handlerForAdDetail, which stores an "isOpen" flag and broadcasts a show or hide action. Position
 * -1 marks a page with no address and leaves the labels as inflated.
 */
package com.elreza.zmkm.adapter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.activity.BaseFragmentActivity;
import com.elreza.zmkm.activity.GetCodeActivity;
import com.elreza.zmkm.activity.JoinCommActivity;
import com.elreza.zmkm.activity.LoginActivity;
import com.elreza.zmkm.activity.MainActivity;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Portal;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.CustomDialog3;

import java.lang.reflect.Field;
import java.util.LinkedList;

@SuppressLint("ValidFragment") 
public class OpenFragment extends Fragment implements OnClickListener {

    private View mMainLayout;
    private int width;
    private ZMKMApplication zMKMApplication;
    private TextView communityTv;
    private TextView addressdetailTv;

    /**
     * Receives the adDetail reply; only what 0 is handled, with msg.obj expected to be a
     * LinkedList of Portal. A non-empty list sets "isOpen" to "1" and broadcasts the show action
     * carrying the first portal; null or empty clears the flag and broadcasts hide. Both
     * broadcasts go through MainActivity.instance, so that activity has to exist when the reply
     * arrives.
     */
    private Handler handlerForAdDetail = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // 成功
                LinkedList<Portal> portalList = (LinkedList<Portal>) msg.obj;
                if (portalList != null && portalList.size() > 0) {
                    SharedPreferencesUtils.setSharedPreferences("isOpen", "1", getActivity());
                    // 广告
                    Intent intent3 = new Intent("com.elreza.zmkm.noticeicon.show");
                    intent3.putExtra("portal", portalList.get(0));
                    MainActivity.instance.sendBroadcast(intent3);
                } else {
                    SharedPreferencesUtils.setSharedPreferences("isOpen", "", getActivity());
                    Intent intent3 = new Intent("com.elreza.zmkm.noticeicon.hidden");
                    MainActivity.instance.sendBroadcast(intent3);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;
        zMKMApplication = (ZMKMApplication) getActivity().getApplication();
        // Restores the page index from the arguments, so instances rebuilt by the framework
        // through the no-argument constructor show the same address; this overwrites the field's
        // default of -1.
        position = getArguments().getInt("position");
    }

    /**
     * -1 means a page with no address; any other value indexes the user's address list.
     */
    int position = -1;

    /**
     * Needed so the framework can recreate the fragment. Instances recreated this way read their
     * position back from the arguments in onCreate.
     */
    public OpenFragment() {
    }

    /**
     * Both branches store pos; the arguments Bundle is what survives recreation, and onCreate
     * reads it back.
     */
    public OpenFragment(int pos) {
        if (pos == -1) {
            position = pos;
        } else {
            position = pos;
        }
        Bundle args = new Bundle();
        args.putInt("position", pos);
        setArguments(args);
    }

    @Override
    public void onResume() {
        // A -1 page binds nothing, so the labels keep their layout text.
        if (-1 == position) {

        } else {
            // The detailed form is used only when the preference under key "0" is "0" and the
            // address has a segment name; otherwise only a non-null community name is shown and
            // the detail line is hidden. The index comes straight from position, so the address
            // list must still hold that entry when the page resumes.
            if ("0".equals(SharedPreferencesUtils.getSharedPreferences("0", getActivity())) && zMKMApplication.user.getAddresses().get(position).getSegmentName() != null) {
                // With "showalias" set to "1", a non-empty alias replaces the community name and
                // hides the detail line; an empty alias falls back to the full form.
                if ("1".equals(SharedPreferencesUtils.getSharedPreferences("showalias", getActivity()))) {
                    if (TextUtils.isEmpty(zMKMApplication.user.getAddresses().get(position).getAlias())) {
                        communityTv.setText(zMKMApplication.user.getAddresses().get(position).getCommunityName());
                        addressdetailTv.setVisibility(View.VISIBLE);
                        // The detail line joins segment, building, unit and room names with no
                        // separator, e.g. "A", "3", "2" and "101" give "A32101".
                        addressdetailTv.setText(zMKMApplication.user.getAddresses().get(position).getSegmentName()
                                + zMKMApplication.user.getAddresses().get(position).getBuildingName()
                                + zMKMApplication.user.getAddresses().get(position).getUnitName()
                                + zMKMApplication.user.getAddresses().get(position).getRoomName());
                    } else {
                        communityTv.setText(zMKMApplication.user.getAddresses().get(position).getAlias());
                        addressdetailTv.setVisibility(View.GONE);
                    }
                } else {
                    communityTv.setText(zMKMApplication.user.getAddresses().get(position).getCommunityName());
                    addressdetailTv.setVisibility(View.VISIBLE);
                    addressdetailTv.setText(zMKMApplication.user.getAddresses().get(position).getSegmentName()
                            + zMKMApplication.user.getAddresses().get(position).getBuildingName()
                            + zMKMApplication.user.getAddresses().get(position).getUnitName()
                            + zMKMApplication.user.getAddresses().get(position).getRoomName());
                }
            } else {
                if (zMKMApplication.user.getAddresses().get(position).getCommunityName() != null) {
                    communityTv.setText(zMKMApplication.user.getAddresses().get(position).getCommunityName());
                }
                addressdetailTv.setVisibility(View.GONE);
            }
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mMainLayout = inflater.inflate(R.layout.fragment_open_door, null);
        // Only the root view gets this listener, and onClick acts only on the id
        // openfragment_main_layout, so that id has to belong to the root for taps to do anything.
        mMainLayout.setOnClickListener(this);
        communityTv = (TextView) mMainLayout.findViewById(R.id.tv_communityname);
        addressdetailTv = (TextView) mMainLayout.findViewById(R.id.tv_addressdetailname);
        return mMainLayout;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.openfragment_main_layout:
                ((BaseFragmentActivity) getActivity()).sendTrackerEvent(MTA.MTAEvent_OPENDOOR_QRBtn);
                // With no auth token, sets flow to "login", opens LoginActivity and finishes the
                // host activity instead of opening.
                if (TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()))) {
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    zMKMApplication.flow = "login";
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    //没有小区地址的情况
                    if("0".equals(SharedPreferencesUtils.getSharedPreferences("isIn", getActivity()))){
                        showGestureForgetPWDTips();
                        return;
                    }
                    // Handled by handler case 1 after 740 ms; onDetach removes this message so a
                    // detached page does not act on it.
                    Message msg = new Message();
                    msg.what = 1;
                    handler.sendMessageDelayed(msg, 740);
                }
                break;
            default:
                break;
        }
    }

    @SuppressLint("HandlerLeak") private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    MediaPlayer media = MediaPlayer.create(getActivity(), R.raw.anniu);
                    // Each player releases itself when playback completes, so every tap's
                    // MediaPlayer is freed after the sound ends.
                    media.setOnCompletionListener(new OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            mp.release();
                        }
                    });
                    media.start();
                    Intent intent = new Intent(MainActivity.instance, GetCodeActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_up_in, R.anim.slide);
                    // The token is checked again when the delayed message is handled; the request
                    // passes the stored uid and wifiId and reports back to handlerForAdDetail.
                    if (!TextUtils.isEmpty(SharedPreferencesUtils.getSharedPreferences("authToken", getActivity()))) {
                        DataUtils.adDetail(getActivity(), SharedPreferencesUtils.getSharedPreferences("uid", getActivity()),
                                SharedPreferencesUtils.getSharedPreferences("wifiId", getActivity()), handlerForAdDetail);
                    }
                    zMKMApplication.adIdList.clear();
                    break;

                default:
                    break;
            }
        }
    };

    @SuppressLint("RtlHardcoded")
	private void showGestureForgetPWDTips() {
        final CustomDialog3 customDialog = new CustomDialog3(getActivity(), 2);
        customDialog.setOKText("立即加入");
        customDialog.setCancleText("稍后再说");
        customDialog.setTipMsg(getResources().getString(R.string.blanktips));
        customDialog.setOkBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                Intent intent = new Intent(getActivity(), JoinCommActivity.class);
                startActivity(intent);
            }
        });
        customDialog.setCancelBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });

        customDialog.setModifyCancelBtnListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    @Override
	public void onDetach() {
		super.onDetach();
		// Drops a pending open message so handler does not start activities for a page that has
		// left its activity.
		handler.removeMessages(1);
		try {
			// Sets the base Fragment's private mChildFragmentManager to null through reflection
			// after detach; a missing field or blocked access surfaces as a RuntimeException
			// rather than being ignored.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
