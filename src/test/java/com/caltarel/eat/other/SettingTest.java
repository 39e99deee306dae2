/*
 * Runs the Setting screen with a cache folder seeded with one file of known size. It checks the
 * shown size, then clearing through the confirm dialog, which must delete the cached image, empty
 * the searchList preference and show a toast, including when the folder is gone. Lastly it opens
 * the about, feedback and bind entries.
 */
package com.caltarel.eat.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.StartTest;
import com.caltarel.eat.base.CacheUtil;
import com.umeng.fb.UMFeedbackService;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Settings: the cache size, clearing data, feedback, about and account binding. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {

	@Test
	public void settingsShowSizeClearAndOpenScreens() throws Exception {
		File img = new File(CacheUtil.DIR_CACHED_IMG, "a.png");
		img.getParentFile().mkdirs();
		for (File old : img.getParentFile().listFiles()) // files cached by earlier tests in this JVM
			old.delete();
		try (RandomAccessFile f = new RandomAccessFile(img, "rw")) {
			// setLength gives a 1536 × 1024 byte file (1.5 MB) without writing any data, and the
			// screen is expected to report it as 2.0MB.
			f.setLength(1536 * 1024);
		}
		Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
		// Stores a search history entry so that clearing can be seen to empty it.
		setting.helper.putValue("searchList", "鸡蛋");
		TextView size = setting.findViewById(R.id.data_size);
		// The size is computed off the main thread, so the label is polled for up to 5 s.
		StartTest.await(() -> "2.0MB".equals(size.getText().toString()), 5000);

		setting.findViewById(R.id.clear_data).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// the size is measured again (other tests' image threads may have cached a small file since)
		StartTest.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()) && !"2.0MB".equals(size.getText().toString()), 5000);
		// The seeded file must be deleted by the clear action.
		assertFalse(img.exists());
		assertEquals("", setting.helper.getValue("searchList"));
		// with no cache folder at all, clearing ends the same way
		ShadowToast.reset();
		for (File old : img.getParentFile().listFiles())
			old.delete();
		// Deletes the emptied folder itself so the second clear finds no directory.
		img.getParentFile().delete();
		setting.findViewById(R.id.clear_data).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		StartTest.await(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 5000);

		setting.findViewById(R.id.about).performClick();
		assertEquals(About.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
		setting.findViewById(R.id.feedback).performClick();
		// The feedback shadow records that the screen asked for the back button to be shown.
		assertTrue(UMFeedbackService.goBackButtonVisible);
		setting.findViewById(R.id.bind).performClick();
		// Reads the first log under the tag UMSocialService, which the bind entry is expected to
		// produce.
		assertTrue(ShadowLog.getLogsForTag("UMSocialService").get(0).msg.startsWith("user center"));
	}
}
