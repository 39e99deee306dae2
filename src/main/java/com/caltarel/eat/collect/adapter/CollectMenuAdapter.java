/*
 * Binds a list of Fav entries to rows of the collect_menu_item layout for the Collect screen. The
 * constructor fixes the spacing, label-row width and ischooseuser value. Each getView call then
 * sets the title, starts or reuses an image load through AsyncBitmapLoader, rebuilds the coloured
 * habitus labels and sets delete-button visibility. It tags views with the row position for
 * CMOnItemListener and CMDeleteItemListener. Recycled rows keep their child views in a ViewHolder
 * stored as the row's tag.
 */
package com.caltarel.eat.collect.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.Consts;
import com.caltarel.eat.R;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.collect.Collect;
import com.caltarel.eat.collect.entity.Fav;
import com.caltarel.eat.collect.listener.CMDeleteItemListener;
import com.caltarel.eat.collect.listener.CMOnItemListener;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CollectMenuAdapter extends BaseAdapter {

	private Collect                 mCollect;
	private List<Fav>        		list;
	private AsyncBitmapLoader 		loader;
	private int spacing;
	/**
	 * Given to the loader; a single-thread executor runs submitted tasks one after another.
	 */
	private ExecutorService exec = Executors.newSingleThreadExecutor();
	/**
	 * Captured once in the constructor; later changes to the stored value are not seen by this
	 * adapter.
	 */
	private String isChooseUser;
	private int textWidth = 0;

	public CollectMenuAdapter(Collect mCollect, List<Fav> list) {
		this.mCollect = mCollect;
		this.list = list;
		loader = new AsyncBitmapLoader(mCollect,exec);
		spacing = mCollect.dip2px(mCollect, 5f);
		isChooseUser = mCollect.helper.getValue("ischooseuser");
		int l = mCollect.dip2px(mCollect, 10f);
		int width = mCollect.dip2px(mCollect, 70f);
		// Screen width less five 10dp gaps and a 70dp block: with getwidth 1080 and dip2px results
		// 30 and 210, this is 1080 - 150 - 210 = 720.
		textWidth = mCollect.getwidth() - l*5 - width;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the id, so ids change when entries are removed from the list.
		return id;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new row is inflated and has its children looked up; a reused row takes its holder
		// from the tag and is fully rebound below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mCollect).inflate(
					R.layout.collect_menu_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.pic);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.habitus = (LinearLayout) convertView
					.findViewById(R.id.habitus);
			holder.deleteItem = (Button) convertView
					.findViewById(R.id.delete_item);
			holder.item = (LinearLayout) convertView
					.findViewById(R.id.item);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		final ImageView img = (ImageView) convertView.findViewById(R.id.pic);

		String imageUrl = list.get(position).getTitlePic();

		String picId = "";
		if (imageUrl != null && !"".equals(imageUrl)) {
			picId = imageUrl.substring(imageUrl.lastIndexOf("/") + 1);
		}
		// The callback compares against this tag, so a load finishing after the row was rebound to
		// another item leaves the image alone.
		img.setTag(imageUrl);
		Bitmap cacheBit = loader.loadBitmap(imageUrl, picId, CacheUtil.DIR_CACHED_IMG,new AsyncBitmapLoader.ILoadImageCallback() {
	        public void onImageLoaded(Bitmap bm, String imageUrl) {
				if(bm!=null && imageUrl.equals(img.getTag())){img.setImageBitmap(bm);}
	        }
	    });
		// A cached bitmap comes back at once. Otherwise the row is blanked and the callback sets
		// the image when loading ends, if the row still shows this item.
		if(cacheBit!=null){img.setImageBitmap(cacheBit);}else{img.setImageDrawable(null);}
		
		holder.name.setText(list.get(position).getTitle());

		String habitu = list.get(position).getHabitus();
		String[] habituArray = null;
		if (habitu != null && !"".equals(habitu)) {
			habituArray = habitu.split(";");
		}
		String habituFlag = list.get(position).getHabituFlag();
		String[] habituFlagArray = null;
		if (habituFlag != null && !"".equals(habituFlag)) {
			// Each habitus entry needs a flag at the same index, a number counted from 1 that
			// selects HABITUCOLOR[flag - 1].
			habituFlagArray = habituFlag.split(";");
		}
		// Recycled rows still hold the previous item's labels until cleared here.
		holder.habitus.removeAllViews();
		int w = mCollect.dip2px(mCollect, 50f);
		int total = 0;
		TextView txt;
		LinearLayout.LayoutParams txtLP;
		for(int i=0;habituArray!=null && i<habituArray.length;i++){
			// Width is estimated as 50dp per label, not measured from its text.
			total += w;
			txt = new TextView(mCollect);
			txt.setText(habituArray[i]);
			txt.setTextColor(0xFFFFFFFF);
			txt.setBackgroundColor(Consts.HABITUCOLOR[Integer.parseInt(habituFlagArray[i])-1]);
			txt.setPadding(10, 2, 10, 2);
			txt.setTextSize(13);
			txtLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			txtLP.setMargins(0, 0, spacing, 0);
			holder.habitus.addView(txt,txtLP);
		}
		if(habituArray!=null && habituArray.length>0){
			// An empty filler view takes the rest of textWidth, e.g. two labels at 150 px each
			// against 720 leave 420 px; nothing is added once the labels fill the width.
			if(total < textWidth){
				txt = new TextView(mCollect);
				txtLP = new LinearLayout.LayoutParams(textWidth - total, LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.habitus.addView(txt,txtLP);
			}
		}

		if(habituArray!=null && habituArray.length>0){
			holder.habitus.setTag(position);
			holder.habitus.setOnTouchListener(new CMOnItemListener(mCollect));
		}else{
			// In choose-user mode a row without labels gets no placeholder but still gets the
			// touch listener; otherwise a grey placeholder spanning textWidth is added.
			if(isChooseUser!=null && !"".equals(isChooseUser)){
				holder.habitus.setTag(position);
				holder.habitus.setOnTouchListener(new CMOnItemListener(mCollect));
			}else{
				String useremail = mCollect.helper.getValue("useremail");
				txt = new TextView(mCollect);
				txt.setTextColor(Color.argb(255, 153, 153, 153));
				if(useremail!=null && !"".equals(useremail)){
					txt.setText("没有测试");
				}else{
					txt.setText("没有测试");
				}
				txt.setTextSize(14);
				txtLP = new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				txtLP.setMargins(0, 0, 0, 0);
				holder.habitus.addView(txt,txtLP);
				holder.habitus.setTag(position);
				holder.habitus.setOnTouchListener(new CMOnItemListener(mCollect));
			}
		}
		
		//删除按钮
		if (list.get(position).isShowDel()) {
			holder.deleteItem.setVisibility(View.VISIBLE);
		} else {
			holder.deleteItem.setVisibility(View.GONE);
		}
		// The position is stored as a String here and on item, but as an Integer on habitus; the
		// listeners reading these tags depend on that.
		holder.deleteItem.setTag(position + "");
		holder.deleteItem.setOnClickListener(new CMDeleteItemListener(mCollect));

		// Position 0 gets top padding; the last row gets bottom padding only when the list has
		// fewer than ten items; every other row is reset to zero because rows are reused.
		if (position == 0) {
			convertView.setPadding(0, spacing * 2, 0, 0);
		} else {
			if (position == list.size() - 1  && list.size() < 10) {
				convertView.setPadding(0, 0, 0, spacing * 2);
			} else
				convertView.setPadding(0, 0, 0, 0);
		}
		holder.item.setTag(position + "");
		// Each bind sets a new listener, replacing any left from the item the row showed earlier.
		holder.item.setOnTouchListener(new CMOnItemListener(mCollect));
		
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		ImageView img;
		TextView name;
		LinearLayout habitus;
		Button deleteItem;
		LinearLayout item;
	}
}
