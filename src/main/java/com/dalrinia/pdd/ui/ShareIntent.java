/*
 * Wraps three outgoing intents built from plain strings. None of them sets FLAG_ACTIVITY_NEW_TASK,
 * so the context must be an Activity.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands text to the phone's sharing, SMS and dialer applications.
 */
public class ShareIntent {
	private Context context;

	public ShareIntent(Context context) {
		this.context = context;
	}

	public void shared(String subject, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		intent.putExtra(Intent.EXTRA_TEXT, text);
		context.startActivity(Intent.createChooser(intent, "Поделиться"));
	}

	public void sendSms(String text) {
		// An smsto: URI with no number leaves the choice of recipient to the user; the text
		// travels in the sms_body extra.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", text);
		context.startActivity(intent);
	}

	public void dialPhone(String number) {
		// ACTION_DIAL only fills in the dialer, so no call permission is needed.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
