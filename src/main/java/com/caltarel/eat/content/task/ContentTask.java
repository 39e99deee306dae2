/*
 * Loads one recipe and shows it on Content. start receives the parsed XML root and only collects
 * values into the task's own fields. end then checks them and writes them into the Content screen
 * and its views, so nothing on screen changes before end runs. A missing or empty title counts as
 * a failed load: a toast appears and the screen keeps its previous data. Each run rebuilds the
 * ingredient rows, shopping list, step views and dish grid from scratch, which lets Content start
 * a new task to reload.
 */
package com.caltarel.eat.content.task;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.AsyncBitmapLoader;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.content.Content;
import com.caltarel.eat.content.entity.Image;
import com.caltarel.eat.content.entity.NewsContent;
import com.caltarel.eat.content.entity.Zhuliao;
import com.caltarel.eat.content.listener.CBigPicListener;
import com.caltarel.eat.content.listener.CFooderItemTouchListener;
import com.caltarel.eat.content.listener.CSnsPostListener;
import com.caltarel.eat.shoplist.entity.Shop;
import com.caltarel.eat.showdishes.entity.Dishes;
import com.caltarel.eat.util.GetHabituUtil;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.dom4j.Element;

/**
 * 菜谱详细内容task：
 * |-- 解析content.php返回的XML，装载到Content中
 * |-- 显示标题、图片、主辅料、做法步骤
 */
public class ContentTask extends CommonTask {

	private Content mContent;
	private NewsContent content = new NewsContent();
	private List<Zhuliao> zhuliaos = new ArrayList<Zhuliao>();
	private List<Zhuliao> fuliaos = new ArrayList<Zhuliao>();
	private List<Zhuliao> tiaoliaos = new ArrayList<Zhuliao>();
	private List<Image> makes = new ArrayList<Image>();
	private List<Dishes> dishes = new ArrayList<Dishes>();
	private String yyxx = "";
	private boolean isArticle = false;
	/**
	 * Thread pool handed to the image loader, which serves the top picture and every step picture.
	 */
	private ExecutorService exec = Executors.newCachedThreadPool();
	private AsyncBitmapLoader loader;

	public ContentTask(Content c) {
		super(c);
		mContent = c;
		loader = new AsyncBitmapLoader(mContent, exec);
	}

	@Override
	public void start(Element e) {
		// A missing id becomes 0; a non-numeric id makes parseInt throw.
		content.setId(Integer.parseInt(text(e, "id", "0")));
		content.setTitle(text(e, "title", ""));
		content.setTitlePic(text(e, "titlepic", ""));
		content.setNewsPhoto(text(e, "newsphoto", ""));
		content.setSmallText(text(e, "smalltext", ""));
		content.setHref(text(e, "href", ""));
		content.setHeat(text(e, "heat", ""));
		content.setHeatDesc(text(e, "heat_desc", ""));
		content.setShareTitle(text(e, "share_title", ""));
		content.setShareWord(text(e, "share_word", ""));
		// Only the text "1" counts as true; a missing tag falls back to "0", which is false.
		content.setHav("1".equals(text(e, "is_hav", "0")));
		isArticle = "1".equals(text(e, "is_article", "0"));
		readZhuliao(e, "zhuliao", zhuliaos);
		readZhuliao(e, "fuliao", fuliaos);
		readZhuliao(e, "tiaoliao", tiaoliaos);
		// 做法步骤：每步一段文字和若干图片
		Element e_make = e.element("make");
		if (e_make != null) {
			// Steps keep the XML item order, which end turns into the 1-based numbering.
			Iterator<?> i_item = e_make.elementIterator("item");
			while (i_item.hasNext()) {
				Element e_item = (Element) i_item.next();
				Image image = new Image();
				image.setTitle(text(e_item, "title", ""));
				Iterator<?> i_img = e_item.elementIterator("img");
				while (i_img.hasNext()) {
					// Each img child adds one picture URL in document order; a step may have none.
					image.getImages().add(((Element) i_img.next()).getText());
				}
				makes.add(image);
			}
		}
		// 营养信息：name:content:required，条目之间用;;
		Element e_yyxx = e.element("yyxx");
		if (e_yyxx != null) {
			Iterator<?> i_item = e_yyxx.elementIterator("item");
			while (i_item.hasNext()) {
				Element e_item = (Element) i_item.next();
				// Example: items A/2g/yes and B/1g/no give "A:2g:yes;;B:1g:no"; ";;" is added only
				// between items.
				yyxx += (yyxx.length() > 0 ? ";;" : "") + text(e_item, "name", "") + ":"
						+ text(e_item, "content", "") + ":" + text(e_item, "required", "");
			}
		}
		// 大家做的这道菜
		Element e_dishes = e.element("dishes");
		if (e_dishes != null) {
			Iterator<?> i_item = e_dishes.elementIterator("item");
			while (i_item.hasNext()) {
				Element e_item = (Element) i_item.next();
				Dishes d = new Dishes();
				d.setId(text(e_item, "id", ""));
				d.setDescr(text(e_item, "descr", ""));
				d.setPhoto(text(e_item, "photo", ""));
				dishes.add(d);
			}
		}
	}

