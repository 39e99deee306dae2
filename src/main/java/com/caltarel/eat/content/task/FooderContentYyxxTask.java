/*
 * Fills the food-item nutrition screen from data already loaded into FooderContentYyxx. It shows a
 * shortened title, loads the top picture from cache or network and scales it to the screen width,
 * builds a heat badge coloured by heat[1], then adds one row per nutrient. If the list is null or
 * empty, nothing is drawn and the load-failure dialog is shown instead. The scaling code exists
 * twice, once for the bitmap that loadBitmap returns and once in the callback for a bitmap
 * delivered later, and both copies write the bitWidth, bitHeight and y fields.
 */
package com.caltarel.eat.content.task;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.content.FooderContentYyxx;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 食材信息 */
public class FooderContentYyxxTask{
	private static final String TAG = "Task";
	/**
	 * This cached thread pool is passed to AsyncBitmapLoader in the constructor.
	 */
	private ExecutorService exec = Executors.newCachedThreadPool();//线程池
	private AsyncBitmapLoader loader = null;
	private FooderContentYyxx mContent;
	private int bitWidth = 0;
	private int bitHeight = 0;
	/**
	 * y holds the scaled picture height, which sets the scroll position.
	 */
	private int y = 0;
	public FooderContentYyxxTask(FooderContentYyxx mContent) {
		this.mContent = mContent;
		loader = new AsyncBitmapLoader(mContent, exec);
	}
	
