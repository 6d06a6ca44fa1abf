/*
 * Shows road signs sorted into twelve categories, with one auto-height grid per category. Each
 * grid has its own SignAdapter, and all adapters share one ImageLoader. On construction the view
 * inflates the layout, wires the grids, then calls refresh. refresh first shows whatever CacheIO
 * has stored and then, if the network is reachable, sends a ListRequest with the change date of
 * the first cached sign. A non-empty reply rebuilds the category list, sorts signs into it by
 * category id, saves it and pushes each category to its grid by position. Every adapter's remote
 * result is forwarded to the single listener set through setOnRemoteCallListener.
 */
package com.dalrinia.pdd.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.dalrinia.pdd.R;
import com.dalrinia.pdd.adapter.SignAdapter;
import com.dalrinia.pdd.entity.CategorySign;
import com.dalrinia.pdd.entity.Sign;
import com.dalrinia.pdd.service.ListRequest;
import com.dalrinia.pdd.utils.AutoHeightGridView;
import com.dalrinia.pdd.utils.CacheIO;
import com.dalrinia.pdd.utils.ConnectionDetector;
import com.dalrinia.pdd.utils.RemoteCallListener;

import java.util.ArrayList;
import java.util.List;

public class CategorySignContent extends LinearLayout {

	/**
	 * One adapter per grid, and adapter N shows the signs at list index N-1. Adding or removing a
	 * category means changing these fields, initComponent and notifyDataSetChanged together.
	 */
	private SignAdapter signAdapter1;
	private SignAdapter signAdapter2;
	private SignAdapter signAdapter3;
	private SignAdapter signAdapter4;
	private SignAdapter signAdapter5;
	private SignAdapter signAdapter6;
	private SignAdapter signAdapter7;
	private SignAdapter signAdapter8;
	private SignAdapter signAdapter9;
	private SignAdapter signAdapter10;
	private SignAdapter signAdapter11;
	private SignAdapter signAdapter12;

	/**
	 * Category order links the list to the adapters: index 0 feeds signAdapter1, and so on.
	 * refresh replaces this object with the one loaded from the cache, and the network callback
	 * refills it through createCategorySign.
	 */
	private List<CategorySign> list = new ArrayList<CategorySign>();
	/**
	 * Receives every adapter's remote result. It stays null until setOnRemoteCallListener is
	 * called, and the forwarding callbacks use it without a check, so it must be set before any
	 * adapter reports.
	 */
	private RemoteCallListener listener = null;
	private Context context;
	/**
	 * Recreated on each refresh and reused by that refresh's network callback to store the rebuilt
	 * list.
	 */
	private CacheIO cache;
	private ImageLoader imageLoader;

	public CategorySignContent(Context context) {
		super(context);
		this.context = context;
		// The shared loader is initialised before initComponent because every adapter is
		// constructed with it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(context));
		// initComponent must run before refresh. With a non-empty cache, refresh calls
		// notifyDataSetChanged at once, and that needs all twelve adapters to exist.
		initComponent();
		refresh();
	}

