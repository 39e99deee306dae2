/*
 * Holds ColumnInfo, a column id that can be passed in an Intent as a Parcelable.
 */
package com.caltarel.meishi.mode;

import android.os.Parcel;
import android.os.Parcelable;

public class TopicInfo {

	/** A topic column (community) to open. */
	public static class ColumnInfo implements Parcelable {

		public String gid;

		public ColumnInfo() {
		}

		/**
		 * Reads gid back in the same order writeToParcel wrote it; any new field must be written
		 * and read at the same position.
		 */
		protected ColumnInfo(Parcel in) {
			gid = in.readString();
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(gid);
		}

		/**
		 * Android looks up this static CREATOR to rebuild the object from a Parcel.
		 */
		public static final Parcelable.Creator<ColumnInfo> CREATOR = new Parcelable.Creator<ColumnInfo>() {

			@Override
			public ColumnInfo createFromParcel(Parcel source) {
				return new ColumnInfo(source);
			}

			@Override
			public ColumnInfo[] newArray(int size) {
				return new ColumnInfo[size];
			}
		};
	}
}
