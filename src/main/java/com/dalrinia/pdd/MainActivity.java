/*
 * Hosts a sliding side menu over one shared content area and switches that area between sections:
 * document lists, sign categories, penalties, exam ratings, phone numbers, place listings, search
 * results, sharing and settings. Picking a menu item runs a set method, which closes the menu,
 * sets the title and records the wanted section in menuStat. The menu's close listener then
 * compares menuStat with menuOLD, the section last built, and calls the matching open method only
 * when they differ. Each section's open method clears the content views, records menuOLD and
 * installs an adapter or panel whose callback starts DetailActivity with the picked item, or shows
 * a call dialog for phones. Search skips this two-step path and builds at once from the keyboard's
 * search action.
 */
package com.dalrinia.pdd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalrinia.pdd.adapter.DocAdapter;
import com.dalrinia.pdd.adapter.ExamRatingAdapter;
import com.dalrinia.pdd.adapter.PddAdapter;
import com.dalrinia.pdd.adapter.PenaltyAdapter;
import com.dalrinia.pdd.adapter.PhoneAdapter;
import com.dalrinia.pdd.adapter.PlaceAdapter;
import com.dalrinia.pdd.entity.Doc;
import com.dalrinia.pdd.ui.AgreementDialog;
import com.dalrinia.pdd.ui.CategorySignContent;
import com.dalrinia.pdd.ui.MainContent;
import com.dalrinia.pdd.ui.OptionPanel;
import com.dalrinia.pdd.ui.PhoneCallDialog;
import com.dalrinia.pdd.ui.SearchContent;
import com.dalrinia.pdd.ui.ShareIntent;
import com.dalrinia.pdd.ui.SharePanel;
import com.dalrinia.pdd.ui.TitlePanel;
import com.dalrinia.pdd.utils.RemoteCallListener;
import com.dalrinia.pdd.utils.UserProfile;
import com.slidingmenu.lib.SlidingMenu;

import java.io.Serializable;

/**
 * Registered as the click listener of the main content and of the share and option panels, so
 * onClick dispatches on the id of any button inside them.
 */
public class MainActivity extends Activity implements View.OnClickListener{

	/**
	 * Shared content host; every section writes its title, list or scroll views, banner and sort
	 * panel here, and the detail callbacks read the title back from it.
	 */
	MainContent mainContent;
	/**
	 * Side menu wrapping the activity; its open and close listeners drive section changes.
	 */
	SlidingMenu menu;
	TitlePanel titlePanel;

	/**
	 * Section the user asked for. It is set before the menu finishes closing and acted on in
	 * onClosed.
	 */
	private int menuStat = MENU_PDD;
	/**
	 * Section currently built. It starts equal to menuStat because onCreate builds the PDD list
	 * directly, so the first close with no new choice rebuilds nothing.
	 */
	private int menuOLD = MENU_PDD;

	/**
	 * Section ids are only compared with each other, so their values only need to be distinct.
	 * MENU_SEARCH has no case in the close listener; search is built in setSearch instead.
	 */
	private static final int MENU_PDD = 1;
	private static final int MENU_SIGN = 2;
	private static final int MENU_PENALTY = 3;
	private static final int MENU_NORMATIV = 4;
	private static final int MENU_MED = 5;
	private static final int MENU_POLEZNO = 6;
	private static final int MENU_TEST = 7;
	private static final int MENU_PHONE = 8;

	private static final int MENU_TAXI = 9;
	private static final int MENU_EVACUATOR = 10;
	private static final int MENU_AZS = 11;
	private static final int MENU_GAZ = 12;
	private static final int MENU_AUTOSERVICE = 13;
	private static final int MENU_GOSSTRAX = 14;
	private static final int MENU_OCENKA = 15;
	private static final int MENU_ADVOCAT = 16;

	private static final int MENU_SHARE = 17;
	private static final int MENU_OPTION = 18;
	private static final int MENU_EXIT = 19;
	private static final int MENU_SEARCH = 20;
	private static final int MENU_ZAPCHAST = 21;

	/**
	 * True while the nested administrative document list is showing inside the normative section;
	 * onBackPressed reads it to step back one level.
	 */
	private boolean stateNormativ = false;

