/*
 * Shows the score of a finished exam and records it. onCreate reads the correct-answer count from
 * the "count" extra and shows it in an AnswerCountPanel inside DetailContent, under a custom
 * action-bar title. Only on first creation, sendData folds the score into the stored profile's
 * running average rating and saves it locally. For non-guest users it then posts the new rating
 * when the network and server are reachable; guests get a LogonDialog instead. Leaving by the
 * custom home image or by back sets RESULT_OK and finishes.
 */
package com.dalrinia.pdd;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.devspark.appmsg.AppMsg;
import com.dalrinia.pdd.entity.Profile;
import com.dalrinia.pdd.service.UserRequest;
import com.dalrinia.pdd.ui.AnswerCountPanel;
import com.dalrinia.pdd.ui.DetailContent;
import com.dalrinia.pdd.ui.LogonDialog;
import com.dalrinia.pdd.utils.ConnectionDetector;
import com.dalrinia.pdd.utils.RemoteCallListener;
import com.dalrinia.pdd.utils.SwipeActivity;

public class ShowAnswerCountActivity extends SwipeActivity implements OnClickListener {
	
	public static final String ANSWER_COUNT = "count";
	
	private int answerCount;
	private DetailContent detailContent;
	private TextView tvTitle;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		actionBar.setCustomView(R.layout.actionbar_title);
		// The custom layout replaces the standard title bar, so the title and back image are
		// looked up by id inside it.
		tvTitle = (TextView) actionBar.getCustomView().findViewById(android.R.id.title);
		
		ImageView imageBack = (ImageView) actionBar.getCustomView().findViewById(android.R.id.home);
		// Taps on this image go to onClick, not onOptionsItemSelected, because the standard home
		// button is not shown.
		imageBack.setOnClickListener(this);
		
		actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.color.title_background))));
		tvTitle.setText("РЕЗУЛЬТАТ");
		
		Bundle bundle = getIntent().getExtras();
		// A missing extra yields 0, so the score shown and averaged would be 0.
		answerCount = bundle.getInt(ANSWER_COUNT);
		
		detailContent = new DetailContent(this);
		setContentView(detailContent);
		
		AnswerCountPanel countPanel = new AnswerCountPanel(this);
		countPanel.setData(answerCount);
		detailContent.getDetailFrame().addView(countPanel);
		
		// A screen rebuilt after rotation has counted and sent this exam already.
		if (savedInstanceState == null) {
			sendData();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		
		menu.clear();
		menu.add(0, R.id.menu_share, 0, "").setIcon(R.drawable.emp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
			case android.R.id.home:
				previous();
				break;
		}
	}
	
	@Override
	protected void previous() {
		// RESULT_OK tells the caller the result screen was closed normally.
		setResult(RESULT_OK);
		finish();
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
	}
	
	@Override
	protected void next() {
		
	}
	
	@Override
	public void onBackPressed() {
		previous();
	}
	
	private void sendData() {
		
		/* Make data */
		Profile profile = MainActivity.userProfile.getProfile();
		
		int testCount = profile.getTestCount();
		double rating = profile.getTestRating();
		// The pre-increment and then the pre-decrement on the next line bring testCount back to
		// its old value. The product therefore uses the old count and the division uses the new
		// one.
		int newCount = ++testCount;
		// Each exam adds half its correct count to a running mean. Example: 4 earlier tests at
		// rating 6.0 and 14 correct answers give (6.0*4 + 14*0.5)/5 = 31/5 = 6.2. On a first exam
		// the old rating is multiplied by 0, so the result is answerCount*0.5.
		double newRating = rating * --testCount + answerCount * 0.5;
		newRating = newRating / newCount;
		
		MainActivity.userProfile.setProfileTestCount(newCount);
		MainActivity.userProfile.setProfileRating(newRating);
		// The profile is saved before any network work, so the new count and rating stay on the
		// device even if the upload fails or the user is a guest.
		MainActivity.userProfile.saveProfile();
		
		/* Send data to server */
		if (!MainActivity.userProfile.getUser().getName().equals("guest")) {
			
			ConnectionDetector cd = new ConnectionDetector(this);
			boolean isInternetPresent = cd.isConnectingToInternet();
			boolean isReached = cd.isReachable();
			
			// Both a connection and a reachable server are required; otherwise only the local
			// profile holds the new rating.
			if (isInternetPresent && isReached) {
				UserRequest request = new UserRequest(this, MainActivity.userProfile.getUser(), newRating);
				request.execute(request.getURL());
				request.setOnRemoteCallListener(new RemoteCallListener() {
					
					@Override
					public void onRemoteCallComplete(Object object) {
						
						if ((Boolean) object) {
							AppMsg.makeText(ShowAnswerCountActivity.this, "Ваш рейтинг отправлен", AppMsg.STYLE_INFO).show();
						} else {
							AppMsg.makeText(ShowAnswerCountActivity.this, "Извините, Ваш рейтинг не принять. Повторите позже", AppMsg.STYLE_ALERT).show();
						}
					}
				});
			} else {
				AppMsg.makeText(this, "Нет интернета или сервер не отвечает", AppMsg.STYLE_ALERT).show();
			}
			
		} else {
			
			LogonDialog ld = new LogonDialog(this);
			ld.show();
		}
	}

}
