/*
 * Builds rows for a list of Menu items: a title, a row of coloured labels and a thumbnail loaded
 * through AsyncBitmapLoader. Each row is built once per position and kept through a SoftReference.
 * The recycled rowView is never used, and rows are rebuilt only after the cache entry is cleared.
 * Every row's item and label areas get the tag "position;type" and an SMAllOnItemListener. Label
 * layout is worked out from fixed estimated widths against textWidth, which is set once in the
 * constructor.
 */
package com.caltarel.eat.solar.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caltarel.eat.Consts;
import com.caltarel.eat.R;
import com.caltarel.eat.base.AdapterBase;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.menu.entity.Menu;
import com.caltarel.eat.solar.SolarMenu;
import com.caltarel.eat.solar.listener.SMAllOnItemListener;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SolarMenuAdapter extends AdapterBase {
	private static final String TAG = "adapter";

	/**
	 * Per-position cache of built rows; soft references let memory pressure drop rows, and getView
	 * then rebuilds them.
	 */
	private Map<Integer, SoftReference<View>> viewMap = new HashMap<Integer, SoftReference<View>>();
	private AsyncBitmapLoader loader = null;
	/**
	 * One-thread executor shared with the loader, giving this adapter its own image-loading queue.
	 */
	private ExecutorService exec = Executors.newSingleThreadExecutor();
	private List<Menu> list = null;
	private SolarMenu mList;
	/**
	 * Written into every row tag, so rows from adapters built for different lists carry different
	 * suffixes.
	 */
	private int type = 1;
	private int itemGap;
	private int textWidth;
	/**
	 * Read once here; when non-empty, rows with no labels get no placeholder text.
	 */
	private String isChooseUser;

	public SolarMenuAdapter(List<Menu> list, SolarMenu mList, int type) {
		this.list = list;
		this.mList = mList;
		loader = new AsyncBitmapLoader(mList, exec);
		// Right margin after each label.
		this.itemGap = mList.dip2px(mList, 5);
		this.type = type;
		this.isChooseUser=mList.helper.getValue("ischooseuser");
		
		int margin_left_right = mList.dip2px(mList, 10);
		int margin_left = mList.dip2px(mList, 70);
		// Width left for the label row. Example: screen width 720 with dip2px giving 10 and 70
		// yields 720 - 10*5 - 70 = 600.
		textWidth = mList.getwidth() - margin_left_right * 5 - margin_left;
	}

	class ViewHolder {
		TextView tvTitle;
		TextView tvGy;
		TextView tvKw;
		TextView tvDiff;
		TextView tvTime;
		ProgressBar pb;
		TextView itemContentSingleline;
		TextView itemContentMaxline;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View rowView, ViewGroup parent) {
		View view = null;
		if (viewMap.get(position) != null) {
			SoftReference<View> ref = viewMap.get(position);
			view = ref.get();
		}
		if (view == null) {
			// Rows are built fresh here instead of reusing rowView, so each position has its own
			// view.
			view = LayoutInflater.from(mList).inflate(R.layout.menu_item, null);

			LinearLayout item = (LinearLayout) view.findViewById(R.id.item);
			// Tag example: position 3 with type 2 gives "3;2".
			item.setTag(position + ";" + type);

			TextView name = (TextView) view.findViewById(R.id.name);
			LinearLayout habitus = (LinearLayout) view.findViewById(R.id.habitus);

			name.setText(list.get(position).getTitle());
			String columnHabitus = list.get(position).getHabitus();
			// Labels and their flags are parallel ";"-separated strings with 1-based flags. For
			// example, "a;b" with "2;1" shows a in HABITUCOLOR[1] and b in HABITUCOLOR[0].
			String [] habituArray=null;
			if(columnHabitus!=null&&!"".equals(columnHabitus)){
				habituArray=columnHabitus.split(";");
			}
			String columnHabitusFlag=list.get(position).getHabituFlag();
			String [] habituFlagArray=null;
			if(columnHabitusFlag!=null&&!"".equals(columnHabitusFlag)){
				habituFlagArray=columnHabitusFlag.split(";");
			}
			// Each label is counted as 50dip wide, not measured, when adding up the used width.
			int w = mList.dip2px(mList, 50);
			int width=0;
			for (int i = 0; habituArray != null && i < habituArray.length; i++) {
				width += w;
				TextView txt = new TextView(mList);
				txt.setText(habituArray[i]);
				txt.setTextColor(Color.WHITE);
				txt.setBackgroundColor(Consts.HABITUCOLOR[Integer.parseInt(habituFlagArray[i])-1]);
				txt.setPadding(8, 4, 8,4);
				txt.setTextSize(14);
				LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				txtLP.setMargins(0, 0, itemGap, 0);
				habitus.addView(txt, txtLP);
			}
			// An empty spacer pads the label row out to textWidth. For example, with textWidth 600
			// and three labels counted at 150, the spacer is 450 wide.
			if (habituArray != null && habituArray.length > 0
					&& width < textWidth) {
				TextView txt = new TextView(mList);
				LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(
						textWidth - width, LinearLayout.LayoutParams.WRAP_CONTENT);
				habitus.addView(txt, txtLP);
			}
			// There are three cases: with labels, only the listener is attached; with no labels
			// but isChooseUser set, the empty row still gets the listener; otherwise a grey
			// placeholder spanning textWidth is added first.
			if (habituArray != null && habituArray.length > 0) {
				habitus.setTag(position + ";" + type);
				habitus.setOnTouchListener(new SMAllOnItemListener(mList));
			} else {
				if(isChooseUser!=null&&!"".equals(isChooseUser)){
					habitus.setTag(position + ";" + type);
					habitus.setOnTouchListener(new SMAllOnItemListener(mList));
				}else{
					mList.helper.getValue("useremail");
					TextView txt = new TextView(mList);
					txt.setTextColor(Color.argb(255, 153, 153, 153));
					txt.setText("节气适宜");
					txt.setTextSize(14);
					LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(
							textWidth
							, LinearLayout.LayoutParams.WRAP_CONTENT);
					txtLP.setMargins(0, 0, 0, 0);
					habitus.addView(txt, txtLP);
					habitus.setTag(position + ";" + type);
					habitus.setOnTouchListener(new SMAllOnItemListener(mList));
				}
			}
			final ImageView pic = (ImageView) view.findViewById(R.id.pic);
			String imageUrl = list.get(position).getTitlePic();
			Log.i(TAG, "BaseUrl=" + imageUrl);
			int index = 0;
			if (imageUrl.lastIndexOf('/') > 0) {
				index = imageUrl.lastIndexOf('/');
			}
			String imageFileName = imageUrl.substring(index);
			// 只有同步加载获得null，才进行去加载
			Bitmap bm = loader.loadBitmap(imageUrl, imageFileName,
					CacheUtil.DIR_CACHED_IMG,
					new AsyncBitmapLoader.ILoadImageCallback() {
						@Override
						public void onImageLoaded(Bitmap bm, String imageUrl) {
							if (bm != null) {
								pic.setImageBitmap(bm);
							} else if (!mList.isNetWork(mList)) {
								pic.setImageResource(R.drawable.nonet);
							} else {
								pic.setImageResource(R.drawable.nopic);
							}
						}
					});
			// The synchronous result shows a cached bitmap at once; otherwise the offline or
			// missing-picture image shows until the callback replaces it.
			if (bm != null) {
				pic.setImageBitmap(bm);
			} else if (!mList.isNetWork(mList)) {
				pic.setImageResource(R.drawable.nonet);
			} else {
				pic.setImageResource(R.drawable.nopic);
			}
			item.setOnTouchListener(new SMAllOnItemListener(mList));
			// The row is cached only after it is fully built, so a later call returns it
			// unchanged.
			viewMap.put(position, new SoftReference<View>(view));
		}
		return view;
	}
}
