/*
 * Fills the user row at the top of ContentMenu with one avatar tile per checked user from a
 * locally saved list, or with a single add tile when none is checked. doInBackground only loads
 * the list and reports "200" or "500". onPostExecute runs on the UI thread: it sizes square tiles
 * from the screen width, centres them with left padding, builds the views, and records in the
 * menu's helper whether any user is chosen. Avatars come from AsyncBitmapLoader: a cached bitmap
 * is shown at once, otherwise a default avatar is shown until the callback replaces it.
 */
package com.caltarel.eat.menu.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.base.ImageUtil;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.menu.ContentMenu;
import com.caltarel.eat.menu.listener.CMToChooseUserListener;
import com.caltarel.eat.user.entity.User;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 
 * 描述： ContentMenu 头部的用户信息task
 */
public class CMHeaderUserTask extends AsyncTask<String, String, String> {

	private static final String TAG = "Task";

	private ContentMenu mMenu;
	/**
	 * Cached pool handed to the loader for its background loads; each task instance creates its
	 * own.
	 */
	private ExecutorService exec = Executors.newCachedThreadPool();
	private AsyncBitmapLoader loader;

	public CMHeaderUserTask(ContentMenu m) {
		this.mMenu = m;
		loader = new AsyncBitmapLoader(mMenu, exec);
	}

	/**
	 * Replaced by whatever doInBackground reads, which may be null; onPostExecute therefore treats
	 * null as zero users.
	 */
	private List<User> list = new ArrayList<User>();

	/** 在后台读取本地保存的用户列表 */
	@Override
	protected String doInBackground(String... params) {

		// The cast assumes the stored content is a List of User. A null or empty result clears the
		// ischooseuser flag and yields "500", so onPostExecute shows only the add tile.
		list = (List<User>) TreatRom.Reader("/data/data/com.caltarel.eat/userlist.code");
		if (list == null || list.size() <= 0) {
			mMenu.helper.putValue("ischooseuser", "");
			return "500";
		}

		return "200";
	}

	/** 方法执行的最后执行 */
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		LinearLayout userChild = (LinearLayout) mMenu
				.findViewById(R.id.user_child);
		// Cleared first because every run rebuilds all tiles; without this, tiles from earlier
		// runs would pile up.
		userChild.removeAllViews();

		int marge = mMenu.dip2px(mMenu, 18);

		// Tile side is the screen width minus five marge gaps and eight dip2px(3) gaps, split over
		// four tiles. For example, getwidth() 1080, marge 54 and dip2px(3) 9 give (1080 - 270 -
		// 72) / 4 = 184 by integer division.
		int wid = (mMenu.getwidth() - marge * 5 - mMenu.dip2px(mMenu,
				3) * 8) / 4;
		int hig = wid;

		Log.i(TAG, "targetWidth" + wid);

		int l = mMenu.dip2px(mMenu, 5);

		int count = list == null ? 0 : list.size();

		LinearLayout userLayout = (LinearLayout) mMenu
				.findViewById(R.id.user_layout);

		HorizontalScrollView view = (HorizontalScrollView) mMenu
				.findViewById(R.id.hscroll);

		int userCount = 0;
		for (int i = 0; i < count; i++) {
			if (list.get(i).isChecked()) {
				userCount++;
			}
		}

		// With up to four checked users the row is shifted right by padding to centre it; with
		// more, no padding is added.
		if (userCount > 4) {
			userLayout.setPadding(0, 0, 0, 0);
		} else {
			// Zero checked users still shows one add tile, so it is centred as a single slot.
			if (userCount == 0) {
				userCount = 1;
			}

			// Slot width times empty slots, half of it used as left padding. For example, 2 users,
			// wid 184 and l 15 give 2 * (184 + 10 + 60) = 508, so the padding is 254.
			int putWidth = (4 - userCount) * (wid + 10 + 4 * l);
			userLayout.setPadding(putWidth/2, 0, 0, 0);
		}

