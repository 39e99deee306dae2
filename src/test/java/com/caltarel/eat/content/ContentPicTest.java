/*
 * Checks the step picture pager against a make string of three steps. open starts the stub server,
 * builds the activity at the given index and idles the main looper so queued work runs. The tests
 * then move between pages with the arrow buttons and check which step text is read aloud.
 */
package com.caltarel.eat.content;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.iflytek.speech.SynthesizerPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ContentPicTest {
	/**
	 * Splitting on ";;" gives three steps, each "text|picture URL" with the last having no
	 * picture; text before "|" is what play speaks, so page 0 speaks "洗净切块。".
	 */
	static final String MAKE = "洗净切块。|http://static.cookbook.example/images/s_101_1.png"
			+ ";;小火煮30分钟。|http://static.cookbook.example/images/s_101_2.png;;出锅。";

	static ContentPic open(int index) {
		StubServer.start();
		ContentPic p = Robolectric.buildActivity(ContentPic.class, new Intent().putExtra("index", index).putExtra("make", MAKE)).setup().get();
		shadowOf(getMainLooper()).idle();
		return p;
	}

	@Test
	public void pagesStepsWithButtonsAndReadsTheShownStep() {
		ContentPic p = open(0);
		assertEquals(3, p.viewPager.getAdapter().getCount());
		assertEquals(0, p.viewPager.getCurrentItem());
		p.findViewById(R.id.play).performClick();
		assertEquals("洗净切块。", SynthesizerPlayer.spokenText);

		// Paging is posted to the looper, so it is idled before the current item is read.
		p.findViewById(R.id.to_right).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, p.viewPager.getCurrentItem());
		p.findViewById(R.id.play).performClick();
		assertEquals("小火煮30分钟。", SynthesizerPlayer.spokenText);

		// Index 2 is the last step, whose whole text has no picture part and becomes playText.
		ContentPic last = open(2);
		assertEquals("出锅。", last.playText);
		last.findViewById(R.id.to_left).performClick();
		shadowOf(getMainLooper()).idle();
		assertEquals(1, last.viewPager.getCurrentItem());
	}

	@Test
	public void arrowsMoveOneStepFromAMiddleStep() {
		ContentPic p = open(1);
		p.findViewById(R.id.to_right).performClick();
		assertEquals(2, p.viewPager.getCurrentItem());
		p = open(1);
		p.findViewById(R.id.to_left).performClick();
		assertEquals(0, p.viewPager.getCurrentItem());
	}
}
