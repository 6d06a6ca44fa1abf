/*
 * Hosts one detail panel at a time inside the detailframe of the inflated detail layout. Each
 * setter empties the frame and adds the given panel, so showing a new panel discards the previous
 * one.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.dalrinia.pdd.R;

public class DetailContent extends LinearLayout {

	private View view;
	private FrameLayout detailFrame;

	public DetailContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		initComponent();
	}

	public DetailContent(Context context) {
		super(context);
		initComponent();
	}

	private void initComponent() {
		// gets the layout inflater
		final LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this view as root returns the root itself, so getView hands back this
		// DetailContent, not a child of it.
		view = inflater.inflate(R.layout.detail, this);
		detailFrame = (FrameLayout) findViewById(R.id.detailframe);

	}
	
	public View getView(){
		return view;
	}

	public void setPDDFrame(PddPanel panel) {
		// removeAllViewsInLayout does not request a layout pass itself. The addView that follows
		// does, so the two calls must stay together.
		detailFrame.removeAllViewsInLayout();
		detailFrame.addView(panel);
	}

	public void setSignPanel(SignDetailPanel panel) {
		detailFrame.removeAllViewsInLayout();
		detailFrame.addView(panel);
	}

	public void setPenaltyPanel(PenaltyPanel panel) {
		detailFrame.removeAllViewsInLayout();
		detailFrame.addView(panel);
	}

	public void setDocPanel(DocPanel panel) {
		detailFrame.removeAllViewsInLayout();
		detailFrame.addView(panel);
	}

	public void setPlacePanel(PlaceDetailPanel panel) {
		detailFrame.removeAllViewsInLayout();
		detailFrame.addView(panel);
	}

	public void setInfoPanel(AgreementContent panel) {
		detailFrame.removeAllViewsInLayout();
		detailFrame.addView(panel);
	}
	
	public FrameLayout getDetailFrame(){
		return detailFrame;
	}

}
