package com.dalrinia.pdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrinia.pdd.entity.Pdd;
import com.dalrinia.pdd.ui.SideButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTest {

	static SideButton sideButton(MainActivity activity, int label) {
		String text = activity.getString(label);
		ViewGroup menu = (ViewGroup) activity.findViewById(R.id.searchText).getParent();
		for (int i = 0; i < menu.getChildCount(); i++) {
			View child = menu.getChildAt(i);
			if (child instanceof SideButton
					&& ((TextView) child.findViewById(R.id.sideButtonText)).getText().toString().equals(text)) {
				return (SideButton) child;
			}
		}
		throw new AssertionError("no side button " + text);
	}

	/** Opens a section as a person does: the menu, then its button, then the menu closes. */
	static void open(MainActivity activity, int label) {
		activity.slideOpen(null);
		waitUntil(() -> activity.menu.isMenuShowing());
		assertTrue(sideButton(activity, label).performClick());
		waitUntil(() -> !activity.menu.isMenuShowing());
	}

	@Test
	public void startsWithRulesAndOpensEverySection() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.listcontent);
		assertEquals(activity.getString(R.string.menu1).toUpperCase(), activity.mainContent.getTitle().toString());
		waitUntil(() -> list.getAdapter().getCount() > 0);
		assertEquals("1. Общие положения", ((Pdd) list.getAdapter().getItem(0)).getTitle());

		int[] sections = { R.string.menu2, R.string.menu3, R.string.menu4, R.string.menu5, R.string.menu6, R.string.menu7,
				R.string.menu8, R.string.menu9, R.string.menu10, R.string.menu11, R.string.menu12, R.string.menu13,
				R.string.menu20, R.string.menu14, R.string.menu15, R.string.menu16, R.string.menu17, R.string.menu18,
				R.string.menu1 };
		String[] views = { "CategorySignContent", "PenaltyAdapter", "DocAdapter", "DocAdapter", "DocAdapter",
				"ExamRatingAdapter", "PhoneAdapter", "PlaceAdapter", "PlaceAdapter", "PlaceAdapter", "PlaceAdapter",
				"PlaceAdapter", "PlaceAdapter", "PlaceAdapter", "PlaceAdapter", "PlaceAdapter", "SharePanel", "OptionPanel",
				"PddAdapter" };
		for (int i = 0; i < sections.length; i++) {
			open(activity, sections[i]);
			String title = sections[i] == R.string.menu7 ? "Лучшие знатоки ПДД" : activity.getString(sections[i]);
			assertEquals(title.toUpperCase(), activity.mainContent.getTitle().toString());
			ScrollView scroll = (ScrollView) activity.findViewById(R.id.scrollcontent);
			Object shown = list.getVisibility() == View.VISIBLE ? list.getAdapter() : scroll.getChildAt(0);
			assertEquals(views[i], shown.getClass().getSimpleName());
		}
	}
}
