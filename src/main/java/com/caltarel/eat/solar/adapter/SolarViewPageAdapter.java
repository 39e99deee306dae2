/*
 * PagerAdapter with one full-screen image page per URL. getCount uses the list passed in, while
 * instantiateItem reads URLs from the activity's list field. Each page shows a progress bar until
 * a bitmap arrives from the cache or from the loader callback. destroyItem clears the image before
 * it removes the page from the pager.
 */
package com.caltarel.eat.solar.adapter;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.solar.SolarViewPage;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SolarViewPageAdapter extends PagerAdapter {
	private static final String TAG = "adapter";
	/**
	 * Single-thread executor owned by this adapter and handed to its loader.
	 */
	private ExecutorService exec = Executors.newSingleThreadExecutor();
	private SolarViewPage mPage;
	private AsyncBitmapLoader loader;
	private List<String> list;

	public SolarViewPageAdapter(SolarViewPage mPage, List<String> list) {
		this.mPage = mPage;
		this.list = list;
		loader = new AsyncBitmapLoader(mPage, exec);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		// instantiateItem returns the page view itself as the key, so identity comparison is
		// enough.
		return view == (View) obj;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		// Layout holds an ImageView (img) and a ProgressBar (pb).
		View rowView = LayoutInflater.from(mPage).inflate(R.layout.solarviewpage_item, null);
		final ImageView img = (ImageView) rowView.findViewById(R.id.img);
		final ProgressBar pb = (ProgressBar) rowView.findViewById(R.id.pb);
		// 获取pic图片索引地址
		String imageUrl = this.mPage.list.get(position);
		String imageFileName = "";
		if (imageUrl != null && !"".equals(imageUrl)) {
			imageFileName = imageUrl
					.substring(imageUrl.lastIndexOf("/") + 1);
		}
		// 异步加载
		Bitmap cacheBit = loader.loadBitmap(imageUrl, imageFileName,
				CacheUtil.DIR_CACHED_IMG,
				new AsyncBitmapLoader.ILoadImageCallback() {
					@Override
					public void onImageLoaded(Bitmap bm,
							String imageUrl) {
						// A null bitmap leaves the progress bar spinning and no image set.
						if (bm != null) {
							pb.setVisibility(View.GONE);
							img.setImageBitmap(bm);
						}
					}
				});
		// 图片加载
		if (cacheBit != null) {
			pb.setVisibility(View.GONE);
			img.setImageBitmap(cacheBit);
		}
		((ViewPager) container).addView(rowView, 0);
		return rowView;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		View view = (View) object;
		// The image is cleared before the view leaves the pager so the page no longer holds its
		// bitmap.
		releaseImageOnView(view);
		((ViewPager) container).removeView(view);
	}

	private void releaseImageOnView(View view) {
		if (view != null) {
			ImageView iv = ((ImageView) view.findViewById(R.id.img));
			iv.setImageBitmap(null);
			// Only a request to the runtime; a collection is not guaranteed.
			System.gc();
		}
	}

	@Override
	public int getItemPosition(Object object) {
		// The default answer is POSITION_UNCHANGED, so existing pages are kept when the data set
		// changes.
		return super.getItemPosition(object);
	}
}
