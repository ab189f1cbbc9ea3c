/*
 * Shows the screen where the user enters an SMS verification code for the phone number passed in
 * the launching intent. A code is requested as soon as the screen opens, and the resend button
 * stays locked during a 60-second countdown. DataUtils sends its replies to Handlers, which pick a
 * toast or the next step from msg.what. A Timer thread decrements the shared time counter each
 * second and posts a message to refreshHandler, so the button is only updated on the main thread.
 * Next sends the typed code for checking, and any reply other than the wrong-code text opens
 * ResetPwdActivity.
 */
package com.elreza.zmkm.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkm.R;
import com.elreza.zmkm.model.UserSafeInfo;
import com.elreza.zmkm.utils.CommonUtils;
import com.elreza.zmkm.utils.DataUtils;
import com.elreza.zmkm.utils.SharedPreferencesUtils;
import com.elreza.zmkm.widget.ToastWidget;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 输入短信验证码界面
 *
 */
public class SendMmsActivity extends BaseActivity implements View.OnClickListener {

  /** 返回*/
  private ImageView backImg;
  /** 标题*/
  private TextView middleTxt;
  /** 下一步*/
  private TextView rightTxt;
  /** 验证码输入框*/
  private EditText validateEdt;
  /** 提示文字*/
  private TextView sendmmstitleTxt;
  /** 重新发送验证码*/
  private Button resendBtn;
  /** 手机号*/
  private String phone;
  /**
   * Created lazily by sendverifycode and cancelled by refreshHandler once the countdown reaches
   * zero.
   */
  private Timer timer;
  /**
   * On what 0 with a non-null UserSafeInfo payload, copies lock state, last device, uuid and
   * formatted last time into shared preferences under usersafeinfo_* keys, then opens
   * ResetPwdActivity.
   */
  private Handler handlerForValidatecode = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      if (msg.what == 0){
        UserSafeInfo userSafeInfo = (UserSafeInfo)msg.obj;
        if(userSafeInfo != null) {
          // Every value is written as a string, so the lock flag goes through String.valueOf and
          // the last time is formatted by CommonUtils first.
          SharedPreferencesUtils.setSharedPreferences("usersafeinfo_islocked",
              String.valueOf(userSafeInfo.getIsLocked()),SendMmsActivity.this);
          SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lastdevice",
              userSafeInfo.getLastDevice(),SendMmsActivity.this);
          SharedPreferencesUtils.setSharedPreferences("usersafeinfo_uuid",
              userSafeInfo.getUuid(),SendMmsActivity.this);
          SharedPreferencesUtils.setSharedPreferences("usersafeinfo_lasttime",
              CommonUtils.getDateTimeSecondStr(userSafeInfo.getLastTime()),SendMmsActivity.this);
          startActivity(new Intent(SendMmsActivity.this,ResetPwdActivity.class));
        }
      }
    }
  };
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // initView must run first, because initEvent and sendverifycode use the views it looks up;
    // sendverifycode then requests a code without waiting for a tap.
    initView();
    initEvent();
    sendverifycode();
  }

  @SuppressLint("ShowToast")
  private void initView(){
    setContentView(R.layout.activity_sendmms);
    // getStarString calls length() on this value, so the caller must supply the "phone" extra.
    phone = getIntent().getStringExtra("phone");
    View view = findViewById(R.id.header_layout);
    backImg = (ImageView)view.findViewById(R.id.iv_left00);
    middleTxt = (TextView)view.findViewById(R.id.tv_middle);
    rightTxt = (TextView)view.findViewById(R.id.tv_right);
    backImg.setVisibility(View.VISIBLE);
    middleTxt.setVisibility(View.VISIBLE);
    rightTxt.setVisibility(View.VISIBLE);
    backImg.setImageResource(R.drawable.fh);
    middleTxt.setText(getResources().getString(R.string.sendmms_validatecode_title));
    middleTxt.setTextColor(getResources().getColor(R.color.gray1));
    rightTxt.setText(getResources().getString(R.string.next));
    rightTxt.setTextColor(getResources().getColor(R.color.backgroud_color));
    validateEdt = (EditText)findViewById(R.id.sendmms_validatecode_edt);
    String ftStr = getResources().getString(R.string.sendmms_tips);
    // Fills the tip text with the masked number, for example 13812345678 becomes 138****5678.
    String resultFt = String.format(ftStr, getStarString(this.phone));
    sendmmstitleTxt = (TextView)findViewById(R.id.sendmms_title_txt);
    sendmmstitleTxt.setText(resultFt);
    resendBtn = (Button)findViewById(R.id.sendmms_resendvalidatecode_btn);
  }

  private void sendverifycode(){
    // The button is disabled and greyed before the request, and only refreshHandler enables it
    // again when the countdown ends.
    resendBtn.setEnabled(false);
    resendBtn.setBackgroundResource(R.drawable.button2);
    resendBtn.setTextColor(getResources().getColor(R.color.gray1));
    // The reply goes to handlerForGetVerifyCode, which only shows a toast and does not touch the
    // countdown.
    DataUtils.getVerifyCode(SendMmsActivity.this,this.phone, 2,
        handlerForGetVerifyCode);
    if(timer == null)
      timer = new Timer();
    // The first tick comes after one second and then one every second; run() executes on the Timer
    // thread, so it only changes the counter and leaves UI changes to refreshHandler.
    timer.schedule(new TimerTask(){

      @Override
      public void run() {
        time --;
        Message message = Message.obtain();
        message.what = 1;
        refreshHandler.sendMessage(message);
      }

    }, 1000, 1000) ;
  }

  private void initEvent(){
    backImg.setOnClickListener(this);
    rightTxt.setOnClickListener(this);
    resendBtn.setOnClickListener(this);
  }

  /**
   * Only delegates, so the countdown value and timer are not kept across recreation.
   */
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_left00:
        finish();
        break;
      case R.id.tv_right:
        String verifycode = this.validateEdt.getEditableText().toString();
        // An empty code is rejected locally with a toast and nothing is sent.
        if(TextUtils.isEmpty(verifycode)){
          ToastWidget.newToast(getResources().getString(R.string.sendmms_error_tips), this);
        }else{
          // The check result is delivered to handlerForCheckVerifyCode.
          DataUtils.checkVerifyCode(SendMmsActivity.this,this.phone, verifycode, 1,
              handlerForCheckVerifyCode);
        }
        break;
      case R.id.sendmms_resendvalidatecode_btn:
        // Repeats the locking, code request and countdown steps of sendverifycode.
        resendBtn.setEnabled(false);
        resendBtn.setBackgroundResource(R.drawable.button2);
        resendBtn.setTextColor(getResources().getColor(R.color.gray1));
        DataUtils.getVerifyCode(SendMmsActivity.this,this.phone, 2,
            handlerForGetVerifyCode);
        if(timer != null)
          timer = new Timer();
        timer.schedule(new TimerTask(){

          @Override
          public void run() {
            time --;
            Message message = Message.obtain();
            message.what = 1;
            refreshHandler.sendMessage(message);
          }

        }, 1000, 1000) ;
        break;
      default:
        break;
    }
  }

  @SuppressLint("HandlerLeak")
  private Handler handlerForGetVerifyCode = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      // 0 shows the success text, 1 shows the text carried in msg.obj, and 2 shows the network
      // error text.
      if(msg.what == 0){
        ToastWidget.newToast(getResources().getString(R.string.get_verify_code_success), SendMmsActivity.this);
      }else if(1 == msg.what){
        ToastWidget.newToast(msg.obj.toString(), SendMmsActivity.this);
      }else if(2 == msg.what){
        ToastWidget.newToast(getResources().getString(R.string.net_error),SendMmsActivity.this);
      }
    }
  };

  @SuppressLint("HandlerLeak")
  private Handler handlerForCheckVerifyCode = new Handler(){
    @Override
    public void handleMessage(Message msg) {
      // The code is read again from the input when the reply arrives. Only the exact wrong-code
      // string is treated as failure; any other text in a what-0 reply counts as success.
      if(msg.what == 0){
        String verifycode = validateEdt.getEditableText().toString();
        String toast = (String) msg.obj;
        if("验证码错误".equals(toast)){
          ToastWidget.newToast(toast,SendMmsActivity.this);
        }else{
          Intent intent = new Intent(SendMmsActivity.this,ResetPwdActivity.class);
          intent.putExtra("verify", verifycode);
          startActivity(intent);
          // Finishing here means going back from the reset screen skips this screen.
          finish();
        }
      }else if(1 == msg.what){
        ToastWidget.newToast(msg.obj.toString(), SendMmsActivity.this);
      }else if(2 == msg.what){
        ToastWidget.newToast(getResources().getString(R.string.net_error),SendMmsActivity.this);
      }
    }
  };


  /**
   * Seconds left before resend is allowed. The Timer thread decrements it and refreshHandler reads
   * and resets it.
   */
  private int time = 60;
  private Handler refreshHandler = new Handler(){

    @Override
    public void handleMessage(Message msg) {
      if(msg.what == 1){
        // Starting at 60, the first tick shows 59 and the sixtieth tick reaches 0, which restores
        // the button, resets time to 60 and stops the timer.
        if(time == 0){
          resendBtn.setEnabled(true);
          resendBtn.setBackgroundResource(R.drawable.button_bg_selector);
          resendBtn.setTextColor(getResources().getColor(R.color.white));
          resendBtn.setText(getResources().getString(R.string.sendmms_resendvalidatecode_txt));
          time = 60;
          timer.cancel();
        }else{
          resendBtn.setText(String.valueOf(time) + "秒后重发");
        }
      }
    }

  };

  /**
   * 将11位或者12位的手机号码中间的字符串替换成*
   */
  private String getStarString(String originStr){
    // Lengths other than 11 or 12 return the empty string.
    String result = "";
    if(originStr.length() == 11){
      String beginStr = originStr.substring(0, 3);
      // Keeps the first 3 characters and everything from index 7: "13812345678" gives "138" +
      // "****" + "5678".
      String endStr = originStr.substring(7);
      result = beginStr + "****" + endStr;
    }else if(originStr.length() == 12){
      // Keeps the first 4 characters and everything from index 7: "010123456789" gives "0101" +
      // "****" + "56789".
      String beginStr = originStr.substring(0, 4);
      String endStr = originStr.substring(7);
      result = beginStr + "****" + endStr;
    }
    return result;
  }
}
