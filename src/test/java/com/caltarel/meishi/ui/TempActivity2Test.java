/*
 * Checks the screen that reads a ClickInfo jump from its intent, starts the activity named by
 * class_name with the jump's properties as extras, and finishes. open fills properties with a
 * String, an Integer, a Boolean and a Double and adds a back title. The String, Integer and
 * Boolean values reach the started intent along with pre_title, but the Double does not. An
 * unknown class name gives a toast, starts nothing and still finishes.
 */
package com.caltarel.meishi.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.caltarel.meishi.mode.ClickInfo;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TempActivity2Test {

	static TempActivity2 open(String className) {
		ClickInfo jump = new ClickInfo();
		jump.class_name = className;
		jump.property = new HashMap<String, Object>();
		jump.property.put("tid", "3");
		jump.property.put("count", 2);
		jump.property.put("flag", true);
		// 1.5 is a Double, and the test expects this value to be left out of the extras.
		jump.property.put("ignored", 1.5);
		Intent intent = new Intent().putExtra("jump", jump).putExtra("pre_title", "食话");
		return Robolectric.buildActivity(TempActivity2.class, intent).setup().get();
	}

	@Test
	public void opensTheNamedScreenWithItsPropertiesOrToasts() {
		TempActivity2 a = open(TopicDetailActivity.class.getName());
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("tid"));
		assertEquals(2, next.getIntExtra("count", 0));
		assertTrue(next.getBooleanExtra("flag", false));
		assertFalse(next.hasExtra("ignored"));
		assertEquals("食话", next.getStringExtra("pre_title"));
		assertTrue(a.isFinishing());

		// This class name does not resolve, so no intent is recorded; the screen toasts and
		// finishes anyway.
		TempActivity2 none = open("com.caltarel.meishi.ui.NoSuchScreen");
		assertNull(shadowOf(none).getNextStartedActivity());
		assertEquals("没有这个页面", ShadowToast.getTextOfLatestToast());
		assertTrue(none.isFinishing());
	}
}
