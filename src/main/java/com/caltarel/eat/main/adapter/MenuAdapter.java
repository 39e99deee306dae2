/*
 * Fills IndexHome's content area and top picture from one Item whose list fields are strings
 * separated by semicolons. getView clears the content layout, derives a row height from the screen
 * width, and appends three sections built by solarTerms, eat and EveryDay. Each section is a
 * centred title row followed by tappable images whose tags carry ids for the click listeners.
 * Every image goes through one AsyncBitmapLoader: a bitmap returned at once is shown directly,
 * otherwise a placeholder stays until the loader's callback supplies the result. getView calls the
 * end callback when it finishes, whether or not anything was built.
 */
package com.caltarel.eat.main.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.AsyncBitmapLoader.ILoadImageCallback;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.main.IndexHome;
import com.caltarel.eat.main.entity.Item;
import com.caltarel.eat.main.listener.IHEatOnClickListener;
import com.caltarel.eat.main.listener.IHSolarOnClickListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/*
 * 
 * 此类负责内容的填充
 * 1：设置背景
 * 2：当日佳肴
 * 3：二十四节气
 * 4：每日一养
 * 5 完成后回调
 * 
 */
public class MenuAdapter {
	private IndexHome mMain;
	private AsyncBitmapLoader loader;
	private Item items ;
	static private final String TAG = "adapter";
	/**
	 * Cached thread pool handed to the loader, so the image loads for all views of one adapter
	 * share its threads.
	 */
	private ExecutorService exec = Executors.newCachedThreadPool();
	
	
	
	/**
	 * Signals that getView is done; invoked once per getView call, also when the top image is
	 * missing and nothing is built.
	 */
	public interface IEndCallback{
		 void end();
	}
	
	public MenuAdapter(IndexHome mMain,Item contents){
		this.mMain = mMain;
		this.items = contents;
		loader = new AsyncBitmapLoader(mMain, exec);
	}
	
