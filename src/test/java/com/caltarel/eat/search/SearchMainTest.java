/*
 * Tests SearchMain against StubServer. It covers history kept in the "searchList" preference of
 * the "eatToLiveHealthy" store as a string of ";"-ended terms, typed, voice and speech-list
 * searches, paging through a footer, and the back, swipe and to_login exits. Each search runs a
 * task that hides list_pb when it ends, and waitDone polls for that. Results go to list and
 * listview, while history goes to searchList and searchListView.
 */
package com.caltarel.eat.search;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.constitution.TestHabitus;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.menu.entity.Menu;
import com.caltarel.eat.search.listener.SearchMainOnTouchListener;
import com.iflytek.ui.RecognizerDialog;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchMainTest {

	@Before
	public void setUp() {
		StubServer.start();
	}

	/** Waits until the search task has run its end (it hides list_pb afterwards). */
	static void waitDone(Activity a) throws InterruptedException {
		shadowOf(getMainLooper()).idle();
		for (int i = 0; i < 200 && a.findViewById(R.id.list_pb).getVisibility() == View.VISIBLE; i++) {
			Thread.sleep(50);
			shadowOf(getMainLooper()).idle();
		}
		assertEquals(View.GONE, a.findViewById(R.id.list_pb).getVisibility());
	}

	static SearchMain open(Intent intent) {
		return Robolectric.buildActivity(SearchMain.class, intent).setup().get();
	}

	static void search(SearchMain a, String text) throws InterruptedException {
		a.searchText.setText(text);
		a.findViewById(R.id.search).performClick();
		waitDone(a);
	}

	@Test
	public void historyThenSearchListsTaggedResultsThatOpen() throws Exception {
		SharedPreferencesHelper prefs = new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "eatToLiveHealthy");
		// Eleven entries, each closed by ";". The screen keeps only 10, so a1 is dropped and a2
		// comes first.
		prefs.putValue("searchList", "a1;a2;a3;a4;a5;a6;a7;a8;a9;a10;a11;");
		SearchMain a = open(new Intent());
		assertEquals(View.VISIBLE, a.searchListView.getVisibility());
		assertEquals(10, a.searchListView.getAdapter().getCount());
		assertEquals("a2", a.searchList.get(0));

		search(a, "山药");
		assertEquals(View.GONE, a.searchListView.getVisibility());
		assertEquals(3, a.listview.getAdapter().getCount());
		// The new term is appended after a11 in the stored string, and the in-memory history is
		// cut back to 10 again.
		assertTrue(prefs.getValue("searchList").endsWith(";a11;山药;"));
		assertEquals(10, a.searchList.size());
		View row = a.listview.getAdapter().getView(0, null, a.listview);
		LinearLayout tags = (LinearLayout) row.findViewById(R.id.habitus);
		// A result row carries more than one habitus tag view.
		assertTrue(tags.getChildCount() > 1);

		// Clicks each result row's item view. An isMenu of "2" opens FooderContent by title; any
		// other value opens Content by meishi_id.
		for (int i = 0; i < a.list.size(); i++) {
			Menu m = a.list.get(i);
			a.listview.getAdapter().getView(i, null, a.listview).findViewById(R.id.item).performClick();
			Intent started = shadowOf(a).getNextStartedActivity();
			if ("2".equals(m.getIsMenu())) {
				assertEquals(FooderContent.class.getName(), started.getComponent().getClassName());
				assertEquals(m.getTitle(), started.getStringExtra("title"));
			} else {
				assertEquals(Content.class.getName(), started.getComponent().getClassName());
				assertEquals(m.getId(), started.getStringExtra("meishi_id"));
			}
		}
	}

	@Test
	public void searchExtraSearchesAtOnceFooterPagesAndNewSearchStartsOver() throws Exception {
		// A "search" extra makes the screen search as soon as it opens; this query returns a full
		// first page of 10 rows plus a footer.
		SearchMain a = open(new Intent().putExtra("search", "，"));
		waitDone(a);
		assertEquals(View.GONE, a.searchListView.getVisibility());
		assertEquals(10, a.list.size());
		assertEquals(1, a.listview.getFooterViewsCount());

		// Clicking the footer at position 10 loads page 2. Afterwards the footer is removed and
		// the adapter count matches list.
		a.listview.performItemClick(a.footview, 10, 0);
		waitDone(a);
		assertEquals(2, a.curPage);
		assertTrue(a.list.size() > 10);
		assertEquals(0, a.listview.getFooterViewsCount());
		assertEquals(a.list.size(), a.listview.getAdapter().getCount());

		// A new search starts again from page 1 and replaces the list instead of appending to it.
		search(a, "山药");
		assertEquals(3, a.list.size());
		assertEquals(3, a.listview.getAdapter().getCount());
	}

	@Test
	public void voiceResultGoesToBoxHistoryAndSearch() throws Exception {
		SearchMain a = open(new Intent());
		search(a, "山药");
		// Sets the text the recognizer dialog will return; the say button opens it, and the spoken
		// text is then searched.
		RecognizerDialog.setSpokenText("羊肉");
		a.findViewById(R.id.say).performClick();
		waitDone(a);
		assertEquals("羊肉", a.searchText.getText().toString());
		// The voice text fills the box, is appended last to the history and replaces the earlier
		// 山药 results.
		assertEquals("羊肉", a.searchList.get(a.searchList.size() - 1));
		assertFalse(a.list.isEmpty());
		assertEquals(a.list.size(), a.listview.getAdapter().getCount());
		for (Menu m : a.list)
			assertFalse(m.getTitle(), m.getTitle().contains("山药"));
	}

	@Test
	public void speechResultReturnsChosenPhraseWhichIsSearched() throws Exception {
		ArrayList<String> phrases = new ArrayList<String>();
		phrases.add("红枣");
		phrases.add("羊肉");
		// SpeechResult lists the phrases from extra "list"; clicking position 1 finishes it with
		// result code 3.
		SpeechResult r = Robolectric.buildActivity(SpeechResult.class,
				new Intent().putStringArrayListExtra("list", phrases)).setup().get();
		ListView list = (ListView) r.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		assertTrue(r.isFinishing());
		assertEquals(3, shadowOf(r).getResultCode());

		SearchMain a = open(new Intent());
		// Hands that result to SearchMain with request code 2, and the chosen phrase is searched.
		a.onActivityResult(2, 3, shadowOf(r).getResultIntent());
		waitDone(a);
		assertEquals("羊肉", a.searchText.getText().toString());
		assertFalse(a.list.isEmpty());
	}

	@Test
	public void emptyBoxClearNoResultsBackAndSwipe() throws Exception {
		SearchMain a = open(new Intent().putExtra("isshowback", "true"));
		// Text made only of spaces is rejected with a toast.
		a.searchText.setText("  ");
		a.findViewById(R.id.search).performClick();
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());

		a.searchText.setText("没有这种菜");
		// Non-empty text shows the clear button; clicking it empties the box and hides the button
		// again.
		assertEquals(View.VISIBLE, a.clear.getVisibility());
		a.findViewById(R.id.search).performClick();
		waitDone(a);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A search with no results shows an alert instead of a list.
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("没有相关信息"));
		a.clear.performClick();
		assertEquals("", a.searchText.getText().toString());
		assertEquals(View.GONE, a.clear.getVisibility());

		// The "isshowback" extra set to "true" shows the back button, which finishes the screen;
		// without that extra, back is GONE.
		assertEquals(View.VISIBLE, a.findViewById(R.id.back).getVisibility());
		a.findViewById(R.id.back).performClick();
		assertTrue(a.isFinishing());

		new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "eatToLiveHealthy").putValue("searchList", "山药;");
		SearchMain b = open(new Intent());
		assertEquals(View.GONE, b.findViewById(R.id.back).getVisibility());
		// Clicking a history row puts its text in the box and searches it.
		b.searchListView.performItemClick(b.searchListView.getAdapter().getView(0, null, b.searchListView), 0, 0);
		waitDone(b);
		assertEquals("山药", b.searchText.getText().toString());
		assertEquals(3, b.list.size());
		// Reads the swipe listener from the main view's shadow and calls onFling directly. A
		// rightward move of 300 px (20 to 320) at 3000 px/s finishes the screen with result code
		// 14.
		SearchMainOnTouchListener swipe = (SearchMainOnTouchListener) shadowOf((View) b.findViewById(R.id.main)).getOnTouchListener();
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 20, 300, 0);
		MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 320, 310, 0);
		assertTrue(swipe.onFling(down, up, 3000, 0));
		assertEquals(14, shadowOf(b).getResultCode());
		assertTrue(b.isFinishing());
	}

	@Test
	public void toLoginStartsTheTestForAUserWithoutConstitution() {
		// A stored username without a constitution makes to_login start TestHabitus with the name
		// in extra "name"; a result of 3 from that screen leaves SearchMain open.
		new SharedPreferencesHelper(RuntimeEnvironment.getApplication(), "eatToLiveHealthy").putValue("username", "王五");
		SearchMain a = open(new Intent());
		a.findViewById(R.id.to_login).performClick();
		Intent started = shadowOf(a).getNextStartedActivity();
		assertEquals(TestHabitus.class.getName(), started.getComponent().getClassName());
		assertEquals("王五", started.getStringExtra("name"));
		shadowOf(a).receiveResult(started, 3, null);
		assertFalse(a.isFinishing());
	}
}
