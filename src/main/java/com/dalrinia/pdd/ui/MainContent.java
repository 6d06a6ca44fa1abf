/*
 * The main screen view. It holds a list and a scroll container shown one at a time, an optional
 * test-rating block, a sort panel, a banner, and a slot for a TitlePanel supplied by the caller.
 * Both constructors inflate the layout and initialise the shared ImageLoader with default settings
 * and options that cache in memory only. setBanner shows a random bundled banner at once, then
 * swaps in the server image for the category when it loads.
 */
package com.dalrinia.pdd.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.dalrinia.pdd.BuildConfig;
import com.dalrinia.pdd.MainActivity;
import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.Profile;
import com.dalrinia.pdd.utils.BitmapUtil;

import java.text.NumberFormat;
import java.util.Random;

public class MainContent extends LinearLayout {
	private Context context;
	private LinearLayout layoutTest;
	private Button btnTest;
	private ListView contentList;
	private ScrollView contentScroll;
	private TitlePanel titlePanel;
	private ImageView banner;
	private TextView rate;
	private RatingPanel rating;
	private SortPanel sortPanel;
	private View view;
	private FrameLayout titleplace;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Ends with "id=" so setBanner can append the category number; category 5 gives "...&id=5".
	 */
	private 	String URL = BuildConfig.SERVER + "/getImg.jsp?" + BuildConfig.API_ACCOUNT + "&query=3&id=";
	
	public MainContent(Context context) {
		super(context);
		this.context = context;
		initComponent();
		// ImageLoader is a process-wide singleton, and init runs again for every MainContent
		// constructed.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				   .resetViewBeforeLoading(true)
				   .cacheInMemory(true)
				   .cacheOnDisc(false)
				   .imageScaleType(ImageScaleType.EXACTLY)

				   .build();
	}

	public MainContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initComponent();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		options = new DisplayImageOptions.Builder()
				   .resetViewBeforeLoading(true)
				   .cacheInMemory(true)
				   .cacheOnDisc(false)
				   .imageScaleType(ImageScaleType.EXACTLY)

				.build();
	}

	private void initComponent() {
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view = inflater.inflate(R.layout.main, this);
		contentList = (ListView) findViewById(R.id.listcontent);
		contentScroll = (ScrollView) findViewById(R.id.scrollcontent);
		btnTest = (Button) findViewById(R.id.btn_test);
		banner = (ImageView) findViewById(R.id.main_banner);
		layoutTest = (LinearLayout) findViewById(R.id.layTest);
		rate = (TextView) findViewById(R.id.txtRating);
		rating = (RatingPanel) findViewById(R.id.RatingPanel);
		sortPanel = (SortPanel) findViewById(R.id.sortPanel);
		titleplace = (FrameLayout) findViewById(R.id.titleframe);
	}

	public View getView() {
		return view;
	}

	/**
	 * titlePanel stays null until setTitlePanel is called, so that must happen before getTitle or
	 * setTitle.
	 */
	public CharSequence getTitle() {
		return titlePanel.getTitle();
	}

	public void setTitle(String title) {
		titlePanel.setTitle(title);
	}

	public void setTestLayout(boolean stat) {
		if (stat) {
			layoutTest.setVisibility(View.VISIBLE);
			Profile profile = MainActivity.userProfile.getProfile(); 
			// Formats with exactly two fraction digits in the default locale. A rating of 4.5
			// shows as "4.50", or "4,50" where the comma is the decimal mark.
			NumberFormat formatter = NumberFormat.getNumberInstance();
		    formatter.setMinimumFractionDigits(2);
		    formatter.setMaximumFractionDigits(2);
			rate.setText( formatter.format(profile.getTestRating()));
			rating.setRating(profile.getTestRating());
		} else {
			// Hiding also clears the text and resets the rating bar to 0, so a later show starts
			// from fresh profile values.
			layoutTest.setVisibility(View.GONE);
			rate.setText("");
			rating.setRating(0);
		}
	}
	
	public void setVisiableBanner(boolean state) {
		if (state) {
			banner.setVisibility(View.VISIBLE);
		} else {
			banner.setVisibility(View.GONE);
			// The image is dropped as well, so setBanner must run again before the banner shows
			// anything.
			banner.setImageBitmap(null);
		}
	}
	
	public void setVisibleSortPanel(boolean state) {
		if (state) {
			sortPanel.setVisibility(View.VISIBLE);
		} else {
			sortPanel.setVisibility(View.GONE);
		}
	}

	public SortPanel getSortPanel() {
		return sortPanel;
	}

	public void setBanner(int category) {
		
		// The bundled banner is shown first, so the view is never empty while the network image
		// loads.
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), getRandomBanner());
		bitmap = BitmapUtil.ScaleBitmap(bitmap, (Activity) context, banner);
		banner.setImageBitmap(bitmap);
		
		imageLoader.loadImage(URL + category, options, new SimpleImageLoadingListener(){
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// A null result leaves the bundled banner in place. Only completion is handled, so
				// a failed load also leaves it.
				if (loadedImage != null ) {
					Bitmap bitmap = BitmapUtil.ScaleBitmap(loadedImage, (Activity) context, banner);
					banner.setImageBitmap(bitmap);
				}
			}
		});
	}
	
	/**
	 * Overrides View.setOnClickListener: clicks are routed to the test button, not to this layout.
	 */
	public void setOnClickListener(android.view.View.OnClickListener listener) {
		btnTest.setOnClickListener(listener);
	}

	public ListView getContentList() {
		return contentList;
	}

	/**
	 * Only the stored reference changes. setListVisible then toggles whichever views these fields
	 * point to.
	 */
	public void setContentList(ListView contentList) {
		this.contentList = contentList;
	}

	public ScrollView getContentScroll() {
		return contentScroll;
	}

	public void setContentScroll(ScrollView contentScroll) {
		this.contentScroll = contentScroll;
	}

	public TitlePanel getTitlePanel() {
		return titlePanel;
	}

	public void setTitlePanel(TitlePanel titlepanel) {
		this.titlePanel = titlepanel;
		// The slot is cleared first, so it holds only the latest title panel.
		titleplace.removeAllViewsInLayout();
		titleplace.addView(titlePanel);
	}

	/**
	 * Exactly one of the list and the scroll view is visible after either branch.
	 */
	public void setListVisible(boolean state) {
		if (state) {
			contentList.setVisibility(View.VISIBLE);
			contentScroll.setVisibility(View.GONE);
		} else {
			contentList.setVisibility(View.GONE);
			contentScroll.setVisibility(View.VISIBLE);
		}
	}
	
	private int getRandomBanner() {
		int mResource = 0;

		Random rand = new Random();
		// nextInt(3) yields 0 to 2, and each value maps to one of the three drawables, so the
		// initial 0 is always replaced.
		int index = rand.nextInt(3);
		
		switch (index) {
		case 0:	mResource = R.drawable.banner1; break;
		case 1: mResource = R.drawable.banner2; break;
		case 2: mResource = R.drawable.banner3; break;
		}
		
		return mResource;
	}

}