	/**
	 * Static, so it can be read without an instance; each onCreate replaces it with a new profile.
	 */
	public static UserProfile userProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before content is added, so this comes before the
		// sliding menu attaches to the activity.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeEnabled(false);
		// A scroll scale of zero keeps the menu behind still while the content slides over it.
		menu.setBehindScrollScale(0.0f);
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		// The menu layout is inflated here, so the search field can only be looked up after this
		// call.
		menu.setMenu(R.layout.sidemenu);

		final EditText etSearch = (EditText) menu.findViewById(R.id.searchText);
		etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
			
			@Override 
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) { 
				boolean handled = false; 
				// Only the keyboard's search action is consumed; returning false for other actions
				// lets the default editor handling run.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) { 
					setSearch(etSearch.getText().toString());
					handled = true; 
				} 
				return handled; 
			} 
		});
		
		titlePanel = new TitlePanel(this);
		mainContent = new MainContent(this);
		// The title panel is linked before the first setTitle so the title has somewhere to show.
		mainContent.setTitlePanel(titlePanel);
		mainContent.setTitle(getResources().getString(R.string.menu1).toUpperCase());
		mainContent.setOnClickListener(this);
		menu.setContent(mainContent);
		// Built directly rather than through the close listener, because menuStat and menuOLD both
		// start as MENU_PDD and a close would change nothing.
		openPDD();


		menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
			public void onOpened() {
				// Each opening of the menu starts with an empty search field.
				etSearch.setText("");

			}
		});
		// Sections are built here, after the close, rather than in the set methods; the set
		// methods only record the choice and start the close.
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			public void onClosed() {
				// Reselecting the section already shown just closes the menu without rebuilding
				// it.
				if(menuStat != menuOLD){
					// Each case first sets the right icon and the test, banner and sort panel
					// visibility, then builds. Place sections show the banner and sort panel
					// because their open methods fill both; only the exam section shows the info
					// icon, which setHome reacts to.
					switch (menuStat) {
					case MENU_PDD:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(false);
						mainContent.setVisibleSortPanel(false);
						openPDD();
						break;
					case MENU_SIGN:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(false);
						mainContent.setVisibleSortPanel(false);
						openSign();
						break;
					case MENU_PENALTY:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(false);
						mainContent.setVisibleSortPanel(false);
						openPenalty();
						break;
					case MENU_NORMATIV:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(false);
						mainContent.setVisibleSortPanel(false);
						openNormativ();
						break;
					case MENU_MED:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(false);
						mainContent.setVisibleSortPanel(false);
						openMed();
						break;
					case MENU_POLEZNO:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(false);
						mainContent.setVisibleSortPanel(false);
						openPolezno();
						break;
					case MENU_TEST:
						titlePanel.setRightIcon(R.drawable.info);
						mainContent.setTestLayout(true);
						mainContent.setVisiableBanner(false);
						mainContent.setVisibleSortPanel(false);
						openTest();
						break;
					case MENU_PHONE:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(false);
						mainContent.setVisibleSortPanel(false);
						openPhone();
						break;

					case MENU_TAXI:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(true);
						mainContent.setVisibleSortPanel(true);
						openTaxi();
						break;
					case MENU_EVACUATOR:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(true);
						mainContent.setVisibleSortPanel(true);
						openEvacuator();
						break;
					case MENU_AUTOSERVICE:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(true);
						mainContent.setVisibleSortPanel(true);
						openAutoService();
						break;
					case MENU_AZS:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(true);
						mainContent.setVisibleSortPanel(true);
						openAZS();
						break;
					case MENU_OCENKA:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(true);
						mainContent.setVisibleSortPanel(true);
						openOcenka();
						break;
					case MENU_ADVOCAT:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(true);
						mainContent.setVisibleSortPanel(true);
						openAdvocat();
						break;
					case MENU_GAZ:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(true);
						mainContent.setVisibleSortPanel(true);
						openGaz();
						break;
					case MENU_GOSSTRAX:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(true);
						mainContent.setVisibleSortPanel(true);
						openGosStrax();
						break;
						
					case MENU_SHARE:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(false);
						mainContent.setVisibleSortPanel(false);
						openShare();
						break;
					case MENU_OPTION:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(false);
						mainContent.setVisibleSortPanel(false);
						openOption();
						break;
					// Exit skips the layout flags, since the process ends in openExit.
					case MENU_EXIT:
						titlePanel.setRightIcon(R.drawable.emp);
						openExit();
						break;
						
					case MENU_ZAPCHAST:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(true);
						mainContent.setVisibleSortPanel(true);
						openAutoZapchast();
						break;
					default:
						break;
					}
				}else{
					// On a repeat choice only the normative section rebuilds, so picking it again
					// from the nested administrative list returns to the top-level list.
					switch (menuStat) {
					case MENU_NORMATIV:
						titlePanel.setRightIcon(R.drawable.emp);
						mainContent.setTestLayout(false);
						mainContent.setVisiableBanner(false);
						mainContent.setVisibleSortPanel(false);
						openNormativ();
						break;	
					default:
						break;
					}
				}
				// Runs after every close, whether or not a section was built, so the keyboard
				// opened for the search field never stays over the content.
				hideKeyboard();
			}
		});
		
		userProfile = new UserProfile(this);
		
		// A profile whose user name is the literal "guest" is shown the agreement dialog on every
		// launch until the name changes.
		if(userProfile.getUser().getName().equals("guest")){
			AgreementDialog dialog = new AgreementDialog(this);
			dialog.show();
			
		}
	}

	/**
	 * Public with a single View parameter, the signature Android requires of a handler named in a
	 * layout's onClick attribute; the same holds for the other set methods.
	 */
	public void slideOpen(View v){
		if(!menu.isMenuShowing()){
			menu.showMenu();
		}
	}
	public void setHome(View v){
		// Only the exam section reacts, opening the info screen with no item; in every other
		// section the button does nothing.
		switch (menuStat) {
		case MENU_TEST:
			openDetailActivity(DetailActivity.INFO, null, "Информация");
		default:
			break;
		}
	}
	public void setExit(View v){
		// Closing the menu with menuStat set to MENU_EXIT makes the close listener call openExit,
		// because no open method ever sets menuOLD to MENU_EXIT.
		menu.showContent();
		menuStat = MENU_EXIT;
	}
	private void openExit() {
		// Ends the whole process at once, not just this activity.
		System.exit(0);  
		finish(); 
	}
	
	/**
	 * Unlike the other sections, search is built right away and not in onClosed. openSearch sets
	 * menuOLD to MENU_SEARCH, so the following close matches menuStat and changes nothing.
	 */
	private void setSearch(String search){
		menu.showContent();
		menuStat = MENU_SEARCH;
		titlePanel.setRightIcon(R.drawable.emp);
		mainContent.setTestLayout(false);
		mainContent.setVisiableBanner(false);
		mainContent.setVisibleSortPanel(false);
		// Hidden here as well because the search field still has focus when the action fires.
		hideKeyboard();
		
		openSearch(search);
	}
	private void openSearch(String searchText){
		// Search results go in the scroll area, so the list is hidden.
		mainContent.setListVisible(false);

		removeMainViews();
		
		menuOLD = MENU_SEARCH;
		
		// The query is part of the title, and the title is handed to SearchContent as well, so
		// both carry the search text.
		mainContent.setTitle("ПОИСК: '"+searchText+"'");

		final SearchContent searchContent = new SearchContent(this, searchText, mainContent.getTitle().toString());

		// Cleared again right before adding, so the new panel is the scroll area's only child.
		mainContent.getContentScroll().removeAllViews();
		mainContent.getContentScroll().addView(searchContent);
		
	}
	
	/**PDD**/
	public void setPDD(View v){
		menu.showContent();
		// The title is set now, while the menu closes, because the open method's detail callback
		// reads it later through getTitle.
		mainContent.setTitle(getResources().getString(R.string.menu1).toUpperCase());
		menuStat = MENU_PDD;
	}
	private void openPDD(){
		// Adapter-backed sections make the list visible; panel sections such as signs, search,
		// share and options hide it and use the scroll area.
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_PDD;

		PddAdapter pddAdapter = new PddAdapter(this);
		mainContent.getContentList().setAdapter(pddAdapter);
		// Making the divider fully transparent hides the row separators; most list sections do
		// this after setting their adapter.
		mainContent.getContentList().getDivider().setAlpha(0);

		// The adapter reports the tapped item through this callback, and that item becomes the
		// detail screen's object extra.
		pddAdapter.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.PDD, object, mainContent.getTitle().toString());

			}
		});

	}

	/**Дорожные знаки**/
	public void setSign(View v){
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu2).toUpperCase());
		menuStat = MENU_SIGN;
	}
	private void openSign(){
		mainContent.setListVisible(false);

		removeMainViews();

		menuOLD = MENU_SIGN;

		final CategorySignContent signContent = new CategorySignContent(this);

		mainContent.getContentScroll().removeAllViews();
		mainContent.getContentScroll().addView(signContent);

		// The sign category panel reports the chosen item, which opens the sign detail screen.
		signContent.setOnRemoteCallListener(new RemoteCallListener() {
			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.SIGN, object, mainContent.getTitle().toString());
			}
		});

	}

	/**Наказания**/
	public void setPenalty(View v){
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu3).toUpperCase());
		menuStat = MENU_PENALTY;
	}
	private void openPenalty(){
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_PENALTY;

		PenaltyAdapter penaltyAdapter = new PenaltyAdapter(this);
		mainContent.getContentList().setAdapter(penaltyAdapter);
		mainContent.getContentList().getDivider().setAlpha(0);

		penaltyAdapter.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.PENALTY, object, mainContent.getTitle().toString());
			}
		});
	}

	/**Нормативные документы**/
	public void setNormativ(View v){	
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu4).toUpperCase());
		menuStat = MENU_NORMATIV;
	}
	private void openNormativ(){
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_NORMATIV;
		// Rebuilding the top level always clears the nested flag, whether this runs from the close
		// listener or from onBackPressed.
		stateNormativ = false;
		// MainActivity.this is needed because inside the callback below a plain this would be the
		// anonymous listener.
		DocAdapter docAdapter = new DocAdapter(MainActivity.this, DocAdapter.ID_LAW);
		mainContent.getContentList().setAdapter(docAdapter);
		mainContent.getContentList().getDivider().setAlpha(0);

		docAdapter.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				// id 0 opens the nested list of administrative documents
				if(((Doc) object).getId() == 0){
					// Marks the nested list as open so onBackPressed can return to the top level.
					// Rebuilding the top level clears the flag.
					stateNormativ = true;
					// The nested list replaces the adapter on the same list view without touching
					// menuOLD or the title, so the section still counts as normative and a repeat
					// choice or back press can rebuild the top level.
					DocAdapter docAdapter = new DocAdapter(MainActivity.this, DocAdapter.ID_ADMIN);
					mainContent.getContentList().setAdapter(docAdapter);
					mainContent.getContentList().getDivider().setAlpha(0);

					docAdapter.setOnRemoteCallListener(new RemoteCallListener() {

						public void onRemoteCallComplete(Object object) {
							openDetailActivity(DetailActivity.DOC, object, mainContent.getTitle().toString());
						}
					});
				}else
					openDetailActivity(DetailActivity.DOC, object, mainContent.getTitle().toString());
			}
		});
	}
	
	/**Медицина**/
	public void setMed(View v){	
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu5).toUpperCase());
		menuStat = MENU_MED;
	}
	private void openMed(){
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_MED;
		DocAdapter docAdapter = new DocAdapter(MainActivity.this, DocAdapter.ID_MED);
		mainContent.getContentList().setAdapter(docAdapter);
		mainContent.getContentList().getDivider().setAlpha(0);

		docAdapter.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.DOC, object, mainContent.getTitle().toString());
			}
		});
	}
	
	public void setPolezno(View v){	
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu6).toUpperCase());
		menuStat = MENU_POLEZNO;
	}
	private void openPolezno(){
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_POLEZNO;
		DocAdapter docAdapter = new DocAdapter(MainActivity.this, DocAdapter.ID_KHNOW);
		mainContent.getContentList().setAdapter(docAdapter);
		mainContent.getContentList().getDivider().setAlpha(0);

		docAdapter.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.DOC, object, mainContent.getTitle().toString());
			}
		});

	}
	
	/**Экзамен**/
	public void setTest(View v){
		menu.showContent();
		mainContent.setTitle("Лучшие знатоки ПДД".toUpperCase());
		menuStat = MENU_TEST;
	}
	private void openTest(){
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_TEST;
		// The rating list gets no item callback and keeps its dividers; onActivityResult rebuilds
		// it after an exam.
		ExamRatingAdapter examAdapter = new ExamRatingAdapter(this);
		mainContent.getContentList().setAdapter(examAdapter);

	}
	
	/**Телефоны**/
	public void setPhone(View v){	
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu8).toUpperCase());
		menuStat = MENU_PHONE;
	}
	private void openPhone(){
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_PHONE;
		PhoneAdapter phoneAdapter = new PhoneAdapter(this);
		mainContent.getContentList().setAdapter(phoneAdapter);
		mainContent.getContentList().getDivider().setAlpha(0);

		phoneAdapter.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				// Phone adapter items arrive as strings and are handed to a call dialog instead of
				// a detail screen.
				PhoneCallDialog callDialog = new PhoneCallDialog(MainActivity.this, (String) object);
				callDialog.show();
			}
		});


	}
	
	/**Такси**/
	public void setTaxi(View v){	
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu9).toUpperCase());
		menuStat = MENU_TAXI;
	}
	private void openTaxi(){
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_TAXI;
		// Every place section differs only in the place id, which picks the adapter's category
		// and, further down, the banner.
		PlaceAdapter placeAdapter = new PlaceAdapter(this, PlaceAdapter.ID_PLACE_TAXI);
		mainContent.getContentList().setAdapter(placeAdapter);
		mainContent.getContentList().getDivider().setAlpha(0);

		placeAdapter.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.PLACE, object, mainContent.getTitle().toString());
			}
		});

		// The banner and the sort panel are filled after the adapter is set; their visibility was
		// already switched on in the close listener.
		mainContent.setBanner(PlaceAdapter.ID_PLACE_TAXI);
		// The adapter takes the shared sort panel, so sorting acts on the list just installed.
		placeAdapter.setSortPanel(mainContent.getSortPanel());
	}
		
	/**Эвакуатор**/
	public void setEvacuator(View v){
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu10).toUpperCase());
		menuStat = MENU_EVACUATOR;
	}
	private void openEvacuator(){
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_EVACUATOR;
		PlaceAdapter placeAdapter = new PlaceAdapter(this, PlaceAdapter.ID_PLACE_EVAC);
		mainContent.getContentList().setAdapter(placeAdapter);
		mainContent.getContentList().getDivider().setAlpha(0);

		placeAdapter.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.PLACE, object, mainContent.getTitle().toString());
			}
		});
		// Same id as the adapter, so banner and listing stay on one category.
		mainContent.setBanner(PlaceAdapter.ID_PLACE_EVAC);
		placeAdapter.setSortPanel(mainContent.getSortPanel());
	}
	
	/**АЗС**/
	public void setAZS(View v){
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu11).toUpperCase());
		menuStat = MENU_AZS;
	}
	private void openAZS(){
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_AZS;
		PlaceAdapter placeAdapter = new PlaceAdapter(this, PlaceAdapter.ID_PLACE_AZS);
		mainContent.getContentList().setAdapter(placeAdapter);
		mainContent.getContentList().getDivider().setAlpha(0);

		placeAdapter.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.PLACE, object, mainContent.getTitle().toString());
			}
		});
		// Banner keyed by the same id as the adapter above.
		mainContent.setBanner(PlaceAdapter.ID_PLACE_AZS);
		placeAdapter.setSortPanel(mainContent.getSortPanel());
	}
	

	/**Газовое оборудование**/
	public void setGaz(View v){
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu12).toUpperCase());
		menuStat = MENU_GAZ;
	}
	private void openGaz(){
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_GAZ;
		PlaceAdapter placeAdapter = new PlaceAdapter(this, PlaceAdapter.ID_PLACE_GAZ);
		mainContent.getContentList().setAdapter(placeAdapter);
		mainContent.getContentList().getDivider().setAlpha(0);

		placeAdapter.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.PLACE, object, mainContent.getTitle().toString());
			}
		});
		// Banner keyed by the same id as the adapter above.
		mainContent.setBanner(PlaceAdapter.ID_PLACE_GAZ);
		placeAdapter.setSortPanel(mainContent.getSortPanel());
	}
	
	/**Автосервис **/
	public void setAutoService(View v){
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu13).toUpperCase());
		menuStat = MENU_AUTOSERVICE;
	}
	private void openAutoService(){
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_AUTOSERVICE;
		PlaceAdapter placeAdapter = new PlaceAdapter(this, PlaceAdapter.ID_PLACE_SERVICE);
		mainContent.getContentList().setAdapter(placeAdapter);
		mainContent.getContentList().getDivider().setAlpha(0);

		placeAdapter.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.PLACE, object, mainContent.getTitle().toString());
			}
		});
		// Banner keyed by the same id as the adapter above.
		mainContent.setBanner(PlaceAdapter.ID_PLACE_SERVICE);
		placeAdapter.setSortPanel(mainContent.getSortPanel());
	}
	
	/**Запчасти**/
	public void setAutoZapchast(View v){
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu20).toUpperCase());
		menuStat = MENU_ZAPCHAST;
	}
	private void openAutoZapchast(){
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_ZAPCHAST;
		PlaceAdapter placeAdapter = new PlaceAdapter(this, PlaceAdapter.ID_PLACE_ZAPCHAST);
		mainContent.getContentList().setAdapter(placeAdapter);
		mainContent.getContentList().getDivider().setAlpha(0);

		placeAdapter.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.PLACE, object, mainContent.getTitle().toString());
			}
		});
		// Banner keyed by the same id as the adapter above.
		mainContent.setBanner(PlaceAdapter.ID_PLACE_ZAPCHAST);
		placeAdapter.setSortPanel(mainContent.getSortPanel());
	}

	/**Страхование**/
	public void setGosStrax(View v){	
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu14).toUpperCase());
		menuStat = MENU_GOSSTRAX;
	}
	private void openGosStrax(){
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_GOSSTRAX;

		PlaceAdapter placeAdapter = new PlaceAdapter(this, PlaceAdapter.ID_PLACE_INSURANCE);
		mainContent.getContentList().setAdapter(placeAdapter);
		mainContent.getContentList().getDivider().setAlpha(0);

		placeAdapter.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.PLACE, object, mainContent.getTitle().toString());
			}
		});
		// Banner keyed by the same id as the adapter above.
		mainContent.setBanner(PlaceAdapter.ID_PLACE_INSURANCE);
		placeAdapter.setSortPanel(mainContent.getSortPanel());
	}
	
	/**Независимая оценка**/
	public void setOcenka(View v){	
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu15).toUpperCase());
		menuStat = MENU_OCENKA;
	}
	private void openOcenka(){
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_OCENKA;
		PlaceAdapter placeAdapter = new PlaceAdapter(this, PlaceAdapter.ID_PLACE_DAMAGE);
		mainContent.getContentList().setAdapter(placeAdapter);
		mainContent.getContentList().getDivider().setAlpha(0);

		placeAdapter.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.PLACE, object, mainContent.getTitle().toString());
			}
		});
		// Banner keyed by the same id as the adapter above.
		mainContent.setBanner(PlaceAdapter.ID_PLACE_DAMAGE);
		placeAdapter.setSortPanel(mainContent.getSortPanel());
	}
	
	/**Услуги ДТП**/
	public void setAdvocat(View v){	
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu16).toUpperCase());
		menuStat = MENU_ADVOCAT;
	}
	private void openAdvocat(){
		mainContent.setListVisible(true);

		removeMainViews();

		menuOLD = MENU_ADVOCAT;
		PlaceAdapter placeAdapter = new PlaceAdapter(this, PlaceAdapter.ID_PLACE_LAWER);
		mainContent.getContentList().setAdapter(placeAdapter);
		mainContent.getContentList().getDivider().setAlpha(0);

		placeAdapter.setOnRemoteCallListener(new RemoteCallListener() {

			public void onRemoteCallComplete(Object object) {
				openDetailActivity(DetailActivity.PLACE, object, mainContent.getTitle().toString());
			}
		});
		// Banner keyed by the same id as the adapter above.
		mainContent.setBanner(PlaceAdapter.ID_PLACE_LAWER);
		placeAdapter.setSortPanel(mainContent.getSortPanel());

	}

	/**Поделиться**/
	public void setShare(View v){
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu17).toUpperCase());
		menuStat = MENU_SHARE;
	}
	private void openShare(){
		mainContent.setListVisible(false);

		removeMainViews();

		menuOLD = MENU_SHARE;

		final SharePanel sharePanel = new SharePanel(this);
		// The panel's buttons are wired to this activity, whose onClick handles the SMS and mail
		// share ids.
		sharePanel.setOnClickListener(this);

		mainContent.getContentScroll().removeAllViews();
		mainContent.getContentScroll().addView(sharePanel);

	}

	/**Настройки**/
	public void setOption(View v){
		menu.showContent();
		mainContent.setTitle(getResources().getString(R.string.menu18).toUpperCase());
		menuStat = MENU_OPTION;
	}
	private void openOption(){
		mainContent.setListVisible(false);

		removeMainViews();

		menuOLD = MENU_OPTION;

		final OptionPanel optionContent = new OptionPanel(this);
		// The panel's buttons are wired to this activity, whose onClick opens OptionActivity with
		// the matching screen id.
		optionContent.setOnClickListener(this);

		mainContent.getContentScroll().removeAllViews();
		mainContent.getContentScroll().addView(optionContent);

	}

	private void removeMainViews(){
		// removeAllViewsInLayout is used because an AdapterView rejects removeAllViews. Both
		// containers are cleared since the next section may use either one.
		mainContent.getContentList().removeAllViewsInLayout();
		mainContent.getContentScroll().removeAllViewsInLayout();
	}


	private void openDetailActivity(int position, Object object, String title){
		// The position extra chooses which kind of detail DetailActivity shows.
		Intent i = new Intent(this, DetailActivity.class);
		i.putExtra("position", position);

		// The object must be Serializable or null, or the cast throws ClassCastException; setHome
		// passes null for the info screen.
		i.putExtra("object", (Serializable) object);
		i.putExtra("title", title);
		i.putExtra("search", "");
		startActivity(i);
		// Applied right after startActivity so the slide animation replaces the default
		// transition.
		overridePendingTransition(R.anim.slide_in_main, R.anim.slide_out_main);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_test:
			Intent intent = new Intent(this,ExamsActivity.class);
			// Request code 0 is the one onActivityResult matches to refresh the exam rating.
			startActivityForResult(intent, 0);
			break;
		case R.id.option_btn_my_data:
			Intent i = new Intent(this, OptionActivity.class);
			i.putExtra("position", OptionActivity.MY_DATA);
			startActivity(i);
			overridePendingTransition(R.anim.slide_in_main, R.anim.slide_out_main);
			break;
		case R.id.option_btn_user_soglashenie:
			Intent i1 = new Intent(this, OptionActivity.class);
			i1.putExtra("position", OptionActivity.USER_SOGLASHENIE);
			startActivity(i1);
			overridePendingTransition(R.anim.slide_in_main, R.anim.slide_out_main);
			break;
		case R.id.option_btn_about:
			Intent i2 = new Intent(this, OptionActivity.class);
			i2.putExtra("position", OptionActivity.ABOUT);
			startActivity(i2);
			overridePendingTransition(R.anim.slide_in_main, R.anim.slide_out_main);
			break;
		case R.id.share_btn_sms:
			// Both share buttons send the same store listing link, one by SMS and one through the
			// share helper.
			new ShareIntent(this).sendSms("https://play.google.com/store/apps/details?id=com.dalrinia.pdd");
			break;
		case R.id.share_btn_share_mail:
			new ShareIntent(this).shared("PDD", "https://play.google.com/store/apps/details?id=com.dalrinia.pdd");
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch(requestCode) {
		// Rebuilds the rating list and restores the test layout whatever resultCode the exam
		// screen returns.
		case(0):
			ExamRatingAdapter examAdapter = new ExamRatingAdapter(this);
    		mainContent.getContentList().setAdapter(examAdapter);
			mainContent.setTestLayout(true);
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private void hideKeyboard(){
		InputMethodManager inputManager = (InputMethodManager) 
				getSystemService(Activity.INPUT_METHOD_SERVICE); 

		// With no focused view there is no window token to use, so the keyboard is left as it is.
		if (getCurrentFocus() != null) {
			// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
			inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// In the normative section with the nested list open, back rebuilds the top-level list,
		// which also clears the flag.
		if(menuStat == MENU_NORMATIV){
			if(stateNormativ){
				stateNormativ = false;
				openNormativ();
			}else
				menu.toggle();
		
		}else
			menu.toggle();
		
	}
}