		if ("200".equals(result)) {

			// Becomes true once at least one checked user has been drawn.
			boolean hasChosen = false;

			for (int i = 0; i < count; i++) {

				if (!list.get(i).isChecked()) {
					continue;
				}

				hasChosen = true;

				LinearLayout layout = new LinearLayout(mMenu);
				layout.setOrientation(LinearLayout.VERTICAL);

				LinearLayout headLayout = new LinearLayout(mMenu);
				headLayout.setBackgroundResource(R.drawable.avatar_mask);
				headLayout.setGravity(Gravity.CENTER);

				final ImageView head = new ImageView(mMenu);
				String imageUrl = list.get(i).getHead();
				String id = "";
				// The text after the last slash of the URL is the cache key; a null or empty URL
				// leaves id empty.
				if (imageUrl != null && !"".equals(imageUrl)) {
					id = imageUrl
							.substring(imageUrl.lastIndexOf("/") + 1);
				}

				// Returns the cached bitmap when there is one. Otherwise the callback later sets
				// the loaded image, or the default avatar if the load yields null, both rounded.
				Bitmap cacheBit = loader.loadBitmap(imageUrl, id,
						CacheUtil.DIR_CHCHED_HEAD,
						new AsyncBitmapLoader.ILoadImageCallback() {

							@Override
							public void onImageLoaded(Bitmap bm, String imageUrl) {
								if (bm != null) {
									head.setImageBitmap(ImageUtil
											.getRoundBitmap(mMenu, bm, wid
													- l, hig - l));
								} else {
									head.setImageBitmap(ImageUtil
											.getRoundBitmap(
													mMenu,
													BitmapFactory
															.decodeResource(
																	mMenu.getResources(),
																	R.drawable.avatar),
													wid - 4, hig - 4));
								}
							}

						});
				if (cacheBit != null) {
					head.setImageBitmap(ImageUtil.getRoundBitmap(mMenu,
							cacheBit, wid - 4, hig - 4));
				} else {
					head.setImageBitmap(ImageUtil.getRoundBitmap(mMenu,
							BitmapFactory.decodeResource(mMenu.getResources(),
									R.drawable.avatar), wid - 4, hig - 4));
				}

				TextView name = new TextView(mMenu);
				String names = list.get(i).getName();
				name.setText(names);
				name.setTextSize(14);
				name.setShadowLayer(1, 0, 1, Color.argb(128, 0, 0, 0));
				name.setGravity(Gravity.CENTER);
				name.setTextColor(Color.WHITE);
				name.setSingleLine(true);

				headLayout.addView(head);

				LinearLayout.LayoutParams headLayoutLP = new LinearLayout.LayoutParams(
						wid, hig);
				LinearLayout.LayoutParams nameLP = new LinearLayout.LayoutParams(
						wid + 10, LinearLayout.LayoutParams.WRAP_CONTENT);
				nameLP.setMargins(0, l * 2, 0, 0);
				name.setLayoutParams(nameLP);
				name.setEllipsize(TextUtils.TruncateAt.END);

				layout.addView(headLayout, headLayoutLP);
				layout.addView(name);

				LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(
						wid + 10, LinearLayout.LayoutParams.WRAP_CONTENT);

				layoutLP.setMargins(l, 0, l, 0);
				userChild.addView(layout, layoutLP);

				// The listener goes on the whole row, not the tile, so a tap anywhere on it opens
				// user choice; each pass sets a new listener of the same kind.
				userChild.setOnClickListener(new CMToChooseUserListener(mMenu));
			}

			// The helper flag is set non-empty only when at least one checked user was drawn. With
			// users saved but none checked, the flag is cleared and the add tile shown.
			if (!hasChosen) {
				mMenu.helper.putValue("ischooseuser", "");
				buildAddHead(userChild, wid, hig, l);
			} else {
				mMenu.helper.putValue("ischooseuser", "嘻嘻");
			}

			return;
		}

		// Reached for "500" (no saved users), so only the add tile is shown.
		buildAddHead(userChild, wid, hig, l);
	}

	/**
	 * Builds the add tile with the same size and mask as a user tile but no side margins, and
	 * makes the row open user choice.
	 */
	public void buildAddHead(LinearLayout userChild, int wid, int hig, int l) {
		LinearLayout layout = new LinearLayout(mMenu);
		layout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout headLayout = new LinearLayout(mMenu);
		headLayout.setBackgroundResource(R.drawable.avatar_mask);
		headLayout.setGravity(Gravity.CENTER);

		ImageView head = new ImageView(mMenu);
		Bitmap bit = BitmapFactory.decodeResource(mMenu.getResources(),
				R.drawable.add_user);
		head.setImageBitmap(ImageUtil.getRoundBitmap(mMenu, bit, wid - 4,
				hig - 4));

		TextView name = new TextView(mMenu);
		name.setText("添加");
		name.setGravity(Gravity.CENTER);
		name.setSingleLine(true);
		name.setTextSize(14);
		name.setShadowLayer(1, 0, 1, Color.argb(128, 0, 0, 0));
		name.setTextColor(Color.WHITE);
		name.setGravity(Gravity.CENTER);

		headLayout.addView(head);

		LinearLayout.LayoutParams headLayoutLP = new LinearLayout.LayoutParams(
				wid, hig);
		LinearLayout.LayoutParams nameLP = new LinearLayout.LayoutParams(
				wid + 10, LinearLayout.LayoutParams.WRAP_CONTENT);
		nameLP.setMargins(0, l * 2, 0, 0);

		layout.addView(headLayout, headLayoutLP);
		layout.addView(name, nameLP);

		LinearLayout.LayoutParams layoutLP = new LinearLayout.LayoutParams(
				wid + 10, LinearLayout.LayoutParams.WRAP_CONTENT);

		layoutLP.setMargins(0, 0, 0, 0);
		userChild.addView(layout, layoutLP);

		userChild.setOnClickListener(new CMToChooseUserListener(mMenu));
	}

}
