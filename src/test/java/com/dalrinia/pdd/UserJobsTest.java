package com.dalrinia.pdd;

import static com.dalrinia.pdd.ContentSectionsTest.next;
import static com.dalrinia.pdd.ContentSectionsTest.text;
import static com.dalrinia.pdd.MainActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrinia.pdd.entity.Place;
import com.dalrinia.pdd.entity.TestAnswer;
import com.dalrinia.pdd.entity.User;
import com.dalrinia.pdd.entity.UserTestRating;
import com.dalrinia.pdd.ui.LogonDialog;
import com.dalrinia.pdd.ui.RatingPanel;
import com.dalrinia.pdd.utils.CacheIO;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserJobsTest extends AppTest {
	MainActivity main;
	ListView list;

	@Before
	public void startApp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		list = (ListView) main.findViewById(R.id.listcontent);
	}

	/** A user registered on the server in an earlier session. */
	void storeUser(long id, String name, String surname) {
		User user = new User("356938035643899", name, surname, "1985-04-12", 0);
		user.setId(id);
		MainActivity.userProfile.setUser(user);
	}

	static boolean shows(View view, String text) {
		if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	static void waitForMessage(Activity activity, String text) {
		waitUntil(() -> shows(activity.getWindow().getDecorView(), text));
	}

	@Test
	public void guestAcceptsTheAgreementAndRegisters() {
		Dialog agreement = ShadowDialog.getLatestDialog();
		assertTrue(dialogText(agreement, R.id.agremeent_tv_text).startsWith("Пользовательское соглашение"));
		agreement.findViewById(R.id.agree_dialog_btn_ok).performClick();
		Dialog logon = ShadowDialog.getLatestDialog();
		assertTrue(logon instanceof LogonDialog);
		EditText name = (EditText) logon.findViewById(R.id.logon_et_name);
		EditText surname = (EditText) logon.findViewById(R.id.logon_et_surname);
		logon.findViewById(R.id.logon_dialog_btn_ok).performClick();
		assertEquals("Заполните", name.getError().toString());
		assertEquals("Заполните", surname.getError().toString());
		name.setText("Дилноза");
		logon.findViewById(R.id.logon_dialog_btn_ok).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(logon.isShowing());
		assertEquals("guest", MainActivity.userProfile.getUser().getName());

		surname.setText("Рахимова");
		logon.findViewById(R.id.logon_rb_female).performClick();
		((DatePicker) logon.findViewById(R.id.logon_dp_picker)).updateDate(1992, 4, 17);
		logon.findViewById(R.id.logon_dialog_btn_ok).performClick();
		waitUntil(() -> !logon.isShowing());
		User user = MainActivity.userProfile.getUser();
		assertEquals("Рахимова", user.getSurname());
		assertEquals("1992-05-17", user.getBirthday());
		assertEquals(1, user.getSex());
		assertEquals("356938035643899", user.getToken());
		assertTrue(user.getId() > 3);
	}

	static String dialogText(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	@Test
	public void settingsEditTheStoredUserAndShowAgreementAndAbout() {
		storeUser(3, "Сергей", "Иванов");
		open(main, R.string.menu18);
		main.findViewById(R.id.option_btn_my_data).performClick();
		OptionActivity data = next(main, OptionActivity.class);
		EditText surname = (EditText) data.findViewById(R.id.logon_et_surname);
		assertEquals("Сергей", text(data, R.id.logon_et_name));
		assertEquals("Иванов", surname.getText().toString());
		surname.setText("Петров");
		shadowOf(data).clickMenuItem(R.id.menu_save);
		waitForMessage(data, "Ваши данные сохранены");
		assertEquals("Петров", MainActivity.userProfile.getUser().getSurname());
		assertEquals(3, MainActivity.userProfile.getUser().getId());

		main.findViewById(R.id.option_btn_user_soglashenie).performClick();
		assertTrue(text(next(main, OptionActivity.class), R.id.agremeent_tv_text).startsWith("Пользовательское соглашение"));
		main.findViewById(R.id.option_btn_about).performClick();
		assertTrue(text(next(main, OptionActivity.class), R.id.option_about_tv_about).startsWith("ПДД, версия 1.0"));
	}

	@Test
	public void examRatesTheUserAndRefreshesTheTable() {
		storeUser(2, "Нодира", "Юсупова");
		open(main, R.string.menu7);
		waitUntil(() -> list.getAdapter().getCount() == 3);
		View top = list.getAdapter().getView(0, null, list);
		assertEquals("1", ((TextView) top.findViewById(R.id.exam_list_row_tv_position)).getText().toString());
		assertEquals("Алишер Каримов", ((TextView) top.findViewById(R.id.exam_list_row_tv_user_name)).getText().toString());
		assertEquals("02.04.2014", ((TextView) top.findViewById(R.id.exam_list_row_tv_date)).getText().toString());
		assertEquals(5.0, ((RatingPanel) top.findViewById(R.id.ratingBar)).getRating(), 0);
		assertEquals("0.00", text(main, R.id.txtRating));
		int[] bands = { 0xFF80C294, 0xFFFF995E, 0xFFFA403B };
		for (int row = 0; row < 3; row++) {
			View view = list.getAdapter().getView(row, null, list);
			assertEquals(bands[row], ((TextView) view.findViewById(R.id.exam_list_row_tv_position)).getCurrentTextColor());
		}

		main.findViewById(R.id.rightImage).performClick();
		assertTrue(text(next(main, DetailActivity.class), R.id.agremeent_tv_text).startsWith("Экзамен ПДД"));

		main.findViewById(R.id.btn_test).performClick();
		Intent examIntent = shadowOf(main).peekNextStartedActivity();
		ExamsActivity exam = next(main, ExamsActivity.class);
		waitUntil(() -> exam.pageMapTest.size() == 10 && exam.list != null);
		Set<Integer> questions = new HashSet<>();
		for (com.dalrinia.pdd.entity.Test question : exam.pageMapTest.values()) {
			questions.add(question.getId());
		}
		assertEquals(10, questions.size());
		ExamsActivity.MyPagerAdapter pages = (ExamsActivity.MyPagerAdapter) exam.pager.getAdapter();
		ViewGroup tabs = (ViewGroup) ((ViewGroup) exam.findViewById(R.id.indicator)).getChildAt(0);
		for (int page = 0; page < 10; page++) {
			final int current = page;
			waitUntil(() -> exam.pager.getCurrentItem() == current && pages.getFragment(current) != null
					&& pages.getFragment(current).getListView().getAdapter() != null);
			TestFragment fragment = pages.getFragment(page);
			ListAdapter answers = fragment.getListView().getAdapter();
			com.dalrinia.pdd.entity.Test question = exam.pageMapTest.get(page);
			assertEquals(question.getQuestion(), ((TextView) fragment.getView().findViewById(R.id.test_tv_title)).getText().toString());
			assertEquals(question.getAnswers().size(), answers.getCount());
			if (question.getHave_img() == 1) {
				View screen = fragment.getView().findViewById(R.id.test_iv_screen);
				waitUntil(() -> ((android.widget.ImageView) screen).getDrawable() != null);
			}
			// Seven right answers, then three wrong ones.
			int choice = 0;
			while ((((TestAnswer) answers.getItem(choice)).getId() == 1) != (page < 7)) {
				choice++;
			}
			fragment.getListView().performItemClick(answers.getView(choice, null, fragment.getListView()), choice, choice);
			assertEquals(page < 7 ? 0xFF80BF94 : 0xFFFF6647, ((ColorDrawable) tabs.getChildAt(page).getBackground()).getColor());
		}
		Intent resultIntent = shadowOf(exam).peekNextStartedActivity();
		ShowAnswerCountActivity result = next(exam, ShowAnswerCountActivity.class);
		assertEquals("7 из 10", text(result, R.id.answer_count_tv_count));
		assertEquals("У вас хороший результат", text(result, R.id.answer_count_tv_title));
		assertEquals(1, MainActivity.userProfile.getProfile().getTestCount());
		assertEquals(3.5, MainActivity.userProfile.getProfile().getTestRating(), 1e-9);
		waitForMessage(result, "Ваш рейтинг отправлен");

		result.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(result).getResultCode());
		shadowOf(exam).receiveResult(resultIntent, Activity.RESULT_OK, null);
		assertTrue(exam.isFinishing());
		shadowOf(main).receiveResult(examIntent, Activity.RESULT_OK, null);
		waitUntil(() -> list.getAdapter().getCount() == 3 && ((UserTestRating) list.getAdapter().getItem(1)).getRate() == 3.5);
		assertEquals("Нодира Юсупова", ((UserTestRating) list.getAdapter().getItem(1)).getName());
		assertEquals("3.50", text(main, R.id.txtRating));
	}

	/**
	 * Page 2 is built while page 1 shows, with page 1's question and picture; the two questions
	 * stand in for the random pick so that page 1 has a picture and page 2 none.
	 */
	@Test
	public void examPageWithoutAPictureShowsNone() {
		open(main, R.string.menu7);
		main.findViewById(R.id.btn_test).performClick();
		ExamsActivity exam = next(main, ExamsActivity.class);
		waitUntil(() -> exam.pageMapTest.size() == 10 && exam.list != null);
		com.dalrinia.pdd.entity.Test pictured = new com.dalrinia.pdd.entity.Test(3, "С картинкой", "a", "b", "", "", "", 1, "2014-03-01");
		com.dalrinia.pdd.entity.Test plain = new com.dalrinia.pdd.entity.Test(1, "Без картинки", "a", "b", "", "", "", 0, "2014-03-01");
		pictured.shuffle();
		plain.shuffle();
		exam.pageMapTest.put(0, pictured);
		exam.pageMapTest.put(1, plain);
		exam.setTest();
		ExamsActivity.MyPagerAdapter pages = (ExamsActivity.MyPagerAdapter) exam.pager.getAdapter();
		ImageView second = (ImageView) pages.getFragment(1).getView().findViewById(R.id.test_iv_screen);
		waitUntil(() -> second.getDrawable() != null);
		exam.pager.setCurrentItem(1);
		assertEquals("Без картинки", ((TextView) pages.getFragment(1).getView().findViewById(R.id.test_tv_title)).getText().toString());
		assertNull(second.getDrawable());
	}

	/** The cache holds exactly the ten questions that an exam takes. */
	@Test
	public void examFromTenCachedQuestionsAsksForNewerOnes() {
		List<com.dalrinia.pdd.entity.Test> cached = new ArrayList<>();
		for (int id = 1; id <= 10; id++) {
			cached.add(new com.dalrinia.pdd.entity.Test(id, "Кэш " + id, "a", "b", "", "", "", 0, "2014-01-01"));
		}
		new CacheIO(main).saveTest(cached);
		ExamsActivity exam = Robolectric.buildActivity(ExamsActivity.class).setup().get();
		assertEquals(10, exam.list.size());
		waitUntil(() -> new CacheIO(main).loadTest().size() == 13);
	}

	@Test
	public void guestFinishingTheExamIsAskedToRegister() {
		Intent intent = new Intent(main, ShowAnswerCountActivity.class).putExtra(ShowAnswerCountActivity.ANSWER_COUNT, 2);
		ActivityController<ShowAnswerCountActivity> screen = Robolectric.buildActivity(ShowAnswerCountActivity.class, intent).setup();
		assertEquals("У вас плохой результат", text(screen.get(), R.id.answer_count_tv_title));
		assertTrue(ShadowDialog.getLatestDialog() instanceof LogonDialog);
		// Turning the device rebuilds the screen, which counts the exam once only.
		screen.recreate();
		assertEquals("У вас плохой результат", text(screen.get(), R.id.answer_count_tv_title));
		assertEquals(1, MainActivity.userProfile.getProfile().getTestCount());
		assertEquals(1.0, MainActivity.userProfile.getProfile().getTestRating(), 1e-9);
	}

	@Test
	public void registeredUserCommentsOnAPlaceAndItsRatingFollows() {
		open(main, R.string.menu9);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		list.getAdapter().getView(0, null, list).performClick();
		DetailActivity asGuest = next(main, DetailActivity.class);
		assertTrue(shadowOf(asGuest).clickMenuItem(R.id.menu_comment));
		assertTrue(ShadowDialog.getLatestDialog() instanceof LogonDialog);

		storeUser(3, "Сергей", "Иванов");
		list.getAdapter().getView(0, null, list).performClick();
		DetailActivity detail = next(main, DetailActivity.class);
		ViewGroup comments = (ViewGroup) detail.findViewById(R.id.listComment);
		waitUntil(() -> comments.getChildCount() == 1);
		assertTrue(shadowOf(detail).clickMenuItem(R.id.menu_comment));
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.comment_dialog_btn_send).performClick();
		waitForMessage(detail, "Введите Ваш комментарий");
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.star4).performClick();
		((EditText) dialog.findViewById(R.id.comment_dialog_et_comment)).setText("Вежливый водитель");
		dialog.findViewById(R.id.comment_dialog_btn_send).performClick();
		assertFalse(dialog.isShowing());
		waitUntil(() -> comments.getChildCount() == 2);
		assertEquals("Вежливый водитель", ((TextView) comments.getChildAt(1).findViewById(R.id.txtComment)).getText().toString());
		waitForMessage(detail, "Ваш комментарий отправлен");

		// The list asks for the ratings of the places it has cached.
		open(main, R.string.menu10);
		open(main, R.string.menu9);
		waitUntil(() -> ((Place) list.getAdapter().getItem(0)).getRating() == 3.0);
	}

	@Test
	public void shareOffersSmsAndTheChooserWithTheAppLink() {
		open(main, R.string.menu17);
		main.findViewById(R.id.share_btn_sms).performClick();
		Intent sms = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.dalrinia.pdd", sms.getStringExtra("sms_body"));
		main.findViewById(R.id.share_btn_share_mail).performClick();
		Intent send = ContentSectionsTest.shared(main);
		assertEquals("https://play.google.com/store/apps/details?id=com.dalrinia.pdd", send.getStringExtra(Intent.EXTRA_TEXT));
	}

	static void fling(Activity activity, int drift) {
		long t = SystemClock.uptimeMillis();
		float[] xs = { 40, 140, 240, 340 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			activity.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, action, xs[i], 200 + drift * i / 3, 0));
		}
	}

	@Test
	public void flingToTheRightGoesBack() {
		waitUntil(() -> list.getAdapter().getCount() > 0);
		list.getAdapter().getView(0, null, list).performClick();
		DetailActivity detail = next(main, DetailActivity.class);
		fling(detail, 300);
		assertFalse("a fling drifting too far up or down is no swipe", detail.isFinishing());
		fling(detail, 0);
		assertTrue(detail.isFinishing());
	}
}
