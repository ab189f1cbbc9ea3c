/*
 * Binds chat messages to rows that each hold a left and a right bubble. The side is picked by
 * comparing the sender with the fmUuid preference, and the bubble is filled with either a picture
 * loaded through ImageFetcher or text that may be parsed as HTML. Picture and avatar addresses are
 * built by putting the imageServer preference in front of each message's path. A time label above
 * a row shows elapsed hours for today's messages and, for older ones, the date wherever it changes
 * from the row above. A Handler field turns delete results into toasts and a notice to the handler
 * passed in through setHandler.
 */
package com.elreza.zmkm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elreza.zmkm.R;
import com.elreza.zmkm.bitmapfun.ImageFetcher;
import com.elreza.zmkm.utils.OtherHelper;
import com.elreza.zmkm.utils.SharedPreferencesUtils;

import java.util.LinkedList;

/**
 * setImageFetcher must be called before the first getView, because every row loads its avatar
 * through the fetcher. setHandler must be called before mHandlerForDelMSG receives a what value of
 * 0.
 */
@SuppressLint("HandlerLeak")
public class ChatAdapter extends BaseAdapter {
	private Context mContext;
	private LinkedList<com.elreza.zmkm.model.Message> chatMessageList = new LinkedList<com.elreza.zmkm.model.Message>();

	private Handler mHandler;
	private ImageFetcher imageFetcher;
	private String msg;
	private String id;
	private String uuid;
	private int width;

