/*
 * A dialog anchored to the bottom of the screen that shows a phone number with Cancel and Call
 * buttons. Call hands the number to ShareIntent.dialPhone and leaves the dialog open. Only Cancel
 * dismisses it, since the dialog is not cancelable.
 */
package com.dalrinia.pdd.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalrinia.pdd.R;

public class PhoneCallDialog extends Dialog {
	
	private Context context;
	private String phoneNumber;
	
	public PhoneCallDialog(Context context, String phoneNumber) {
		super(context, R.style.DialogAnimation);
		this.context = context;
		this.phoneNumber = phoneNumber;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setCancelable(false);
		
		// Gravity is set on the window before the content view, placing the dialog at the screen
		// bottom.
		getWindow().setGravity(Gravity.BOTTOM);
		setContentView(R.layout.phone_call);
		
		TextView text = (TextView) findViewById(R.id.txtPhone);
		text.setText(phoneNumber);
		
		Button cancelButton = (Button) findViewById(R.id.btnCancel);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
		
		Button callButton = (Button) findViewById(R.id.btnCall);
		callButton.setOnClickListener(new View.OnClickListener() {
			// The dialog is not dismissed here, so it stays on screen behind whatever dialPhone
			// opens.
			public void onClick(View v) {
				ShareIntent s = new ShareIntent(context);
		     	s.dialPhone(phoneNumber);
			}
		});
	}

}
