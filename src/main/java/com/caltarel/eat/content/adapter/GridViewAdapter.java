/*
 * Grid adapter that shows at most the first three dishes of a list of Dishes, each with its
 * description and photo. Photos load through an AsyncBitmapLoader backed by a cached thread pool.
 * A cached bitmap is shown at once; otherwise a no-picture image stays until the load finishes. A
 * late load is ignored when the cell has since been given another URL.
 */
package com.caltarel.eat.content.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AdapterBase;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.showdishes.entity.Dishes;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GridViewAdapter extends AdapterBase{

	private Content mContent;
	private List<Dishes> list = null;
	
	/**
	 * A cached pool lets several photos load at once, unlike the single-thread executors in the
	 * other adapters.
	 */
	private ExecutorService exec = Executors.newCachedThreadPool();
	private AsyncBitmapLoader loader = null;
	
	class ViewHolder{
		TextView desc;
	}
	
	public GridViewAdapter(Content c,List<Dishes> l){
		mContent = c;
		list = l;
		loader = new AsyncBitmapLoader(c,exec);
	}
	
	public int getCount() {
		// Caps the grid at three cells: five dishes give 3, two dishes give 2.
		if(list.size()<=3){
			return list.size();
		}else{
			return 3;
		}
	}
	
	public Object getItem(int position) {
		return super.getItem(position);
	}

	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view==null){
			holder = new ViewHolder();
			view = LayoutInflater.from(mContent).inflate(R.layout.content_gal, null);
			holder.desc = (TextView)view.findViewById(R.id.desc);
			view.setTag(holder);
		}else{
			holder = (ViewHolder)view.getTag();
		}
		final ImageView img = (ImageView)view.findViewById(R.id.img);
		holder.desc.setText(list.get(position).getDescr());
		
		//异步加载显示图片
		String imageUrl = list.get(position).getPhoto();
		// The id is the text after the last slash, so "img/d1.jpg" gives "d1.jpg"; a URL without a
		// slash is used whole.
		String picId = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
		// a recycled cell may since show another dish: a late load for the old one is dropped
		img.setTag(imageUrl);
		Bitmap cacheBit = loader.loadBitmap(imageUrl, picId, CacheUtil.DIR_CACHED_IMG, new AsyncBitmapLoader.ILoadImageCallback() {
			public void onImageLoaded(Bitmap bm,String imageUrl) {
				if (!imageUrl.equals(img.getTag())) {
					return;
				}
				if ( bm != null) {
					img.setImageBitmap(bm);
				}
				else {
					img.setImageResource(R.drawable.nopic);
				}
			}
		});
		//如果有缓存
		if ( cacheBit != null) {
			img.setImageBitmap(cacheBit);
		}
		else {
			img.setImageResource(R.drawable.nopic);
		}
		
		return view;
	}

	
}
