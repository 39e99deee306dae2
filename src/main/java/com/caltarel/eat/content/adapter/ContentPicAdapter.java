/*
 * ViewPager adapter for a ContentPic screen that inflates a fresh page for each position. Each
 * page shows a "current/total" counter, the item's title and a vertical column of its images.
 * Images are fetched through an AsyncBitmapLoader on a single-thread executor and shown at a fixed
 * width with a height kept in proportion. Cached bitmaps are shown at once, and callbacks fill in
 * the others later. destroyItem clears each page's bitmaps before the page is removed, and the
 * state save and restore hooks do nothing.
 */
package com.caltarel.eat.content.adapter;

import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.content.ContentPic;
import com.caltarel.eat.content.entity.Image;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentPicAdapter extends PagerAdapter{

	private static final String TAG = "adapter";
	
	private List<Image> list;
	private ContentPic mPic;
	
	/**
	 * A single thread, so image loads from this adapter run one after another.
	 */
	private ExecutorService exec = Executors.newSingleThreadExecutor();
	private AsyncBitmapLoader loader = null;
	
	/**
	 * Shared scratch values: each cache hit and each callback overwrites them before use, so they
	 * hold only the last image measured.
	 */
	private int bitWidth;
    private int bitHeight;
    private int currHeight = 0;
	
	class ViewHolder{
		LinearLayout imgLayout;
		TextView desc;
	}
	
	public ContentPicAdapter(ContentPic mPic,List<Image> list){
		this.mPic = mPic;
		this.list = list;
		loader = new AsyncBitmapLoader(mPic,exec);
	}

	public int getCount() {
		return list.size();
	}

	public boolean isViewFromObject(View view,Object obj) {
		// The page object is the inflated view itself, as returned by instantiateItem.
		return view==(View)obj;
	}
	
	public Object instantiateItem(View view,final int position) {
        View convertView = LayoutInflater.from(mPic).inflate(R.layout.content_pic_item, null);
		TextView desc = (TextView)convertView.findViewById(R.id.desc);
		final LinearLayout imgLayout = (LinearLayout)convertView.findViewById(R.id.img);
		TextView title = (TextView)convertView.findViewById(R.id.title);
		// Integer addition runs before string concatenation, so position 0 with allNum 5 gives
		// "1/5".
		title.setText(position+1+"/"+mPic.allNum);
		
        desc.setText(list.get(position).getTitle());
        
        List<String> imgs = list.get(position).getImages();
        imgLayout.removeAllViews();
        
        for(int i=0;i<imgs.size();i++){
        	final ImageView img = new ImageView(mPic);
        	String imageUrl = imgs.get(i);
        	String picId = "";
        	if(imageUrl!=null && !"".equals(imageUrl)){
            	// The id is the text after the last slash, so "a/b/c.jpg" gives "c.jpg". A null or
            	// empty URL, or one ending in "/", leaves it empty and no image is added.
            	picId = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
            }
        	if(!"".equals(picId)){
        		
        		//大图，留出左右空间
        		int px10 = mPic.dip2px(mPic, 10);
        		// Screen width minus six 10dp gaps; with a 720px screen and px10 of 20, picWidth
        		// is 600.
        		final float picWidth = mPic.getwidth()-(px10*6);
        		
        		Log.i(TAG,"big w"+picWidth);
        		
        		Bitmap cacheBit = loader.loadBitmap(imageUrl, picId, CacheUtil.DIR_CACHED_IMG, new AsyncBitmapLoader.ILoadImageCallback() {
       				public void onImageLoaded(Bitmap bm,String imageUrl) {
       					if ( bm != null ) {
       						bitWidth = bm.getWidth();
       				        bitHeight = bm.getHeight();
       						//get the multiple
       						float multiple = picWidth/(float)bitWidth;
       						currHeight = (int)(bitHeight*multiple);
       						Log.i(TAG,"currHeight="+currHeight+"multiple="+multiple);
       						LinearLayout.LayoutParams picLP = new LinearLayout.LayoutParams((int)picWidth,currHeight);
       						img.setLayoutParams(picLP);
							img.setScaleType(ImageView.ScaleType.FIT_XY);
							img.setImageBitmap(bm);
       					}
       				}
       			});
        		// On a cache miss the ImageView is still added empty, and the callback sizes and
        		// fills it later.
        		if ( cacheBit != null) {
        			//set the width and height
        			bitWidth = cacheBit.getWidth();
			        bitHeight = cacheBit.getHeight();
					//get the multiple
					float multiple = picWidth/(float)bitWidth;
					currHeight = (int)(bitHeight*multiple);
					Log.i(TAG,"currHeight="+currHeight+"multiple="+multiple);
					LinearLayout.LayoutParams picLP = new LinearLayout.LayoutParams((int)picWidth,currHeight);
					img.setLayoutParams(picLP);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
        			img.setImageBitmap(cacheBit);
        		}
        		imgLayout.addView(img);
        	}
        }
        ((ViewPager)view).addView(convertView, 0);
        return convertView;
	}

	public void destroyItem(View container, int position, Object obj) {
		View view = (View)obj;
		LinearLayout ll = (LinearLayout)view.findViewById(R.id.img);
		ImageView iv= null;
		// Every child here is an ImageView because instantiateItem adds only ImageViews; unsetting
		// their bitmaps drops the page's references before removal.
		for(int i=0;i<ll.getChildCount();i++){
			iv = (ImageView)ll.getChildAt(i);
			iv.setImageBitmap(null);
		}
		System.gc();
		((ViewPager)container).removeView(view);
	}

	public void finishUpdate(View view) {
		
	}

	public void restoreState(Parcelable p, ClassLoader c) {
		
	}

	public Parcelable saveState() {
		return null;
	}

	public void startUpdate(View container) {
		
	}
	
}
