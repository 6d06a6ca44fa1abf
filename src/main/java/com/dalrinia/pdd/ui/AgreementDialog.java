/*
 * Shows a full-screen dialog with the license from AgreementContent that cannot be dismissed by
 * touching outside or pressing back. The user must pick a button: OK closes it and opens
 * LogonDialog, and Cancel ends the whole process.
 */
package com.dalrinia.pdd.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.dalrinia.pdd.R;

public class AgreementDialog extends Dialog implements android.view.View.OnClickListener{
	
private	Context context;
	
	public AgreementDialog(Context context) {
		super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        // The no-title feature must be requested before setContentView, or the window throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setCancelable(false);
        
        setContentView(R.layout.agree_dialog);       
        LinearLayout layout = (LinearLayout) findViewById(R.id.layoutAgreement);
        // Uses the single-argument constructor, so the license text at 14sp is shown rather than
        // info.txt.
        layout.addView(new AgreementContent(context));
        
        
        Button btnOk = (Button) findViewById(R.id.agree_dialog_btn_ok);
        btnOk.setOnClickListener(this);
        
       Button btnCancel =  (Button) findViewById(R.id.agree_btn_cancel);
       btnCancel.setOnClickListener(this);

		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agree_dialog_btn_ok:
			dismiss();
			LogonDialog dialog = new LogonDialog(context);
			dialog.show();
			break;
		case R.id.agree_btn_cancel:
			System.exit(0);
			dismiss();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Left empty so that Back does nothing and the user must press one of the two buttons.
	 */
	@Override
	public void onBackPressed() {
		
	}

}
