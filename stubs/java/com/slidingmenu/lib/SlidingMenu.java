/*
 * Stand-in for the SlidingMenu library (com.slidingmenu.lib), which no package registry serves.
 * It keeps the calls the app makes: a menu view and a content view in one frame, the menu shown
 * while open and the content while closed, with the open and closed listeners told once the state
 * has changed (posted, as the real menu tells them when its slide ends). It draws no slide,
 * shadow or fade.
 */
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	public static final int LEFT = 0;
	public static final int TOUCHMODE_FULLSCREEN = 1;
	public static final int SLIDING_WINDOW = 0;

	public interface OnOpenedListener {
		void onOpened();
	}

	public interface OnClosedListener {
		void onClosed();
	}

	private View menu;
	private View content;
	private boolean menuShowing = false;
	private int behindOffset = 0;
	private OnOpenedListener openedListener;
	private OnClosedListener closedListener;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int mode) {
	}

	public void setShadowWidthRes(int resId) {
	}

	public void setShadowDrawable(int resId) {
	}

	public void setFadeEnabled(boolean enabled) {
	}

	public void setBehindScrollScale(float scale) {
	}

	/**
	 * The part of the content that stays in sight beside the open menu.
	 */
	public void setBehindOffsetRes(int resId) {
		behindOffset = getResources().getDimensionPixelSize(resId);
		if (menu != null) {
			menu.setPadding(0, 0, behindOffset, 0);
		}
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		activity.setContentView(this);
	}

	/**
	 * Inflates the menu with this view's context, the activity, so that android:onClick in the
	 * layout finds the activity's methods.
	 */
	public void setMenu(int layoutRes) {
		if (menu != null) {
			removeView(menu);
		}
		menu = LayoutInflater.from(getContext()).inflate(layoutRes, this, false);
		menu.setPadding(0, 0, behindOffset, 0);
		addView(menu);
		update();
	}

	public void setContent(View view) {
		if (content != null) {
			removeView(content);
		}
		content = view;
		addView(content, 0);
		update();
	}

	public void showMenu() {
		setShowing(true);
	}

	public void showContent() {
		setShowing(false);
	}

	public void toggle() {
		setShowing(!menuShowing);
	}

	public boolean isMenuShowing() {
		return menuShowing;
	}

	public void setOnOpenedListener(OnOpenedListener listener) {
		openedListener = listener;
	}

	public void setOnClosedListener(OnClosedListener listener) {
		closedListener = listener;
	}

	private void setShowing(final boolean showing) {
		if (showing == menuShowing) {
			return;
		}
		menuShowing = showing;
		update();
		post(new Runnable() {
			public void run() {
				if (showing && openedListener != null) {
					openedListener.onOpened();
				} else if (!showing && closedListener != null) {
					closedListener.onClosed();
				}
			}
		});
	}

	private void update() {
		if (menu != null) {
			menu.setVisibility(menuShowing ? VISIBLE : GONE);
		}
		if (content != null) {
			content.setVisibility(menuShowing ? GONE : VISIBLE);
		}
	}
}
