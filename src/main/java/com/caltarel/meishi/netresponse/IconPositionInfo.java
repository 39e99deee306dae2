/*
 * Groups icon, image, colour and text settings for three screens into discovery, topic and
 * recommend beans. begin_datetime and end_datetime are kept as raw strings, and nothing here
 * parses or checks them. Only toString has logic. Because none of the nested beans override
 * toString, they print as default object identities rather than their contents.
 */
package com.caltarel.meishi.netresponse;

import java.util.ArrayList;

public class IconPositionInfo  extends BaseResult{
	public String begin_datetime;
	public String end_datetime;
	public DiscoveryBean discovery;
	public TopicBean topic;
	public RecommendBean recommend;
	@Override
	public String toString() {
		// Prints recommend before topic, which differs from the field order. Null fields appear as
		// "null".
		return "IconPositionInfo [begin_datetime=" + begin_datetime
				+ ", end_datetime=" + end_datetime + ", discovery=" + discovery
				+ ", recommend=" + recommend + ", topic=" + topic + "]";
	}
	
	public static class TopicBean{
		public String nav_add_friend_btn_icon;
		public String nav_plus_btn_icon;
		public String nav_search_btn_icon;
		public ArrayList<String> cate_icons ;
	}
	
	public static class DiscoveryBean{
		public String topbar_background_img;
		public ArrayList<String> topbar_cate_icons ;
	}
	
	public static class RecommendBean{
		public String nav_background_img;
		public String nav_mail_btn_icon;
		public String nav_plus_btn_icon;
		public String nav_search_box_icon;
		public String nav_search_hint_text;
		/**
		 * Colours and hint text are plain strings, and no parsing or validation happens here.
		 */
		public String nav_search_hint_text_color;
		public String nav_search_box_background_color;
		public String sancan_background_img;
		public String tabbar_background_img;
		
		/**
		 * A normal/highlight pair of strings. It is the element type of both tabbar_btn_text and
		 * tabbar_btn_icons.
		 */
		public static class TabbarBtnIconsBean{
			public String normal;
			public String highlight;
		}
		public ArrayList<TabbarBtnIconsBean> tabbar_btn_text;
		
		public ArrayList<TabbarBtnIconsBean> tabbar_btn_icons ;
		
		public String recommend_products_icon;
		
		public String recommend_products_feedback_icon;
		
		public String hot_products_icon;
		
		public String tel_me_why_btn_text_color;
		public String tel_me_why_btn_border_color;
		public String tel_me_why_btn_text;
		
		public ArrayList<String> function_cate_icons ;
		
		public ArrayList<String> func_icons;
		
		public String guess_favour_icon;
	}
	
}
