/*
 * Binds a list of Comment objects to rows of the dishes_content_item layout for the DishesContent
 * screen, filling in name, text, time, floor and source, plus an avatar fetched through
 * AsyncBitmapLoader. Rows are recycled through a ViewHolder kept in each row's tag. An avatar
 * either comes back at once from the loader's cache or arrives later through a callback. The
 * callback compares the ImageView's tag with its own URL before drawing, so results that arrive
 * late are dropped.
 */
package com.caltarel.eat.showdishes.adapter;

import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AdapterBase;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.ImageUtil;
import com.caltarel.eat.comment.entity.Comment;
import com.caltarel.eat.showdishes.DishesContent;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 菜谱评论列表适配器
 * 对评论列表中的头像进行单独的异步加载处理。
 */
public class DishesContentAdapter extends AdapterBase{

    private DishesContent	mContent;
    /**
     * Single background thread handed to the loader, so any work the loader submits runs one task
     * at a time.
     */
    private ExecutorService exec				= Executors.newSingleThreadExecutor();
    private AsyncBitmapLoader loader			= null;

    private List<Comment> list					= null;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row being bound at
     * that moment.
     */
    private ViewHolder holder					= null;

 
    /**
     * The caller's list is stored by reference, so getCount and getView see whatever the caller
     * has put in it at the time they run.
     */
    public DishesContentAdapter(DishesContent content, List<Comment> clist){
        this.mContent = content;
        loader = new AsyncBitmapLoader(content, exec);
        list = clist;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	// A new row inflates the layout once and caches its child views in a ViewHolder tag; a
    	// recycled row takes that holder back and skips the findViewById calls.
    	if(convertView == null){
    		holder = new ViewHolder();
            convertView = LayoutInflater.from(mContent).inflate(R.layout.dishes_content_item, null);
            holder.name = (TextView)convertView.findViewById(R.id.name);
            holder.content = (TextView)convertView.findViewById(R.id.content);
            holder.day = (TextView)convertView.findViewById(R.id.day);
            holder.floor = (TextView)convertView.findViewById(R.id.floor);
            holder.pic = (ImageView)convertView.findViewById(R.id.head);
            holder.from = (TextView) convertView.findViewById(R.id.from);        		
        	convertView.setTag(holder);
    	}else{
    		holder = (ViewHolder) convertView.getTag();
    	}

        holder.name.setText(list.get(position).getUserName());
        holder.content.setText(list.get(position).getContent());
        Log.i("adapter", "time"+list.get(position).getCreateTime());
        holder.day.setText(list.get(position).getCreateTime());
        // The floor number gets the 楼 suffix, e.g. 3 becomes "3楼".
        holder.floor.setText( list.get(position).getFloor()+"楼");
        holder.from.setText(list.get(position).getCreateSource());
                
        final ImageView pic = (ImageView)convertView.findViewById(R.id.head);        
        String imageUrl = list.get(position).getPhoto();
        // The cache file name is the text after the last slash, e.g. ".../u/42.jpg" gives
        // "42.jpg"; with no slash lastIndexOf returns -1 and the whole URL is used.
        String picId = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
        // The tag records which URL this ImageView currently wants; the callback checks it before
        // drawing.
        pic.setTag(imageUrl);
        Bitmap cacheBit = loader.loadBitmap(imageUrl, picId , ".Temp/imgs", new AsyncBitmapLoader.ILoadImageCallback() {
			
			@Override
			public void onImageLoaded(Bitmap bm, String imageUrl) {
                // A row recycled for another comment meanwhile keeps that comment's avatar.
                if(!imageUrl.equals(pic.getTag())){
                	return;
                }
                // A failed load delivers a null bitmap and falls back to the default avatar.
                if(bm != null){
                	 pic.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bm, 5f));
                }else{
                	pic.setImageResource(R.drawable.avatar);
                }
           }
        });
        // A cache hit is drawn at once through getRoundedCornerBitmap with a radius argument of
        // 5f; otherwise the default avatar stays until the callback replaces it.
        if(cacheBit != null){
       	 pic.setImageBitmap(ImageUtil.getRoundedCornerBitmap(cacheBit, 5f));
        }else{
       	holder.pic.setImageResource(R.drawable.avatar);
        }
        return convertView;
    }
    
    class ViewHolder{
    	TextView name;
        TextView content;
        TextView day;
        TextView floor;
        ImageView pic;
        TextView from;

    }
}
