/*
 * Builds the rows for one of ContentMenu's three lists, where type tells which list it is. Each
 * row gets a title, a strip of coloured tags and a picture. Rows are cached per position behind
 * soft references instead of recycling the convertView, so a row is inflated only once until the
 * cache entry is collected. Tags come from the item's semicolon-separated habitus string, and a
 * parallel flag string picks each tag's colour. Pictures come from an AsyncBitmapLoader that runs
 * on a single-thread executor. Every touchable part of a row gets a CMAllOnItemListener and a
 * "position;type" tag.
 */
package com.caltarel.eat.menu.adapter;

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
import com.caltarel.eat.menu.ContentMenu;
import com.caltarel.eat.menu.entity.Menu;
import com.caltarel.eat.menu.listener.CMAllOnItemListener;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ContentListAdapter extends AdapterBase {
	private int textWidth;
	private static final String TAG = "adapter";
	/**
	 * Row cache keyed by position. Soft references let the system reclaim rows under memory
	 * pressure, and getView then rebuilds them.
	 */
	private Map<Integer, SoftReference<View>> viewMap = new HashMap<Integer, SoftReference<View>>();
	private AsyncBitmapLoader loader = null;
	/**
	 * With a single thread, image loads for this adapter run one at a time.
	 */
	private ExecutorService exec = Executors.newSingleThreadExecutor();
	private ContentMenu mList;
	private List<Menu> list = null;
	/**
	 * Read once from the helper at construction, so a change made later is seen only by a new
	 * adapter.
	 */
	private String isChooseUser;
	private int type = 1;
	private int tagMargin ;
	public ContentListAdapter(List<Menu> list, ContentMenu mList,int type) {
		this.list = list;
		this.mList = mList;
		loader = new AsyncBitmapLoader(mList, exec);
		// tagMargin (5) is the right margin between tags. The local padding below (10) only feeds
		// textWidth.
		tagMargin = mList.dip2px(mList,5);
		this.type = type;
		isChooseUser=mList.helper.getValue("ischooseuser");
		int padding = mList.dip2px(this.mList, 10);//左右10像素
		int width = mList.dip2px(this.mList, 70);//去掉图片50dip然后加上图片10dip左右两边的间距
		// With density 2 and a 720 px screen: padding is 20 and width is 140, so textWidth = 720 -
		// 100 - 140 = 480.
		textWidth = mList.getwidth()-5*padding-width;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View rowView, ViewGroup parent) {
		// rowView is ignored. A cached row is returned unchanged, so its content shows the item at
		// that position as it was when the row was first built.
		View view = null;
		if (viewMap.get(position) != null) {
			view = viewMap.get(position).get();
		}
		if (view == null) {
			view = LayoutInflater.from(mList).inflate(R.layout.menu_item, null);
			LinearLayout item = (LinearLayout)view.findViewById(R.id.item);
			// Encodes both the row index and the list type, so a shared listener can tell which
			// list and item was touched.
			item.setTag(position+";"+type);
			TextView name = (TextView) view.findViewById(R.id.name);
			LinearLayout habitus = (LinearLayout) view.findViewById(R.id.habitus);
			name.setText(list.get(position).getTitle());
			String habitu = list.get(position).getHabitus();
			String[] habituArray=null;
			if(null!=habitu&&!"".equals(habitu)){
				 habituArray = habitu.split(";");
			}
			String habituFlag = list.get(position).getHabituFlag();
			String[] habituFlagArray=null;
			if(null!=habituFlag&&!"".equals(habituFlag)){
				 habituFlagArray = habituFlag.split(";");
			}
			// Each tag is counted as a fixed 50 dp rather than measured. For example, 3 tags at
			// density 2 give habitusWidth 300.
			int w = mList.dip2px(mList,50);
			int habitusWidth = 0;
			for(int i=0;null!=habituArray&&i<habituArray.length;i++){
				habitusWidth+=w;
				TextView txt = new TextView(mList);
				txt.setText(habituArray[i]);
				txt.setTextColor(Color.WHITE);
				// Tags and flags are matched by index, and flags are 1-based: flag "1" selects
				// HABITUCOLOR[0].
				txt.setBackgroundColor(Consts.HABITUCOLOR[Integer.parseInt(habituFlagArray[i])-1]);
				txt.setPadding(10,2,10,2);
				txt.setTextSize(13);
				LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				txtLP.setMargins(0,0,tagMargin,0);
				habitus.addView(txt, txtLP);
			}
			Log.i(TAG,"habitusWidth"+habitusWidth+"textWidth"+textWidth);
			// An empty spacer fills the width the tags leave over, so the touchable strip spans
			// textWidth. With 300 used out of 480, the spacer is 180 px wide.
			if(null!=habituArray&&habituArray.length>0&&habitusWidth<textWidth){
				TextView txt = new TextView(mList);
				LinearLayout.LayoutParams txtLP = new LinearLayout.LayoutParams(textWidth-habitusWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
				habitus.addView(txt, txtLP);
			}
			// There are three cases: the item has tags, or a user has been chosen, or a grey
			// placeholder line is shown. All three attach the same listener and tag.
			if(null!=habituArray&&habituArray.length>0){
			habitus.setTag(position+";"+type);
			habitus.setOnTouchListener(new CMAllOnItemListener(mList));
			}else if(null!=isChooseUser&&!"".equals(isChooseUser)){
				habitus.setTag(position+";"+type);
				habitus.setOnTouchListener(new CMAllOnItemListener(mList));
			}
			else{
				String useremail = mList.helper.getValue("useremail");
				TextView ts = new TextView(mList);
				ts.setTextColor(Color.argb(255, 153, 153, 153));
				if(null!=useremail&&!"".equals(useremail)){
					ts.setText("没有测试");
				}else{
					ts.setText("没有测试");
				}
				ts.setSingleLine(true);
				ts.setTextSize(14);
				LinearLayout.LayoutParams tsLP = new LinearLayout.LayoutParams(textWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
				tsLP.setMargins(0, 0, 0, 0);
				habitus.addView(ts, tsLP);
				habitus.setTag(position+";"+type);
				habitus.setOnTouchListener(new CMAllOnItemListener(mList));
			}
			ImageView pic = (ImageView) view.findViewById(R.id.pic);
			String imageUrl = list.get(position).getTitlePic();
			Log.i(TAG,"BaseUrl="+imageUrl);
			// This keeps the text from the last '/' onwards, so ".../a/b.jpg" gives "/b.jpg". If
			// there is no '/' or it is at index 0, the whole URL is used.
			String picId = imageUrl.substring(imageUrl.lastIndexOf('/')>0 ? imageUrl.lastIndexOf('/'):0);
			 // Returns the cached bitmap at once when there is one. Otherwise the callback sets
			 // the image later. Both paths pick nonet when offline and nopic otherwise.
			 Bitmap cacheBitmap = loader.loadBitmap(imageUrl,picId, CacheUtil.DIR_CACHED_IMG, new AsyncBitmapLoader.ILoadImageCallback() {
	                public void onImageLoaded(Bitmap bm, String imageUrl) {
	                	if(bm!=null){
	                		pic.setImageBitmap(bm);
	                	}else{
	                		if(!mList.isNetWork(mList)){
		                		pic.setImageResource(R.drawable.nonet);
	                		}else{
		                		pic.setImageResource(R.drawable.nopic);
	                		}
	                	}
	                }
	            });
	            if (cacheBitmap != null) {
	            	pic.setImageBitmap(cacheBitmap);
	            } else {
	            	if(!mList.isNetWork(mList)){
	            		pic.setImageResource(R.drawable.nonet);
            		}else{
            			pic.setImageResource(R.drawable.nopic);
            		}
	            }
	            item.setOnTouchListener(new CMAllOnItemListener(mList));
			// Only a fully built row is cached, so the next call for this position skips all of
			// the work above.
			viewMap.put(position, new SoftReference<View>(view));
		}
		return view;
	}

	class ViewHolder {
		TextView tvTitle;
		ProgressBar pb;
		TextView tvDiff;
		TextView tvKw;
		TextView tvGy;
		TextView itemContentSingleline;
		TextView itemContentMaxline;
		TextView tvTime;
	}
}
