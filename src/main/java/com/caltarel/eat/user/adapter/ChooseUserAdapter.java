/*
 * Shows a list of User rows on a user-picking screen. Each row has a head image, a name, habitus
 * tags split on semicolons, and a checkbox that mirrors the user's checked flag. One
 * AsyncBitmapLoader runs on a cached thread pool owned by the adapter and serves all head images.
 * Rows are recycled through a ViewHolder kept in the view tag. Checkbox changes go to
 * CUChooseCheckedListener, which finds the user through the position string stored in the checkbox
 * tag.
 */
package com.caltarel.eat.user.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.user.ChooseUserDialog;
import com.caltarel.eat.user.entity.User;
import com.caltarel.eat.user.listener.CUChooseCheckedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ChooseUserAdapter extends BaseAdapter {
	
	private ChooseUserDialog mUser;
	private List<User> list = null;
	private ExecutorService exec = Executors.newCachedThreadPool();
	private AsyncBitmapLoader loader = null;
	
	public ChooseUserAdapter(ChooseUserDialog helperUsers, List<User> list){
		mUser = helperUsers;
		// A null list is replaced by an empty one, so getCount and getView can rely on a non-null
		// list. A non-null list is kept by reference, not copied.
		this.list= (list == null) ? new ArrayList<User>() : list;
		
		loader = new AsyncBitmapLoader(mUser, exec);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int postion) {
		return list.get(postion);
	}

	@Override
	public long getItemId(int postion) {
		// The id is the position itself, so a given user's id changes if the list is reordered.
		return postion;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mUser).inflate(R.layout.choose_user_item, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.habitus = (LinearLayout) convertView.findViewById(R.id.habitus);
			holder.isChoose = (CheckBox) convertView.findViewById(R.id.is_choose);
			holder.head = (ImageView) convertView.findViewById(R.id.head);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		String imageUrl = list.get(position).getHead();
		final ImageView head = (ImageView) convertView.findViewById(R.id.head);
		// picId is the text after the last slash, for example "img/u/42.png" gives "42.png". A URL
		// with no slash gives the whole string, since lastIndexOf returns -1 and the substring
		// starts at 0. A null or empty URL gives an empty picId.
		String picId = (imageUrl == null || "".equals(imageUrl)) ? "" : imageUrl.substring(imageUrl.lastIndexOf("/")+1);
        // A cached bitmap comes back at once. Otherwise the row is blanked and the callback sets
        // it later, if the row still shows this user.
        head.setTag(imageUrl);
        Bitmap cache= loader.loadBitmap(imageUrl, picId, CacheUtil.DIR_CHCHED_HEAD,
        		new AsyncBitmapLoader.ILoadImageCallback() {
					
					@Override
					public void onImageLoaded(Bitmap bm, String imageUrl) {
						// A null bitmap is ignored, so a failed download leaves the row blank.
						if(bm != null && imageUrl.equals(head.getTag())){
							head.setImageBitmap(bm);
						}
					}
				});
        if(cache != null){
        	holder.head.setImageBitmap(cache);
        }else{
        	holder.head.setImageDrawable(null);
        }
		
		String[] habituArray = null;
		if(list.get(position).getHabitus() != null && !"".equals(list.get(position).getHabitus())){
			habituArray = list.get(position).getHabitus().split(";");
		}
		// Clearing is needed because a recycled row still holds the previous user's tag TextViews.
		// Without it, tags would pile up across scrolls.
		holder.habitus.removeAllViews();
		if(habituArray != null){
			for(int i=0;i<habituArray.length;i++){
				TextView txt = new TextView(mUser);
				txt.setText(habituArray[i]);
				holder.habitus.addView(txt);
			}
		}
		
		holder.name.setText(list.get(position).getName());
		// The tag is set before setChecked. A listener still attached from the recycled row fires
		// on that call, and it then reads this row's position rather than the old one.
		holder.isChoose.setTag(position + "");
		holder.isChoose.setChecked(list.get(position).isChecked());
		// A new listener replaces the old one on every bind, so each row has exactly one.
		holder.isChoose.setOnCheckedChangeListener(new CUChooseCheckedListener(mUser));
		return convertView;
	}
	
	class ViewHolder {
		TextView name;
		LinearLayout habitus;
		CheckBox isChoose;
		ImageView head;
	}

}