	private void initComponent() {
		// gets the layout inflater
		final LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating into this view lets findViewById below locate the twelve grid ids.
		inflater.inflate(R.layout.sign_list, this);

		// first Grid
		AutoHeightGridView grid1 = (AutoHeightGridView) findViewById(R.id.signGridView1);

		// Each of the twelve blocks repeats the same wiring: bind a new adapter to its grid and
		// relay the adapter's remote result unchanged to this view's listener.
		signAdapter1 = new SignAdapter(context, imageLoader);
		grid1.setAdapter(signAdapter1);
		signAdapter1.setOnRemoteCallListener(new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object object) {
				listener.onRemoteCallComplete(object);
			}
		});

		// Second Grid
		AutoHeightGridView grid2 = (AutoHeightGridView) findViewById(R.id.signGridView2);

		signAdapter2 = new SignAdapter(context, imageLoader);
		grid2.setAdapter(signAdapter2);
		signAdapter2.setOnRemoteCallListener(new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object object) {
				listener.onRemoteCallComplete(object);
			}
		});

		// third grid

		AutoHeightGridView grid3 = (AutoHeightGridView) findViewById(R.id.signGridView3);

		signAdapter3 = new SignAdapter(context, imageLoader);
		grid3.setAdapter(signAdapter3);
		signAdapter3.setOnRemoteCallListener(new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object object) {
				listener.onRemoteCallComplete(object);
			}
		});

		// Fourth grid
		AutoHeightGridView grid4 = (AutoHeightGridView) findViewById(R.id.signGridView4);

		signAdapter4 = new SignAdapter(context, imageLoader);
		grid4.setAdapter(signAdapter4);
		signAdapter4.setOnRemoteCallListener(new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object object) {
				listener.onRemoteCallComplete(object);
			}
		});

		// Fifth Grid
		AutoHeightGridView grid5 = (AutoHeightGridView) findViewById(R.id.signGridView5);

		signAdapter5 = new SignAdapter(context, imageLoader);
		grid5.setAdapter(signAdapter5);
		signAdapter5.setOnRemoteCallListener(new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object object) {
				listener.onRemoteCallComplete(object);
			}
		});

		// six grid
		AutoHeightGridView grid6 = (AutoHeightGridView) findViewById(R.id.signGridView6);

		signAdapter6 = new SignAdapter(context, imageLoader);
		grid6.setAdapter(signAdapter6);
		signAdapter6.setOnRemoteCallListener(new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object object) {
				listener.onRemoteCallComplete(object);
			}
		});

		// seven grid

		AutoHeightGridView grid7 = (AutoHeightGridView) findViewById(R.id.signGridView7);

		signAdapter7 = new SignAdapter(context, imageLoader);
		grid7.setAdapter(signAdapter7);
		signAdapter7.setOnRemoteCallListener(new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object object) {
				listener.onRemoteCallComplete(object);
			}
		});

		// Eight grid

		AutoHeightGridView grid8 = (AutoHeightGridView) findViewById(R.id.signGridView8);

		signAdapter8 = new SignAdapter(context, imageLoader);
		grid8.setAdapter(signAdapter8);
		signAdapter8.setOnRemoteCallListener(new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object object) {
				listener.onRemoteCallComplete(object);
			}
		});

		// nine grid
		AutoHeightGridView grid9 = (AutoHeightGridView) findViewById(R.id.signGridView9);
		signAdapter9 = new SignAdapter(context, imageLoader);
		grid9.setAdapter(signAdapter9);
		signAdapter9.setOnRemoteCallListener(new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object object) {
				listener.onRemoteCallComplete(object);
			}
		});

		// ten grid
		AutoHeightGridView grid10 = (AutoHeightGridView) findViewById(R.id.signGridView10);

		signAdapter10 = new SignAdapter(context, imageLoader);
		grid10.setAdapter(signAdapter10);
		signAdapter10.setOnRemoteCallListener(new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object object) {
				listener.onRemoteCallComplete(object);
			}
		});

		// eleven Grid

		AutoHeightGridView grid11 = (AutoHeightGridView) findViewById(R.id.signGridView11);

		signAdapter11 = new SignAdapter(context, imageLoader);
		grid11.setAdapter(signAdapter11);
		signAdapter11.setOnRemoteCallListener(new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object object) {
				listener.onRemoteCallComplete(object);
			}
		});

		// twelve Grid

		AutoHeightGridView grid12 = (AutoHeightGridView) findViewById(R.id.signGridView12);

		signAdapter12 = new SignAdapter(context, imageLoader);
		grid12.setAdapter(signAdapter12);
		signAdapter12.setOnRemoteCallListener(new RemoteCallListener() {
			@Override
			public void onRemoteCallComplete(Object object) {
				listener.onRemoteCallComplete(object);
			}
		});

	}

	/**
	 * Fills list anew with the twelve fixed categories with ids 1..12 at indexes 0..11. The sign
	 * lists start empty and are filled in refresh.
	 */
	private void createCategorySign() {
		// Clearing first keeps the list at exactly twelve entries however many network replies
		// arrive.
		list.clear();
		list.add(new CategorySign(ListRequest.ID_SIGN_WARNING, "Предупреждающие знаки"));
		list.add(new CategorySign(ListRequest.ID_SIGN_PRIORITY, "Знаки приоритета"));
		list.add(new CategorySign(ListRequest.ID_SIGN_PROHIBITING, "Запрещающие знаки"));
		list.add(new CategorySign(ListRequest.ID_SIGN_MANDATORY, "Предписывающие знаки"));
		list.add(new CategorySign(ListRequest.ID_SIGN_INFORMATIVE,
				"Информационно-указательные знаки"));
		list.add(new CategorySign(ListRequest.ID_SIGN_SERVICE, "Знаки сервиса"));
		list.add(new CategorySign(ListRequest.ID_SIGN_OTHER_INFORMATION, "Знаки дополнительной информации"));
		list.add(new CategorySign(ListRequest.ID_SIGN_HORIZONTAL_LAYOUT, "Горизонтальная разметка"));
		list.add(new CategorySign(ListRequest.ID_SIGN_VERTICAL_LAYOUT, "Вертикальная разметка"));
		list.add(new CategorySign(ListRequest.ID_SIGN_DANGER, "Знаки опасности"));

		list.add(new CategorySign(ListRequest.ID_SIGN_TRAFFIC_LIGHT,
				"Транспортные и пешеходные светофоры"));

		list.add(new CategorySign(ListRequest.ID_SIGN_IDENTIFICATION,
				"Опознавательные знаки транспортных средств"));

	}

	public void notifyDataSetChanged() {
		// Needs at least twelve categories in list, or get throws IndexOutOfBoundsException.
		// Position, not id, decides the grid, so a cached list must keep the order
		// createCategorySign builds.
		signAdapter1.setList(list.get(0).getSigns());
		signAdapter2.setList(list.get(1).getSigns());
		signAdapter3.setList(list.get(2).getSigns());
		signAdapter4.setList(list.get(3).getSigns());
		signAdapter5.setList(list.get(4).getSigns());
		signAdapter6.setList(list.get(5).getSigns());
		signAdapter7.setList(list.get(6).getSigns());
		signAdapter8.setList(list.get(7).getSigns());
		signAdapter9.setList(list.get(8).getSigns());
		signAdapter10.setList(list.get(9).getSigns());
		signAdapter11.setList(list.get(10).getSigns());
		signAdapter12.setList(list.get(11).getSigns());
	}

	public void refresh() {
		String date;
		boolean isFirst = false;
		cache = new CacheIO(context);
		// The cached categories are shown at once, before any network call, so the grids have
		// content without a connection.
		list = cache.loadSign();
		if (!list.isEmpty()) {
			notifyDataSetChanged();
			// The query date is the change date of the first sign in the first category, so that
			// category must hold at least one sign whenever the cache is not empty.
			date = list.get(0).getSigns().get(0).getChange_date();
		} else {
			// With an empty cache the request starts from ListRequest.FIRST_DATE, and isFirst is
			// passed to ListRequest as true.
			date = ListRequest.FIRST_DATE;
			isFirst = true;
		}

		System.out.println("Query date: " + date);
		
		ConnectionDetector cd = new ConnectionDetector(context);
		boolean isInternetPresent = cd.isConnectingToInternet();
		boolean isReached = cd.isReachable();
		// Without a connection or a reachable server nothing is requested, and any cached content
		// stays on screen.
		if (isInternetPresent && isReached) {
			ListRequest req = new ListRequest(context,
					ListRequest.QUERY_SIGN, date, isFirst);
			req.execute(req.getURL());
			req.setOnRemoteCallListener(new RemoteCallListener() {
				@Override
				public void onRemoteCallComplete(Object object) {
					List<Sign> tmplist = (List<Sign>) object;
					// An empty result leaves list, the cache and the grids untouched.
					if (!tmplist.isEmpty()) {
						// The list is rebuilt only from this reply, replacing what came from the
						// cache rather than merging with it.
						createCategorySign();
						// Worked case: a sign whose category id equals
						// ListRequest.ID_SIGN_PRIORITY lands at index 1 and so in signAdapter2. A
						// sign whose id matches none of the twelve is dropped. A reply of 50 signs
						// costs 600 comparisons.
						for (CategorySign category : list) {
							for (Sign sign : tmplist)
								if (sign.getCategory_id() == category.getId())
									category.getSigns().add(sign);
						}
						// Saving before showing means the next refresh starts from this reply and
						// takes its query date from it.
						cache.saveSign(list);
						notifyDataSetChanged();
					}
				}
			});
		}
	}
	
	/**
	 * Replaces any earlier listener. All twelve adapters forward to whichever one is set when they
	 * report.
	 */
	public void setOnRemoteCallListener(RemoteCallListener listener){
		this.listener = listener;
	}
}