	public ChatAdapter(Context context) {
		mContext = context;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setWidth(int w) {
		width = w;
	}

	public void setImageFetcher(ImageFetcher f) {
		imageFetcher = f;
	}

	/**
	 * Keeps the caller's list itself rather than a copy. Later changes to that list appear once
	 * the caller notifies the adapter, and getData hands back the same list.
	 */
	public void setData(LinkedList<com.elreza.zmkm.model.Message> list) {
		chatMessageList = list;
	}

	public LinkedList<com.elreza.zmkm.model.Message> getData() {
		return chatMessageList;
	}

	@Override
	public int getCount() {

		return chatMessageList.size();
	}

	@Override
	public Object getItem(int position) {

		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (converView == null) {
			viewHolder = new ViewHolder();
			converView = LayoutInflater.from(mContext).inflate(
					R.layout.chat_item, null);
			viewHolder.itemLeft = (RelativeLayout) converView
					.findViewById(R.id.rl_chat_item_left);
			viewHolder.iconLeft = (ImageView) converView
					.findViewById(R.id.iv_chat_item_left);
			viewHolder.messageLeft = (TextView) converView
					.findViewById(R.id.tv_chat_item_left_msg);
			viewHolder.picLeft = (ImageView) converView
					.findViewById(R.id.iv_chat_item_left_msg);

			viewHolder.itemRight = (RelativeLayout) converView
					.findViewById(R.id.rl_chat_item_right);
			viewHolder.iconRight = (ImageView) converView
					.findViewById(R.id.iv_chat_item_right);
			viewHolder.messageRight = (TextView) converView
					.findViewById(R.id.tv_chat_item_right_msg);
			viewHolder.picRight = (ImageView) converView
					.findViewById(R.id.iv_chat_item_right_msg);

			viewHolder.time = (TextView) converView
					.findViewById(R.id.tv_chat_item_time);
			converView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) converView.getTag();
		}
			// Compares the fmUuid preference with the message's source uuid. Each branch hides the
			// opposite side, so a recycled row never shows both bubbles.
			if (chatMessageList.get(position) != null) {

				// 自己发的消息显示在右侧
				if ((SharedPreferencesUtils
						.getSharedPreferences("fmUuid", mContext))
						.equals(chatMessageList.get(position).getSourceUuid())) {

					viewHolder.itemLeft.setVisibility(View.GONE);
					viewHolder.itemRight.setVisibility(View.VISIBLE);
					// A non-empty picture url shows the image and hides the text. The address is
					// the imageServer preference followed by the message's picture path.
					if (!TextUtils.isEmpty(chatMessageList.get(position)
							.getPicUrl())) {

						viewHolder.picRight.setVisibility(View.VISIBLE);
						viewHolder.messageRight.setVisibility(View.GONE);
						imageFetcher.loadImage(
								SharedPreferencesUtils.getSharedPreferences(
										"imageServer", mContext)
										+ chatMessageList.get(position)
												.getPicUrl(),
								viewHolder.picRight, null, false,
								R.drawable.message_right_bg, false);
						viewHolder.picRight
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								});

					} else {

						viewHolder.picRight.setVisibility(View.GONE);
						viewHolder.messageRight.setVisibility(View.VISIBLE);

						// Content is parsed as HTML only when it contains both "<font" and
						// "</font>"; any other content, including other tags, is shown as literal
						// text.
						if (chatMessageList.get(position).getContent()
								.contains("<font")
								&& chatMessageList.get(position).getContent()
										.contains("</font>")) {
							viewHolder.messageRight.setText(Html
									.fromHtml(chatMessageList.get(position)
											.getContent()));
						} else {
							viewHolder.messageRight.setText(chatMessageList
									.get(position).getContent());
						}

					}
					imageFetcher.loadImage(
							SharedPreferencesUtils.getSharedPreferences(
									"imageServer", mContext)
									+ chatMessageList.get(position)
											.getHeadShot(), viewHolder.iconRight,
							null, true, false);
				} else {

					viewHolder.itemRight.setVisibility(View.GONE);
					viewHolder.itemLeft.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(chatMessageList.get(position)
							.getPicUrl())) {
						
						viewHolder.picLeft.setVisibility(View.VISIBLE);
						viewHolder.messageLeft.setVisibility(View.GONE);
						imageFetcher.loadImage(
								SharedPreferencesUtils.getSharedPreferences(
										"imageServer", mContext)
										+ chatMessageList.get(position)
												.getPicUrl(),
								viewHolder.picLeft, null, false,
								R.drawable.message_left_bg, false);
						viewHolder.picLeft
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
									}
								});

					} else {

						viewHolder.picLeft.setVisibility(View.GONE);
						viewHolder.messageLeft.setVisibility(View.VISIBLE);

						if (chatMessageList.get(position).getContent()
								.contains("<font")
								&& chatMessageList.get(position).getContent()
										.contains("</font>")) {
							viewHolder.messageLeft.setText(Html
									.fromHtml(chatMessageList.get(position)
											.getContent()));
						} else {
							viewHolder.messageLeft.setText(chatMessageList
									.get(position).getContent());
						}
					}
					if (!TextUtils.isEmpty(chatMessageList.get(position)
							.getHeadShot())) {
						imageFetcher.loadImage(
								SharedPreferencesUtils.getSharedPreferences(
										"imageServer", mContext)
										+ chatMessageList.get(position)
												.getHeadShot(),
								viewHolder.iconLeft, null, true, false);
					} else {
						// Also drops a load still running for the sender this row showed before.
						imageFetcher.loadImage(null, viewHolder.iconLeft, null, true, false);
					}
				}

				// 当天的消息显示相对小时，否则在日期变化处显示日期
				if (OtherHelper
						.getStrTime(
								String.valueOf(chatMessageList.get(position)
										.getCreatedTime())).split("日")[0]
						.equals(OtherHelper.getNowTime("").split("日")[0])) {

					// The text before 日 is the date part that decides whether the message is from
					// today. The text after it is cut at 时 to get the hour. For example, now at 15
					// and a message at 12 gives "3小时前", while a difference of 0 or less gives
					// "刚刚".
					String times = OtherHelper.getStrTime(
							String.valueOf(chatMessageList.get(position)
									.getCreatedTime())).split("日")[1];

					String times2 = OtherHelper.getNowTime("").split("日")[1];

					String hour = times.split("时")[0];
					String hour2 = times2.split("时")[0];
					// Only the clock hours are compared, so a message sent in hour 12 and viewed
					// in hour 13 shows 1小时前 however few minutes apart they are.
					if (Integer.parseInt(hour2) - Integer.parseInt(hour) > 0) {
						viewHolder.time.setVisibility(View.VISIBLE);
						viewHolder.time.setText((Integer.parseInt(hour2) - Integer
								.parseInt(hour)) + "小时前");
					} else {
						viewHolder.time.setVisibility(View.VISIBLE);

						viewHolder.time.setText("刚刚");
					}
				} else {
					// For messages from an earlier day, the first row always shows its date. Later
					// rows show the date only when it differs from the row above, so a run of one
					// day sits under a single label. Rows from today always show a label.
					if (position == 0) {
						viewHolder.time.setVisibility(View.VISIBLE);

						viewHolder.time.setText(OtherHelper
								.getStrTime(
										String.valueOf(chatMessageList.get(
												position).getCreatedTime()))
								.split("日")[0] + "日");

					} else {
						// Reads the previous entry's createdTime, so that entry must not be null
						// here.
						if (!OtherHelper
								.getStrTime(
										String.valueOf(chatMessageList.get(
												position - 1).getCreatedTime()))
								.split("日")[0]
								.equals(OtherHelper.getStrTime(
										String.valueOf(chatMessageList.get(
												position).getCreatedTime()))
										.split("日")[0])) {

							viewHolder.time.setVisibility(View.VISIBLE);

							viewHolder.time.setText(OtherHelper
									.getStrTime(
											String.valueOf(chatMessageList.get(
													position).getCreatedTime()))
									.split("日")[0] + "日");

						} else {
							viewHolder.time.setVisibility(View.GONE);
						}
					}
				}

			}

		return converView;
	}

	class ViewHolder {
		private RelativeLayout itemLeft, itemRight;
		private ImageView iconLeft, iconRight;
		private TextView messageLeft, messageRight, time;
		private ImageView picLeft, picRight;
	}

	/**
	 * A what value of 0 sends a new message with what 0 to the handler from setHandler and toasts
	 * success. A value of 1 only toasts failure, and other values do nothing. A duration of 0 is
	 * Toast.LENGTH_SHORT. Because this Handler uses the no-argument constructor, it binds to the
	 * Looper of the thread that creates the adapter.
	 */
	private Handler mHandlerForDelMSG = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int type = msg.what;
			if (type == 0) {
				Message message = mHandler.obtainMessage();
				message.what = 0;
				mHandler.sendMessage(message);

				Toast.makeText(mContext, "删除消息成功", 0).show();
			} else if (1 == type) {
				Toast.makeText(mContext, "删除消息失败", 0).show();

			}

		}
	};

}
