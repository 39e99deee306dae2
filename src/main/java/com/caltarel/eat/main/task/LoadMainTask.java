/*
 * Builds the home screen's data from the locally cached main.xml, then hands it to MenuAdapter and
 * schedules a network refresh. If no cached copy exists, it is first seeded from the bundled raw
 * resource. doInBackground loads the root element and, when parsing succeeded, start flattens its
 * sections into the shared Item. onPostExecute then stores that Item in mMain.items. After the
 * adapter's callback, it runs mMain.checkApp and starts a timer that launches AgainLoadMainTask
 * three seconds later if a network is present. Repeated child values are packed into
 * semicolon-terminated strings such as "a.jpg;b.jpg;", so parallel fields line up by position.
 */
package com.caltarel.eat.main.task;

import android.os.AsyncTask;
import android.util.Log;

import com.caltarel.eat.Consts;
import com.caltarel.eat.R;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.main.IndexHome;
import com.caltarel.eat.main.adapter.MenuAdapter;
import com.caltarel.eat.main.entity.Item;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.xml.sax.SAXException;

/**
 * 加载本地缓存的主界面数据，填充主页后定时刷新
 */
public class LoadMainTask extends AsyncTask<String, String, String>{
	private static final String TAG = "Task";
	private IndexHome mMain;
	private Element root;
	/**
	 * The Item is created up front, so end() still has an object to hand over when the XML could
	 * not be read; start then never runs and the Item carries no parsed values.
	 */
	private Item item = new Item();

	public LoadMainTask(IndexHome main) {
		super();
		this.mMain = main;
	}
	@Override
	protected String doInBackground(String... params) {
		getLocalIs();//一、取出root，本地main.xml
		Log.i(TAG,"\u672c\u5730\u5f97\u5230xmlroot"+root);
		if(root != null){
			start(root);//二、解析数据存入item
		}
		// The returned value is not used; onPostExecute only passes it on to super.
		return "200";
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		Log.i(TAG,"\u6267\u884cend");
		end(); //三、填充主页并安排刷新
	}
	/**
	 * 异步任务最后的处理
	 */
	private void end(){
		if(item != null){
			mMain.items= item;
			//调用适配器填充主页数据
			new MenuAdapter(mMain,mMain.items).getView(new MenuAdapter.IEndCallback() {
				
				@Override
				public void end() {
					//检查应用更新
					mMain.checkApp();
					executeTask();
				}
			});
		}
	}
	