	/**
	 * Adds one Zhuliao per item under the named element and does nothing when that element is
	 * absent. Body types from the tizhi items go into two parallel strings, each entry ending in
	 * ";": items X/1 and Y/2 give "X;Y;" and "1;2;". An item with no tizhi gets two empty strings.
	 */
	private void readZhuliao(Element e, String name, List<Zhuliao> list) {
		Element e_list = e.element(name);
		if (e_list == null) {
			return;
		}
		Iterator<?> i_item = e_list.elementIterator("item");
		while (i_item.hasNext()) {
			Element e_item = (Element) i_item.next();
			String habitus = "";
			String habituFlag = "";
			Element e_tizhi = e_item.element("tizhi");
			if (e_tizhi != null) {
				Iterator<?> i_tizhi = e_tizhi.elementIterator("item");
				while (i_tizhi.hasNext()) {
					Element e_t = (Element) i_tizhi.next();
					habitus += text(e_t, "title", "") + ";";
					habituFlag += text(e_t, "t", "") + ";";
				}
			}
			list.add(new Zhuliao(text(e_item, "title", ""), text(e_item, "km", ""),
					text(e_item, "titlepic", ""), habitus, habituFlag));
		}
	}

	private static String text(Element e, String name, String def) {
		// def is returned only when the child element is missing; a present but empty child gives
		// an empty string.
		return e.element(name) != null ? e.elementText(name) : def;
	}

	@Override
	public void end(String result) {
		// A closing screen is left alone, so a task that completes after the user leaves does not
		// touch its views.
		if (mContent.isFinishing()) {
			return;
		}
		// This is the only failure test. On failure nothing is assigned to Content, so the
		// previous content, flags and views stay.
		if (content.getTitle() == null || "".equals(content.getTitle())) {
			Toast.makeText(mContent, "加载失败", Toast.LENGTH_SHORT).show();
			return;
		}
		mContent.content = content;
		mContent.isArticle = isArticle;
		mContent.yyxxStr = yyxx;
		// 分享完成的提示，分享时用的是以分享标题取得的服务
		UMServiceFactory.getUMSocialService(content.getShareTitle(), RequestType.SOCIAL).registerListener(new CSnsPostListener(mContent));

		((TextView) mContent.findViewById(R.id.title)).setText(content.getTitle());
		((TextView) mContent.findViewById(R.id.desc)).setText(content.getSmallText());
		TextView heat = (TextView) mContent.findViewById(R.id.heat);
		// Example: heat "120" and desc "low" give "热量：120大卡，low 〉营养信息".
		heat.setText("热量：" + content.getHeat() + "大卡，" + content.getHeatDesc() + " 〉营养信息");

		// 顶部大图，缓存后分享使用
		final ImageView topPic = (ImageView) mContent.findViewById(R.id.top_pic);
		String photo = content.getNewsPhoto();
		// The cache file name is the text after the last "/", so "img/a/b.jpg" gives "b.jpg"; with
		// no "/" the whole string is used.
		String picId = photo.substring(photo.lastIndexOf("/") + 1);
		Bitmap cacheBit = loader.loadBitmap(photo, picId, CacheUtil.DIR_CACHED_IMG,
				new AsyncBitmapLoader.ILoadImageCallback() {
					public void onImageLoaded(Bitmap bm, String imageUrl) {
						if (bm != null) {
							topPic.setImageBitmap(bm);
						}
					}
				});
		// A bitmap returned at once is shown right away. Otherwise the placeholder stays until the
		// callback sets the loaded picture.
		if (cacheBit != null) {
			topPic.setImageBitmap(cacheBit);
		} else {
			topPic.setImageResource(R.drawable.content_nopic);
		}

		// 收藏状态
		if (content.isHav()) {
			mContent.collects.setTag("取消收藏");
			mContent.collects.setImageResource(R.drawable.added_collect);
		} else {
			mContent.collects.setTag("加入收藏");
			mContent.collects.setImageResource(R.drawable.index_collect_icon);
		}

		// 主料、辅料、调料
		mContent.shoppingList.clear();
		// shoppingList was cleared just above, so a reload replaces its rows; each showShicai call
		// appends one Shop per ingredient row.
		showShicai((LinearLayout) mContent.findViewById(R.id.shicaipanel), zhuliaos, "主料", "a");
		showShicai((LinearLayout) mContent.findViewById(R.id.fuliao), fuliaos, "辅料", "b");
		showShicai((LinearLayout) mContent.findViewById(R.id.tiaoliao), tiaoliaos, "调料", "c");
		// The upload button shows only for a recipe, not an article, that has at least one
		// ingredient in any of the three groups.
		mContent.upload.setVisibility(!isArticle && mContent.shoppingList.size() > 0 ? View.VISIBLE : View.GONE);

		// 购物清单中是否已有这道菜
		List<Shop> stored = (List<Shop>) TreatRom.Reader("/data/data/com.caltarel.eat/shoppinglist.code");
		// A null stored list is handled by the loop condition and leaves inList false.
		boolean inList = false;
		for (int i = 0; stored != null && i < stored.size(); i++) {
			// Appending "" turns a null meishi_id into "null" instead of throwing, so the
			// comparison still runs.
			if ((Content.meishi_id + "").equals(stored.get(i).getId())) {
				inList = true;
			}
		}
		// Tag and icon are set together so the state text and the picture always match.
		mContent.addShoppingList.setTag(inList ? "移出购物清单" : "添加到购物清单");
		mContent.addShoppingList.setImageResource(inList ? R.drawable.added_shoplist : R.drawable.index_shop_icon);

		// 做法步骤，图片点击看大图；每步 文字|图片|图片，步骤之间;;
		String make = "";
		// Builds the step string in the form ContentPic.onCreate parses from its make extra: steps
		// Wash with a.jpg and Boil with none give "Wash|a.jpg;;Boil".
		for (int i = 0; i < makes.size(); i++) {
			make += (i > 0 ? ";;" : "") + makes.get(i).getTitle();
			for (String img : makes.get(i).getImages()) {
				make += "|" + img;
			}
		}
		// Text for speech is the title, "。", the summary, then each numbered step with no
		// separator, e.g. "Soup。Hot1、Boil2、Serve".
		String source = content.getTitle() + "。" + content.getSmallText();
		LinearLayout makeLayout = (LinearLayout) mContent.findViewById(R.id.make);
		// Cleared so a reload does not add a second copy of the steps.
		makeLayout.removeAllViews();
		for (int i = 0; i < makes.size(); i++) {
			TextView step = new TextView(mContent);
			step.setText((i + 1) + "、" + makes.get(i).getTitle());
			makeLayout.addView(step);
			source += (i + 1) + "、" + makes.get(i).getTitle();
			for (String img : makes.get(i).getImages()) {
				final ImageView iv = new ImageView(mContent);
				// Every picture view gets the whole step string as its tag and its own step index
				// in the listener.
				iv.setTag(make);
				iv.setOnClickListener(new CBigPicListener(mContent, i));
				Bitmap bit = loader.loadBitmap(img, img.substring(img.lastIndexOf("/") + 1),
						CacheUtil.DIR_CACHED_IMG, new AsyncBitmapLoader.ILoadImageCallback() {
							public void onImageLoaded(Bitmap bm, String imageUrl) {
								if (bm != null) {
									iv.setImageBitmap(bm);
								}
							}
						});
				if (bit != null) {
					iv.setImageBitmap(bit);
				} else {
					iv.setImageResource(R.drawable.nopic);
				}
				makeLayout.addView(iv);
			}
		}
		mContent.source = source;
		mContent.isPlay = source.length() > 0;

		// 大家做的
		mContent.dishes.clear();
		// Copies into Content's own list, the one dishesAdapter is bound to, then refreshes the
		// grid.
		mContent.dishes.addAll(dishes);
		mContent.dishesAdapter.notifyDataSetChanged();
	}

