/*
 * Builds rows of the dishes_item layout for the ShowDishes screen, each showing a dish's author,
 * source, comment count, description, photo and author avatar. It does not recycle convertView;
 * each built row goes into a map keyed by position through a soft reference. A row is reused until
 * the garbage collector clears it, and is then rebuilt. Both images go through AsyncBitmapLoader:
 * a cached bitmap is drawn immediately, otherwise a placeholder shows until the loader's callback
 * fills it in. The dish photo gets a fixed 150dp width, and its height is scaled to keep the
 * bitmap's aspect ratio.
 */
package com.caltarel.eat.showdishes.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.showdishes.ShowDishes;
import com.caltarel.eat.showdishes.entity.Dishes;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 菜谱列表适配器
 * 对菜谱列表中的图片和头像进行单独的异步加载处理，已生成的行视图按位置缓存。
 */
public class ShowDishesAdapter extends BaseAdapter{

    private ShowDishes	mDishes;
    private static final String 	TAG = "adapter";
    /**
     * Built rows by position; the SoftReference lets the system reclaim a row view under memory
     * pressure, after which getView inflates it again.
     */
    private Map<Integer,SoftReference<View>>  viewMap = new HashMap<Integer, SoftReference<View>>();
    private ExecutorService exec				= Executors.newSingleThreadExecutor();
    private AsyncBitmapLoader loader			= null;

    private ArrayList<Dishes> list				= null;


 
    public ShowDishesAdapter(ArrayList<Dishes> clist, ShowDishes dishes){
        // A null argument is replaced by an empty list rather than stored.
        this.list = (clist == null ? (new ArrayList<Dishes>()) : clist);
        this.mDishes = dishes;
        loader = new AsyncBitmapLoader(dishes, exec);
    }

    @Override
    public int getCount() {
    	// The count and items are read from the ShowDishes activity's list at call time, while row
    	// contents come from the list given to the constructor.
    	return mDishes.list.size();
    }

    @Override
    public Object getItem(int position) {
        return mDishes.list.get(position);
    }

    
    @Override
    public long getItemId(int position) {

         // The position itself serves as the item id.
         return position;
    }

    /**
     * Shared by the cache-hit path and the photo callbacks; each use overwrites them, so they hold
     * only the most recently sized bitmap.
     */
    private int bitWidth,bitHeight;
    private int currHeight = 0;
    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
    	View rowView = null;
       	// A soft reference that still holds its view returns the row built earlier for this
       	// position; a cleared one yields null and the row is rebuilt.
       	if(viewMap.get(position) != null) {
       		rowView =  viewMap.get(position).get();
       	}
    	// Past the end of the activity's list, or when a cached row was found, nothing is built
    	// and the cached row or null is returned.
    	if(position < mDishes.list.size() && rowView == null){
    		rowView = LayoutInflater.from(mDishes).inflate(R.layout.dishes_item, null);
    		TextView desc = (TextView)rowView.findViewById(R.id.desc);
    		TextView count = (TextView)rowView.findViewById(R.id.count);
    		TextView from = (TextView)rowView.findViewById(R.id.from);
    		TextView name = (TextView)rowView.findViewById(R.id.name);
    		final ImageView head = (ImageView)rowView.findViewById(R.id.head);
    		name.setText(list.get(position).getUserName());
    		from.setText(list.get(position).getCreateSource());
    		count.setText("评论："+list.get(position).getPlnum()+"条");
    		desc.setText(list.get(position).getDescr());
    		final ImageView photo = (ImageView)rowView.findViewById(R.id.pic);
            // Target photo width and left/top margins, converted from dp to pixels by the
            // activity's dip2px.
            final int width = mDishes.dip2px(mDishes, 150f);
            final int l = mDishes.dip2px(mDishes, 55f);
            final int t = mDishes.dip2px(mDishes, 5f);
            
            // The dish id, not a piece of the URL, names the cached photo file.
            Bitmap cacheBitmap = loader.loadBitmap(
                            list.get(position).getPhoto(), list.get(position).getId(), ".Temp/imgs",new AsyncBitmapLoader.ILoadImageCallback() {
        		
        		@Override
        		public void onImageLoaded(Bitmap bm, String imageUrl) {
                    if(bm != null){
                    	 bitWidth = bm.getWidth();
                    	 bitHeight = bm.getHeight();
                         // The height keeps the aspect ratio: a 600x400 bitmap fitted to a 450px
                         // width gives num 0.75 and a height of 300.
                         float num = (float)width/bitWidth;
                         int currHeight = (int)(bitHeight*num);
                         LinearLayout.LayoutParams picLP = new LinearLayout.LayoutParams(width,currHeight);
                         Log.i(TAG, "currHeight="+currHeight+"num="+num);
                         picLP.setMargins(l, t, 0, 0);
                         photo.setLayoutParams(picLP);
                         photo.setImageBitmap(bm);
                    }else{
                    	photo.setImageResource(R.drawable.content_nopic);
                    }
               }
            });
            // Same sizing as the callback, but this path also sets FIT_XY so the bitmap stretches
            // exactly into the computed box.
            if(cacheBitmap != null){
        		bitWidth = cacheBitmap.getWidth();
                bitHeight = cacheBitmap.getHeight();
                float multiple = (float)width/bitWidth;
                currHeight = (int)(bitHeight*multiple);
                Log.i(TAG, "currHeight="+currHeight+"multiple="+multiple+"   ");
                LinearLayout.LayoutParams picLP = new LinearLayout.LayoutParams(width,currHeight);
           	 	picLP.setMargins(l, t, 0, 0);
           	 	photo.setLayoutParams(picLP);
           	 	photo.setScaleType(ImageView.ScaleType.FIT_XY);
           	 	photo.setImageBitmap(cacheBitmap);
           }else{
           	photo.setImageResource(R.drawable.content_nopic);
           }
                    
            String imageUrl = list.get(position).getUserPhoto();
            String picId;
            // A null or empty avatar URL gives an empty picId; otherwise the file name after the
            // last slash is used.
            if(imageUrl != null && !"".equals(imageUrl)){
            	picId = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
            }else{
            	picId = "";
            }
            cacheBitmap = loader.loadBitmap(imageUrl, picId , ".Temp/imgs", new AsyncBitmapLoader.ILoadImageCallback() {
   			
   			@Override
   			public void onImageLoaded(Bitmap bm, String imageUrl) {
                       if(bm != null){
                    	 head.setImageBitmap(bm);
                       }else{
                   	       head.setImageResource(R.drawable.tq_default);
                       }
              }
           });
           if(cacheBitmap != null){
          	 head.setImageBitmap(cacheBitmap);
           }else{
          	 head.setImageResource(R.drawable.tq_default);
           }
           // Only newly built rows are stored; a row taken from the map already has its entry.
           viewMap.put(position, new SoftReference<View>(rowView));
    	}
        return rowView;
    }
}
