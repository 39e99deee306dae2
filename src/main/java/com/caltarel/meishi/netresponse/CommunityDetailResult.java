/*
 * Holds a group's detail record plus two lists of manager entries as public fields, with no
 * behaviour beyond what BaseResult provides.
 */
package com.caltarel.meishi.netresponse;

import java.util.ArrayList;

public class CommunityDetailResult extends BaseResult {

	private static final long serialVersionUID = 1L;

	public GroupInfo groups_info;
	
	public ArrayList<Manager> manager_first;
	
	public ArrayList<Manager> manager_second;
	
	/**
	 * Has the same fields as TopicColumnNetResult.GroupInfo plus content_detail, but unlike that
	 * class it is not Parcelable.
	 */
	public static class GroupInfo {
		public int gid;
		public String name;
		public String img;
		public String description;
		public int topic_num;
		public int type;
		public int fans_amount;
		public int show_amount;
		public int signin_amount;
		public boolean is_can_send;
		public boolean is_focus;
		public boolean is_signin;
		public String content_detail;
	}
	
	public static class Manager {
		public String user_name;
		public String user_id;
		public String avatar;
	}
	
}
