/*
 * A full-screen dialog that hosts a LogonContent in new-user mode inside the layoutLogon
 * container. OK submits the form through sendUserInfo, and Cancel dismisses the dialog. The dialog
 * closes only when the content reports true; false shows an alert and keeps the form open for
 * another try. Touching the form's frame hides the soft keyboard.
 */
package com.dalrinia.pdd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.devspark.appmsg.AppMsg;
import com.dalrinia.pdd.R;
import com.dalrinia.pdd.utils.RemoteCallListener;

public class LogonDialog extends Dialog implements View.OnClickListener, View.OnTouchListener {
	private Context context;
	private LogonContent logonContent;

	public LogonDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// The back key cannot close the dialog. It is left only through Cancel or a successful
		// logon.
		setCancelable(false);
		setContentView(R.layout.logon_dialog);

		LinearLayout layout = (LinearLayout) findViewById(R.id.layoutLogon);

		final Button btnOk = (Button) findViewById(R.id.logon_dialog_btn_ok);
		btnOk.setOnClickListener(this);

		Button btnCancel = (Button) findViewById(R.id.logon_dialog_btn_cancel);
		btnCancel.setOnClickListener(this);

		// Always true here, so the form starts empty and the submit creates a new user.
		logonContent = new LogonContent(context, true);
		logonContent.setOnMyTouchListener(this);
		logonContent.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				// LogonContent reports a Boolean: true after the server returned a non-zero id.
				final boolean b = (Boolean) object;
				if (b) {
					dismiss();
				} else {
					AppMsg.makeText((Activity) context, "Авторизация не прошла, повторите заново", AppMsg.STYLE_ALERT).show();
				}
			}
		});
		layout.addView(logonContent);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logon_dialog_btn_ok:
			logonContent.sendUserInfo();
			break;
		case R.id.logon_dialog_btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.ll_frame:
			InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(logonContent.getLinear().getWindowToken(), 0);
			break;
		}
		// Returning false leaves the touch unconsumed, so the frame still handles it normally
		// after the keyboard is hidden.
		return false;
	}

}
