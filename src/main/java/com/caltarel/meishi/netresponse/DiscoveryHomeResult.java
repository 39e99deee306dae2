/*
 * Models one page of a mixed feed. faxian_list holds ListItem entries, and each entry carries a
 * numeric type plus several optional payload objects: recipe, goods, video, topic, article, menu,
 * event or ad data. Nested classes define the smaller payloads, while the rest reuse types from
 * other result classes and the mode package. The string fields timestamp and page come with the
 * page.
 */
package com.caltarel.meishi.netresponse;

import android.view.View;

import com.iflytek.voiceads.NativeADDataRef;
import com.caltarel.meishi.mode.ListDishInfo;
import com.caltarel.meishi.mode.ListGoodsInfo1;
import com.caltarel.meishi.mode.ListShicaiInfo;
import com.caltarel.meishi.mode.TopicImageModel;
import com.caltarel.meishi.mode.UserInfo;
import com.caltarel.meishi.mode.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class DiscoveryHomeResult extends BaseResult {
	public String timestamp;
	public String faxian_region;
	public String page;
	public ArrayList<ListItem> faxian_list;
	
	/**
	 * A single class serves every feed entry. Payload fields that do not apply to an entry stay
	 * null, so readers must null-check the payload they pick by type.
	 */
	public static class ListItem {
		public int type;
		public String tag;
		public String id;
		public String title;
		public GongYiInfo gongyi_info;
		public ListDishInfo recipe_info;
		public ZTInfo zt_info;
		public ListGoodsInfo1 goods_info;
		public ListShicaiInfo shicai_info;
		public VideoItem video_list;
		public TopicColumnNetResult.TopicItem topic_info;
		/**非接口返回字段*/
		public transient View adContainer;
		/**
		 * isExposured is set only by client code and starts false. adContainer above it is
		 * transient, so Java serialization skips the view.
		 */
		public boolean isExposured=false;
		public NativeADDataRef adItem;
		public CaiDanInfo caidan_info;
		public HuoDongInfo huodong;
		public DuanziInfoBean duanzi_info;
		/**
		 * article_info and wechat_info use the same ArticalInfo shape.
		 */
		public ArticalInfo article_info;
		public ArticalInfo wechat_info;
	}

	public static class CaiDanInfo {
		public String id;
		public String caidan_name;
		/**
		 * The photos array may be null if it was never filled.
		 */
		public String[] photos;
	}

	public static class ArticalInfo {
		public String id;
		public String title;
		public String smalltext;
		public String titlepic;
		public String web_url;
	}

	public static class GongYiInfo {
		public String gongyi;
		public List<ListDishInfo> recipes;
	}

	public static class ZTInfo {
		public String id;
		public String photo;
		public String descr;
		public String create_time;
		public int fav_num;
		public int zan_num;
		public String f_s_type;
		public UserInfo user_info;
	}
	
	public static class HuoDongInfo{
		public String huodong_id;
		public int huodong_type;
		public TopicImageModel img;
	}
}
