/*
 * Shows the property-fee payment status of the room the user has selected, together with the
 * amount due. onCreate looks up the room uuid from the saved address index and requests the room
 * status. mHandler receives that list, fills the adapter and then requests the fee for the same
 * room. The RoomFee reply lands in the same handler and fills the fee text, so the two requests
 * always run in that order.
 */
package com.elreza.zmkm.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkm.R;
import com.elreza.zmkm.adapter.WyjfAdapter;
import com.elreza.zmkm.application.ZMKMApplication;
import com.elreza.zmkm.model.Address;
import com.elreza.zmkm.model.RoomFee;
import com.elreza.zmkm.model.RoomPayment;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.ArrayList;
import java.util.List;

// 物业缴费
public class WyjfActivity extends Activity implements View.OnClickListener {
	/**
	 * 子页面View
	 */
	private View mMainView;
	private PullToRefreshListView mListview;
	private RelativeLayout mHeadRl;
	private ImageView mBackImg;
	private TextView mTitleTv;
	private WyjfAdapter wAdapter;
	private List<RoomPayment> mDataList = new ArrayList<RoomPayment>();
	/**
	 * 通用handler
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Both replies use msg.what 0, so the type of msg.obj tells them apart. The RoomFee
			// check must come first, or a fee reply would be cast to a list. A code of 1 shows the
			// message in obj, and any other code shows the network error.
			if (msg.what == 0 && msg.obj instanceof RoomFee) {
				// 缴费金额：预缴一个月，合计含欠缴
				RoomFee fee = (RoomFee) msg.obj;
				// For example, 1 month, subtotal 120.5 and total 361.5 gives
				// "缴费1个月：120.50元，合计应缴：361.50元".
				mFeeTv.setText(String.format("缴费%d个月：%.2f元，合计应缴：%.2f元", fee.getWhen_long(), fee.getSubtotal(),
						fee.getTotal()));
			} else if (msg.what == 0) {
				// 房间缴费状态，随后获取缴费金额
				mDataList = (List<RoomPayment>) msg.obj;
				wAdapter.setData(mDataList);
				wAdapter.notifyDataSetChanged();
				// This is sent only after the status list arrives, so the fee text is never filled
				// if the status request fails.
				DataUtils.getHlcPayFee(WyjfActivity.this, roomid, "1", mHandler);
			} else if (msg.what == 1) {
				ToastWidget.newToast((String) msg.obj, WyjfActivity.this);
			} else {
				ToastWidget.newToast(getResources().getString(R.string.net_error), WyjfActivity.this);
			}
		}
	};
	private TextView mFeeTv;
	/**
	 * Room uuid taken from the selected address; both requests use it.
	 */
	private String roomid;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_wyjf);
		mHeadRl = (RelativeLayout) findViewById(R.id.rl_header);
		mHeadRl.setBackgroundColor(getResources().getColor(R.color.headbgcolor));
		mBackImg = (ImageView) mHeadRl.findViewById(R.id.iv_left00);
		mBackImg.setVisibility(View.VISIBLE);
		mBackImg.setImageResource(R.drawable.fh);
		mBackImg.setOnClickListener(this);

		mTitleTv = (TextView) mHeadRl.findViewById(R.id.tv_middle);
		mTitleTv.setText("物业缴费");
		mTitleTv.setVisibility(View.VISIBLE);
		mTitleTv.setTextColor(getResources().getColor(R.color.gray1));
		mListview = (PullToRefreshListView) findViewById(R.id.wyjf_list);
		mFeeTv = (TextView) findViewById(R.id.wyjf_fee);

		wAdapter = new WyjfAdapter(this);
		mListview.setAdapter(wAdapter);

		String seletion = SharedPreferencesUtils.getSharedPreferences(
				"sel", this);
		// The "sel" preference must hold a decimal index within the user's address list; a
		// non-numeric value makes parseInt throw and stops onCreate.
		int pos = Integer.parseInt(seletion);
		roomid = ((Address) ZMKMApplication.getInstance().user.getAddresses()
				.get(pos)).getRoomUuid();

		// 调用获取物业缴费 网络请求方法
		DataUtils.getHlcRoomStatus(this, roomid, mHandler);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		switch (clickId) {
		case R.id.iv_left00:
			finish();
			break;

		}
	}

}
