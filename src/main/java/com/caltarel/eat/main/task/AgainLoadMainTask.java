/*
 * Fetches the home-screen XML, or reads the cached main.xml when offline, and flattens it into one
 * Item. The Item holds three sections (solar terms, food and daily meals) as ';'-joined strings.
 * doInBackground picks the source, and start parses it; for the meal section, the entry matching
 * the current time of day is moved to the front. end publishes the Item to IndexHome.items and
 * rebuilds the menu views. getURL adds an MD5 of the cached text to each request, and cacheIs
 * replaces that cache file.
 */
package com.caltarel.eat.main.task;

import android.util.Log;

import com.caltarel.eat.Consts;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MD5;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.main.IndexHome;
import com.caltarel.eat.main.adapter.MenuAdapter;
import com.caltarel.eat.main.entity.Item;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

/**
 * 加载首页
 * 
 *
 */
public class AgainLoadMainTask extends CommonTask {

	private static final String TAG = "Task";
	private IndexHome mMain;
	/**
	 * Built fresh by start and handed to IndexHome in end. It stays null if start never ran.
	 */
	private Item item = null;
	/**
	 * The parsed document root, set either by the network fetch or by getLocalIs from the cached
	 * file.
	 */
	private Element root;

	public AgainLoadMainTask(IndexHome mMain) {
		super(mMain);
		this.mMain = mMain;
	}

	@Override
	protected String doInBackground(String... params) {
		if(getURL() == null){
			return "end";
		} else {
			if(isNetWork(base)) {
				root = getRootElementByGet(getURL());
			} else {
				// offline: use the cached copy, fall back to the network if none
				getLocalIs();
				// Forced to 200 so that a root read from the cache passes the success check below
				// without a network response.
				responseCode = 200;
				if(root == null) {
					root = getRootElementByGet(getURL());
				}
			}
			Log.i(TAG, "getXML="+getURL()+responseCode);
			// start runs only on a success status with a parsed root. Otherwise no new Item is
			// built.
			if(SUCCESS.equals(responseCode+"")){
				if(root != null)
					start(root);
			}else{
				if(NONET.equals(responseCode+"")){
				}
			}
			publishProgress();
			return responseCode+"";		
		}
	}

