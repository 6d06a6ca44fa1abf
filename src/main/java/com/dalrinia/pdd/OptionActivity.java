/*
 * Shows one of three settings screens, chosen by the int "position" extra: a user-data form
 * (MY_DATA), an agreement text (USER_SOGLASHENIE) or an about panel (ABOUT). onCreate reads the
 * extra and hands it to setFrame, which sets the content view and menuEnabled, then invalidates
 * the menu so onPrepareOptionsMenu adds a Save item only for the form. Save calls
 * LogonContent.sendUserInfo, and the listener registered in setFrame reports the outcome as a
 * message. Back and the home arrow both finish with a slide animation. Touches on ll_frame hide
 * the soft keyboard.
 */
package com.dalrinia.pdd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;

import com.devspark.appmsg.AppMsg;
import com.dalrinia.pdd.ui.AgreementContent;
import com.dalrinia.pdd.ui.LogonContent;
import com.dalrinia.pdd.ui.OptionAboutPanel;
import com.dalrinia.pdd.utils.RemoteCallListener;
import com.dalrinia.pdd.utils.SwipeActivity;

public class OptionActivity extends SwipeActivity implements OnTouchListener {
	
	public static final int ABOUT = 3;
	
	public static final int USER_SOGLASHENIE = 2;
	
	public static final int MY_DATA = 1;
	
	public static final String ENTITY_POSITION = "position";
	
	/**
	 * Read by onPrepareOptionsMenu. setFrame must set it before calling invalidateOptionsMenu, or
	 * the menu is built from the old value.
	 */
	private boolean menuEnabled = false;
	
	/**
	 * Assigned only for MY_DATA and null on the other screens, so every use is guarded by
	 * position.
	 */
	private LogonContent logonContent;
	
	int position;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowHomeEnabled(false);
		getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor(getString(R.color.title_background))));
		setTitle("Настройка");
		
		Bundle bundle = getIntent().getExtras();
		// A missing key yields 0, which matches no case in setFrame, so no content view is set and
		// no Save item appears.
		position = bundle.getInt(ENTITY_POSITION);
		
		setFrame(position);
	}
	
	
	@Override
	protected void previous() {
		finish();
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);		
	}

	@Override
	protected void next() {
		
	}
	
	private void setFrame(int position) {
		
		switch (position) {
			
			case MY_DATA:
				menuEnabled = true;
				// A user named "guest" gets LogonContent built with true; every other user gets
				// false.
				if (!MainActivity.userProfile.getUser().getName().equals("guest")) {
					logonContent = new LogonContent(this, false);
				} else {
					logonContent = new LogonContent(this, true);
				}
				logonContent.setOnMyTouchListener(this);
				setContentView(logonContent);
				
				logonContent.setOnRemoteCallListener(new RemoteCallListener() {
					
					@Override
					public void onRemoteCallComplete(Object object) {
						// The listener receives a Boolean boxed as Object; true shows the saved
						// notice, false the retry alert.
						if ((Boolean) object) {
							AppMsg.makeText(OptionActivity.this, "Ваши данные сохранены", AppMsg.STYLE_INFO).show();
						} else {
							AppMsg.makeText(OptionActivity.this, "Ошибка сохранения, повторите позже", AppMsg.STYLE_ALERT).show();
						}
					}
				});
				
				break;
				
			case USER_SOGLASHENIE:
				
				menuEnabled = false;
				AgreementContent agreement = new AgreementContent(this);
				setContentView(agreement);
				break;
				
			case ABOUT:
				
				menuEnabled = false;
				OptionAboutPanel aboutPanel = new OptionAboutPanel(this);
				setContentView(aboutPanel);
				break;
		}
		
		// Forces onPrepareOptionsMenu to run again, so the Save item follows the menuEnabled value
		// set above.
		invalidateOptionsMenu();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		
		// When the flag is off the menu is neither cleared nor filled here.
		if (isMenuEnabled()) {
			menu.clear();
			menu.add(0, R.id.menu_save, 0, "Сохранить").setShowAsAction(MenuItem.SHOW_AS_ACTION_WITH_TEXT | MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		return super.onCreateOptionsMenu(menu);
	}
	
	private boolean isMenuEnabled() {
		return menuEnabled;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		switch (item.getItemId()) {
		
			case android.R.id.home:
				
				previous();
				break;
				
			case R.id.menu_save:
				
				// The position check keeps sendUserInfo from running while logonContent is null.
				if (position == MY_DATA) {
					logonContent.sendUserInfo();
				}
				
				break;
		}
		
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		previous();
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch (v.getId()) {
		
			case R.id.ll_frame:
				hideKeyboard();
				break;
		}
		
		// Returning false leaves the touch unconsumed, so the touched view still handles it after
		// the keyboard is hidden.
		return false;
	}
	
	private void hideKeyboard() {
		
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // getCurrentFocus is null when no view holds focus; there is then no window token to pass,
        // so nothing is hidden.
        if (getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
	}

}
