package com.caltarel.meishi;

import android.os.Environment;

public class AppConstants {

	/** Key in the "config" prefs of the areas a topic may be posted to (JSON list of AreaGroupInfo). */
	public static String topicAreaGroups = "topic_area_groups";

	/** Folder of the pictures taken for topics, ending with "/". */
	public static String picDir = Environment.getExternalStorageDirectory() + "/meishi/pic/";
}