	public void getView(final IEndCallback callback){
		// A null value causes no exception in this order: "".equals(null) is false, so null passes
		// the first test and stops at the second. Without a top image the content is left as it
		// was.
		if (!"".equals(items.getTopImg()) && items.getTopImg() != null) {
			LinearLayout content = (LinearLayout) mMain.findViewById(R.id.content);
			// Clearing first keeps a second getView call from stacking another copy of the three
			// sections.
			content.removeAllViews();

			int l = mMain.dip2px(mMain, 10);
			int space = mMain.dip2px(mMain, 2);
			// With a 720px width and density 2.0: l = 20, space = 4 (4.5 cast down), high = ((360
			// - 4 - 20) / 2) - 4 = 164, which sets the height of the title rows and image rows.
			int high = ((mMain.getwidth() / 2) - space - l) / 2 - space;

			LinearLayout solarLayout = solarTerms( space, high);

			LinearLayout eatLayout = eat( space, high);

			LinearLayout everyLayout = EveryDay( space, high);

			content.addView(solarLayout);
			content.addView(eatLayout);
			content.addView(everyLayout);

			final ImageView topImg = (ImageView) mMain.findViewById(R.id.top_pic);
			String imageUrl = items.getTopImg();
			// picId is the last path segment, e.g. ".../img/top.jpg" gives "top.jpg"; with no
			// slash lastIndexOf returns -1 and the whole string is kept.
			String picId = "";
			if (imageUrl != null && !"".equals(imageUrl)) {
				picId = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
			}

			Bitmap cacheBit = loader.loadBitmap(imageUrl, picId,CacheUtil.DIR_CACHED_IMG,
					new ILoadImageCallback() {

						@Override
						public void onImageLoaded(Bitmap bm, String imageUrl) {
							if (bm != null) {
								topImg.setScaleType(ScaleType.FIT_XY);
								topImg.setImageBitmap(bm);
							} else {
								topImg.setScaleType(ScaleType.CENTER);
								topImg.setImageResource(R.drawable.loading_text);
								topImg.setBackgroundColor(Color.argb(255, 0xea, 0xea, 0xea));
							}
						}
					});

			// The same placeholder, scale type and grey background are used when the callback
			// later reports a null bitmap, so a failed load looks like one still pending.
			if (cacheBit != null) {
				topImg.setScaleType(ScaleType.FIT_XY);
				topImg.setImageBitmap(cacheBit);
			} else {
				topImg.setScaleType(ScaleType.CENTER);
				topImg.setImageResource(R.drawable.loading_text);
				topImg.setBackgroundColor(Color.argb(255, 0xea, 0xea, 0xea));
			}
		}
		callback.end();
	}
	
	
	public  LinearLayout solarTerms(int space,int high){
		LinearLayout solarTermsLayout = new LinearLayout(mMain);
		solarTermsLayout.setOrientation(LinearLayout.VERTICAL);
		String solarId = items.getSolarTermsId();
		String solarIds[] = null;
		if (solarId != null && !"".equals(solarId)) {
			// The limit -1 keeps trailing empty entries so ids and types keep one slot per
			// position, e.g. "a;b;" splits to ["a", "b", ""] here but to ["a", "b"] with the
			// limitless split used for images.
			solarIds = solarId.split(";", -1);
		}
		
		String solarType = items.getSolarTermsType();
		String solarTypes[] = null;
		if (solarType != null && !"".equals(solarType)) {
			solarTypes = solarType.split(";", -1);
		}
				
		String solarTermImg = items.getSolarTermsImg();
		String solarItemImgs[] = null;
		if (solarTermImg != null && !"".equals(solarTermImg)) {
			solarItemImgs = solarTermImg.split(";");
		}
		
		Log.i(TAG, "high" + high);
		TextView solarItemTitle = new TextView(mMain);
		solarItemTitle.setTextSize(20);
		solarItemTitle.setGravity(Gravity.CENTER);
		solarItemTitle.setTextColor(Color.argb(255, 51, 51, 51));
		solarItemTitle.setText(items.getSolarTermsTitle());
		solarTermsLayout.addView(solarItemTitle, new LayoutParams(LayoutParams.MATCH_PARENT, high));
		
		// Each image index needs a matching id and type entry, since the tag reads solarIds[i] and
		// solarTypes[i]; with no images only the title is added.
		if (solarItemImgs !=null ) {
			for (int i=0;i<solarItemImgs.length;i++) {
				final ImageView view = new ImageView(mMain);
				String imageUrl = solarItemImgs[i];
				String picId = "";
				if (imageUrl != null && !"".equals(imageUrl)) {
					picId = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
				}

				Bitmap cacheBit = loader.loadBitmap(imageUrl, picId,CacheUtil.DIR_CACHED_IMG,
						new ILoadImageCallback() {
							@Override
							public void onImageLoaded(Bitmap bm, String imageUrl) {
								if (bm != null) {
									view.setScaleType(ScaleType.FIT_XY);
									view.setImageBitmap(bm);
								} else {
									view.setScaleType(ScaleType.CENTER);
									view.setImageResource(R.drawable.loading_text);
									view.setBackgroundColor(Color.argb(255, 0xea, 0xea, 0xea));
								}
							}
						});

				if (cacheBit != null) {
					view.setScaleType(ScaleType.FIT_XY);
					view.setImageBitmap(cacheBit);
				} else {
					view.setScaleType(ScaleType.CENTER);
					view.setImageResource(R.drawable.loading_text);
					view.setBackgroundColor(Color.argb(255, 0xea, 0xea, 0xea));
				}

				LayoutParams imgLP = new LayoutParams(LayoutParams.MATCH_PARENT,high);
				// All images take the full width at height high; every one after the first gets a
				// 2*space top gap.
				if (i != 0) {
					imgLP.setMargins(0, space * 2, 0, 0);
				}

				// The tag joins the id and type as "id;type", e.g. id 12 and type 3 give "12;3".
				view.setTag(solarIds[i] + ";" + solarTypes[i]);
				view.setOnClickListener(new IHSolarOnClickListener(mMain));
				solarTermsLayout.addView(view, imgLP);
			}
		}
		return solarTermsLayout;
	}
	
	
	
	
	public  LinearLayout eat( int space, int high) {
		LinearLayout eatLayout = new LinearLayout(mMain);
		eatLayout.setOrientation(LinearLayout.VERTICAL);

		TextView eatTitle = new TextView(mMain);
		eatTitle.setText(items.getEatTitle());
		eatTitle.setTextSize(20);
		eatTitle.setGravity(Gravity.CENTER);
		eatTitle.setTextColor(Color.argb(255, 51, 51, 51));

		eatLayout.addView(eatTitle, new LayoutParams(
				LayoutParams.MATCH_PARENT,	high));

		// Images are split without a limit and ids with -1, so each image index i needs an entry
		// eatIds[i].
		String eatImg = items.getEatImg();
		String eatImgs[] = null;
		if (eatImg != null && !"".equals(eatImg)) {
			eatImgs = eatImg.split(";");
		}

		String eatId = items.getEatId();
		String eatIds[] = null;
		if (eatId != null && !"".equals(eatId)) {
			eatIds = eatId.split(";", -1);
		}

		if (eatImgs != null) {
			LinearLayout row = new LinearLayout(mMain);
			row.setOrientation(LinearLayout.HORIZONTAL);

			for (int i = 0; i < eatImgs.length; i++) {
				final ImageView view = new ImageView(mMain);
				String imageUrl = eatImgs[i];
				String picId = "";
				if (imageUrl != null && !"".equals(imageUrl)) {
					picId = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
				}

				Bitmap cacheBit = loader.loadBitmap(imageUrl, picId,CacheUtil.DIR_CACHED_IMG,
						new ILoadImageCallback() {
							@Override
							public void onImageLoaded(Bitmap bm, String imageUrl) {
								if (bm != null) {
									view.setScaleType(ScaleType.FIT_XY);
									view.setImageBitmap(bm);
								} else {
									view.setScaleType(ScaleType.CENTER);
									view.setImageResource(R.drawable.loading_text);
									view.setBackgroundColor(Color.argb(255, 0xea, 0xea, 0xea));
								}
							}
						});

				if (cacheBit != null) {
					view.setScaleType(ScaleType.FIT_XY);
					view.setImageBitmap(cacheBit);
				} else {
					view.setScaleType(ScaleType.CENTER);
					view.setImageResource(R.drawable.loading_text);
					view.setBackgroundColor(Color.argb(255, 0xea, 0xea, 0xea));
				}

				view.setTag(eatIds[i]);
				view.setOnClickListener(new IHEatOnClickListener(mMain));

				LayoutParams imgLP = new LayoutParams(
						LayoutParams.MATCH_PARENT, high, 1);

				// Even indexes open a new row with the image on the left; odd ones join it on the
				// right. The two space margins leave a 2*space gap, and weight 1 lets a pair share
				// the row equally. E.g. 3 images make one full pair row and then a row holding the
				// third alone, which fills it.
				if (i % 2 == 0) {
					row = new LinearLayout(mMain);
					row.setOrientation(LinearLayout.HORIZONTAL);
					imgLP.setMargins(0, 0, space, 0);
				} else {
					imgLP.setMargins(space, 0, 0, 0);
				}

				if (row != null) {
					row.addView(view, imgLP);
				}

				// A row is attached after its second image is added, or after the last image. Every
				// row after the first gets a 2*space top margin.
				if (i % 2 !=0 || i == eatImgs.length - 1) {
					LayoutParams rowLP = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					// i > 1 holds only for rows closed at index 2 or later, which are all rows but
					// the first.
					if (i > 1) {
						rowLP.setMargins(0, space * 2, 0, 0);
					}

					eatLayout.addView(row, rowLP);
				}
			}
		}
		return eatLayout;
	}
	
	
	
	
	/**
	 * Lays image 0 alone in a left column and the remaining images in pairs down a right column;
	 * with no images the title is all that is returned.
	 */
	public  LinearLayout EveryDay(int space, int high) {
		LinearLayout everyLayout = new LinearLayout(mMain);
		everyLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout linear = new LinearLayout(mMain);
		linear.setOrientation(LinearLayout.HORIZONTAL);

		LinearLayout leftLayout = new LinearLayout(mMain);
		LinearLayout rightLayout = new LinearLayout(mMain);
		rightLayout.setOrientation(LinearLayout.VERTICAL);

		TextView everyTitle = new TextView(mMain);
		everyTitle.setText(items.getEverydayTitle());
		everyTitle.setTextSize(20);
		everyTitle.setGravity(Gravity.CENTER);
		everyTitle.setTextColor(Color.argb(255, 51, 51, 51));

		everyLayout.addView(everyTitle, new LayoutParams(LayoutParams.MATCH_PARENT, high));

		String everyImg = items.getEverydayImg();
		String everyImgs[] = null;
		if (everyImg != null && !"".equals(everyImg)) {
			everyImgs = everyImg.split(";");
		}

		String everyId = items.getEverydayId();
		String everyIds[] = null;
		if (everyId != null && !"".equals(everyId)) {
			everyIds = everyId.split(";", -1);
		}
		
		if (everyImgs != null) {
			LinearLayout row = new LinearLayout(mMain);
			row.setOrientation(LinearLayout.HORIZONTAL);

			for (int i = 0; i < everyImgs.length; i++) {

				final ImageView view = new ImageView(mMain);
				String imageUrl = everyImgs[i];
				String picId = "";
				if (imageUrl != null && !"".equals(imageUrl)) {
					picId = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
				}

				Bitmap cacheBit = loader.loadBitmap(imageUrl, picId,CacheUtil.DIR_CACHED_IMG,
						new ILoadImageCallback() {
							@Override
							public void onImageLoaded(Bitmap bm, String imageUrl) {
								if (bm != null) {
									view.setScaleType(ScaleType.FIT_XY);
									view.setImageBitmap(bm);
								} else {
									view.setScaleType(ScaleType.CENTER);
									view.setImageResource(R.drawable.loading_text);
									view.setBackgroundColor(Color.argb(255, 0xea, 0xea, 0xea));
								}
							}
						});

				if (cacheBit != null) {
					view.setScaleType(ScaleType.FIT_XY);
					view.setImageBitmap(cacheBit);
				} else {
					view.setScaleType(ScaleType.CENTER);
					view.setImageResource(R.drawable.loading_text);
					view.setBackgroundColor(Color.argb(255, 0xea, 0xea, 0xea));
				}

				// everyIds is split with -1 and images use the same click listener as the eat
				// section, so each image index needs an id.
				view.setTag(everyIds[i]);
				view.setOnClickListener(new IHEatOnClickListener(mMain));

				// The left image's height 2*high + 2*space equals two right rows of height high
				// plus the 2*space gap above the second, so with five images both columns line up;
				// e.g. high 164 and space 4 give 336 on both sides.
				if (i == 0) {
					LayoutParams imgLP = new LayoutParams(
							LayoutParams.MATCH_PARENT,((high * 2) + (space * 2)), 1);
					leftLayout.addView(view, imgLP);
				} else {

					LayoutParams imgLP = new LayoutParams(
							LayoutParams.MATCH_PARENT, high, 1);

					// From index 1 on, images pair into right-column rows: an odd index opens a
					// row and the following even index, or the last image, closes and attaches it.
					// The first row has no top margin.
					if (i % 2 != 0) {
						row = new LinearLayout(mMain);
						row.setOrientation(LinearLayout.HORIZONTAL);
						imgLP.setMargins(0, 0, space, 0);
					} else {
						imgLP.setMargins(space, 0, 0, 0);
					}

					if (row != null) {
						row.addView(view, imgLP);
					}

					if (i % 2 == 0 || i == everyImgs.length - 1) {
						LayoutParams rowLP = new LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.WRAP_CONTENT, 1);
						// Rows close at index 2, 4, 6 and so on, or at the last image; i > 2 skips
						// only the first row, e.g. five images close rows at 2 and 4 and only the
						// second gets the gap.
						if (i > 2) {
							rowLP.setMargins(0, space * 2, 0, 0);
						}
						rightLayout.addView(row, rowLP);
					}
				}

			}

			// Both columns have weight 1 and one space margin on their inner sides, giving the
			// same 2*space gap as between paired images.
			LayoutParams leftLP = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 1);
			leftLP.setMargins(0, 0, space, 0);
			LayoutParams rightLP = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT, 1);
			rightLP.setMargins(space, 0, 0, 0);

			linear.addView(leftLayout, leftLP);
			linear.addView(rightLayout, rightLP);

			everyLayout.addView(linear, new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
		}
		return everyLayout;
	}
}
