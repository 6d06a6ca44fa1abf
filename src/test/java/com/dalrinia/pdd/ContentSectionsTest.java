/*
 * Exercises each content section of MainActivity against the PddServer started by AppTest. Every
 * test gets a fresh activity with external storage reported as mounted and opens a section through
 * MainActivityTest.open. It waits with waitUntil for the lists or grids that fill asynchronously,
 * then checks the rows, the activity or intent a click starts, and what CacheIO holds. The small
 * static helpers turn adapters, started intents and views into plain values for the assertions.
 */
package com.dalrinia.pdd;

import static com.dalrinia.pdd.MainActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrinia.pdd.adapter.PlaceAdapter;
import com.dalrinia.pdd.adapter.PlaceSearchAdapter;
import com.dalrinia.pdd.entity.CategorySign;
import com.dalrinia.pdd.entity.Doc;
import com.dalrinia.pdd.entity.Phone;
import com.dalrinia.pdd.entity.Place;
import com.dalrinia.pdd.entity.Sign;
import com.dalrinia.pdd.service.ListRequest;
import com.dalrinia.pdd.ui.RatingPanel;
import com.dalrinia.pdd.utils.CacheIO;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContentSectionsTest extends AppTest {
	/**
	 * Rebuilt before every test, so no test sees another test's navigation.
	 */
	MainActivity main;
	/**
	 * The one content ListView that every list section refills. Adapters are swapped on it, so
	 * tests read getAdapter again rather than keep an old one.
	 */
	ListView list;

	@Before
	public void startApp() {
		// Set before setup(), so the state holds from the activity's first callback.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.listcontent);
	}

	ListAdapter filled() {
		// Returns the adapter read after the wait, since the section may have replaced the one
		// present before.
		waitUntil(() -> list.getAdapter().getCount() > 0);
		return list.getAdapter();
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Each call takes the next started intent off the shadow's queue, so calls must come in
		// the order the activities were started.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// Built from the started intent, so the new activity gets the extras the app put in it.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The text that a share item handed to the share chooser. */
	static Intent shared(Activity activity) {
		// ShareIntent.shared wraps its ACTION_SEND intent in a chooser; EXTRA_INTENT holds that
		// inner intent, with its subject and text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
	}

	@Test
	public void ruleOpensItsDetailAndShares() {
		// A row built by getView and clicked directly reaches only listeners set on the row
		// itself, not the ListView's item listener.
		filled().getView(4, null, list).performClick();
		DetailActivity detail = next(main, DetailActivity.class);
		assertEquals("14. Пешеходные переходы и места остановок", text(detail, R.id.pdd_detail_title));
		assertTrue(text(detail, R.id.pdd_detail_desc).startsWith("Водитель транспортного средства"));
		// true when the activity handled the menu item.
		assertTrue(shadowOf(detail).clickMenuItem(R.id.menu_share));
		Intent send = shared(detail);
		assertEquals("14. Пешеходные переходы и места остановок", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("Водитель транспортного средства"));
	}

	@Test
	public void signsFillTheirCategoryGridsWithImagesAndOpenTheirDetail() {
		open(main, R.string.menu2);
		GridView first = (GridView) main.findViewById(R.id.signGridView1);
		// The test waits only on the first grid and then checks all twelve, so every grid must be
		// filled by then.
		waitUntil(() -> first.getAdapter().getCount() > 0);
		assertServerSigns();
		View cell = first.getAdapter().getView(2, null, first);
		ImageView image = (ImageView) cell.findViewById(R.id.signImage);
		// The cell's image arrives after the cell is built; the wait accepts only a BitmapDrawable
		// whose bitmap is wider than one pixel.
		waitUntil(() -> image.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() > 1);
		assertEquals("1.20", ((TextView) cell.findViewById(R.id.signNumber)).getText().toString());
		cell.performClick();
		DetailActivity detail = next(main, DetailActivity.class);
		assertEquals("Пешеходный переход", text(detail, R.id.sign_detail_title));
		assertEquals("1.20", text(detail, R.id.sign_detail_number));
		assertTrue(text(detail, R.id.sign_detail_desc).startsWith("Предупреждает"));
		ImageView detailImage = (ImageView) detail.findViewById(R.id.sign_detail_image);
		waitUntil(() -> detailImage.getDrawable() instanceof BitmapDrawable);
	}

	void assertServerSigns() {
		// Expected sign count per category, where index c is category c + 1: 12 signs in all, with
		// categories 8, 9, 10 and 12 empty.
		int[] counts = { 3, 2, 2, 1, 1, 1, 1, 0, 0, 0, 1, 0 };
		int[] grids = { R.id.signGridView1, R.id.signGridView2, R.id.signGridView3, R.id.signGridView4, R.id.signGridView5,
				R.id.signGridView6, R.id.signGridView7, R.id.signGridView8, R.id.signGridView9, R.id.signGridView10,
				R.id.signGridView11, R.id.signGridView12 };
		for (int c = 0; c < 12; c++) {
			ListAdapter grid = ((GridView) main.findViewById(grids[c])).getAdapter();
			assertEquals("category " + (c + 1), counts[c], grid.getCount());
			for (int i = 0; i < grid.getCount(); i++) {
				// Every sign in grid c must carry category_id c + 1, so a sign in the wrong grid
				// fails even when the counts match.
				assertEquals(c + 1, ((Sign) grid.getItem(i)).getCategory_id());
			}
		}
	}

	/** The cached signs are older than the server's, which replace them in each grid once. */
	@Test
	public void newerServerSignsReplaceTheCachedOnes() {
		List<CategorySign> cached = new ArrayList<>();
		// All twelve categories are cached, empty except category 1, whose single sign has an old
		// change_date.
		for (int id = 1; id <= 12; id++) {
			cached.add(new CategorySign(id, ""));
		}
		cached.get(0).getSigns().add(new Sign(1L, 1, "1.1", "Кэш", "", "", "2014-01-01"));
		CacheIO cache = new CacheIO(main);
		cache.saveSign(cached);
		open(main, R.string.menu2);
		GridView first = (GridView) main.findViewById(R.id.signGridView1);
		// The grid first shows the one cached sign; any other count means the server's list has
		// replaced it.
		waitUntil(() -> first.getAdapter().getCount() != 1);
		assertServerSigns();
		// The cache still holds one entry per category after the update.
		assertEquals(12, cache.loadSign().size());
	}

	/** On a first launch the server has no signs newer than the asked date: the grids stay empty. */
	@Test
	public void emptyServerSignListLeavesTheGridsEmpty() {
		String firstDate = ListRequest.FIRST_DATE;
		// FIRST_DATE is static and shared by every test in the JVM, so it is restored in finally,
		// even when the wait times out.
		ListRequest.FIRST_DATE = "2099-01-01";
		try {
			open(main, R.string.menu2);
			// The loading dialog is taken right after open; its closing is the only sign that the
			// empty request has ended.
			Dialog loading = ShadowDialog.getLatestDialog();
			waitUntil(() -> !loading.isShowing());
		} finally {
			ListRequest.FIRST_DATE = firstDate;
		}
		assertEquals(0, ((GridView) main.findViewById(R.id.signGridView1)).getAdapter().getCount());
		// The empty server answer leaves the cached sign list empty.
		assertTrue(new CacheIO(main).loadSign().isEmpty());
	}

	@Test
	public void penaltyShowsItsSumsAndOpensItsLegalAct() {
		open(main, R.string.menu3);
		ListAdapter penalties = filled();
		View row = penalties.getView(1, null, list);
		assertEquals("2. Проезд на запрещающий сигнал светофора", ((TextView) row.findViewById(R.id.listText)).getText().toString());
		row.performClick();
		DetailActivity detail = next(main, DetailActivity.class);
		// Both sums follow one rate: 5 × 96000 = 480000 and 7 × 96000 = 672000. The trailing space
		// is part of the shown text.
		assertEquals("5 (480000 сум) ", text(detail, R.id.penalty_detail_min));
		assertEquals("7 (672000 сум) ", text(detail, R.id.penalty_detail_max));
		assertEquals("Кодекс об административной ответственности, статья 128-3", text(detail, R.id.penalty_detail_desc2));
		detail.findViewById(R.id.penalty_detail_desc2).performClick();
		CodexDetailActivity codex = next(detail, CodexDetailActivity.class);
		// The codex title view exists only once its content has loaded, so the wait is on the view
		// itself.
		waitUntil(() -> codex.findViewById(R.id.pdd_detail_title) != null);
		assertEquals("Кодекс об административной ответственности (выдержки)", text(codex, R.id.pdd_detail_title));
	}

	static List<String> titles(ListAdapter adapter) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			titles.add(((Doc) adapter.getItem(i)).getTitle());
		}
		return titles;
	}

	@Test
	public void lawDocumentsNestTheAdministrativeListAndOpenTheirDetail() {
		open(main, R.string.menu4);
		assertEquals(List.of("Административный кодекс", "Закон «О дорожном движении»", "Положение о регистрации транспортных средств"),
				titles(filled()));
		// Opening the first document replaces the list in place with its nested documents instead
		// of starting an activity.
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(List.of("Кодекс об административной ответственности (выдержки)", "Порядок наложения штрафов"),
				titles(list.getAdapter()));
		// Back returns the ListView to the three top-level documents.
		main.onBackPressed();
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals("Административный кодекс", titles(list.getAdapter()).get(0));
		open(main, R.string.menu5);
		// Sections load asynchronously, so the wait compares whole title lists; a count alone
		// could already be met by the previous section.
		waitUntil(() -> titles(list.getAdapter()).equals(List.of("Первая помощь при кровотечении", "Аптечка водителя")));
		open(main, R.string.menu6);
		waitUntil(() -> titles(list.getAdapter()).equals(List.of("Что делать при ДТП", "Подготовка автомобиля к зиме")));
		list.getAdapter().getView(0, null, list).performClick();
		DetailActivity detail = next(main, DetailActivity.class);
		assertEquals("Что делать при ДТП", text(detail, R.id.pdd_detail_title));
	}

	@Test
	public void phoneNumberOpensTheCallDialogWhoseCallDials() {
		open(main, R.string.menu8);
		ListAdapter phones = filled();
		View row = phones.getView(2, null, list);
		// Entry 2 has three numbers, so its row fills all three phone fields.
		assertEquals(3, ((Phone) phones.getItem(2)).getPhones().size());
		assertEquals("+998712448586", ((TextView) row.findViewById(R.id.phone3)).getText().toString());
		row.findViewById(R.id.phone3).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("+998712448586", ((TextView) dialog.findViewById(R.id.txtPhone)).getText().toString());
		// The dialog's call button starts ACTION_DIAL with a tel: URI, the form
		// ShareIntent.dialPhone builds.
		dialog.findViewById(R.id.btnCall).performClick();
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:+998712448586", dial.getData().toString());

		// The row reused for an entry with one number keeps none of the three above.
		assertEquals(1, ((Phone) phones.getItem(0)).getPhones().size());
		// Passing the old row as convertView must return that same view, refilled for entry 0.
		assertEquals(row, phones.getView(0, row, list));
		assertEquals("+101", ((TextView) row.findViewById(R.id.phone1)).getText().toString());
		assertEquals("", ((TextView) row.findViewById(R.id.phone3)).getText().toString());
		// An empty phone field opens no dialog: the latest dialog is still the earlier one.
		row.findViewById(R.id.phone3).performClick();
		assertEquals(dialog, ShadowDialog.getLatestDialog());
	}

	static List<String> names(ListAdapter adapter) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((Place) adapter.getItem(i)).getName());
		}
		return names;
	}

	@Test
	public void placesShowRatingsBannerAndSortByNameRatingAndDistance() {
		// Nine place sections, each checked for an address matching its item and for a banner that
		// is visible and has an image.
		int[] sections = { R.string.menu9, R.string.menu10, R.string.menu11, R.string.menu12, R.string.menu13,
				R.string.menu20, R.string.menu14, R.string.menu15, R.string.menu16 };
		for (int section : sections) {
			open(main, section);
			ListAdapter places = filled();
			View row = places.getView(0, null, list);
			assertEquals(((Place) places.getItem(0)).getAddress(), ((TextView) row.findViewById(R.id.placeAddress)).getText().toString());
			assertEquals(View.VISIBLE, main.findViewById(R.id.main_banner).getVisibility());
			assertNotNull(((ImageView) main.findViewById(R.id.main_banner)).getDrawable());
		}
		// A second visit asks for the ratings of the cached places.
		open(main, R.string.menu9);
		// Leaving for menu9 and coming back makes this a second visit to menu11, whose rating
		// requests bring the first place to 4.0.
		open(main, R.string.menu11);
		waitUntil(() -> ((Place) list.getAdapter().getItem(0)).getRating() == 4.0);
		// The row's RatingPanel must show the same rating, with no tolerance.
		assertEquals(4.0, ((RatingPanel) list.getAdapter().getView(0, null, list).findViewById(R.id.ratingBar)).getRating(), 0);

		// Each sort button reorders the current adapter at once, so the new order is read without
		// waiting.
		main.findViewById(R.id.btnAlpha).performClick();
		assertEquals(List.of("АЗС «Лукойл» Чиланзар", "АЗС «Юнайтед»", "АЗС у перехода"), names(list.getAdapter()));
		main.findViewById(R.id.btnRate).performClick();
		// Rating order puts the place rated 4.0 first.
		assertEquals("АЗС «Лукойл» Чиланзар", names(list.getAdapter()).get(0));
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(41.3270);
		here.setLongitude(69.2810);
		here.setTime(System.currentTimeMillis());
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// The location is installed before the click, so the distance sort sees it.
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		main.findViewById(R.id.btnLocation).performClick();
		assertEquals(List.of("АЗС у перехода", "АЗС «Юнайтед»", "АЗС «Лукойл» Чиланзар"), names(list.getAdapter()));
	}

	/** The cached АЗС list is older than the server's; each cached place's rating comes after the newer list. */
	@Test
	public void newerServerPlacesReplaceTheCachedOnes() {
		List<Place> cached = new ArrayList<>();
		cached.add(new Place(1L, 1L, "Кэш", "", "", "", "", "", 0, 0, "", "2014-01-01"));
		// Saved under ID_PLACE_AZS, the list that menu11 shows.
		new CacheIO(main).savePlace(cached, PlaceAdapter.ID_PLACE_AZS);
		open(main, R.string.menu11);
		// Three rows, not four: the server's newer list replaces the cached place rather than
		// joining it.
		waitUntil(() -> list.getAdapter().getCount() == 3);
		assertEquals(List.of("АЗС «Лукойл» Чиланзар", "АЗС у перехода", "АЗС «Юнайтед»"), names(list.getAdapter()));
		// Requests run one after another, so the cached place's rating has come back once the next
		// section has its list.
		open(main, R.string.menu9);
		filled();
		// The cache also ends up holding the server's three places.
		assertEquals(3, new CacheIO(main).loadPlace(PlaceAdapter.ID_PLACE_AZS).size());
	}

	@Test
	public void placeDetailShowsPhonesMapOrBannerRatingAndComments() {
		open(main, R.string.menu11);
		filled().getView(0, null, list).performClick();
		DetailActivity detail = next(main, DetailActivity.class);
		assertEquals("АЗС «Лукойл» Чиланзар", text(detail, R.id.place_detail_title));
		assertEquals("ул. Бунёдкор, 12", text(detail, R.id.place_detail_tv_pos));
		ViewGroup comments = (ViewGroup) detail.findViewById(R.id.listComment);
		// Comments arrive after the detail opens, and they are added as child views of listComment
		// rather than through an adapter.
		waitUntil(() -> comments.getChildCount() == 2);
		assertEquals("Алишер Каримов", ((TextView) comments.getChildAt(0).findViewById(R.id.txtUserName)).getText().toString());
		ImageView map = (ImageView) detail.findViewById(R.id.place_detail_iv_location);
		waitUntil(() -> map.getVisibility() == View.VISIBLE);
		// The map becomes visible only after it loads, and its image is also saved in the
		// activity's external MAP directory.
		assertTrue(new java.io.File(detail.getExternalFilesDir("MAP"), "1.jpg").exists());
		map.performClick();
		Intent geo = shadowOf(detail).getNextStartedActivity();
		// A geo: URI of the form geo:0,0?q=lat,lng(label), with the place name URL-encoded in
		// UTF-8 as its label.
		assertEquals("geo:0,0?q=41.2856,69.2034(" + java.net.URLEncoder.encode("АЗС «Лукойл» Чиланзар", java.nio.charset.StandardCharsets.UTF_8) + ")",
				geo.getData().toString());
		detail.findViewById(R.id.place_detail_tv_phone_1).performClick();
		assertEquals("+998712770101", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtPhone)).getText().toString());

		open(main, R.string.menu16);
		filled().getView(0, null, list).performClick();
		DetailActivity lawyer = next(main, DetailActivity.class);
		// This section's place detail hides the map view and shows a banner image instead.
		assertEquals(View.GONE, lawyer.findViewById(R.id.place_detail_iv_location).getVisibility());
		assertNotNull(((ImageView) lawyer.findViewById(R.id.place_detail_banner)).getDrawable());
	}

	@Test
	public void searchShowsMarkedMatchesOfEveryKindThatOpenMarked() {
		android.widget.EditText field = (android.widget.EditText) main.findViewById(R.id.searchText);
		main.slideOpen(null);
		field.setText("переход");
		// Sending the IME search action runs the search, as the keyboard's search key would.
		field.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		int[] kinds = { R.id.layPDD, R.id.layPenalty, R.id.laySign, R.id.layPlace };
		for (int kind : kinds) {
			// The four result groups fill independently, so each is awaited before any is counted.
			waitUntil(() -> ((ViewGroup) main.findViewById(kind)).getChildCount() > 0);
		}
		ViewGroup rules = (ViewGroup) main.findViewById(R.id.layPDD);
		assertEquals(2, rules.getChildCount());
		assertEquals(2, ((ViewGroup) main.findViewById(R.id.laySign)).getChildCount());
		TextView rule = (TextView) rules.getChildAt(0).findViewById(R.id.listText);
		// Both the result row and the title of the detail it opens must colour the search word.
		assertMarked(rule.getText(), "переход");
		rules.getChildAt(0).performClick();
		DetailActivity detail = next(main, DetailActivity.class);
		assertMarked(((TextView) detail.findViewById(R.id.pdd_detail_title)).getText(), "переход");
	}

	/** A repeated search replaces the places before their ratings come back. */
	@Test
	public void placeRatingsAfterARepeatedSearchKeepItsResults() {
		PlaceSearchAdapter places = new PlaceSearchAdapter(main, "Лукойл");
		// Set before any result arrives and does nothing, since the test reads the adapter
		// directly.
		places.setOnRefreshListener(() -> { });
		waitUntil(() -> places.getCount() == 1);
		Place first = (Place) places.getItem(0);
		// Refreshes while the first search's rating requests may still be out; the wait is on the
		// Place taken before the refresh.
		places.refresh();
		waitUntil(() -> first.getRating() == 4.0);
		// The late rating must not add or change rows: still one row, for the same place.
		assertEquals(1, places.getCount());
		assertEquals("АЗС «Лукойл» Чиланзар", ((Place) places.getItem(0)).getName());
	}

	static void assertMarked(CharSequence text, String word) {
		// The text must be Spanned, or the cast fails. Only the first ForegroundColorSpan is
		// checked, and it must cover exactly the word.
		android.text.Spanned spanned = (android.text.Spanned) text;
		android.text.style.ForegroundColorSpan[] spans = spanned.getSpans(0, spanned.length(), android.text.style.ForegroundColorSpan.class);
		assertTrue(text.toString(), spans.length > 0);
		assertEquals(word, spanned.subSequence(spanned.getSpanStart(spans[0]), spanned.getSpanEnd(spans[0])).toString());
	}

	@Test
	public void offlineListsShowWhatWasCached() {
		// Visiting each list section and the sign grids with the network up lets each one cache
		// its content.
		int[] sections = { R.string.menu3, R.string.menu4, R.string.menu8, R.string.menu9, R.string.menu7, R.string.menu1 };
		for (int section : sections) {
			open(main, section);
			filled();
		}
		open(main, R.string.menu2);
		waitUntil(() -> ((GridView) main.findViewById(R.id.signGridView1)).getAdapter().getCount() > 0);
		android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, ConnectionDetector.isConnectingToInternet reports offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		for (int section : sections) {
			open(main, section);
			// Checked without waitUntil, so the cached rows must be there right after open.
			assertTrue(list.getAdapter().getCount() > 0);
		}
		open(main, R.string.menu2);
		// The first grid shows the three category 1 signs from the cache.
		assertEquals(3, ((GridView) main.findViewById(R.id.signGridView1)).getAdapter().getCount());
	}
}
