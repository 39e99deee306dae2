/*
 * Models one topic's detail page: the topic itself, its comment list, and a separate best_comment
 * list that uses the same Comment type. A comment can carry a Quote with a user name and text. A
 * topic can link to RelateRecipe entries and list the users who liked it.
 */
package com.caltarel.meishi.netresponse;

import com.caltarel.meishi.mode.SocialShareInfo;
import com.caltarel.meishi.mode.TopicImageModel;
import com.caltarel.meishi.mode.UserInfo;

import java.util.ArrayList;

public class TopicDetailNetResult extends BaseResult {
	public DetailInfo topic;
	public ArrayList<Comment> comment_list;
	public ArrayList<Comment> best_comment;
	
	public static class DetailInfo {
		public UserInfo user_info;
		public String check_text;
		public String content;
		/**
		 * img_num is a separate int, and nothing here keeps it in step with imgs.length.
		 */
		public TopicImageModel[] imgs;
		public String pid;
		public SocialShareInfo share;
		public int img_num;
		public int ding_num;
		public int is_ding;
		public int cai_num;// 踩量
		public int is_cai;// 是否踩
		public String time;
		public RelateRecipe[] recipes;
		public String jump2;
		public int comment_num;

		/**
		 * zan_users is null when absent.
		 */
		public ArrayList<UserInfo> zan_users;
		
	}
	
	public static class Comment {
		public String comment_id;
		public UserInfo user_info;
		public String content;
		public Quote quote;
		/**
		 * floors_num is an int, while floors is kept as a string.
		 */
		public int floors_num;
		public String floors;
		public String create_time;
		
		public int ding_num;
		public int is_ding;
		public int cai_num;// 踩量
		public int is_cai;// 是否踩

		public int img_num;
		public String zhiding;
		public String best_icon;
	}
	
	public static class Quote {
		public String user_name;
		public String content;
	}
	
	public static class RelateRecipe {
		public String id;
		public String title;
		public String titlepic;
		/**
		 * rate and is_video are ints, and the other recipe fields are strings.
		 */
		public int rate;
		public String make_time;
		public String kouwei;
		public String gongyi;
		public String author;
		public int is_video;
		public String step;
	}
}
