/*
 * Drives the TestHabitus constitution questionnaire for a stored member who is not the logged-in
 * user. The question set changes with the chosen sex, and each answer reveals the next question. A
 * complete set submits, stores a result and opens TestResult, and closing asks before leaving.
 */
package com.caltarel.eat.constitution;

import static android.os.Looper.getMainLooper;
import static com.caltarel.eat.user.Members.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.constitution.entity.Habitus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TestHabitusTest {
	TestHabitus t;

	@Before
	public void setUp() {
		StubServer.start();
		// The member is stored under id 7 with the name the intent passes, before the screen
		// opens.
		store(user("7", "小明", "ming@example.com", null));
		t = Robolectric.buildActivity(TestHabitus.class, new Intent().putExtra("name", "小明")).setup().get();
	}

	/** The answer row of question i (after its title image, if any). */
	LinearLayout answers(int i) {
		LinearLayout block = (LinearLayout) t.content.getChildAt(i);
		// A block that starts with a title image tagged img pushes its answer row from index 1 to
		// index 2.
		return (LinearLayout) block.getChildAt("img".equals(block.getChildAt(0).getTag()) ? 2 : 1);
	}

	/**
	 * Choice buttons sit at even child indices of the row's first child, so choice 4 is child 8.
	 */
	void answer(int i, int choice) {
		((Button) ((LinearLayout) answers(i).getChildAt(0)).getChildAt(choice * 2)).performClick();
	}

	static boolean has(TestHabitus t, int num) {
		for (Habitus h : t.list) if (h.getNum() == num) return true;
		return false;
	}

	@Test
	public void questionsBySexAndEachAnswerMovesOn() {
		// 60 questions are loaded before any sex is chosen.
		assertEquals(60, t.list.size());
		answer(0, 0);
		// Answering before choosing a sex only shows a toast.
		assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
		t.findViewById(R.id.linear_man).performClick();
		assertEquals("男", t.sex);
		assertEquals("您面部两颧潮红或偏红吗？", t.list.get(2).getQuestion());
		// Question 34 is in the male set and 33 in the female set; switching sex swaps them.
		assertTrue(has(t, 34));
		assertFalse(has(t, 33));
		t.findViewById(R.id.linear_woman).performClick();
		assertEquals("女", t.sex);
		assertTrue(has(t, 33));
		assertFalse(has(t, 34));
		assertEquals(View.VISIBLE, answers(0).getVisibility());
		assertEquals(View.GONE, answers(1).getVisibility());

		// Choice index 4 is recorded as answer "5" and reveals question 2; the title then counts 1
		// of 60.
		answer(0, 4);
		assertEquals("5", t.list.get(0).getCorrect_answer());
		assertEquals(View.VISIBLE, answers(1).getVisibility());
		assertEquals("体质测试(1/60)", t.bigTitle.getText().toString());
		// Submitting with questions unanswered is refused with a toast.
		t.submit.performClick();
		assertEquals("您还未完成测试。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void submitAtTheEndStoresTheResultAndOpensIt() throws Exception {
		t.findViewById(R.id.linear_man).performClick();
		// Choice 3 for the first 20 questions and choice 0 for the rest. The result string then
		// begins with pairs such as 9:4, a question number with its 1-based answer.
		for (int i = 0; i < t.list.size(); i++) answer(i, i < 20 ? 3 : 0);
		// The submit button is tagged ok once every question is answered.
		assertEquals("ok", t.submit.getTag());
		assertTrue(t.result.startsWith("9:4;10:4;"));
		t.submit.performClick();
		// waitFor, stored and prefs come from the Members static import.
		waitFor(() -> shadowOf(t).peekNextStartedActivity() != null);
		Intent result = shadowOf(t).getNextStartedActivity();
		assertEquals(TestResult.class.getName(), result.getComponent().getClassName());
		assertEquals("小明", result.getStringExtra("name"));
		String id = result.getStringExtra("resultId");
		assertEquals(id, stored().get(0).getResultId());
		assertNotNull(stored().get(0).getHabitus());
		// 小明 is not the logged-in user: the current profile keeps its own result
		assertEquals("", prefs().getValue("resultid"));

		// When TestResult returns code 3, this screen finishes with code 3 as well.
		shadowOf(t).receiveResult(result, 3, null);
		assertTrue(t.isFinishing());
		assertEquals(3, shadowOf(t).getResultCode());
	}

	@Test
	public void closeAsksBeforeLeaving() {
		t.findViewById(R.id.close).performClick();
		// Item 1 of the close dialog keeps the screen open; item 0 finishes it with result code 2.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertFalse(t.isFinishing());
		t.findViewById(R.id.close).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertTrue(t.isFinishing());
		assertEquals(2, shadowOf(t).getResultCode());
	}
}
