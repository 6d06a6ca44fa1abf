/*
 * Detail view for one Sign: title, number, justified description and an image loaded from the
 * server by sign id. When a search string is given, every literal, case-sensitive occurrence of it
 * in all three texts is wrapped in red font tags before Html.fromHtml renders them.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.dalrinia.pdd.BuildConfig;
import com.dalrinia.pdd.R;
import com.dalrinia.pdd.entity.Sign;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SignDetailPanel extends LinearLayout{
	private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private String URL = BuildConfig.SERVER + "/getImg.jsp?" + BuildConfig.API_ACCOUNT + "&query=2&id=";
	
	public SignDetailPanel(Context context, Sign sign, String search) {
		super(context);
		
		this.context = context;
		
		// The loader is not initialised here, so it must already be configured (PlaceDetailPanel's
		// constructor does this) before displayImage runs.
		imageLoader = ImageLoader.getInstance();
        // The emp drawable fills the view while loading and for an empty URI; unlike the place
        // banner, sign images are also cached on disk.
        options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.emp) // resource or drawable
			.showImageForEmptyUri(R.drawable.emp) // resource or drawable
			.resetViewBeforeLoading(true)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.imageScaleType(ImageScaleType.EXACTLY)
			.build();

		initComponent(sign, search);
	}

	private void initComponent(Sign sign, String search) {
		LayoutInflater li = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		li.inflate(R.layout.sign_detail, this);

		// сами данные
		TextView tvTitle = (TextView) findViewById(R.id.sign_detail_title);
		TextView tvNumber = (TextView) findViewById(R.id.sign_detail_number);
		TextView tvDesc = (TextView) findViewById(R.id.sign_detail_desc);
		// Removes the description's movement method, so the text does not scroll or respond to
		// taps on links.
		tvDesc.setMovementMethod(null);
		ImageView image = (ImageView) findViewById(R.id.sign_detail_image);
		
		imageLoader.displayImage(URL+sign.getId(), image, options);
		
        // если вызов идет с поиска, то вылеляем красным цветом строку поиска 
		
		if(search.length() > 0){
			String title = sign.getName();
			// Pattern.quote keeps characters such as '.' literal, so the search "5.19" marks only
			// that exact text, not any character in place of the dot.
			tvTitle.setText(Html.fromHtml(title.replaceAll(Pattern.quote(search), Matcher.quoteReplacement("<font color='red'>"+search+"</font>"))));
			
			String number = sign.getNumber();
			tvNumber.setText(Html.fromHtml(number.replaceAll(Pattern.quote(search), Matcher.quoteReplacement("<font color='red'>"+search+"</font>"))));
			
			String desc = sign.getDescription();
			desc = desc.replaceAll(Pattern.quote(search), Matcher.quoteReplacement("<font color='red'>"+search+"</font>"));
			// In both branches the description is wrapped in a justified paragraph before HTML
			// rendering.
			tvDesc.setText(Html.fromHtml("<p align=\"justify\">" + desc + "</p>"));
		}
		else{
			tvTitle.setText(sign.getName());
			tvNumber.setText(sign.getNumber());
			tvDesc.setText(Html.fromHtml("<p align=\"justify\">"+sign.getDescription()+"</p>"));
		}
	}
}
