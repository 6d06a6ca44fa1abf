/*
 * Shows the detail of one entity sent through intent extras: a type code, a Serializable object, a
 * title and a search string. setFrame uses the type code to build the matching panel inside
 * DetailContent. It also sets the flags that onPrepareOptionsMenu reads, then invalidates the menu
 * so the right action appears. Both menu actions go to setData. For rules, penalties, docs and
 * signs it shares the title and description. For places it asks for a logon or a comment. Clicks
 * from the penalty and place panels open CodexDetailActivity or a map app.
 */
package com.dalrinia.pdd;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalrinia.pdd.entity.Doc;
import com.dalrinia.pdd.entity.Pdd;
import com.dalrinia.pdd.entity.Penalty;
import com.dalrinia.pdd.entity.Place;
import com.dalrinia.pdd.entity.Sign;
import com.dalrinia.pdd.ui.AgreementContent;
import com.dalrinia.pdd.ui.CommentAddDialog;
import com.dalrinia.pdd.ui.DetailContent;
import com.dalrinia.pdd.ui.DocPanel;
import com.dalrinia.pdd.ui.LogonDialog;
import com.dalrinia.pdd.ui.PddPanel;
import com.dalrinia.pdd.ui.PenaltyPanel;
import com.dalrinia.pdd.ui.PlaceDetailPanel;
import com.dalrinia.pdd.ui.ShareIntent;
import com.dalrinia.pdd.ui.SignDetailPanel;
import com.dalrinia.pdd.utils.SwipeActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DetailActivity extends SwipeActivity implements View.OnClickListener {

	public static final String SEARCH = "search";
	public static final String ENTITY_OBJECT = "object";
	public static final String ENTITY_POSITION = "position";
	public static final String TITLE = "title";
	private TextView tvTitle;
	public static final int DOC = 1;
	public static final int PDD = 2;
	public static final int PENALTY = 3;
	public static final int PHONE = 4;
	public static final int PLACE = 5;
	public static final int SIGN = 6;
	public static final int INFO = 7;

	/**
	 * Fields set in onCreate from the extras; setData and onClick cast object by entityPosition.
	 * For example, position PENALTY means object must be a Penalty.
	 */
	DetailContent detailContent;
	int entityPosition;
	Object object;
	String title = "";
	String search = "";
	/**
	 * Written by setFrame before invalidateOptionsMenu. When true, the menu offers share; when
	 * false, it offers add comment.
	 */
	boolean menuShare = false;
	/**
	 * False only for INFO. That case gets a single placeholder item instead of share or comment.
	 */
	boolean haveMenu = true;
	/**
	 * Kept so CommentAddDialog can be given the panel that lists the place's comments.
	 */
	PlaceDetailPanel placePanel;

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
		// ENTITY_POSITION holds one of the type constants above, and it decides both the panel and
		// what the menu action does.
		Bundle extras = getIntent().getExtras();
		entityPosition = extras.getInt(ENTITY_POSITION);
		object = extras.getSerializable(ENTITY_OBJECT);
		title = extras.getString(TITLE);
		search = extras.getString(SEARCH);
		tvTitle.setText(title);

		detailContent = new DetailContent(this);
		setContentView(detailContent);
		setFrame(entityPosition, object);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		menu.clear();
		// Runs after setFrame's invalidateOptionsMenu, so the flags already match the shown
		// entity.
		if (haveMenu) {
			if (isMenuShare()) {
				menu.add(0, R.id.menu_share, 0, "Отправить").setIcon(
						R.drawable.arrow1).setShowAsAction(
						MenuItem.SHOW_AS_ACTION_ALWAYS);

			} else {
				menu.add(0, R.id.menu_comment, 0, "Довабить")
						.setIcon(R.drawable.rate2)
						.setShowAsAction(
								MenuItem.SHOW_AS_ACTION_ALWAYS);
			}
		} else {
			menu.add(0, R.id.menu_save, 0, "").setIcon(R.drawable.emp)
					.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Share and comment are both sent to setData, which picks the behaviour from
		// entityPosition, not from the item id.
		switch (item.getItemId()) {

		case R.id.menu_share:
			setData();
			break;
		case R.id.menu_comment:
			setData();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	private boolean isMenuShare() {
		return menuShare;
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
	 * Only PDD, PENALTY, DOC, SIGN, PLACE and INFO add a panel; PHONE and other codes leave the
	 * content empty. The penalty and place panels get this activity as click listener, which
	 * drives onClick.
	 */
	private void setFrame(int position, Object object) {
		switch (position) {

		case PDD:
			menuShare = true;
			PddPanel pddPanel = new PddPanel(this, (Pdd) object, search);
			detailContent.setPDDFrame(pddPanel);
			break;
		case PENALTY:
			menuShare = true;
			PenaltyPanel penaltyPanel = new PenaltyPanel(this,
					(Penalty) object, search);
			penaltyPanel.setOnClickListener(this);
			detailContent.setPenaltyPanel(penaltyPanel);
			break;
		case DOC:
			menuShare = true;
			DocPanel docPanel = new DocPanel(this, (Doc) object);
			detailContent.setDocPanel(docPanel);
			break;
		case SIGN:
			menuShare = true;
			SignDetailPanel signPanel = new SignDetailPanel(this, (Sign) object,
					search);
			detailContent.setSignPanel(signPanel);
			break;
		case PLACE:
			menuShare = false;
			placePanel = new PlaceDetailPanel(this, (Place) object, search);
			placePanel. setOnClickListener(this);
			detailContent.setPlacePanel(placePanel);
			break;
		case INFO:
			haveMenu = false;
			AgreementContent agreementContent = new AgreementContent(this, 1);
			detailContent.setInfoPanel(agreementContent);
			break;
		}
		// Makes the menu rebuild so the flags set just above take effect.
		invalidateOptionsMenu();
	}

	/**
	 * Share cases pass title and description; a Sign gives its name as the title.
	 */
	public void setData() {
		switch (entityPosition) {

		case PDD:
			Pdd pdd = (Pdd) object;
			new ShareIntent(this).shared(pdd.getTitle(), pdd.getDescription());
			break;
		case PENALTY:
			Penalty penalty = (Penalty) object;
			new ShareIntent(this).shared(penalty.getTitle(), penalty.getDescription());
			break;
		case DOC:
			Doc doc = (Doc) object;
			new ShareIntent(this).shared(doc.getTitle(), doc.getDescription());
			break;
		case SIGN:
			Sign sign = (Sign) object;
			new ShareIntent(this).shared(sign.getName(), sign.getDescription());
			break;
		case PLACE:
			// A user named "guest" gets the logon dialog. Anyone else can add a comment for this
			// place's id.
			if (MainActivity.userProfile.getUser().getName().equals("guest")) {
				LogonDialog dialog = new LogonDialog(this);
				dialog.show();
			} else {
				CommentAddDialog dialog = new CommentAddDialog(this,
						((Place) object).getId(), placePanel);
				dialog.show();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Opens the legal act behind the penalty. It sends getRight_id() as the doc id that
		// CodexDetailActivity looks up.
		case R.id.penalty_detail_desc2:
			Penalty penalty = (Penalty) object;
			Intent i = new Intent(DetailActivity.this, CodexDetailActivity.class);
			i.putExtra(CodexDetailActivity.DOC_ID, penalty.getRight_id());
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_main, R.anim.slide_out_main);
			break;
		case android.R.id.home:
			previous();
			break;
		case R.id.place_detail_iv_location :
			Place place = (Place) object;
			String geo;
			try {
				// Builds a geo URI with the geocode as query and the URL-encoded name in brackets.
				// A geocode of "55.75,37.61" and the name "Post 1" give
				// "geo:0,0?q=55.75,37.61(Post+1)". UTF-8 is always supported, so the catch only
				// logs.
				geo = "geo:0,0?q="+place.getGeocode()+"("+URLEncoder.encode(place.getName(),"UTF-8") +")";
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri	
				        .parse(geo));
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_main, R.anim.slide_out_main);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		}
		
	}
}
