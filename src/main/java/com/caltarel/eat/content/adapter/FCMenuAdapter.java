/*
 * List adapter for the rows of a FooderContent screen. Each row shows the item name, a line of
 * coloured tag labels built from two parallel ";"-separated strings, and a picture loaded through
 * an AsyncBitmapLoader on a single-thread executor. The "ischooseuser" value is read once in the
 * constructor. The tags, or a grey placeholder text when the row has no tags and no choose-user
 * value, decide what the tag line holds. Both the whole row and the tag line get a touch listener
 * and carry the row position as a string tag.
 */
package com.caltarel.eat.content.adapter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.Consts;
import com.caltarel.eat.R;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.content.entity.Fooder;
import com.caltarel.eat.content.listener.FCMenuItemListener;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FCMenuAdapter  extends BaseAdapter{

	private final static String TAG = "adapter";
	
	private FooderContent mContent;
	
	private ExecutorService exec = Executors.newSingleThreadExecutor();
	private AsyncBitmapLoader loader = null;
	
	private List<Fooder> list = null;
	/**
	 * Right margin after each tag label, 5dp in pixels.
	 */
	private int tagMargin = 0;
	private String isChooseUser;
	private int textWidth;
	
	public FCMenuAdapter(FooderContent pContent,List<Fooder> pList){
		this.mContent = pContent;
		this.list = pList;
		loader = new AsyncBitmapLoader(mContent,exec);
		tagMargin = mContent.dip2px(pContent, 5);
		//选择制作人
		isChooseUser = pContent.helper.getValue("ischooseuser");
		int padding = mContent.dip2px(pContent, 10);
		int habitusWidth =  mContent.dip2px(pContent, 70);
		// Room for the tag line: screen width minus five 10dp paddings and a 70dp column; at
		// density 2 on a 720px screen this is 720-100-140=480.
		textWidth = (mContent.getwidth()-(padding*5))-habitusWidth;
	}
	
	static class ViewHolder {
		LinearLayout item;
		TextView name;
		LinearLayout habitus;
	}
	
	public int getCount() {
		return list.size();
	}

	public Object getItem(int i) {
		return list.get(i);
	}

	public long getItemId(int i) {
		return i;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if ( view==null) {
			holder = new ViewHolder();
			view = LayoutInflater.from(mContent).inflate(R.layout.menu_item,null);
			holder.item = (LinearLayout)view.findViewById(R.id.item);
			holder.name = (TextView)view.findViewById(R.id.name);
			holder.habitus = (LinearLayout)view.findViewById(R.id.habitus);
			view.setTag(holder);
		}
		else{
			holder = (ViewHolder)view.getTag();
		}
		// a recycled row still holds the tags of its previous item
		holder.habitus.removeAllViews();
		
		holder.name.setText(list.get(position).getName());
		
		String habitu = list.get(position).getHabitus();
		String[] habituArray = null;
		if(habitu!=null&&!"".equals(habitu)){
			// The tag texts are split here and their colour flags below; the two arrays are read
			// by the same index.
			habituArray = habitu.split(";");
		}
		String habituFlag = list.get(position).getHabituFlag();
		String[] habituFlagArray = null;
		if(habituFlag!=null&&!"".equals(habituFlag)){
			// Each flag is a 1-based index into Consts.HABITUCOLOR, so "1" picks element 0.
			// Whenever habitus is non-empty, this string needs at least as many entries, or the
			// loop below fails.
			habituFlagArray = habituFlag.split(";");
		}
		
		// * 50 dp
		int habituWidth = mContent.dip2px(mContent, 50);
		// Estimates the tag line's width as 50dp per tag, whatever the text length; three tags
		// count as 150dp.
		int habitusWidth = 0;
		TextView txt= null;
		LinearLayout.LayoutParams txtLP = null;
		if(habituArray!=null){for(int i=0;i<habituArray.length;i++){
			if(i!=0){
				//set width
				habitusWidth+=habituWidth;
			}else{
				habitusWidth=habituWidth;
			}
			txt = new TextView(mContent);
			txt.setText(habituArray[i]);
			txt.setTextColor(Color.WHITE);
			txt.setBackgroundColor(Consts.HABITUCOLOR[Integer.parseInt(habituFlagArray[i])-1]);
			txt.setPadding(10, 2, 10, 2);
			txt.setTextSize(13);
			txtLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
			txtLP.setMargins(0,0,tagMargin,0);
			holder.habitus.addView(txt, txtLP);
		}}
		if(habituArray!=null&&habituArray.length>0){
			//fix the table
			if(habitusWidth<textWidth){
				txt = new TextView(mContent);
				txtLP = new LinearLayout.LayoutParams(textWidth-habitusWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
				holder.habitus.addView(txt, txtLP);
			}
		}
		//--------touch listener
		if(habituArray!=null&&habituArray.length>0){
			holder.habitus.setTag(position+"");
			holder.habitus.setOnTouchListener(new FCMenuItemListener(mContent));
		}else if(isChooseUser!=null&&!"".equals(isChooseUser)){
			holder.habitus.setTag(position+"");
			holder.habitus.setOnTouchListener(new FCMenuItemListener(mContent));
		}else{
			String useremail = mContent.helper.getValue("useremail");
			txt = new TextView(mContent);
			txt.setTextColor(Color.argb(255, 153, 153, 153));
			if(useremail!=null&&!"".equals(useremail)){
				txt.setText("没有测试");
			}else{
				txt.setText("没有测试");
			}
			txt.setTextSize(14);
			txtLP = new LinearLayout.LayoutParams(textWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
			txtLP.setMargins(0,0,0,0);
			holder.habitus.addView(txt, txtLP);
			holder.habitus.setTag(position+"");
			holder.habitus.setOnTouchListener(new FCMenuItemListener(mContent));
		}
		
		final ImageView pic = (ImageView)view.findViewById(R.id.pic);
		
		//异步加载显示图片
		String imageUrl = list.get(position).getImg();
		Log.i(TAG,"BaseUrl="+imageUrl);
		String picId = imageUrl.substring(imageUrl.lastIndexOf('/')>0?imageUrl.lastIndexOf('/'):0);
		// a recycled row may since show another item: a late load for the old one is dropped
		pic.setTag(imageUrl);
		Bitmap cacheBitmap = loader.loadBitmap(imageUrl, picId, CacheUtil.DIR_CACHED_IMG, new AsyncBitmapLoader.ILoadImageCallback() {
			public void onImageLoaded(Bitmap bm,String imageUrl) {
				if (!imageUrl.equals(pic.getTag())) {
					return;
				}
				if ( bm != null) {
					pic.setImageBitmap(bm);
				}
				else {
					// A failed load shows a no-network image when offline, and otherwise a
					// no-picture image.
					if(!mContent.isNetWork(mContent)){
						pic.setImageResource(R.drawable.nonet);
					}else{
						pic.setImageResource(R.drawable.nopic);
					}
				}
			}
		});
		//如果有缓存
		if ( cacheBitmap != null) {
			pic.setImageBitmap(cacheBitmap);
		}
		else {
			if(!mContent.isNetWork(mContent)){
				pic.setImageResource(R.drawable.nonet);
			}else{
				pic.setImageResource(R.drawable.nopic);
			}
		}
		
		// Set again on every call, because a reused row may now stand for a different position.
		holder.item.setTag(position+"");
		holder.item.setOnTouchListener(new FCMenuItemListener(mContent));
		
		return view;
	}

	
	
}
