/*
 * Runs a ten-question exam in a ViewPager with a tab indicator. refresh loads cached tests, or
 * downloads newer ones, and randomTest draws ten of them. These are stored by page index in
 * pageMapTest, with a starting Answer for each page in hash. When a page is selected, its fragment
 * gets the test for that index. Answers come back through setHashAnswer and setAnswerTrueCount.
 * The second one colours the tab, moves to the next page and, on the tenth answer, opens the score
 * screen. The exam finishes once that screen returns RESULT_OK.
 */
package com.dalrinia.pdd;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinia.pdd.bean.Answer;
import com.dalrinia.pdd.entity.Test;
import com.dalrinia.pdd.service.ListRequest;
import com.dalrinia.pdd.utils.CacheIO;
import com.dalrinia.pdd.utils.ConnectionDetector;
import com.dalrinia.pdd.utils.RemoteCallListener;
import com.dalrinia.pdd.utils.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class ExamsActivity extends ActionBarActivity  {

	public List<Test> list;
	private TabPageIndicator indicator;
	public ViewPager pager;
	private CacheIO cache;
	private List<Test> listAll;
	private static final String[] CONTENT = new String[] { "1", "2", "3", "4",
			"5", "6", "7", "8", "9", "10" };
	/**
	 * Answer per page index; randomTest seeds every index 0 to 9 with Answer(-1, false) until
	 * setHashAnswer overwrites it.
	 */
	private HashMap<Integer,Answer> hash;
	private int answerTrueCount = 0;
	private int answerCount = 0;
	/**
	 * The test for each page index, 0 to 9, filled by randomTest and read when a page is selected.
	 */
	public  Map<Integer, Test> pageMapTest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.Theme_MyTheme);
		setContentView(R.layout.exam);
	    ActionBar bar = getSupportActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.actionbar_title);
		TextView	tvTitle = (TextView) bar.getCustomView().findViewById(
				android.R.id.title);
		ImageView imageBack = (ImageView) bar.getCustomView().findViewById(
				android.R.id.home);
		imageBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
				
			}
		});
		bar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor(getString(R.color.title_background))));
		tvTitle.setText("Экзамен ПДД");
		
		hash = new HashMap<Integer, Answer>();
		pageMapTest = new HashMap<Integer,Test>();
		pager = (ViewPager) findViewById(R.id.pager);
		indicator = (TabPageIndicator) findViewById(R.id.indicator);
		indicator.setBackgroundColor(Color.WHITE);
		setTest();		
		refresh();
					
	}
	
	/**
	 * Makes a fresh adapter each time it is called. The page-change listener feeds each fragment,
	 * when its page is selected, the test stored under that page index.
	 */
	public void setTest()
	{
		MyPagerAdapter adapter = new MyPagerAdapter(
				getSupportFragmentManager());						
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		// The fragment comes from the adapter's pageMap, so it must already have been created by
		// getItem for that position.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				super.onPageSelected(position);
				((MyPagerAdapter)pager.getAdapter()).getFragment(position).setData(pageMapTest.get(position));
				indicator.onPageSelected(position);
			}

		});		
	}
	
	/**
	 * The key is the page on screen, not the argument; the argument is stored inside the Answer
	 * with the correctness flag.
	 */
	public void setHashAnswer(int position, boolean trueAnswer)
	{
		int fragmentPosition = pager.getCurrentItem();
		hash.put(fragmentPosition, new Answer(position, trueAnswer));
	}
	
	public Answer getAnswer(int position)
	{
		return hash.get(position);
	}
	

	
	/**
	 * Counts every call, right or wrong, and colours the current tab green for a right answer or
	 * red for a wrong one.
	 */
	public void setAnswerTrueCount(boolean trueAnswer)
	{
		answerCount++;
		if (trueAnswer) {
			answerTrueCount++;
			indicator.setTabBackgroundColor(
					pager.getCurrentItem(), "#80BF94");
		} else {
			indicator.setTabBackgroundColor(
					pager.getCurrentItem(), "#FF6647");
		}	
		int position = pager.getCurrentItem();
		// The tenth call opens the score screen with the number of right answers, under request
		// code 0, which onActivityResult handles.
		if (answerCount == 10) {
			Intent intent = new Intent(ExamsActivity.this,
					ShowAnswerCountActivity.class);
			intent.putExtra("count", answerTrueCount);
			startActivityForResult(intent, 0);

		} else {
			// Moves on to the next page, wrapping round: an answer on page 9 goes back to page 0.
			// Moving from page 4 goes to page 5.
			if (position == 9) {
				pager.setCurrentItem(0);
				
			} else {
				pager.setCurrentItem(position + 1);
			}
		}		
	}



	class MyPagerAdapter extends FragmentStatePagerAdapter {

        public  Map<Integer, TestFragment> pageMap = new HashMap<Integer,TestFragment> ();
        
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		// Forces pages to be recreated whenever the adapter is refreshed
		@Override
		public int getItemPosition(Object object)
		{
		    return POSITION_NONE;
		}

		@Override
		public Fragment getItem(int position) {
			// Page titles are the strings "1" to "10"; position 3 gives "4". The fragment is also
			// recorded in pageMap so getFragment can find it later.
			TestFragment fragment = TestFragment.newInstance(CONTENT[position
					% CONTENT.length]);
			pageMap.put(position, fragment);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return CONTENT[position % CONTENT.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return CONTENT.length;
		}
		
		public TestFragment getFragment(int key){
			return pageMap.get(key);
			}
	}
	


	
	/**
	 * Request code 0 is the score screen; when it returns RESULT_OK the exam activity closes too.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		switch (requestCode) {
		case 0:
			if (resultCode == RESULT_OK) {
				finish();
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		menu.clear();	
		   menu.add(0, R.id.menu_share, 0,"").setIcon(R.drawable.emp)
	        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		return super.onCreateOptionsMenu(menu);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		return super.onOptionsItemSelected(item);
	}
	

	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in, R.anim.slide_out);	
	}
	
	/**
	 * With a non-empty cache, the first cached test's change date becomes the "since" date, and
	 * ten tests are drawn at once. With an empty cache it sends FIRST_DATE with isFirst true.
	 */
	private void refresh() {
		
		cache = new CacheIO(this);
		listAll = cache.loadTest();
		boolean isFirst;
		String date;
		if (!listAll.isEmpty()) {
			date = listAll.get(0).getChange_date();
			list = randomTest();
			isFirst = false;
		} else {
			date = ListRequest.FIRST_DATE;
			isFirst = true;
		}
		System.out.println("Query date: " + date );
		ConnectionDetector cd = new ConnectionDetector(
				this);
		boolean isInternetPresent = cd.isConnectingToInternet();
			
			// Online, a non-empty download replaces the cache, draws ten new tests and rebuilds
			// the pager. Offline, the pager is rebuilt only if tests were already drawn from the
			// cache.
			if (isInternetPresent) {			
				ListRequest req = new ListRequest(this,
						ListRequest.QUERY_TEST, date,isFirst);
				req.execute(req.getURL());
				req.setOnRemoteCallListener(new RemoteCallListener() {

					@Override
					public void onRemoteCallComplete(Object object) {
						List<Test> tmplist = (List<Test>) object;
						if (!tmplist.isEmpty()) {
							listAll = tmplist;
							cache.saveTest(listAll);
							list = randomTest();
							setTest();
							
						}
						
					}
				});
			} else if(!pageMapTest.isEmpty()){
				setTest();
			} 
		}
	
	// Picks 10 distinct tests, removing each chosen one from listAll
	private List<Test> randomTest()
	{
		// Each pick is shuffled in place before it is stored. Removing it from listAll shrinks the
		// range of the next nextInt call by one.
		List<Test> list = new ArrayList<Test>();
		Random random = new Random();
		for (int i = 0; i < 10; i++) {
			int r = random.nextInt(listAll.size());
			Test test = listAll.get(r);
			test.shuffle();
			list.add(test);
			pageMapTest.put(i, test);
			// Resets the stored answer for this page to the placeholder, so a new draw starts with
			// no answers kept.
			hash.put(i,new Answer(-1,false));
			listAll.remove(r);
		}
		return list;
	}
}
