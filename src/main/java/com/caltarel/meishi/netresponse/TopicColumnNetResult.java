/*
 * Models a topic list for a group: a message count, topic entries and the group's info. TopicItem
 * extends TopicItemBase and so inherits relateRow. GroupInfo is Parcelable, so writeToParcel and
 * the Parcel constructor must handle the same fields in the same order. Its three booleans travel
 * as single bytes, and Android rebuilds instances through CREATOR.
 */
package com.caltarel.meishi.netresponse;

import android.os.Parcel;
import android.os.Parcelable;

import com.caltarel.meishi.mode.ClickInfo;
import com.caltarel.meishi.mode.TopicImageModel;
import com.caltarel.meishi.mode.UserInfo;

import java.util.ArrayList;

public class TopicColumnNetResult extends BaseResult {
	public Message message;
	public ArrayList<TopicItem> topic_list;
	public GroupInfo groups_info;
	
	public static class TopicItemBase {
		/**
		 * Typed as Object, so any value can be attached here and readers must cast it.
		 */
		public Object relateRow;
	}
	
	public static class TopicItem extends TopicItemBase {
		public UserInfo user_info;
		public ClickInfo jump;
		public String jump2;
		
		public int gid;
		public int can_delete;
		public String tid,sourceType;
		public String check_text;
		public String summary;
		
		public int is_ding;
		public int ding_num;
		public int comment_num;
		public int img_num;
		public String zhiding;
		public String time;
		public TopicImageModel[] imgs;
		
		/**
		 * Both tracking URLs are plain strings on the entry.
		 */
		public String pv_trackingURL;
		public String click_trackingURL;
		/**
		 * Each entry can hold a whole SendResponseMode object.
		 */
		public SendResponseMode mode;

		public FromInfo recipe_info;
	}

	public static class FromInfo {
		public ClickInfo from;
		public String title;
	}
	
	public static class Message {
		public int num;
	}
	
	public static class GroupInfo implements Parcelable {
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
		
		@Override
		public int describeContents() {
			// Returns 0 because no file descriptors are written.
			return 0;
		}
		
		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// This order is the parcel layout: int, three strings, five ints, then three bytes. A
			// new field must be added at the same position in GroupInfo(Parcel), or every later
			// read shifts.
			dest.writeInt(this.gid);
			dest.writeString(this.name);
			dest.writeString(this.img);
			dest.writeString(this.description);
			dest.writeInt(this.topic_num);
			dest.writeInt(this.type);
			dest.writeInt(this.fans_amount);
			dest.writeInt(this.show_amount);
			dest.writeInt(this.signin_amount);
			// Each boolean is written as 1 or 0.
			dest.writeByte(is_can_send?(byte)1:(byte)0);
			dest.writeByte(is_focus?(byte)1:(byte)0);
			dest.writeByte(is_signin?(byte)1:(byte)0);
		}
		
		/**
		 * Declaring the Parcel constructor removes Java's implicit no-arg one, so this explicit
		 * constructor keeps plain creation possible.
		 */
		public GroupInfo() {
			
		}
		
		protected GroupInfo(Parcel in) {
			this.gid = in.readInt();
			this.name = in.readString();
			this.img = in.readString();
			this.description = in.readString();
			this.topic_num = in.readInt();
			this.type = in.readInt();
			this.fans_amount = in.readInt();
			this.show_amount = in.readInt();
			this.signin_amount = in.readInt();
			// Any non-zero byte reads as true.
			this.is_can_send = (in.readByte())==(byte)0?false:true;
			this.is_focus = (in.readByte()) == (byte)0?false:true;
			this.is_signin = (in.readByte()) == (byte)0?false:true;
		}
		
		/**
		 * Android looks up this public static field to unmarshal GroupInfo. newArray only
		 * allocates an array of nulls.
		 */
		public static final Parcelable.Creator<GroupInfo> CREATOR = new Parcelable.Creator<GroupInfo>() {

			@Override
			public GroupInfo createFromParcel(Parcel source) {
				return new GroupInfo(source);
			}

			@Override
			public GroupInfo[] newArray(int size) {
				return new GroupInfo[size];
			}
		};
	}

}
