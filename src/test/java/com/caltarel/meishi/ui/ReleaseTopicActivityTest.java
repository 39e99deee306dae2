/*
 * Exercises the topic editor end to end against the StubServer. It posts text with an album
 * picture, saves and discards a draft on back, posts to an area chosen on the screen, and attaches
 * a recipe found through the search screen. open builds the editor from an intent, and topics
 * fetches the server's newest-first list for a community id (23 by default) so a test can wait
 * until its post appears. Each post's text carries System.nanoTime(), so the test can pick out its
 * own post from the others in the list.
 */
package com.caltarel.meishi.ui;

import static com.caltarel.meishi.ui.Meishi.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.meishi.netresponse.SendResponseMode;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * NATIVE graphics lets Bitmap.compress write real JPEG bytes for the picture files the editor
 * reads.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReleaseTopicActivityTest {

	@Before
	public void setUp() {
		StubServer.start();
		login("wang@example.com", "888888");
	}

	static ReleaseTopicActivity open(Intent intent) {
		return Robolectric.buildActivity(ReleaseTopicActivity.class, intent).setup().get();
	}

	static String topics() throws Exception {
		return topics(23);
	}

	/**
	 * Fetches page 1 of the newest-first topic list for gid. The \A delimiter matches only at the
	 * start of input, so next() returns the whole response as one string; try-with-resources
	 * closes the stream.
	 */
	static String topics(int gid) throws Exception {
		try (InputStream in = new URL("http://api.foodapp.example/v5/topic_list4.php?format=json&gid=" + gid + "&order=new&page=1").openStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void publishesATextWithAPicture() throws Exception {
		// A real 40x30 JPEG in the cache dir gives the album result a readable file path.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		ReleaseTopicActivity a = open(new Intent().putExtra("gid", 23).putExtra("order", "new"));
		String text = "砂锅粥 " + System.nanoTime();
		((EditText) a.findViewById(R.id.et_content)).setText(text);
		// Entering text alone marks the send button as selected.
		assertTrue(a.findViewById(R.id.tv_title_right).isSelected());

		a.findViewById(R.id.rl_add_pic_1).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		picker.findViewById(R.id.btn_album).performClick();
		Intent album = shadowOf(a).getNextStartedActivity();
		// The album picker is asked for at most 9 pictures.
		assertEquals(9, album.getIntExtra("MaxCount", 0));
		ArrayList<String> picked = new ArrayList<String>();
		picked.add(photo.getPath());
		// receiveResult delivers the picked paths under fileInfo as if the album screen had
		// returned, and picCount then counts one picture.
		shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putExtra("fileInfo", picked));
		assertEquals(1, a.picCount);

		a.findViewById(R.id.tv_title_right).performClick();
		// The editor finishes with RESULT_OK at once when send is tapped. The post is then waited
		// for in the server's list rather than checked right away.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		waitFor(() -> topics().contains(text));
		String list = topics();
		// Takes the text from this post's content up to the next "tid" key, so the uploaded
		// picture path is looked for only inside this post's entry.
		String item = list.substring(list.indexOf(text)).split("\"tid\"")[0];
		assertTrue(item, item.contains("/uploads/topic_"));
	}

	@Test
	public void savesADraftOnBack() throws Exception {
		// Two pictures are written. gone.jpg is deleted after it is picked, so the draft is saved
		// while one of its picked files no longer exists.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "draft.jpg"), gone = new File(photo.getParent(), "gone.jpg");
		for (File f : new File[] { photo, gone }) try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// no community given: the first of the default areas is chosen
		final ReleaseTopicActivity a = open(new Intent());
		RadioGroup areas = (RadioGroup) a.findViewById(R.id.rg_area_selet);
		// Areas sit in rows nested inside the RadioGroup, so a button is reached through the row
		// at index 0.
		assertEquals("餐桌食光", ((RadioButton) ((ViewGroup) areas.getChildAt(0)).getChildAt(0)).getText().toString());
		((EditText) a.findViewById(R.id.et_content)).setText("草稿：腊八粥");
		// onActivityResult is called directly with the editor's albumRequestCode, listing both
		// files as the album would.
		a.onActivityResult(a.albumRequestCode, Activity.RESULT_OK, new Intent().putExtra("fileInfo", new ArrayList<String>(Arrays.asList(photo.getPath(), gone.getPath()))));
		gone.delete();
		a.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否保存到草稿箱", shadowOf(ask).getMessage());
		// Confirming saves the draft. The editor finishes only once saving is done, which is why
		// waitFor follows.
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> a.isFinishing());
		// Only one draft is stored, so the first value in the draft box is this one, kept as a
		// JSON string. Its gid of 20 is the default area the test checked above.
		String draft = a.getSharedPreferences("sp_draftbox", 0).getAll().values().iterator().next().toString();
		assertTrue(draft, draft.contains("\"content\":\"草稿：腊八粥\"") && draft.contains("\"gid\":\"20\""));

		// reopened and left unsaved: the draft's copies go, the user's photo stays
		final ReleaseTopicActivity b = open(new Intent().putExtra("mode", new Gson().fromJson(draft, SendResponseMode.class)));
		b.onBackPressed();
		// Leaving without saving is checked through photo.exists(): the file the user picked must
		// still be on disk once the editor has finished.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> b.isFinishing());
		assertTrue(photo.exists());
	}

	@Test
	public void publishesToAChosenArea() throws Exception {
		ReleaseTopicActivity a = open(new Intent());
		// Button 1 in row 0 is the baking area; the list check below looks for the post under gid
		// 21.
		RadioButton baking = (RadioButton) ((ViewGroup) ((RadioGroup) a.findViewById(R.id.rg_area_selet)).getChildAt(0)).getChildAt(1);
		assertEquals("玩转烘焙", baking.getText().toString());
		baking.setChecked(true);
		String text = "戚风蛋糕 " + System.nanoTime();
		((EditText) a.findViewById(R.id.et_content)).setText(text);
		a.findViewById(R.id.tv_title_right).performClick();
		// After posting to the chosen area the editor starts TopicColumnActivity, and the post is
		// then expected in the gid 21 list.
		assertEquals(TopicColumnActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> topics(21).contains(text));
	}

	@Test
	public void attachesARecipeFoundBySearch() throws Exception {
		ReleaseTopicActivity a = open(new Intent().putExtra("gid", 23).putExtra("order", "new"));
		a.findViewById(R.id.rl_add_recipes).performClick();
		Intent search = shadowOf(a).getNextStartedActivity();
		// Android hands the intent over parcelled: the search gets a copy of the attached recipes
		Parcel parcel = Parcel.obtain();
		search.writeToParcel(parcel, 0);
		// setDataPosition(0) rewinds the parcel so createFromParcel reads from the start of what
		// writeToParcel wrote.
		parcel.setDataPosition(0);
		TopicListActivity s = Robolectric.buildActivity(TopicListActivity.class, Intent.CREATOR.createFromParcel(parcel)).setup().get();
		// The search layout's views are found by position: the box is child 0 and the result list
		// is child 1 of the content root's first child.
		ViewGroup layout = (ViewGroup) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
		EditText box = (EditText) layout.getChildAt(0);
		final ListView results = (ListView) layout.getChildAt(1);
		box.setText("番茄炒蛋");
		// onEditorAction with IME_ACTION_SEARCH runs the search the way the keyboard's search key
		// would.
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> results.getAdapter().getCount() > 0);
		assertEquals("番茄炒蛋", results.getAdapter().getItem(0));
		// Clicking the first result finishes the search screen with its result set.
		results.performItemClick(null, 0, 0);
		assertTrue(s.isFinishing());
		// The search's result code and intent are delivered to the editor against the captured
		// search intent. With a recipe attached, the add-recipe row is hidden.
		shadowOf(a).receiveResult(search, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
		assertEquals(View.GONE, a.findViewById(R.id.rl_add_recipes).getVisibility());

		String text = "早餐 " + System.nanoTime();
		((EditText) a.findViewById(R.id.et_content)).setText(text);
		a.findViewById(R.id.tv_title_right).performClick();
		waitFor(() -> topics().contains(text));
		String list = topics();
		String item = list.substring(list.indexOf(text)).split("\"tid\"")[0];
		// The post's own entry must carry recipe_info with the chosen recipe's title.
		assertTrue(item, item.contains("\"recipe_info\":{\"title\":\"番茄炒蛋\""));
	}
}
