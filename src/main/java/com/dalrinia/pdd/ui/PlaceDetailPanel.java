/*
 * Builds the detail view for one Place: it inflates place_detail into itself, fills in the name,
 * address, rating and up to three phone numbers, then starts asynchronous loads for a banner, a
 * map image and the comment list. The constructor configures the ImageLoader before initComponent
 * runs, and initComponent must finish before setOnClickListener or refreshComments, since both use
 * views it looks up. Map images are read from CacheIO first, fall back to a MapRequest, and are
 * written back to the cache. Comments come from a UserCommentAdapter callback that appends one
 * view per comment. The Context is cast to Activity for bitmap scaling, so it must be an Activity.
 */
package com.dalrinia.pdd.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.dalrinia.pdd.BuildConfig;
import com.dalrinia.pdd.R;
import com.dalrinia.pdd.adapter.UserCommentAdapter;
import com.dalrinia.pdd.entity.Place;
import com.dalrinia.pdd.service.MapRequest;
import com.dalrinia.pdd.utils.BitmapUtil;
import com.dalrinia.pdd.utils.CacheIO;
import com.dalrinia.pdd.utils.RefreshListener;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaceDetailPanel extends LinearLayout{
	private Context context;
	private Place place;
	private TextView tvTitle;
	private TextView tvPos;
	private TextView tvPhone_1;
	private TextView tvPhone_2;
	private TextView tvPhone_3;
	private ImageView ivLocation;
	private ImageView ivBanner;
	private LinearLayout list;
	/**
	 * Last map bitmap, taken from the cache or from the MapRequest callback; it stays null when
	 * the place has no geocode.
	 */
	private Bitmap map = null;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
	/**
	 * Request prefix for the banner image; the place's category id is appended when loadImage is
	 * called.
	 */
	private String URL = BuildConfig.SERVER + "/getImg.jsp?" + BuildConfig.API_ACCOUNT + "&query=3&id=";
	
	public PlaceDetailPanel(Context context, Place place, String search) {
		super(context);
		
		this.context = context;
		
		imageLoader = ImageLoader.getInstance();
		// Called on the process-wide loader before any loadImage below, so this panel can load
		// even if nothing else configured the loader.
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        // Banners are cached in memory only, never on disk, and are scaled to the exact target
        // size.
        options = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisc(false)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();	
		
		this.place = place;
		initComponent(place,search);
	}

	/**
	 * search must not be null; an empty string turns off highlighting.
	 */
	private void initComponent(Place place, String search) {
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.place_detail, this);

		// сами данные
		tvTitle = (TextView) findViewById(R.id.place_detail_title);
		
		// если вызов идет с поиска, то вылеляем красным цветом строку поиска 
		if(search.length() > 0){
			String title = place.getName();
			// Pattern.quote makes the query match literally, and quoteReplacement stops a $ or \
			// in it from being read as a group reference. Matching is case-sensitive: for the name
			// "Car park" and the search "park" the title becomes "Car <font
			// color='red'>park</font>", while "Park" would not be marked.
			title = title.replaceAll(Pattern.quote(search), Matcher.quoteReplacement("<font color='red'>"+search+"</font>"));
			tvTitle.setText(Html.fromHtml(title));
		}
		else
			tvTitle.setText(place.getName());

		ivLocation = (ImageView) findViewById(R.id.place_detail_iv_location);
		// The location image stays hidden until getMapImage has a bitmap to put in it.
		ivLocation.setVisibility(View.GONE);
		tvPos = (TextView) findViewById(R.id.place_detail_tv_pos);
		tvPos.setText(place.getAddress());

		ivBanner = (ImageView) findViewById(R.id.place_detail_banner);
		// Only places with an empty geocode get a banner; places with a geocode show the map image
		// instead.
		if(place.getGeocode().equals("")){
			
			// ставим какой-то рандомный баннер
			Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), getRandomBanner());
			// A random local banner is shown at once, so the view is not blank while the server
			// image loads.
			bitmap = BitmapUtil.ScaleBitmap(bitmap, (Activity)context, ivBanner);
			ivBanner.setImageBitmap(bitmap);
			
			// если баннер уже есть, то делаем запрос на сервер и загружаем нужное изображение 
			imageLoader.loadImage(URL+place.getCategory_id(), options, new SimpleImageLoadingListener() {
				
				// Only a successful load replaces the placeholder. A null bitmap, or a failure
				// (those callbacks are not overridden), leaves the random banner in place.
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					if(loadedImage != null){
						Bitmap bitmap = BitmapUtil.ScaleBitmap(loadedImage, (Activity)context, ivBanner);
						ivBanner.setImageBitmap(bitmap);
					}
				}
			});
		}
		
		RatingPanel rating = (RatingPanel)findViewById(R.id.ratingBar);
		
		list = (LinearLayout) findViewById(R.id.listComment);
		
		// The raw rating is handed to RatingPanel, which maps its fractional part to an empty,
		// half or full star.
		rating.setRating(place.getRating());
		setPhone(place.getPhonesList());
		getMapImage(place);
		getComments(place);
		
	}
	
	// кликабельная кнопка просмотра местоположения на карте
	public void setOnClickListener(OnClickListener listener){
		ivLocation.setOnClickListener(listener);
	}
	
	// набираем телефоны
	public void setPhone(final List<String> phones){
		// Each listener captures the final phones list and opens a PhoneCallDialog for its own
		// index.
		tvPhone_1 = (TextView) findViewById(R.id.place_detail_tv_phone_1);
		tvPhone_2 = (TextView) findViewById(R.id.place_detail_tv_phone_2);
		tvPhone_3 = (TextView) findViewById(R.id.place_detail_tv_phone_3);
		
		// One, two or three numbers fill that many TextViews and hide the unused ones. Any other
		// count, such as 0 or 4, matches no branch: all three views stay as inflated and get no
		// listeners.
		if (phones.size() == 1){
			tvPhone_1.setText(phones.get(0));
			tvPhone_1.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					PhoneCallDialog dialog = new PhoneCallDialog(context, phones.get(0));
					dialog.show();	
				}
			});
			tvPhone_2.setVisibility(View.GONE);
			tvPhone_3.setVisibility(View.GONE);
		}
		else if(phones.size() == 2){
			tvPhone_1.setText(phones.get(0));
			tvPhone_1.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					PhoneCallDialog dialog = new PhoneCallDialog(context, phones.get(0));
					dialog.show();	
				}
			});
			tvPhone_2.setText(phones.get(1));
			tvPhone_2.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					PhoneCallDialog dialog = new PhoneCallDialog(context, phones.get(1));
					dialog.show();
				}
			});
			tvPhone_3.setVisibility(View.GONE);
		}
		else if(phones.size() == 3){
			tvPhone_1.setText(phones.get(0));
			tvPhone_1.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					PhoneCallDialog dialog = new PhoneCallDialog(context, phones.get(0));
					dialog.show();
				}
			});
			tvPhone_2.setText(phones.get(1));
			tvPhone_2.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					PhoneCallDialog dialog = new PhoneCallDialog(context, phones.get(1));
					dialog.show();	
				}
			});
			tvPhone_3.setText(phones.get(2));
			tvPhone_3.setOnClickListener(new OnClickListener() {
				
				public void onClick(View v) {
					PhoneCallDialog dialog = new PhoneCallDialog(context, phones.get(2));
					dialog.show();
				}
			});
		}
		
	}

	// получаем картинку карты по геокоду
	private void getMapImage(final Place place){
		// Cache entries are keyed by place id, so place 42 is stored as "42.jpg" in DIRECTORY_MAP.
		final CacheIO cache = new CacheIO(context);
		
		if(!place.getGeocode().equals("")){
			
			// сначала смотрим есть ли данная картинка в кеше
			map = cache.loadImage(CacheIO.DIRECTORY_MAP, place.getId()+".jpg");// если нет в кеш, то загружаем по http
			// On a cache miss the map is requested by geocode; a successful result is saved so the
			// next panel for the same place skips the request.
			if(map == null){
				MapRequest request = new MapRequest(context, place.getGeocode());
				request.execute(request.getURL());
				request.setOnRemoteCallListener(new RemoteCallListener() {
					
					public void onRemoteCallComplete(Object object) {
						// The callback result is cast to Bitmap; a null result leaves ivLocation
						// hidden and nothing cached.
						map = (Bitmap) object;
						if(map != null){
							ivLocation.setVisibility(View.VISIBLE);
							ivLocation.setImageBitmap(map);
							cache.saveImage(CacheIO.DIRECTORY_MAP, map, place.getId()+".jpg");
						}
					}
				});
			}
			else{
				ivLocation.setVisibility(View.VISIBLE);
				ivLocation.setImageBitmap(map);
			}
		}
	}
	
	// запрашиваем комменты пользователей
	private void getComments(Place place){
		// Clears earlier comment rows so that refreshComments does not add duplicates.
		list.removeAllViewsInLayout();
		// The adapter fetches comments for the place id, narrowed to int, and signals completion
		// through onRefreshComplete.
		final UserCommentAdapter commentAdapter = new UserCommentAdapter(context, place.getId().intValue());
		commentAdapter.setOnRefreshListener(new RefreshListener() {
			
			public void onRefreshComplete() {
				if (!commentAdapter.isEmpty()) {
					for (int i = 0; i < commentAdapter.getCount(); i++) {
						// Each row is built fresh, with no convertView and no parent, and added
						// straight to the LinearLayout rather than a list view.
						View item = commentAdapter.getView(i, null, null);
						list.addView(item);
					}
				}
			}
		});
	}
	
	/**
	 * Reloads comments for the place given to the constructor.
	 */
	public void refreshComments(){
		getComments(place);		
	}
	
	// ставим рандомный баннер
	private int getRandomBanner(){
		int mResource = 0;
		int x; 
		Random generator = new Random();
		// nextInt(3) returns 0 to 2, so every result hits a case and the initial 0 is never
		// returned.
		x = generator.nextInt(3);	
		
		switch (x) {
		case 0:
			mResource = R.drawable.banner1;
			break;
		case 1:
			mResource = R.drawable.banner2;
			break;
		case 2:
			mResource = R.drawable.banner3;
			break;
		}

	    return mResource;
	}
}