	/**
	 * 指定定时器任务，延时3秒执行刷新首页的异步任务
	 */
	public void executeTask() {
			// Each call makes its own Timer, which fires once after 3000 ms.
			Timer timer = new Timer();
			timer.schedule(new TimerTask(){
				@Override
				public void run() {
					//3秒后判断是否有网络，如果有网络则执行刷新数据异步任务
					if(mMain.isNetWork(mMain)){
						Log.i(TAG,"3\u79d2\u540e\u6267\u884c\u5237\u65b0\u9996\u9875");
						new AgainLoadMainTask(mMain).execute();
					}
				}
			}, 3000);
	}
	/**
	 * 遍历xml，把主页数据存入item
	 * @param root
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void start(Element root) {
		//顶部轮播
		String top_img = "";
		// A missing element leaves an empty string, so the setters receive "" rather than null for
		// absent fields.
		if(root.element("top_img") != null){
			top_img = root.elementText("top_img");//广告顶部轮播
		}
		item.setTopImg(top_img);
		//节气标题
		String solar_title = "";
		if(root.element("solar_title") !=null){
			solar_title = root.elementText("solar_title");
		}
		item.setSolarTermsTitle(solar_title);
		//节气图片
		Iterator i_solar = root.elementIterator("solar_data");
		while(i_solar.hasNext()){
			Element e_solar = (Element) i_solar.next();
			String all_img = "";
			String all_type = "";
			String all_obj_id = "";
			Iterator i_item = e_solar.elementIterator("item");
			while(i_item.hasNext()){
				Element e_item = (Element) i_item.next();
				String img = "";
				if(e_item.element("img")	!=null){
					img = e_item.elementText("img");
				}
				// Missing children still add a separator. For example, images a, missing, c give
				// "a;;c;", so the i-th image, id and type all belong to the same item.
				all_img = all_img + img + ";";
				String obj_id = "";
				if(e_item.element("obj_id")	!=null){
					obj_id = e_item.elementText("obj_id");
				}
				all_obj_id = all_obj_id + obj_id + ";";//标记obj_id跳转
				String type = "";
				if(e_item.element("type")	!=null){
					type = e_item.elementText("type");
				}
				all_type = all_type + type + ";";
			}
			item.setSolarTermsId(all_obj_id);//obj_id
			item.setSolarTermsImg(all_img);//图片
			item.setSolarTermsType(all_type);
		}
		//美食标题
		String eat_title = "";
		if(root.element("eat_title") != null){
			eat_title = root.elementText("eat_title");
		}
		item.setEatTitle(eat_title);
		//美食图片
		Iterator i_eat = root.elementIterator("eat_data");
		while(i_eat.hasNext()){
			Element e_eat = (Element) i_eat.next();
			String all_img = "";
			String all_type = "";
			String all_obj_id = "";
			Iterator i_item = e_eat.elementIterator("item");
			while(i_item.hasNext()){
				Element e_item = (Element) i_item.next();
				String img = "";
				if(e_item.element("img") != null){
					img = e_item.elementText("img");
				}
				String obj_id = "";
				if(e_item.element("obj_id") != null){
					obj_id = e_item.elementText("obj_id");
				}
				all_obj_id = all_obj_id + obj_id + ";";
				all_img += img + ";";//多张图片用;分割开依次遍历
				String type = "";
				if(e_item.element("type") != null){
					type = e_item.elementText("type");
				}
				all_type = all_type + type + ";";
			}
			item.setEatId(all_obj_id);
			item.setEatImg(all_img);
			item.setEatType(all_type);//标记分类
		}
		//每日推荐标题
		String can_title = "";
		if(root.element("can_title") != null){
			can_title = root.elementText("can_title");
		}
		item.setEverydayTitle(can_title);
		//每日推荐图片
		Iterator i_can = root.elementIterator("can_data");
		while(i_can.hasNext()){
			Element e_can = (Element) i_can.next();
			String all_img = "";//缩略图
			String all_type = "";
			String all_can = "";
			String all_obj_id = "";	
			// flag counts the items in this can_data, and daodu_flag records the index of the item
			// whose can matches the current meal.
			int flag =0;
			int daodu_flag = 0;
			String daodu_img = "";//导读大图
			String daodu_can = "";//导读菜
			String daodu_obj_id = "";//导读菜Id
			String daodu_type = "";//导读菜的分类

			Iterator i_item = e_can.elementIterator("item");
			
			while(i_item.hasNext()){
				Element e_item = (Element) i_item.next();
				String img = "";
				if(e_item.element("img_small") != null){
					img = e_item.elementText("img_small");
				}
				String can = "";
				if(e_item.element("can") != null){
					can = e_item.elementText("can");
				}
				all_can = all_can + can + ";";
				String obj_id = "";
				if(e_item.element("obj_id") !=null){
					obj_id = e_item.elementText("obj_id");
				}
				all_obj_id = all_obj_id + obj_id + ";";
				int hour  = new Date().getHours();//获取系统的小时
				int mine  = new Date().getMinutes();//获取系统的分钟
				Log.i("Task", "hour"+hour);
				//按当前时间确定当前餐次
				String car = "";
				if(hour > 4 && hour <=10){
					car = "zao";					
				}else if((hour <= 10 && hour == 10 && mine > 0) || (hour > 10 && hour <= 14)){
					car = "zhong";					
				}else if((hour <=14 && hour == 14 && mine > 0) || (hour > 14 && hour <= 16)){
					car = "xiawucha";
				}else if((hour <= 16 && hour == 16 && mine > 0) || (hour > 16 && hour <= 21)){
					car = "wan";
				}else if(((hour > 21 || hour == 21 && mine > 0) && hour <= 24) || ((hour > 0 || hour == 0 && mine > 0) && hour <= 4)){
					car = "yexiao";
				}
				all_img = all_img + img + ";";//多张图片用;分割开依次遍历
				String type = "";
				if(e_item.element("type") != null){
					type = e_item.elementText("type");
				}
				all_type = all_type + type + ";";
				// When several items match, the last one wins, since later matches overwrite these
				// values. The lead item uses the full img, while the list uses img_small.
				if(car.equals(can)){
					daodu_flag = flag;
					if(e_item.element("can") != null){
						daodu_can = e_item.elementText("can");
					}else{
						daodu_can = "";
					}
					if(e_item.element("img") !=null){
						daodu_img = e_item.elementText("img");
					}else{
						daodu_img = "";
					}
					if(e_item.element("obj_id") != null){
						daodu_obj_id = e_item.elementText("obj_id");
					}else{
						daodu_obj_id = "";
					}
					if(e_item.element("type") !=null){
						daodu_type = e_item.elementText("type");
					}else{
						daodu_type = "";
					}
				}
				flag++;
			}
			String[] imgs = all_img.split(";");
			// cans, types and obj_ids keep trailing empty entries, while the loop below runs over
			// imgs.length.
			String[] cans = all_can.split(";", -1);//保留末尾的空项,与图片一一对应
			String[] types = all_type.split(";", -1);
			String[] obj_ids = all_obj_id.split(";", -1);
			String tt_can = "";//需要存储的string字符串,总字符串
			String tt_id = "";
			String tt_type = "";
			String tt_img = "";
			// The lead item goes first and is then skipped at its own index. For example, items A,
			// B, C with daodu_flag 1 give "B;A;C;".
			for(int i=0;i<imgs.length;i++){
				if(i == 0){
					tt_can +=daodu_can+";"+(i==daodu_flag?"":cans[i]+";");//导读菜名
					tt_img +=daodu_img+";"+(i==daodu_flag?"":imgs[i]+";");//导读大图
					tt_id +=daodu_obj_id+";"+(i==daodu_flag?"":obj_ids[i]+";");//导读菜的id
					tt_type +=daodu_type+";"+(i==daodu_flag?"":types[i]+";");//导读菜的分类类型
				}else{
					if(i==daodu_flag){
						continue;
					}
					tt_can +=cans[i]+";";//菜名
					tt_img += imgs[i]+";";//缩略图
					tt_id +=obj_ids[i]+";";//其它菜的id
					tt_type += types[i]+";";//其他菜的分类类型
				}
			}
			Log.i(TAG, "newCan"+tt_can);
			item.setEverydayCan(tt_can);//存储到item对象
			item.setEverydayId(tt_id);
			item.setEverydayImg(tt_img);
			item.setEverydayType(tt_type);
		}
	}

	/**
	 * If any read step fails, root stays null and doInBackground skips start.
	 */
	protected void getLocalIs() {
		InputStream is = null;
		if(!new File(Consts.ROOT_DIR+"xml/"+"main.xml").exists()){
			new File(Consts.ROOT_DIR+"xml/").mkdirs();
			copyResToSdcard();//没有缓存时先用程序自带的main.xml
		}
		try {
			is = CacheUtil.getIs(Consts.ROOT_DIR+"xml/", "main.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
		SAXReader reader = new SAXReader();
		//不解析外部实体
		try {
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		Document document = null;
		try {
			document = reader.read(is);
		} catch (DocumentException e) {
			e.printStackTrace();
		}
		if(document !=null){
			root = document.getRootElement();
		}
	}

	/**
	 * Writes the given XML text to the same main.xml path that getLocalIs reads, so a later load
	 * picks it up.
	 */
	protected void cacheIs(String is) {
		try {
			CacheUtil.cacheStr(is, Consts.ROOT_DIR+"xml/", "main.xml");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 把资源中的main.xml拷贝到sd卡
	 */
	public void copyResToSdcard() {
		try {
			// The caller creates the xml/ directory first, since FileOutputStream does not create
			// missing parent directories.
			String filePath = Consts.ROOT_DIR+"xml/"+"main.xml";
			File targetFile = new File(filePath);
			BufferedOutputStream bufEcrivain = new BufferedOutputStream(new FileOutputStream(targetFile));
			BufferedInputStream VideoReader = new BufferedInputStream(mMain.getResources().openRawResource(R.raw.main));
			byte[] buff = new byte[20480];
			int len;
			// Copies in 20 KB chunks until read returns no more bytes.
			while((len = VideoReader.read(buff))>0){
				bufEcrivain.write(buff, 0, len);
			}
			bufEcrivain.flush();
			bufEcrivain.close();
			VideoReader.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
