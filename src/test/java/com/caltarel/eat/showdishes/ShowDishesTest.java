/*
 * Runs the dish-photo screens against StubServer, which keeps what UploadMenus posts so that later
 * ShowDishes and DishesContent loads return it. UploadMenus takes a camera or gallery photo plus
 * text and, once logged in through logIn, uploads it and starts ShowDishes. ShowDishes pages five
 * rows at a time and opens DishesContent for a row, and DishesContent pages ten comments at a time
 * and posts new ones. Helpers build real JPEG files and open screens with string extras.
 */
package com.caltarel.eat.showdishes;

import static com.caltarel.eat.comment.CommentTest.click;
import static com.caltarel.eat.comment.CommentTest.dialogSaying;
import static com.caltarel.eat.comment.CommentTest.logIn;
import static com.caltarel.eat.comment.CommentTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.StubServer;
import com.caltarel.eat.base.DraftManager;
import com.caltarel.eat.user.AddUserDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Users' photos of a dish: ShowDishes, DishesContent and UploadMenus against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ShowDishesTest {

	@Before
	public void setUp() {
		StubServer.start();
		// Reports external storage as mounted so the screens find it available for the draft photo
		// path.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** A real JPEG file, as a camera or the gallery leaves one. */
	static File jpeg(File file, int color) throws IOException {
		file.getParentFile().mkdirs();
		// A 60×40 RGB image in one color, written through ImageIO as a JPEG so the screens decode
		// real file bytes.
		BufferedImage image = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 60; x++)
			for (int y = 0; y < 40; y++)
				image.setRGB(x, y, color);
		ImageIO.write(image, "jpg", file);
		return file;
	}

	/**
	 * extras alternate key and value, all as strings, so they must come in pairs.
	 */
	static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	static ShowDishes openDishes(String id) {
		ShowDishes dishes = open(ShowDishes.class, "id", id, "title", "菜");
		// Waits until the adapter exists and the spinner is hidden, meaning the first page has
		// arrived.
		waitFor(() -> dishes.adapter != null && dishes.findViewById(R.id.list_pb).getVisibility() == View.GONE);
		return dishes;
	}

	/** Picks a photo on the UploadMenus menu (0 camera, 1 album) and answers it as the camera or gallery would. */
	static ShadowActivity.IntentForResult pick(UploadMenus menus, int item, Intent result) {
		// Item 0 is the camera and item 1 the album. The started intent is answered with RESULT_OK
		// and the given data, then returned so callers can check its request code and action.
		click(menus.findViewById(R.id.pic));
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		ShadowActivity.IntentForResult asked = shadowOf(menus).getNextStartedActivityForResult();
		shadowOf(menus).receiveResult(asked.intent, Activity.RESULT_OK, result);
		return asked;
	}

	static void upload(UploadMenus menus, String text) {
		((TextView) menus.findViewById(R.id.text)).setText(text);
		click(menus.findViewById(R.id.submit));
	}

	@Test
	public void uploadMenusPostsPhotoThatShowDishesThenLists() throws IOException {
		logIn();
		UploadMenus menus = open(UploadMenus.class, "id", "113", "title", "姜枣红糖水");
		upload(menus, "没有照片");
		assertEquals("请选择照片", ShadowToast.getTextOfLatestToast());

		// The camera saves to the draft path, so the file is created there before the camera is
		// answered with null data; the screen then takes that path as imageUrl.
		jpeg(new File(DraftManager.getNameOfDraftPicWithAbsolutePath()), Color.RED);
		ShadowActivity.IntentForResult camera = pick(menus, 0, null);
		assertEquals(1, camera.requestCode);
		// The camera request (code 1) wraps the capture action inside its EXTRA_INTENT.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, ((Intent) camera.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		assertEquals(DraftManager.getNameOfDraftPicWithAbsolutePath(), menus.imageUrl);

		File album = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.jpg"), Color.GREEN);
		// The album request (code 3) is a GET_CONTENT whose answer carries the file's URI.
		ShadowActivity.IntentForResult gallery = pick(menus, 1, new Intent().setData(Uri.fromFile(album)));
		assertEquals(3, gallery.requestCode);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
		upload(menus, "我做的红糖水");
		// Confirming the success dialog starts ShowDishes and finishes UploadMenus.
		click(dialogSaying("上传成功\n请等待审核后会显示").getButton(AlertDialog.BUTTON_POSITIVE));
		Intent next = shadowOf(menus).getNextStartedActivity();
		assertEquals(ShowDishes.class.getName(), next.getComponent().getClassName());
		assertTrue(menus.isFinishing());

		// ShowDishes is built from the intent UploadMenus started, so it loads the same dish id
		// 113 and finds the single upload.
		ShowDishes dishes = Robolectric.buildActivity(ShowDishes.class, next).setup().get();
		waitFor(() -> dishes.adapter != null && dishes.list.size() == 1);
		assertEquals("我做的红糖水", dishes.list.get(0).getDescr());
		assertEquals("张小厨", dishes.list.get(0).getUserName());
		assertTrue(dishes.list.get(0).getPhoto().endsWith(".jpg"));
	}

	@Test
	public void showDishesPagesOpensRowsUploadAndClosesOnSwipe() throws IOException {
		logIn();
		UploadMenus menus = open(UploadMenus.class, "id", "112", "title", "番茄炒蛋");
		// Sets imageUrl directly, skipping the pick flow, then makes six uploads and dismisses
		// each success dialog.
		menus.imageUrl = jpeg(new File(RuntimeEnvironment.getApplication().getCacheDir(), "dish.jpg"), Color.BLUE).getPath();
		for (int i = 1; i <= 6; i++) {
			upload(menus, "番茄炒蛋" + i);
			dialogSaying("上传成功\n请等待审核后会显示").dismiss();
		}

		ShowDishes dishes = openDishes("112");
		// Newest rows come first and a page holds five, so six uploads give five rows plus a
		// footer. The footer loads the sixth row, removes itself and shows a toast.
		assertEquals(5, dishes.list.size());
		assertEquals("番茄炒蛋6", dishes.list.get(0).getDescr());
		assertEquals(1, dishes.listView.getFooterViewsCount());
		dishes.listView.performItemClick(dishes.footView, 5, 0);
		waitFor(() -> dishes.list.size() == 6);
		assertEquals(0, dishes.listView.getFooterViewsCount());
		assertEquals("没有数据了", ShadowToast.getTextOfLatestToast());

		// Clicking row 1 starts DishesContent for a result with request code 2, passing the row's
		// pid, and its id as cmid.
		dishes.listView.performItemClick(dishes.listView.getChildAt(1), 1, 1);
		ShadowActivity.IntentForResult row = shadowOf(dishes).getNextStartedActivityForResult();
		assertEquals(DishesContent.class.getName(), row.intent.getComponent().getClassName());
		assertEquals(2, row.requestCode);
		assertEquals(dishes.list.get(1).getPid(), row.intent.getStringExtra("pid"));
		assertEquals(dishes.list.get(1).getId(), row.intent.getStringExtra("cmid"));

		click(dishes.findViewById(R.id.upload));
		Intent up = shadowOf(dishes).getNextStartedActivity();
		assertEquals(UploadMenus.class.getName(), up.getComponent().getClassName());
		assertEquals("112", up.getStringExtra("id"));

		// The list's touch listener is also its gesture listener, so onFling can be called on it
		// directly.
		long t = SystemClock.uptimeMillis();
		View.OnTouchListener swipe = shadowOf((View) dishes.listView).getOnTouchListener();
		// a fling the detector reports without its start event closes nothing
		assertFalse(((android.view.GestureDetector.OnGestureListener) swipe).onFling(null, MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 260, 310, 0), 3000, 0));
		((android.view.GestureDetector.OnGestureListener) swipe).onFling(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 300, 0),
				MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 260, 310, 0), 3000, 0);
		// The second fling, 240 px rightward (20 to 260) at 3000 px/s, finishes the screen.
		assertTrue(dishes.isFinishing());
	}

	@Test
	public void dishesContentListsAndSendsComments() {
		DishesContent content = open(DishesContent.class, "id", "101", "cmid", "3", "pid", "3");
		waitFor(() -> content.adapter != null);
		assertEquals(0, content.list.size());
		// A comment of spaces alone is refused with a toast. While logged out, a real comment asks
		// the user to log in, and confirming opens AddUserDialog.
		content.commentText.setText(" ");
		click(content.findViewById(R.id.send));
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		content.commentText.setText("看着就好吃");
		click(content.findViewById(R.id.send));
		click(dialogSaying("未登录，是否登录？").getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals(AddUserDialog.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());

		logIn();
		// Ten comments fill one page. The eleventh is confirmed rather than dismissed, which
		// finishes DishesContent with result code 2.
		for (int i = 1; i <= 10; i++) {
			content.commentText.setText("第" + i + "条");
			click(content.findViewById(R.id.send));
			dialogSaying("发送成功").dismiss();
		}
		content.commentText.setText("看着就好吃");
		click(content.findViewById(R.id.send));
		click(dialogSaying("发送成功").getButton(AlertDialog.BUTTON_POSITIVE));
		assertTrue(content.isFinishing());
		assertEquals(2, shadowOf(content).getResultCode());

		DishesContent again = open(DishesContent.class, "id", "101", "cmid", "3", "pid", "3");
		waitFor(() -> again.adapter != null);
		// On reopening, the newest comment comes first and page one holds ten, so the first
		// comment sent is on page two. It is reached through the footer, which then goes away.
		assertEquals(10, again.list.size());
		assertEquals("看着就好吃", again.list.get(0).getContent());
		assertEquals(1, again.listView.getFooterViewsCount());
		again.listView.performItemClick(again.footview, 10, 0);
		waitFor(() -> again.list.size() == 11);
		assertEquals("第1条", again.list.get(10).getContent());
		assertEquals(0, again.listView.getFooterViewsCount());
		assertEquals(11, again.listView.getAdapter().getCount());
	}
}