	/**
	 * Each section is stored as parallel ';'-joined strings, one entry per item, with ids, images
	 * and types at the same positions. For example, two items give "a;b;" for ids. Missing
	 * elements become empty entries, so positions stay aligned.
	 */
	@Override
	public void start(Element root) {
		Element e_item = null;
		item = new Item();
		String top_img = "";
		if(root.element("top_img") != null) {
			top_img = root.elementText("top_img");
		}
		item.setTopImg(top_img);
		String solar_title = "";
		if(root.element("solar_title") != null) {
			solar_title = root.elementText("solar_title");
		}
		item.setSolarTermsTitle(solar_title);
		String imgs = "";
		String types = "";
		String ids = "";
		Iterator<?> i_solar = root.elementIterator("solar_data");
		// Each solar_data element overwrites the previous one's strings on item, so only the last
		// element is kept. The same holds for eat_data and can_data below.
		while(i_solar.hasNext()) {
			Element e_solar = (Element)i_solar.next();
			imgs = "";
			types = "";
			ids = "";
			Iterator<?> i_item = e_solar.elementIterator("item");
			while(i_item.hasNext()) {
				e_item = (Element)i_item.next();
				String img = "";
				if(e_item.element("img") != null) {
					img = e_item.elementText("img");
				}
				imgs += img+";";
				String id = "";
				if(e_item.element("obj_id") != null) {
					id = e_item.elementText("obj_id");
				}
				ids += id+";";
				String type = "";
				if(e_item.element("type") != null) {
					type = e_item.elementText("type");
				}
				types += type+";";
			}
			item.setSolarTermsId(ids);
			item.setSolarTermsImg(imgs);
			item.setSolarTermsType(types);
		}
		String eat_title = "";
		if(root.element("eat_title") != null) {
			eat_title = root.elementText("eat_title");
		}
		item.setEatTitle(eat_title);
		Iterator<?> i_eat =  root.elementIterator("eat_data");
		String img = "";
		while(i_eat.hasNext()) {
			Element e_eat = (Element)i_eat.next();
			imgs = "";
			types = "";
			ids = "";
			Iterator<?> i_item = e_eat.elementIterator("item");
			while(i_item.hasNext()) {
				e_item = (Element)i_item.next();
				img = "";
				if(e_item.element("img") != null) {
					img = e_item.elementText("img");
				}
				String id = "";
				if(e_item.element("obj_id") != null) {
					id = e_item.elementText("obj_id");
				}
				ids += id+";";
				imgs += img+";";
				String type = "";
				if(e_item.element("type") != null) {
					type = e_item.elementText("type");
				}
				types += type+";";
			}
			item.setEatId(ids);
			item.setEatImg(imgs);
			item.setEatType(types);
		}
		String can_title = "";
		if(root.element("can_title") != null) {
			can_title = root.elementText("can_title");
		}
		item.setEverydayTitle(can_title);
		String can = "";
		Iterator<?> i_can = root.elementIterator("can_data");
		while(i_can.hasNext()) {
			Element e_can = (Element)i_can.next();
			int cani = 0;
			String cans = "";
			imgs = "";
			types = "";
			ids = "";
			String firstCan = "",firstImg = "",firstId = "",firstType = "";
			int i = 0;
			Iterator<?> i_item = e_can.elementIterator("item");
			while(i_item.hasNext()) {
				e_item = (Element)i_item.next();
				String img_small = "";
				if(e_item.element("img_small") != null) {
					img_small = e_item.elementText("img_small");
				}
				can = "";
				if(e_item.element("can") != null) {
					can = e_item.elementText("can");
				}
				cans += can+";";
				String id = "";
				if(e_item.element("obj_id") != null) {
					id = e_item.elementText("obj_id");
				}
				ids += id+";";
				Date date = new Date();
				int hour = date.getHours();
				int minutes = date.getMinutes();
				Log.i(TAG, "hour"+hour);
				// pick the meal matching the current time of day
				String curCan = "";
				// Maps the clock to a meal key. Hours 5–10 give zao, 11–14 zhong, 15–16 xiawucha,
				// 17–21 wan, and 22–23 and 1–4 yexiao; for example, 18:30 gives wan. 00:01–00:59
				// also gives yexiao, but at 00:00 the key stays empty and matches only an item
				// whose can is empty.
				if(hour > 4 && hour <= 10) {
					curCan = "zao";
				} else if((hour <= 10 && (hour != 10 || minutes <= 0)) || hour > 14) {
					if((hour <= 14 && (hour != 14 || minutes <= 0)) || hour > 16) {
						if((hour <= 16 && (hour != 16 || minutes <= 0)) || hour > 21) {
							if(((hour > 21 || (hour == 21 && minutes > 0)) && hour <= 24)
								|| ((hour > 0 || (hour == 0 && minutes > 0)) && hour <= 4)) {
								curCan = "yexiao";
							}
						} else {
							curCan = "wan";
						}
					} else {
						curCan = "xiawucha";
					}
				} else {
					curCan = "zhong";
				}
				
				imgs += img_small+";";
				// cani is overwritten on each match, so if several items match, the last one wins.
				// The first* values take the full-size img, while every other entry uses
				// img_small.
				if(curCan.equals(can)) {
					cani = i;
					firstCan = "";
					if(e_item.element("can") != null) {
						firstCan = e_item.elementText("can");
					}
					firstImg = "";
					if(e_item.element("img") != null) {
						firstImg = e_item.elementText("img");
					}
					firstId = "";
					if(e_item.element("obj_id") != null) {
						firstId = e_item.elementText("obj_id");
					}
					firstType = "";
					if(e_item.element("type") != null) {
						firstType = e_item.elementText("type");
					}
				}
				String type = "";
				if(e_item.element("type") != null) {
					type = e_item.elementText("type");
				}
				types += type+";";
				i++;
			}
			// smallImg is split without a limit, so trailing empty entries are dropped and its
			// length bounds the loop. The other arrays use -1 to keep theirs.
			String[] smallImg = imgs.split(";");
			String[] canArray = cans.split(";", -1);// keep trailing empty entries, in line with the images
			String[] typeArray = types.split(";", -1);
			String[] idArray = ids.split(";", -1);
			cans = "";
			ids = "";
			types = "";
			imgs = "";
			// current meal first, then the others in their original order
			for(int j=0;j<smallImg.length;j++) {
					if(j == 0) {
						cans += firstCan+";";
						imgs += firstImg+";";
						ids += firstId+";";
						types += firstType+";";
						if(cani != j) {
							cans += canArray[j]+";";
							imgs += smallImg[j]+";";
							ids += idArray[j]+";";
							types += typeArray[j]+";";
						}
					} else {
						if(cani != j) {
							cans += canArray[j]+";";
							imgs += ""+smallImg[j]+";";
							ids += idArray[j]+";";
							types += typeArray[j]+";";
						}
					}
			}
			Log.i(TAG, "newCan"+cans);
			item.setEverydayCan(cans);
			item.setEverydayId(ids);
			item.setEverydayImg(imgs);
			item.setEverydayType(types);
		}
	}

	@Override
	protected void getLocalIs() {
		InputStream is = null;
		try {
			is = CacheUtil.getIs(Consts.ROOT_DIR+"xml/", "main.xml");
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		SAXReader reader = new SAXReader();
		Document document = null;
		try {
			document = reader.read(is);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		if(document != null) {
	        root = document.getRootElement();
		}		
	}

	@Override
	protected void cacheIs(String is) {
		String path = Consts.ROOT_DIR+"xml/"+"main.xml";
		File file = new File(path);
		if(file.exists()) {
			file.delete();
		}
		try {
			CacheUtil.cacheStr(is, Consts.ROOT_DIR+"xml/", "main.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void end(String params) {
		if(item != null) {
			mMain.items = item;
			MenuAdapter adapter = new MenuAdapter(mMain, mMain.items);
			adapter.getView(new MenuAdapter.IEndCallback() {
				
				@Override
				public void end() {
				}
			});
		}
	}

	@Override
	public void progressbarShow() {
	}

	@Override
	public String getURL() {
		String url = MyUtils.setUrlParam("http://api.foodapp.example/eat_health/main.php", "format", "xml");
		url = MyUtils.setUrlParam(url, "sw", mMain.getwidth()+"");
		url = MyUtils.setUrlParam(url, "sh", mMain.gethigh()+"");
		url = MyUtils.setUrlParam(url, "rid", helper.getValue("regid"));
		InputStream is = null;
		try {
			is = CacheUtil.getIs(Consts.ROOT_DIR+"xml/", "main.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(is != null) {
			String str = CacheUtil.InputStreamToString(is);
			url = MyUtils.setUrlParam(url, "c_md5", MD5.toMd5(str.getBytes()));
		}
		url = MyUtils.setUrlParam(url, "source", "android_ec");
		return url;
	}
	
}
