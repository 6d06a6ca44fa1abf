/*
 * Shows one legal act, chosen by the id passed in the launching intent, inside a DetailContent
 * view. refresh loads cached docs first and renders the matching one straight away. It then asks
 * the server for law docs changed since the newest cached date. A non-empty reply replaces the
 * cache and the display. Back, the action bar's home icon and previous() all close the screen with
 * a slide animation.
 */
package com.dalrinia.pdd;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinia.pdd.adapter.DocAdapter;
import com.dalrinia.pdd.entity.Doc;
import com.dalrinia.pdd.service.ListRequest;
import com.dalrinia.pdd.ui.DetailContent;
import com.dalrinia.pdd.ui.DocPanel;
import com.dalrinia.pdd.utils.CacheIO;
import com.dalrinia.pdd.utils.ConnectionDetector;
import com.dalrinia.pdd.utils.RemoteCallListener;
import com.dalrinia.pdd.utils.SwipeActivity;

import java.util.List;

public class CodexDetailActivity extends SwipeActivity implements View.OnClickListener{

	private TextView tvTitle;
	public static final String DOC_ID = "id";
	private DetailContent detailContent;
	/**
	 * Every cached or downloaded doc; setData scans it for the one whose id equals docId.
	 */
	private List<Doc> alllist; 
	private CacheIO cache;
	private long docId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar bar = getSupportActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.actionbar_title);
		tvTitle = (TextView) bar.getCustomView().findViewById(
				android.R.id.title);
		ImageView imageBack = (ImageView) bar.getCustomView().findViewById(
				android.R.id.home);
		imageBack.setOnClickListener(this);
		bar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor(getString(R.color.title_background))));
		tvTitle.setText("Нормативный акт");	
		// The id comes from the DOC_ID extra. DetailActivity puts a penalty's getRight_id() there,
		// so the lookup is by that value.
		docId = getIntent().getExtras().getLong(DOC_ID);
		detailContent = new DetailContent(this);
		setContentView(detailContent);
		refresh();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.clear();	
		menu.add(0, R.id.menu_share,0,"").setIcon(R.drawable.emp).
		setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return super.onCreateOptionsMenu(menu);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Linear search that stops at the first match. When no doc has docId, the content view is left
	 * as it was.
	 */
	private void setData()
	{
		for(Doc doc : alllist)
		{
				if(doc.getId() == docId)
				{
					DocPanel docPanel = new DocPanel(CodexDetailActivity.this, doc);
					detailContent.setDocPanel(docPanel);
					break;
				}
		
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{		
			case android.R.id.home:
				previous();
				break;
			
		}
	}
	
	@Override
	protected void previous() {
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
	
	/**
	 * Can call setData twice: once from the cache and again after a non-empty download, which
	 * swaps in a new DocPanel.
	 */
	public void refresh() {
		
		cache = new CacheIO(this);
		alllist = cache.loadDoc();
		boolean isFirst;
		String date;
		// The first cached doc's change date is the "since" date for the query. With an empty
		// cache it uses FIRST_DATE and isFirst is true, asking for the full list.
		if (!alllist.isEmpty()) {
			setData();
			date = alllist.get(0).getChange_date();
			isFirst = false;
		} else {
			date = ListRequest.FIRST_DATE;
			isFirst = true;
		}
		System.out.println("Query date: " + date + "; size : " + alllist.size());		
		ConnectionDetector cd = new ConnectionDetector(
				this);
		boolean isInternetPresent = cd.isConnectingToInternet();
		boolean isReached = cd.isReachable();
		// The request runs only when a network is up and the server answers. Otherwise the screen
		// keeps whatever the cache gave.
		if (isInternetPresent && isReached) {
				
			ListRequest req = new ListRequest(this,
					ListRequest.QUERY_OTHER_DOCS, DocAdapter.ID_LAW,date,isFirst);
			req.execute(req.getURL());
			req.setOnRemoteCallListener(new RemoteCallListener() {

				@Override
				public void onRemoteCallComplete(Object object) {
					List<Doc> tmplist = (List<Doc>) object;
					// An empty reply keeps the current list and cache, so a server with no changes
					// does not blank the screen.
					if (!tmplist.isEmpty()) {
						alllist = tmplist;
						cache.saveDoc(alllist);				
						setData();
						
					}								
				}
			});
		}

	}
}
