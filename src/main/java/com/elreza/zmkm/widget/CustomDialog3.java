/*
 * Dialog whose one layout shows different parts according to an int mode fixed at construction.
 * The constructor toggles the tip text against the edit box, and the two-button row against the
 * single confirm button. Listener setters go through bind, which attaches a listener only when the
 * setter's mode matches; the edit getters read the same EditText in modes 4 and 5. Text setters
 * act in every mode, even on hidden views.
 */
package com.elreza.zmkm.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.elreza.zmkm.R;

/**
 * 通用对话框，按 mode 显示不同内容:
 * 1 = tip with one confirm button; 2 = tip with OK/cancel; 4 = password edit with OK/cancel
 * (the "modify" listeners); 5 = fast-logout password edit with OK/cancel (the "fastlogout"
 * listeners). A listener meant for another mode is ignored. Listeners dismiss the dialog themselves.
 */
public class CustomDialog3 extends Dialog {
	private int mode;
	private TextView titleTv;
	private TextView tipTv;
	private EditText editEt;
	private Button okBtn;
	private Button cancelBtn;
	private Button confirmBtn;

	public CustomDialog3(Context context, int mode) {
		super(context);
		this.mode = mode;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature has to come before setContentView, and every findViewById below
		// needs the content to be set first.
		setContentView(R.layout.dialog_custom3);
		titleTv = (TextView) findViewById(R.id.dialog3_title_txt);
		tipTv = (TextView) findViewById(R.id.dialog3_tip_txt);
		editEt = (EditText) findViewById(R.id.dialog3_edt);
		okBtn = (Button) findViewById(R.id.dialog3_ok_btn);
		cancelBtn = (Button) findViewById(R.id.dialog3_cancel_btn);
		confirmBtn = (Button) findViewById(R.id.dialog3_confirm_btn);
		// Every mode other than 4 and 5 shows the tip: mode 2 gives tip plus OK/cancel, mode 1
		// gives tip plus confirm, and an unlisted value such as 3 behaves like 2.
		boolean edit = mode == 4 || mode == 5;
		tipTv.setVisibility(edit ? View.GONE : View.VISIBLE);
		editEt.setVisibility(edit ? View.VISIBLE : View.GONE);
		findViewById(R.id.dialog3_twobtn_layout).setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
		confirmBtn.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		// This runs after titleTv is found, because the overridden setTitle writes to it.
		if (mode == 5) {
			setTitle(context.getString(R.string.dialog3_fastlogout_title));
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		titleTv.setText(title);
		titleTv.setVisibility(View.VISIBLE);
	}

	public void setTipMsg(String msg) {
		tipTv.setText(msg);
	}

	public void setOKText(String text) {
		okBtn.setText(text);
	}

	public void setCancleText(String text) {
		cancelBtn.setText(text);
	}

	public void setConfirmText(String text) {
		confirmBtn.setText(text);
	}

	public void setOkBtnListener(View.OnClickListener listener) {
		bind(okBtn, 2, listener);
	}

	public void setCancelBtnListener(View.OnClickListener listener) {
		bind(cancelBtn, 2, listener);
	}

	public void setComfirmBtnListener(View.OnClickListener listener) {
		bind(confirmBtn, 1, listener);
	}

	public void setModifyOkBtnListener(View.OnClickListener listener) {
		bind(okBtn, 4, listener);
	}

	public void setModifyCancelBtnListener(View.OnClickListener listener) {
		bind(cancelBtn, 4, listener);
	}

	public void setModifyEdtHint(String hint) {
		editEt.setHint(hint);
	}

	public String getModifyEditStr() {
		return editEt.getText().toString();
	}

	public void setFastlogoutOkBtnListener(View.OnClickListener listener) {
		bind(okBtn, 5, listener);
	}

	public void setFastlogoutCancelBtnListener(View.OnClickListener listener) {
		bind(cancelBtn, 5, listener);
	}

	public void setFastlogoutEdtPwdHint(String hint) {
		editEt.setHint(hint);
	}

	public String getFastLogoutPwdEdtStr() {
		return editEt.getText().toString();
	}

	/**
	 * For example, setOkBtnListener on a mode-4 dialog passes forMode 2, which differs from 4, so
	 * the button keeps no listener.
	 */
	private void bind(Button button, int forMode, View.OnClickListener listener) {
		if (mode == forMode) {
			button.setOnClickListener(listener);
		}
	}
}
