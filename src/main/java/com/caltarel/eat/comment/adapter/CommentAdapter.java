/*
 * Binds each Comment in the list to a comment_item row, recycling rows through a ViewHolder kept
 * in the view tag. Avatars go through AsyncBitmapLoader: a returned bitmap is shown at once, and
 * otherwise a placeholder stays until the callback delivers one. Both paths round the corners by 5
 * pixels.
 */
package com.caltarel.eat.comment.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AdapterBase;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.ImageUtil;
import com.caltarel.eat.comment.CommentList;
import com.caltarel.eat.comment.entity.Comment;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 评论列表适配器
 * 对评论列表中的头像进行单独的异步加载处理。
 */
public class CommentAdapter extends AdapterBase{

    private CommentList	mComment;
    /**
     * Handed to the loader. A single-thread executor runs submitted work one task at a time, in
     * order.
     */
    private ExecutorService exec				= Executors.newSingleThreadExecutor();
    private AsyncBitmapLoader loader			= null;

    /**
     * The caller's list itself, not a copy, so the caller's later changes show after
     * notifyDataSetChanged.
     */
    private List<Comment> list					= null;

    public CommentAdapter(List<Comment> clist, CommentList comment){
        this.mComment = comment;
        loader = new AsyncBitmapLoader(comment, exec);
        list = clist;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder holder;
    	// Only a fresh row looks up its child views; recycled rows reuse the holder from the tag.
    	if(convertView == null){
    		holder = new ViewHolder();
            convertView = LayoutInflater.from(mComment).inflate(R.layout.comment_item, null);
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
        holder.day.setText(list.get(position).getCreateTime());
        // The floor text gets the 楼 suffix: "3" shows as 3楼.
        holder.floor.setText( list.get(position).getFloor()+"楼");
        holder.from.setText(list.get(position).getCreateSource());

        final ImageView pic = holder.pic;
        String imageUrl = list.get(position).getPhoto();
        // The cache name is what follows the last slash: .../u/12.jpg gives 12.jpg. A URL with no
        // slash is used whole, since -1 + 1 = 0. photo must be non-null here.
        String picId = imageUrl.substring(imageUrl.lastIndexOf("/")+1);
        // a recycled row may since show another comment: a late load for the old one is dropped
        pic.setTag(imageUrl);
        Bitmap cacheBit = loader.loadBitmap(imageUrl, picId , ".Temp/imgs", new AsyncBitmapLoader.ILoadImageCallback() {

			@Override
			public void onImageLoaded(Bitmap bm, String imageUrl) {
                // imageUrl here is the callback's argument, compared with the URL the row was last
                // tagged with.
                if(!imageUrl.equals(pic.getTag())){
                	return;
                }
                if(bm != null){
                	pic.setImageBitmap(ImageUtil.getRoundedCornerBitmap(bm, 5f));
                }else{
                	pic.setImageResource(R.drawable.avatar);
                }
           }
        });
        // With no bitmap returned, the row shows the avatar placeholder until the callback sets
        // one.
        if(cacheBit != null){
        	pic.setImageBitmap(ImageUtil.getRoundedCornerBitmap(cacheBit, 5f));
        }else{
        	pic.setImageResource(R.drawable.avatar);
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
