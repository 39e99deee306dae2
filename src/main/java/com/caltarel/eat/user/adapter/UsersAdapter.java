/*
 * Binds the member list of the Users screen to rows. Each row has a head image, a name, grey
 * habitus tags, a test-date label and a delete button. It shares one AsyncBitmapLoader on a cached
 * thread pool and recycles rows through a ViewHolder. The head and delete views carry the row
 * position as a string tag, which UHeadOnClickListener and UDeleteOnTouchListener use to find the
 * user. The delete button's label depends on whether the row's user id matches the helper's
 * "userid" value, and its visibility follows the user's showDelete flag.
 */
package com.caltarel.eat.user.adapter;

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

import com.caltarel.eat.R;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.user.Users;
import com.caltarel.eat.user.entity.User;
import com.caltarel.eat.user.listener.UDeleteOnTouchListener;
import com.caltarel.eat.user.listener.UHeadOnClickListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class UsersAdapter extends BaseAdapter {
	
	private Users mUsers;
	private List<User> list = null;
	private ExecutorService exec = Executors.newCachedThreadPool();
	private AsyncBitmapLoader loader = null;
	private int padding = 0;
	
	public UsersAdapter(Users helperUsers, List<User> list){
		mUsers = helperUsers;
		this.list= (list == null) ? new ArrayList<User>() : list;
		
		loader = new AsyncBitmapLoader(mUsers, exec);
		// This is 5 dp converted to pixels once. Row 0 gets twice this as top padding, and in a
		// short list the last row gets it as bottom padding.
		padding = mUsers.dip2px(mUsers, 5);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int id) {
		return id;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		ViewHolder holder = null;
		if(rowView == null){
			holder = new ViewHolder();
			rowView = LayoutInflater.from(mUsers).inflate(R.layout.user_item, null);
			holder.head = (ImageView) rowView.findViewById(R.id.head);
			holder.name = (TextView) rowView.findViewById(R.id.name);
			holder.habitus = (LinearLayout) rowView.findViewById(R.id.habitus);
			holder.date = (TextView) rowView.findViewById(R.id.time);
			holder.delete = (Button) rowView.findViewById(R.id.delete_item);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}
		
		final ImageView head = (ImageView) rowView.findViewById(R.id.head);
		String imageUrl = list.get(position).getHead();
		// picId is the text after the last slash, for example "img/u/42.png" gives "42.png". A
		// null or empty URL gives an empty picId.
		String picId = (imageUrl == null || "".equals(imageUrl)) ? "" : imageUrl.substring(imageUrl.lastIndexOf("/")+1);
		
        // A cached bitmap is applied at once. Otherwise the row is blanked and the callback sets
        // it later, if the row still shows this user (the plain tag holds the position).
        head.setTag(R.id.head, imageUrl);
        Bitmap cache= loader.loadBitmap(imageUrl, picId, CacheUtil.DIR_CHCHED_HEAD,
        		new AsyncBitmapLoader.ILoadImageCallback() {
					
					@Override
					public void onImageLoaded(Bitmap bm, String imageUrl) {
						if(bm != null && imageUrl.equals(head.getTag(R.id.head))){
							head.setImageBitmap(bm);
						}
					}
				});
        if(cache != null){
        	head.setImageBitmap(cache);
        }else{
        	head.setImageDrawable(null);
        }
		
		// The plain tag holds the position for the click listener. That is why the image URL is
		// stored under the R.id.head key instead.
		holder.head.setTag(position + "");
		holder.name.setText(list.get(position).getName());
		
		String[] habitu = null;
		if(list.get(position).getHabitus() != null && !"".equals(list.get(position).getHabitus())){
			habitu = list.get(position).getHabitus().split(";");
		}
		holder.habitus.removeAllViews();
		if(habitu != null){
			for(int i=0;i<habitu.length;i++){
				TextView txt = new TextView(mUsers);
				txt.setText(habitu[i]);
				// The tags are drawn in opaque grey (153, 153, 153) at size 14.
				txt.setTextColor(Color.argb(255, 153, 153, 153));
				txt.setTextSize(14);
				holder.habitus.addView(txt);
			}
		}
		
		String habituDate = list.get(position).getHabituDate();
		// With no test date the label reads 未测试 ("not tested"). Otherwise the date is shown in
		// parentheses followed by 测试.
		holder.date.setText((habituDate == null || "".equals(habituDate)) ? "未测试" : "(" + habituDate + "测试)");
		holder.delete.setTag(position + "");
		
		String userid = mUsers.helper.getValue("userid");
		// The row whose user id equals the stored "userid" is labelled 注销登录 ("log out"). All other
		// rows are labelled 删除成员 ("delete member").
		if(mUsers.list.get(position).getUserid().equals(userid)){
			holder.delete.setText("注销登录");
		} else {
			holder.delete.setText("删除成员");
		}
		
		holder.delete.setOnTouchListener(new UDeleteOnTouchListener(mUsers));
		holder.head.setOnClickListener(new UHeadOnClickListener(mUsers));
		
		// Visibility is set in both branches because a recycled row may still carry the previous
		// row's visibility.
		if(list.get(position).isShowDelete()){
			holder.delete.setVisibility(Button.VISIBLE);
        }
        else{
        	holder.delete.setVisibility(Button.GONE);
        }
		
		
		// Only position 0, and the last position when the list has fewer than 10 items, get extra
		// padding. For example, with 3 users and padding p, row 0 gets top padding 2p and row 2
		// gets bottom padding 2p.
		if(position == 0){
			rowView.setPadding(0, padding * 2, 0, 0);
		} else if(position == list.size() - 1 && list.size() < 10) {
			rowView.setPadding(0, 0, 0, padding * 2);
		}
		return rowView;
	}
	
	class ViewHolder {
		ImageView head = null;
		TextView name = null;
		LinearLayout habitus = null;
		TextView date = null;
		Button delete = null;
	}

}
