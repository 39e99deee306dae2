/*
 * Turns the recommended list into rows. An entry with a non-empty title becomes a plain TextView
 * header; any other entry is inflated from the item layout with its name, description and an icon.
 * Icons come from AsyncBitmapLoader running on a single-thread executor. A bitmap returned at once
 * is shown directly; otherwise a placeholder is set, and the callback can replace it later. The
 * list is the activity's own list, so changes to it appear after notifyDataSetChanged.
 */
package com.caltarel.eat.software.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AdapterBase;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.search.entity.Software;
import com.caltarel.eat.software.SoftWareRecommend;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SoftWareRecommendAdapter extends AdapterBase {
	private List<Software> list;
	/**
	 * A single worker thread, so icon loads run one after another.
	 */
	private ExecutorService exec = Executors.newSingleThreadExecutor();
	private AsyncBitmapLoader loader;
	private String title;
	private SoftWareRecommend mRecommend;
	private int padding;

	public SoftWareRecommendAdapter(SoftWareRecommend mRecommend,
			List<Software> list) {
		this.mRecommend = mRecommend;
		this.list = list;
		loader = new AsyncBitmapLoader(mRecommend, exec);
		// Header padding of 10 dp, converted to pixels once and applied to the left, top and
		// right.
		padding = mRecommend.dip2px(mRecommend, 10f);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The title separates row kinds. The task sets a title only on header entries, and a null
		// or empty title renders an app row. As a result, a group with no title element is drawn
		// through the app layout.
		title = list.get(position).getTitle();
		View view = null;
		if (title == null || "".equals(title)) {
			// A new view is inflated on every call; convertView is not used.
			view = LayoutInflater.from(mRecommend).inflate(R.layout.soft_item,
					null);
			TextView name = (TextView) view.findViewById(R.id.name);
			TextView desc = (TextView) view.findViewById(R.id.desc);
			name.setText(list.get(position).getName());
			desc.setText(list.get(position).getDesc());
			final ImageView icon = (ImageView) view.findViewById(R.id.pic);
			// A non-null return is shown immediately below. The callback handles a bitmap
			// delivered afterwards for this same ImageView.
			Bitmap cache = loader.loadBitmap(
					list.get(position).getIcon(),
					list.get(position).getName(),
					CacheUtil.DIR_CACHED_IMG,
					new AsyncBitmapLoader.ILoadImageCallback() {
						public void onImageLoaded(Bitmap bm, String imageUrl) {
							// Without a bitmap, the placeholder depends on connectivity: the
							// no-network image when offline, the missing-picture image when
							// online.
							if (bm != null) {
								icon.setImageBitmap(bm);
							} else {
								if (!mRecommend.isNetWork(mRecommend)) {
									icon.setImageResource(R.drawable.nonet);
								} else {
									icon.setImageResource(R.drawable.nopic);
								}
							}
						}
					});

			// Uses the same placeholder choice as the callback, for when no bitmap comes back
			// synchronously.
			if (cache != null) {
				icon.setImageBitmap(cache);
			} else {
				if (!mRecommend.isNetWork(mRecommend)) {
					icon.setImageResource(R.drawable.nonet);
				} else {
					icon.setImageResource(R.drawable.nopic);
				}
			}
		} else {
			// 标题项
			TextView textView = new TextView(mRecommend);
			view = textView;
			textView.setText(title);
			// Header style: 20sp text, opaque dark grey (51,51,51), no bottom padding.
			textView.setTextSize(20);
			textView.setTextColor(Color.argb(255, 51, 51, 51));
			textView.setPadding(padding, padding, padding, 0);
		}
		return view;
	}

	class ViewHolder {
		TextView name;
		TextView desc;
	}
}
