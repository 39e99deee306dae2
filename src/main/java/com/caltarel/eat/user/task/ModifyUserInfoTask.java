/*
 * Uploads a member's new avatar from its local modiPath as a multipart "photo" part to
 * user_photo.php. HttpRequestWraper is given the member's email and password. On HTTP 200 it may
 * fill the member's head and rewrites the whole member list to disk. A toast reports success or
 * failure either way.
 */
package com.caltarel.eat.user.task;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.caltarel.eat.base.HttpRequestWraper;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.user.Users;
import com.caltarel.eat.user.entity.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 上传成员修改后的头像
 */
public class ModifyUserInfoTask extends AsyncTask<String, Integer, String> {

	private static final String TAG = "Task";
	private Users mUsers;
	private User user;

	public ModifyUserInfoTask(Users users, int pos) {
		this.mUsers = users;
		// Keeps a reference to the object held in users.list, so the change made in onPostExecute
		// is part of the list that gets written. A pos outside the list throws
		// IndexOutOfBoundsException here.
		this.user = users.list.get(pos);
	}

	@Override
	protected String doInBackground(String... params) {
		// Stays 0 when an IOException occurs, and 0 is then treated as a failure.
		int statusCode = 0;
		Map<String, String> param = new HashMap<String, String>();
		param.put("source", "android_ec");
		try {
			List<HttpRequestWraper.FormFile> files = new ArrayList<HttpRequestWraper.FormFile>();
			HttpRequestWraper wraper = new HttpRequestWraper(user.getEmail(), user.getPwd(),
					"http://api.recipes.example/eat_health/user_photo.php", param, files);
			// Added to the same list object that was passed to the constructor, before upload
			// runs.
			files.add(wraper.new FormFile(user.getModiPath(), "image/jpeg", "photo"));
			statusCode = wraper.upload();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "statusCode=" + statusCode);
		// Returned as text; only the exact string "200" counts as success.
		return statusCode + "";
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if ("200".equals(result)) {
			// 没有头像的成员以本地缓存的新头像显示
			if (user.getHead() == null || "".equals(user.getHead())) {
				user.setHead(user.getModiPath());
			}
			// Rewrites the complete member list, including this member's changes.
			TreatRom.write(mUsers.list, "/data/data/com.caltarel.eat/userlist.code");
			Toast.makeText(mUsers, "头像修改成功", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(mUsers, "头像修改失败", Toast.LENGTH_SHORT).show();
		}
	}
}
