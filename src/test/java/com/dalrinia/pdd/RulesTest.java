package com.dalrinia.pdd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.dalrinia.pdd.adapter.PddAdapter;
import com.dalrinia.pdd.entity.Pdd;
import com.dalrinia.pdd.entity.Penalty;
import com.dalrinia.pdd.entity.TestAnswer;
import com.dalrinia.pdd.entity.Profile;
import com.dalrinia.pdd.ui.RatingPanel;
import com.dalrinia.pdd.utils.CacheIO;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RulesTest extends AppTest {
	Activity activity;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void penaltySumIsBlankWithoutAMultiplier() {
		Penalty penalty = new Penalty(1L, "", "", 1L, "", "/", "", "96000", "", "");
		assertEquals("", penalty.getMinSum());
		assertEquals("", penalty.getMaxSum());
	}

	@Test
	public void shuffleDropsEmptyAnswersAndKeepsTheirNumbers() {
		com.dalrinia.pdd.entity.Test test = new com.dalrinia.pdd.entity.Test(1, "?", "a", "null", "b", "", "c", 0, "");
		test.shuffle();
		Set<Integer> ids = new HashSet<>();
		for (TestAnswer answer : test.getAnswers()) {
			ids.add(answer.getId());
			assertEquals(new String[] { "a", "null", "b", "", "c" }[answer.getId() - 1], answer.getAnswer());
		}
		assertEquals(Set.of(1, 3, 5), ids);
	}

	@Test
	public void cacheRefusesAFileWithOtherClasses() throws Exception {
		CacheIO cache = new CacheIO(activity);
		List<Pdd> rules = new ArrayList<>();
		rules.add(new Pdd(1L, "t", "d", "", "2014-03-01"));
		cache.savePDD(rules);
		assertEquals("t", cache.loadPDD().get(0).getTitle());
		List<Object> foreign = new ArrayList<>();
		foreign.add(new URL("http://127.0.0.1/"));
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(new File(activity.getExternalFilesDir("PDD"), "01.dat")))) {
			out.writeObject(foreign);
		}
		assertTrue(cache.loadPDD().isEmpty());
	}

	/**
	 * A list asks for changes after its first cached entry's date; the server has none after
	 * 2014-03-01. Requests run one after another, so the second reply comes after the first.
	 */
	@Test
	public void cachedListStaysUntilTheServerHasANewerOne() {
		CacheIO cache = new CacheIO(activity);
		List<Pdd> rules = new ArrayList<>();
		rules.add(new Pdd(9L, "Кэш", "", "", "2014-03-01"));
		cache.savePDD(rules);
		PddAdapter current = new PddAdapter(activity);
		rules.set(0, new Pdd(9L, "Кэш", "", "", "2014-01-01"));
		cache.savePDD(rules);
		PddAdapter old = new PddAdapter(activity);
		waitUntil(() -> old.getCount() == 6);
		assertEquals(1, current.getCount());
		assertEquals(6, cache.loadPDD().size());
	}

	@Test
	public void ratingStarsRoundToHalves() {
		RatingPanel panel = new RatingPanel(activity);
		ImageView fourth = (ImageView) panel.findViewById(R.id.star4);
		double[] ratings = { 3.2, 3.5, 3.8 };
		int[] stars = { R.drawable.staremp, R.drawable.starhalf, R.drawable.starfull };
		for (int i = 0; i < ratings.length; i++) {
			panel.setRating(ratings[i]);
			assertEquals(stars[i], shadowOf(fourth.getDrawable()).getCreatedFromResId());
		}
	}

	/** The profile's rating is the mean of half the right answers of every exam. */
	@Test
	public void resultBandAndRunningAverage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Profile profile = MainActivity.userProfile.getProfile();
		profile.setTestCount(1);
		profile.setTestRating(3.5);
		MainActivity.userProfile.saveProfile();
		Intent intent = new Intent(main, ShowAnswerCountActivity.class).putExtra(ShowAnswerCountActivity.ANSWER_COUNT, 5);
		ShowAnswerCountActivity result = Robolectric.buildActivity(ShowAnswerCountActivity.class, intent).setup().get();
		assertEquals("У вас средний результат", ContentSectionsTest.text(result, R.id.answer_count_tv_title));
		assertEquals(R.drawable.show_answer_middle,
				shadowOf(((ImageView) result.findViewById(R.id.answer_count_iv_background)).getDrawable()).getCreatedFromResId());
		assertEquals(2, MainActivity.userProfile.getProfile().getTestCount());
		assertEquals(3.0, MainActivity.userProfile.getProfile().getTestRating(), 1e-9);
	}
}
