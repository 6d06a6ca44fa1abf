/*
 * Shows one exam question inside ExamsActivity's pager: the question text, an optional image
 * fetched from the server by test id, and the answers in a TestAdapter list. setData fills the
 * views from a Test. It also restores any answer ExamsActivity already recorded for the current
 * pager item, so a revisited page shows that choice locked and coloured. onListItemClick accepts
 * one tap, tells the host whether the answer was right and disables the list. The fragment relies
 * on its host being ExamsActivity with pager and pageMapTest, and on onCreateView having bound the
 * views before setData runs.
 */
package com.dalrinia.pdd;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.dalrinia.pdd.adapter.TestAdapter;
import com.dalrinia.pdd.bean.Answer;
import com.dalrinia.pdd.entity.Test;
import com.dalrinia.pdd.entity.TestAnswer;
import com.dalrinia.pdd.utils.BitmapUtil;

public class TestFragment extends ListFragment {
	
	private static final String KEY_CONTENT = "TestFragment:Content";
	
	private TextView tv;
	private ImageView screen;
	private ListView listView;
	
	private TestAdapter adapter;
	/**
	 * Ends with "id=" so setData can append the test id.
	 */
	private String URL = BuildConfig.SERVER + "/getImg.jsp?" + BuildConfig.API_ACCOUNT + "&query=4&id=";
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * These starting values are what setItem receives on a page with no recorded answer.
	 */
	private int currentColor = -1;
	private int selectedItemIndex = 10;
	
	/**
	 * Starts true, and only onListItemClick changes it, to false. After the first accepted tap the
	 * fragment ignores all further taps.
	 */
	private boolean stateListView = true;
	
	private String mContent = "???";
	
	private ExamsActivity getExamsActivity() {
		return (ExamsActivity) getActivity();
	}
	
	/**
	 * Joins 20 copies of content with single spaces. The last append adds a trailing space, which
	 * deleteCharAt removes; for "a" the result is "a a … a" with 19 spaces.
	 */
	public static TestFragment newInstance(String content) {
		TestFragment fragment = new TestFragment();
		
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < 20; i++) {
			builder.append(content).append(" ");
		}
		builder.deleteCharAt(builder.length() - 1);
		fragment.mContent = builder.toString();
		
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Restores the text saved by onSaveInstanceState when the fragment is recreated.
		if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
			mContent = savedInstanceState.getString(KEY_CONTENT);
		}
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
		options = new DisplayImageOptions.Builder()
						.resetViewBeforeLoading(false)
						.cacheInMemory(true)
						.cacheOnDisc(true)
						.imageScaleType(ImageScaleType.EXACTLY)
						.build();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.test, container, false);
		if (view != null) {
			tv = (TextView) view.findViewById(R.id.test_tv_title);
			screen = (ImageView) view.findViewById(R.id.test_iv_screen);
			listView = (ListView) view.findViewById(android.R.id.list);
		}
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Data is bound here only when the map has entries and the pager shows item 0. The test is
		// then taken from pageMapTest under that index.
		if (!getExamsActivity().pageMapTest.isEmpty() && (getExamsActivity().pager.getCurrentItem() == 0)) {
			Test t = getExamsActivity().pageMapTest.get(getExamsActivity().pager.getCurrentItem());
			setData(t);
		}
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		
		// Only the first tap is taken, and the list is also disabled so it cannot be tapped again.
		if (stateListView) {
			listView.setEnabled(false);
			stateListView = false;
			
			TestAnswer ta = (TestAnswer) adapter.getItem(position);
			
			selectedItemIndex = position;
			
			// An answer whose id is 1 counts as correct and gets the correct colour; any other id
			// gets the wrong colour.
			if (ta.getId() == 1) {
				
				// The tapped position and its correctness go to the host. The index and colour
				// kept here are used by the adapter only the next time setData builds it.
				getExamsActivity().setHashAnswer(position, true);
				getExamsActivity().setAnswerTrueCount(true);
				
				currentColor = Color.parseColor("#80BF94");
			} else {
				
				getExamsActivity().setHashAnswer(position, false);
				getExamsActivity().setAnswerTrueCount(false);
				
				currentColor = Color.parseColor("#FF6647");
			}
		}
	}
	
	public void setData(Test t) {
		
		tv.setText(t.getQuestion());
		// Clears the previous question's image, so a page without an image, or one still loading,
		// does not show a stale picture.
		screen.setImageDrawable(null);
		
		if (t.getHave_img() == 1) {
			// Loading is asynchronous. The callback scales the bitmap to the screen view through
			// BitmapUtil before showing it, and a null bitmap leaves the view empty.
			imageLoader.loadImage(URL + t.getId(), options, new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingComplete(String imageUri, View view,
						Bitmap loadedImage) {
					if (loadedImage != null) {
						
						Bitmap b = BitmapUtil.ScaleBitmap(loadedImage, getExamsActivity(), screen);
						screen.setImageBitmap(b);
					}
				}
			});
		}
		
		// A fresh adapter on every call keeps answers from earlier calls out of the list.
		adapter = new TestAdapter(getActivity());
		getListView().setAdapter(adapter);
		
		// The recorded answer is looked up by the pager's current item, not by a page index held
		// in this fragment.
		int pos = getExamsActivity().pager.getCurrentItem();
		Answer a = getExamsActivity().getAnswer(pos);
		
		// A position of -1 means no answer is recorded for this page. Any other value locks the
		// list and takes the colour from that answer's id. Example: recorded position 2 with
		// answer 2 having id 1 gives the correct colour.
		if (a.getPosition() != -1) {
			
			selectedItemIndex = a.getPosition();
			listView.setEnabled(false);
			
			for (int i = 0; i < t.getAnswers().size(); i++) {
				TestAnswer ta = t.getAnswers().get(i);
				if (a.getPosition() == i) {
					if (ta.getId() == 1) {
						currentColor = Color.parseColor("#80BF94");
						
					} else {
						currentColor = Color.parseColor("#FF6647");
						
					}
				}
				
				adapter.setItem(ta, selectedItemIndex, currentColor);
			}
		} else {
			
			for (int i = 0; i < t.getAnswers().size(); i++) {
				TestAnswer ta = t.getAnswers().get(i);
				adapter.setItem(ta, selectedItemIndex, currentColor);
			}
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores mContent under KEY_CONTENT, which onCreate reads back when the fragment is
		// restored.
		outState.putString(KEY_CONTENT, mContent);
	}

}
