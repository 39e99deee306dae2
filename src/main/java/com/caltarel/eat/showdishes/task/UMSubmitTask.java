/*
 * Uploads one NewsContent entry (id, short text and title picture) as a multipart request on a
 * background thread, using the account email and password stored in shared preferences. A progress
 * dialog covers the upload. Afterwards a status of 200 shows a success dialog whose button hides
 * the keyboard and moves to ShowDishes with the same id, and a status of 0 shows a network-error
 * toast. sharedQQWeibo is a separate entry point that posts to a microblog when the sharing toggle
 * is on and a token is stored.
 */
package com.caltarel.eat.showdishes.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.HttpRequestWraper;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.content.entity.NewsContent;
import com.caltarel.eat.showdishes.ShowDishes;
import com.caltarel.eat.showdishes.UploadMenus;
import com.caltarel.eat.showdishes.util.UploadPicUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSubmitTask extends AsyncTask<NewsContent, String, String> {
	private static final String TAG="Task";
	private UploadMenus mMenu;
		private SharedPreferencesHelper helper=null;
		public UMSubmitTask(UploadMenus mMenu){
			this.mMenu=mMenu;
			helper=new SharedPreferencesHelper(mMenu, "eatToLiveHealthy");
			Log.i(TAG, "正在上传");
		}
		private ProgressDialog myDialog=null;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myDialog=ProgressDialog.show(mMenu, "提示", "正在上传……");
		}

	@Override
	protected String doInBackground(NewsContent...params) {
		HttpRequestWraper wraper;
		// Stays 0 when the upload throws IOException, which onPostExecute reports as a network
		// problem.
		int statusCode=0;
		
		NewsContent mContent=params[0];
		Map<String, String> param=new HashMap<String, String>();
		param.put("id",mContent.getId()+"");
		param.put("content", mContent.getSmallText());
		param.put("source", "android_ec");
		
		try {
			List<HttpRequestWraper.FormFile> files=new ArrayList<HttpRequestWraper.FormFile>();
			wraper=new HttpRequestWraper(helper.getValue("useremail"), helper.getValue("userpassword"), "http://api.cookbook.example/eat_health/news_my.php", param, files);
			try {
				// A failure building the FormFile is only printed, and upload is still called.
				files.add(wraper.new FormFile(mContent.getTitlePic(), "image/jpeg", "photos"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			statusCode=wraper.upload();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "statusCode="+statusCode);
		return statusCode+"";
	}
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		myDialog.dismiss();
		// Any status other than 200 or 0 closes the progress dialog with no further message.
		if ("200".equals(result)) {
			showDialog();
		}else if("0".equals(result)){
			Toast.makeText(mMenu, "您的网络似乎不太通畅,请检查您的网络连接.", Toast.LENGTH_SHORT).show();
		}
	}
	public void showDialog() {
		new AlertDialog.Builder(mMenu)
        .setTitle("提示")
        .setMessage("上传成功\n请等待审核后会显示")
        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
        		@Override
                public void onClick(DialogInterface dialog, int which) {
             // 隐藏输入框
                	if (mMenu.getCurrentFocus()!=null) {
						((InputMethodManager) mMenu.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(mMenu.getCurrentFocus().getWindowToken(), 
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
                	// Opens ShowDishes for the same id and finishes this screen, so it is removed
                	// from the back stack.
                	Intent intent=new Intent(mMenu,ShowDishes.class);
                	intent.putExtra("id", mMenu.id);
                	mMenu.startActivity(intent);
                	mMenu.finish();
                	mMenu.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
        			}
        })
            .show();
	}
	
	public void sharedQQWeibo(String desc) {
		// Runs only when the toggle's tag is "1" and a non-empty access token is stored. It then
		// closes the progress dialog and shows the same success dialog as a 200 upload, without
		// waiting for the post's result, since uploadWeboPic only starts a thread.
		if ("1".equals(mMenu.sharedQzone.getTag()) && mMenu.helper.getValue("qqWeiboAccessToken")!=null
				&& !"".equals(mMenu.helper.getValue("qqWeiboAccessToken"))) {
			mMenu.oAuthV2.setOpenid(helper.getValue("qqWeiboOpenId"));
			mMenu.oAuthV2.setAccessToken(helper.getValue("qqWeiboAccessToken"));
			UploadPicUtil.uploadWeboPic(mMenu,mMenu.oAuthV2, desc, mMenu.title,mMenu.imageUrl);
			myDialog.dismiss();
			showDialog();
		}
	}
}