	public void execute() {
		// Both null and an empty list count as a failed load.
		if (mContent.list != null && mContent.list.size() > 0) {
			
			//设置标题
			mContent.title.setText(mContent.name.length() > 11 ? mContent.name.substring(0, 11) : mContent.name);
			/** 顶部图片 */
			final ImageView pic = (ImageView)mContent.findViewById(R.id.pic);
			//从缓存或网络取图片
			String imgName = "";
			// imgName is the text after the last "/", so a/b/c.jpg gives c.jpg; with a null or
			// empty topPic it stays "".
			String topPic = mContent.topPic;
			if (topPic != null && !"".equals(topPic))
				imgName = topPic.substring(topPic.lastIndexOf("/") + 1);
			// The returned bitmap is handled below; the callback handles a bitmap that arrives
			// later, and a null result there shows the placeholder.
			Bitmap bitmap = loader.loadBitmap(topPic, imgName, 
					CacheUtil.DIR_CACHED_IMG,
					new AsyncBitmapLoader.ILoadImageCallback() {
				@Override
				public void onImageLoaded(Bitmap bitmap, String imageUrl) {
					if (bitmap != null) {
						bitWidth = bitmap.getWidth();
						bitHeight = bitmap.getHeight();
						// The factor fits the picture to the screen width: a 400-pixel-wide image
						// on a 1080-pixel screen gives 2.7, so a height of 300 becomes 810.
						float num =(float) mContent.getwidth() / bitWidth;//拉伸后的系数。
						// The cast truncates any fraction of a pixel.
						int currHeight = (int) (bitHeight * num);
						y = currHeight; 
						LayoutParams picLP = new LayoutParams(mContent.getwidth(), currHeight);
						Log.i(TAG,"currHeight="+currHeight+"num="+num);
						picLP.setMargins(0, 0, 0, 0);
						pic.setLayoutParams(picLP);
						pic.setImageBitmap(bitmap);
						// y/3 uses integer division, so y=810 scrolls to 810-270=540.
						mContent.scrollTo(y - y/3);//滑动到图片高度2/3的地方。可屏蔽此行代码，停留在顶端。
					} else {
						pic.setImageResource(R.drawable.content_nopic);
					}
				}
			});
			// This branch repeats the callback's scaling for a bitmap returned directly.
			if (bitmap != null) {
				bitWidth = bitmap.getWidth();
				bitHeight = bitmap.getHeight();
				float num =(float) mContent.getwidth() / bitWidth;//拉伸后的系数。
				int currHeight = (int) (bitHeight * num);
				y = currHeight; 
				LayoutParams picLP = new LayoutParams(mContent.getwidth(), currHeight);
				Log.i(TAG,"currHeight="+currHeight+"num="+num);
				picLP.setMargins(0, 0, 0, 0);
				pic.setLayoutParams(picLP);
				pic.setImageBitmap(bitmap);
				mContent.scrollTo(y - y/3);//滑动到图片高度2/3的地方。可屏蔽此行代码，停留在顶端。
			} else {
				pic.setImageResource(R.drawable.content_nopic);
			}
			
			/** 顶部图片上层热量标 */
			LinearLayout heatLayout = (LinearLayout)mContent.findViewById(R.id.heat);
			LinearLayout heatBg = (LinearLayout)mContent.findViewById(R.id.heat_bg);
			ImageView arrow = (ImageView)mContent.findViewById(R.id.arrow);
			TextView heat = new TextView(mContent);//大卡
			heat.setTextSize(14);
			heat.setTextColor(Color.WHITE);
			// heat must hold at least two entries: heat[0] is shown as the calorie figure, and
			// heat[1] is the category text that chooses the colours.
			heat.setText("热量：" + mContent.heat[0] + "大卡，");
			TextView heatDesc = new TextView(mContent);//描述
			heatDesc.setTextSize(14);
			heatDesc.setTextColor(Color.WHITE);
			// The badge colour follows the category: low is green, high or fairly high is red, and
			// medium is yellow. Any other text, including null, falls to a grey arrow and
			// background with grey text.
			if ("较低热量".equals(mContent.heat[1])) {
				arrow.setImageResource(R.drawable.arrow_top_green);
				heatBg.setBackgroundColor(Color.argb(255, 116, 156, 36));
			} else if ("高热量".equals(mContent.heat[1]) || "较高热量".equals(mContent.heat[1])) {
				arrow.setImageResource(R.drawable.arrow_top_red);
				heatBg.setBackgroundColor(Color.argb(255, 144, 0, 0));
			} else if ("中等热量".equals(mContent.heat[1])) {
				arrow.setImageResource(R.drawable.arrow_top_yellow);
				heatBg.setBackgroundColor(Color.argb(255, 237, 178, 0));
			} else {
				heatDesc.setTextColor(Color.argb(255, 153, 153, 153));
				heat.setTextColor(Color.argb(255, 153, 153, 153));
				arrow.setImageResource(R.drawable.arrow_top_gray);
				heatBg.setBackgroundColor(Color.argb(255, 245, 245, 245));
			}
			heatLayout.addView(heat, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			// The description text is set after the colour branch and added after the calorie
			// view, so it appears second.
			heatDesc.setText("属于" + mContent.heat[1] + "菜品");
			heatLayout.addView(heatDesc, new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			
			//营养信息
			getYyxx();
			Log.i(TAG,"bit"+bitHeight);
	    } else {//加载失败
	    	mContent.showLoadFailureDialog();
	    }
	}
	private void getYyxx() {
		LinearLayout contentLayout = (LinearLayout)mContent.findViewById(R.id.content);
		// The layout is cleared first, so a repeat call does not duplicate rows.
		contentLayout.removeAllViews();
		
		for (int i = 0; i < mContent.list.size(); i++) {
			LinearLayout layout = new LinearLayout(mContent);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setPadding(10, 12, 10, 12);
			
			//成份
			TextView sTV = new TextView(mContent);
			sTV.setText(mContent.list.get(i).getName());
			sTV.setTextSize(16);
			sTV.setGravity(Gravity.LEFT);
			sTV.setTextColor(Color.argb(255, 153, 153, 153));
			// Because the widths are FILL_PARENT rather than 0, the lower weight gives the name
			// the larger share. On an 1100-pixel row that comes to about 500 pixels for the name
			// and 300 for each of the other two columns.
			LinearLayout.LayoutParams sTVLLP = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 3);
			layout.addView(sTV, sTVLLP);
			
			//含量
			TextView sCV = new TextView(mContent);
			sCV.setText(mContent.list.get(i).getContent());
			sCV.setTextSize(16);
			sCV.setGravity(Gravity.CENTER);
			sCV.setTextColor(Color.argb(255, 153, 153, 153));
			LinearLayout.LayoutParams sCVLLP = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 4);
			layout.addView(sCV, sCVLLP);
			
			//必须性
			TextView sRV = new TextView(mContent);
			sRV.setText(mContent.list.get(i).getRequired());
			sRV.setTextSize(16);
			sRV.setGravity(Gravity.CENTER);
			sRV.setTextColor(Color.argb(255, 153, 153, 153));
			LinearLayout.LayoutParams sRVLLP = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 4);
			layout.addView(sRV, sRVLLP);
			contentLayout.addView(layout);
			
			//横线
			ImageView iv = new ImageView(mContent);
			iv.setBackgroundResource(R.drawable.divider);
			// A one-pixel, full-width divider follows every row, including the last.
			LinearLayout.LayoutParams ivlLP = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, 1);
			contentLayout.addView(iv, ivlLP);
		}
	}
	
}
