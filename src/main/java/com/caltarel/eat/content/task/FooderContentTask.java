/*
 * Loads one ingredient and shows it on FooderContent. start collects the XML values into the
 * task's own Shicai, nutrition string and recipe list. end checks the title, then copies these
 * into the screen, sets the texts, the collected icon and the picture, and swaps the recipe list.
 * An empty title means a failed load: a toast appears and nothing changes. The request is made by
 * ingredient name and the user's body types.
 */
package com.caltarel.eat.content.task;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.content.FooderContent;
import com.caltarel.eat.content.entity.Fooder;
import com.caltarel.eat.content.entity.Shicai;
import com.caltarel.eat.util.GetHabituUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dom4j.Element;

/**
 * 食材详细内容task：解析shicai.php返回的XML，显示食材和用到它的菜谱。
 */
public class FooderContentTask extends CommonTask {

	private FooderContent mContent;
	private Shicai shicai = new Shicai();
	private List<Fooder> fooders = new ArrayList<Fooder>();
	private String yyxx = "";
	private ExecutorService exec = Executors.newCachedThreadPool();
	private AsyncBitmapLoader loader;

	public FooderContentTask(FooderContent c) {
		super(c);
		mContent = c;
		loader = new AsyncBitmapLoader(mContent, exec);
	}

	@Override
	public void start(Element e) {
		// Every field falls back to "" when its tag is missing, so none of these values is null.
		shicai.setId(text(e, "id"));
		shicai.setTitle(text(e, "title"));
		shicai.setImg(text(e, "img"));
		shicai.setHeat(text(e, "heat"));
		shicai.setHeatWord(text(e, "heat_word"));
		shicai.setHref(text(e, "href"));
		shicai.setShareTitle(text(e, "share_title"));
		shicai.setShareWord(text(e, "share_word"));
		shicai.setHabituDesc(text(e, "habitu_desc"));
		// Only "1" marks the ingredient as collected.
		shicai.setHav("1".equals(text(e, "is_hav")));
		Element e_yyxx = e.element("yyxx");
		if (e_yyxx != null) {
			Iterator<?> i_item = e_yyxx.elementIterator("item");
			while (i_item.hasNext()) {
				Element e_item = (Element) i_item.next();
				// Same format as the recipe page's nutrition string, e.g. "A:2g:yes;;B:1g:no",
				// with ";;" only between items.
				yyxx += (yyxx.length() > 0 ? ";;" : "") + text(e_item, "name") + ":"
						+ text(e_item, "content") + ":" + text(e_item, "required");
			}
		}
		// 用到这种食材的菜谱
		Element e_data = e.element("data");
		if (e_data != null) {
			Iterator<?> i_item = e_data.elementIterator("item");
			while (i_item.hasNext()) {
				Element e_item = (Element) i_item.next();
				Fooder fooder = new Fooder();
				fooder.setId(text(e_item, "id"));
				fooder.setName(text(e_item, "title"));
				fooder.setImg(text(e_item, "titlepic"));
				// Body types are joined in parallel, each entry ending in ";": items X/1 and Y/2
				// give habitus "X;Y;" and habituFlag "1;2;".
				String habitus = "";
				String habituFlag = "";
				Element e_tizhi = e_item.element("tizhi");
				if (e_tizhi != null) {
					Iterator<?> i_tizhi = e_tizhi.elementIterator("item");
					while (i_tizhi.hasNext()) {
						Element e_t = (Element) i_tizhi.next();
						habitus += text(e_t, "title") + ";";
						habituFlag += text(e_t, "t") + ";";
					}
				}
				fooder.setHabitus(habitus);
				fooder.setHabituFlag(habituFlag);
				fooders.add(fooder);
			}
		}
	}

	private static String text(Element e, String name) {
		// A missing child gives "", so callers cannot tell a missing tag from an empty one.
		return e.element(name) != null ? e.elementText(name) : "";
	}

	@Override
	public void end(String result) {
		// A closing screen is not updated.
		if (mContent.isFinishing()) {
			return;
		}
		// On failure nothing is assigned, so the previous shicai, yyxxStr and list stay.
		if (shicai.getTitle() == null || "".equals(shicai.getTitle())) {
			Toast.makeText(mContent, "加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		mContent.shicai = shicai;
		mContent.yyxxStr = yyxx;
		((TextView) mContent.findViewById(R.id.title)).setText(shicai.getTitle());
		((TextView) mContent.findViewById(R.id.desc)).setText(shicai.getHabituDesc());
		((TextView) mContent.findViewById(R.id.heat)).setText("热量：" + shicai.getHeat() + "大卡，"
				+ shicai.getHeatWord() + " 〉营养信息");
		if (shicai.isHav()) {
			mContent.collects.setTag("取消收藏");
			mContent.collects.setImageResource(R.drawable.added_collect);
		} else {
			mContent.collects.setTag("加入收藏");
			mContent.collects.setImageResource(R.drawable.index_collect_icon);
		}

		final ImageView pic = (ImageView) mContent.findViewById(R.id.pic);
		String img = shicai.getImg();
		// The cache name is the text after the last "/". A bitmap returned at once is shown;
		// otherwise the placeholder stays until the callback sets one.
		Bitmap cacheBit = loader.loadBitmap(img, img.substring(img.lastIndexOf("/") + 1),
				CacheUtil.DIR_CACHED_IMG, new AsyncBitmapLoader.ILoadImageCallback() {
					public void onImageLoaded(Bitmap bm, String imageUrl) {
						if (bm != null) {
							pic.setImageBitmap(bm);
						}
					}
				});
		if (cacheBit != null) {
			pic.setImageBitmap(cacheBit);
		} else {
			pic.setImageResource(R.drawable.content_nopic);
		}

		// This is the same list object the adapter holds, so it is refilled in place.
		mContent.fooders.clear();
		mContent.fooders.addAll(fooders);
		mContent.adapter.notifyDataSetChanged();
		// The hint above the list shows only when at least one recipe came back.
		mContent.findViewById(R.id.menu_hint).setVisibility(fooders.size() > 0 ? View.VISIBLE : View.GONE);
	}

	@Override
	public String getURL() {
		String url = "http://api.recipes.example/eat_health/shicai.php";
		// The ingredient is looked up by its name from the title extra, not by cpId.
		url = MyUtils.setUrlParam(url, "title", mContent.name);
		url = MyUtils.setUrlParam(url, "tzs", GetHabituUtil.getHabituName());
		url = MyUtils.setUrlParam(url, "format", "xml");
		url = MyUtils.setUrlParam(url, "source", "android_ec");
		return url;
	}

	@Override
	public void progressbarShow() {
		mContent.findViewById(R.id.content_pb).setVisibility(View.VISIBLE);
	}

	@Override
	protected void progressEnd() {
		super.progressEnd();
		mContent.findViewById(R.id.content_pb).setVisibility(View.GONE);
	}
}
