/*
 * Shares a door key code. On start it asks the server for the share text through
 * DataUtils.qrLockShare, and handlerForGetVerifyCode stores the reply in data. The SMS button
 * opens the messaging app with data as the body. The chat button goes through ShareUtils.share,
 * which reports back to myHandler; its case 3 pulls the http URL out of data and shares it with a
 * saved image. Both paths send whatever data holds at tap time, which is the empty string until
 * the request succeeds.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.RelativeLayout;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.elreza.zmkm.R;
import com.elreza.zmkm.utils.Constants;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.MTA;
import com.elreza.zmkm.utils.ShareUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SendCodeActivity extends BaseActivity implements OnClickListener {

	private RelativeLayout sendCodeRl;
	private RelativeLayout weixinRl;
	private RelativeLayout duanxinRl;
	/**
	 * Stays the empty string if the request fails or has not answered yet.
	 */
	private String data = "";
	private ProgressDialog progressDialog;
	private IWXAPI api;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_code);
		//微信分享
		api = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID);
		api.registerApp(Constants.WX_APP_ID);
		sendCodeRl = (RelativeLayout) findViewById(R.id.rl_send_cancel);
		sendCodeRl.setOnClickListener(this);
		weixinRl = (RelativeLayout) findViewById(R.id.rl_weixin);
		weixinRl.setOnClickListener(this);
		duanxinRl = (RelativeLayout) findViewById(R.id.rl_duanxin);
		duanxinRl.setOnClickListener(this);
		DataUtils.qrLockShare(SharedPreferencesUtils.getSharedPreferences(
				"authToken", SendCodeActivity.this), handlerForGetVerifyCode,
				SendCodeActivity.this);

	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForGetVerifyCode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				data = (String) msg.obj;
			} else if (1 == msg.what) {
				// Any exception while building the toast, including a null msg.obj, is swallowed.
				try {
					ToastWidget.newToast(msg.obj.toString(),
							SendCodeActivity.this);
				} catch (Exception e) {
				}
			} else if (2 == msg.what) {
				ToastWidget.newToast("网络不给力，请检查一下网络连接",
						SendCodeActivity.this);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
		}
		// Back is consumed and closes the screen only on its first, non-repeated event; other keys go
		// to the default handling.
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);

	}

	/** 点击方法 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_send_cancel:
			finish();
			break;
		case R.id.rl_weixin:
			// 微信分享
			ShareUtils.share(SendCodeActivity.this, 4, "Content1", "Content",
					null, null, null, myHandler, api);
			break;
		case R.id.rl_duanxin:
			// 短信发送
			sendTrackerEvent(MTA.MTAEvent_OPENDOOR_DuanXin);
			// The smsto URI names no recipient, so the user picks one in the messaging app.
			Uri smsToUri = Uri.parse("smsto://");
			Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
			intent.putExtra("sms_body", data);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				break; // 保存图片失败，分享失败

			case 3: // 微信好友
				sendTrackerEvent(MTA.MTAEvent_OPENDOOR_WeiXin);
				// 对获取的data分割
				String[] datas = data.split("http");
				if (datas.length < 2) {
					break;
				}

				Wechat.ShareParams sp = new Wechat.ShareParams();
				sp.shareType = 4;// 设置分享类型
				sp.text = "这是二维码钥匙，将它贴近并对准门禁扫码器，就能开门啦";
				sp.title = "芝麻开门";
				// The image is read from code.png in the zmkm folder on external storage; nothing
				// in this class writes it.
				sp.imagePath = Environment.getExternalStorageDirectory()
						+ "/zmkm/code.png";
				sp.url = getHttpUrl(data);
				Platform weixin2 = ShareSDK.getPlatform(SendCodeActivity.this,
						"Wechat");

				weixin2.setPlatformActionListener(new PlatformActionListener() {

					@Override
					public void onError(Platform platform, int action,
							Throwable t) {
						// An error posts what 0 back to this same handler, where case 0 does
						// nothing.
						Message msg1 = myHandler.obtainMessage();
						msg1.what = 0;
						myHandler.sendMessage(msg1);
					}

					@Override
					public void onComplete(Platform platform, int action,
							HashMap<String, Object> res) {
						ToastWidget.newToast("分享成功", SendCodeActivity.this);
					}

					@Override
					public void onCancel(Platform plat, int action) {

					}
				});
				weixin2.share(sp);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * 获得网址
	 * 
	 * @param data
	 *            二维码内的内容
	 */
	private String getHttpUrl(String data) {
		String regex="http://[\\w\\.\\-/:?=]+";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(data);
		StringBuffer result = new StringBuffer();
		while (matcher.find()) {
			result.append(matcher.group())
					.append("\r\n");

		}
		return result.toString().trim();

	}
}
