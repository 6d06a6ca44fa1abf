/*
 * A bottom-anchored dialog that cannot be cancelled, for posting a comment with a rating about a
 * place. Send rejects an empty field, checks the network and posts the comment through
 * UserRequest. On success it shows a notice and asks the owning PlaceDetailPanel to reload its
 * comments. The dialog closes after a send attempt or when Cancel is pressed.
 */
package com.dalrinia.pdd.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.devspark.appmsg.AppMsg;
import com.dalrinia.pdd.MainActivity;
import com.dalrinia.pdd.R;
import com.dalrinia.pdd.service.UserRequest;
import com.dalrinia.pdd.utils.ConnectionDetector;
import com.dalrinia.pdd.utils.RemoteCallListener;

public class CommentAddDialog extends Dialog implements android.view.View.OnClickListener{

	private Context context;
	private EditText etNote;
	private RatingPanel ratingPanel;
	private PlaceDetailPanel panel;
	/**
	 * Id of the place the comment belongs to, passed straight to UserRequest.
	 */
	private long placeID;

	public CommentAddDialog(Context context, long placeID,PlaceDetailPanel placePanel) {
		super(context, R.style.DialogAnimation);
		this.context = context;
		this.placeID = placeID;
		this.panel = placePanel;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Back presses do not close it. Only Cancel or a send attempt dismisses the dialog.
		setCancelable(false);
		this.getWindow().setGravity(Gravity.BOTTOM);
		this.setContentView(R.layout.comment_dialog);
		etNote = (EditText) findViewById(R.id.comment_dialog_et_comment);
		Button btnOk = (Button) findViewById(R.id.comment_dialog_btn_send);
		btnOk.setOnClickListener(this);
		Button btnCancel = (Button) findViewById(R.id.comment_btn_cancel);
		btnCancel.setOnClickListener(this);
		ratingPanel = (RatingPanel) findViewById(R.id.ratingBar);
		ratingPanel.setLikeButton(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_dialog_btn_send:
			// Only an empty field is rejected, so text made only of spaces still counts as a
			// comment. Messages cast context to Activity, so the dialog must be built with an
			// Activity.
			if (etNote.length() != 0)
				sendData();
			else
				AppMsg.makeText((Activity) context,
						"Введите Ваш комментарий", AppMsg.STYLE_ALERT).show();
			break;
		case R.id.comment_btn_cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	private void sendData() {
		ConnectionDetector cd = new ConnectionDetector(context);

		boolean isInternetPresent = cd.isConnectingToInternet();
		boolean isReached = cd.isReachable();

		String comment = etNote.getText().toString();
		if (isInternetPresent && isReached) {
			// The user comes from the static MainActivity.userProfile, which must be filled before
			// a comment is sent.
			UserRequest req = new UserRequest(getContext(),
					MainActivity.userProfile.getUser(), placeID, ratingPanel.getRating(),
					comment);
			req.execute(req.getURL());
			req.setOnRemoteCallListener(new RemoteCallListener() {

				@Override
				public void onRemoteCallComplete(Object object) {
					// The reply is unboxed as a Boolean. True shows the sent notice and reloads
					// the panel's comments, and false shows the retry message.
					boolean flag = (Boolean) object;
					if (flag) {
						AppMsg.makeText((Activity) context,
								"Ваш комментарий отправлен", AppMsg.STYLE_INFO)
								.show();
						panel.refreshComments();

					} else {
						AppMsg.makeText(
								(Activity) context,
								"Извините, Ваш комментарий не принят. Повторите позже",
								AppMsg.STYLE_ALERT).show();
					}

				}
			});

		} else {
			AppMsg.makeText((Activity) context,
					"Нет интернета или сервер не отвечает", AppMsg.STYLE_ALERT)
					.show();
		}
		// Runs whether or not the request was sent; the panel refreshes once the server has stored
		// the comment.
		dismiss();
	}
}
