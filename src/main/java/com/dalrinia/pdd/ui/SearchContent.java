/*
 * Shows results for one query in four sections (pdd, penalty, place, sign), each filled by its own
 * search adapter. The constructor inflates the layout and then calls refresh, which creates the
 * four adapters. Each adapter's refresh callback appends its rows to its section, and its
 * remote-call callback opens DetailActivity for the chosen item, tagged with the DetailActivity
 * constant for that section. The context must be a MainActivity, because the screen transition is
 * applied through that cast.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.dalrinia.pdd.DetailActivity;
import com.dalrinia.pdd.MainActivity;
import com.dalrinia.pdd.R;
import com.dalrinia.pdd.adapter.PddSearchAdapter;
import com.dalrinia.pdd.adapter.PenaltySearchAdapter;
import com.dalrinia.pdd.adapter.PlaceSearchAdapter;
import com.dalrinia.pdd.adapter.SignSearchAdapter;
import com.dalrinia.pdd.utils.RefreshListener;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.io.Serializable;

public class SearchContent extends LinearLayout{
	private String search; // искомая строка
	private String title;// заголовок для детальной активити
	private Context context;
	private LinearLayout pdd; // псотроение вначале все равно делают виджеты, а уж потом запихивают в лэйауты
	private LinearLayout penalty;
	private LinearLayout sign;
	private LinearLayout place;
	
	public SearchContent(Context context, String search, String title) {
		super(context);
		this.context = context;
		this.search = search;
		this.title = title;
		initComponent();
		// refresh must come after initComponent, because the adapter callbacks write into the
		// section layouts that initComponent looks up.
		refresh();
	}

	private void initComponent(){
	    LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    li.inflate(R.layout.search, this);
	    
	    pdd = (LinearLayout) findViewById(R.id.layPDD);
	    penalty = (LinearLayout) findViewById(R.id.layPenalty);
	    sign = (LinearLayout) findViewById(R.id.laySign);
	    place = (LinearLayout) findViewById(R.id.layPlace);
	}
	
	// загрузка данных
	private void refresh(){
		// The adapters live only as final locals captured by their listeners. Sections are never
		// cleared, so refresh runs only once, from the constructor.
		final PddSearchAdapter pddAdapter = new PddSearchAdapter(context,search);
		
		pddAdapter.setOnRefreshListener(new RefreshListener() {

            public void onRefreshComplete() {
                if (!pddAdapter.isEmpty()) {
                    for (int i = 0; i < pddAdapter.getCount(); i++) {
                        // A fresh row is built for every index and appended, so the section grows
                        // to the adapter's full count.
                        View item = pddAdapter.getView(i, null, null);
                        pdd.addView(item);
                    }
                }
            }
        });		
        // The selected item arrives as object and is forwarded with the PDD constant so
        // DetailActivity knows which type it holds.
        pddAdapter.setOnRemoteCallListener(new RemoteCallListener() {
			
			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.PDD, object, title);				
			}
		});
		
		
		final PenaltySearchAdapter penaltyAdapter = new PenaltySearchAdapter(context,search);
		
		penaltyAdapter.setOnRefreshListener(new RefreshListener() {
			
			public void onRefreshComplete() {
                if (!penaltyAdapter.isEmpty()) {
                    for (int i = 0; i < penaltyAdapter.getCount(); i++) {
                        View item = penaltyAdapter.getView(i, null, null);
                        penalty.addView(item);
                    }
                }
			}
		});
		penaltyAdapter.setOnRemoteCallListener(new RemoteCallListener() {
			
			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.PENALTY, object, title);
			}
		});
		
		
		final PlaceSearchAdapter placeAdapter = new PlaceSearchAdapter(context,search);
		
		placeAdapter.setOnRefreshListener(new RefreshListener() {
			public void onRefreshComplete() {
                if (!placeAdapter.isEmpty()) {
                    for (int i = 0; i < placeAdapter.getCount(); i++) {
                        View item = placeAdapter.getView(i, null, null);
                        place.addView(item);
                    }
                }
			}
		});
		placeAdapter.setOnRemoteCallListener(new RemoteCallListener() {
			
			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.PLACE, object, title);				
			}
		});
		
		
		final SignSearchAdapter signAdapter = new SignSearchAdapter(context, search);
		signAdapter.setOnRefreshListener(new RefreshListener() {
			
			public void onRefreshComplete() {
                if (!signAdapter.isEmpty()) {
                    for (int i = 0; i < signAdapter.getCount(); i++) {
                        View item = signAdapter.getView(i, null, null);
                        sign.addView(item);
                    }
                }
			}
		});
		signAdapter.setOnRemoteCallListener(new RemoteCallListener() {
			
			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.SIGN, object, title);				
			}
		});
	}
	
	// открываем детальую активити
    private void openDetailActivity(int position, Object object, String title){
    	// The extras carry the section constant, the item (which must be Serializable, or the cast
    	// throws ClassCastException), the title and the query string.
    	Intent i = new Intent(context, DetailActivity.class);
    	i.putExtra("position", position);
    	i.putExtra("object", (Serializable)object);
    	i.putExtra("title", title);
    	i.putExtra("search", search);
    	context.startActivity(i);
    	
    	((MainActivity)context).overridePendingTransition(R.anim.slide_in_main, R.anim.slide_out_main);
    }
}