	/**
	 * Adds one inflated row per ingredient to layout and one matching Shop to
	 * Content.shoppingList. zft is the group label and sort is the order key passed from end ("a",
	 * "b" or "c"). The row's tag is the ingredient name. Any zft other than 主料 or 辅料 goes to
	 * setTiliao.
	 */
	private void showShicai(LinearLayout layout, List<Zhuliao> list, String zft, String sort) {
		layout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			Zhuliao z = list.get(i);
			View row = LayoutInflater.from(mContent).inflate(R.layout.content_item_shicai, null);
			((TextView) row.findViewById(R.id.name)).setText(z.getTitle());
			((TextView) row.findViewById(R.id.num)).setText(z.getKm());
			((TextView) row.findViewById(R.id.habitus)).setText(z.getHabitu().replace(";", " "));
			row.setTag(z.getTitle());
			row.setOnTouchListener(new CFooderItemTouchListener(mContent));
			layout.addView(row);

			Shop shop = new Shop();
			shop.setId(Content.meishi_id);
			shop.setTitle(content.getTitle());
			shop.setName(z.getTitle());
			shop.setNum(z.getKm());
			shop.setZft(zft);
			shop.setSort(sort);
			if ("主料".equals(zft)) {
				shop.setZhuliao(z.getTitle());
			} else if ("辅料".equals(zft)) {
				shop.setFuliao(z.getTitle());
			} else {
				shop.setTiliao(z.getTitle());
			}
			mContent.shoppingList.add(shop);
		}
	}

	@Override
	public String getURL() {
		// Parameters are added one at a time; id reads the static Content.meishi_id when the
		// request is built.
		String url = "http://api.recipes.example/eat_health/content.php";
		url = MyUtils.setUrlParam(url, "id", Content.meishi_id);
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
