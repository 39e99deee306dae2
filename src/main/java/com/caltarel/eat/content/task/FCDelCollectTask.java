/*
 * Removes the food item shown from the favourites. getURL sends fav_remove with type t=2 and the
 * item's id. end deletes the local Fav rows whose contentid equals that id, then shows a toast.
 * The progress dialog shown in progressbarShow is dismissed in progressEnd.
 */
package com.caltarel.eat.content.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.DBData;
import com.caltarel.eat.base.DBHelper;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.content.FooderContent;

import org.dom4j.Element;

public class FCDelCollectTask extends CommonTask {
	private ProgressDialog dialog;
	private String delId;
	private FooderContent mContent;
	public FCDelCollectTask(FooderContent mCollect) {
		super(mCollect);
		this.mContent = mCollect;
		// shicai is read here, so it must already be loaded when the task is created.
		delId = mCollect.shicai.getId();
	}

	@Override
	public void start(Element e) {
	}
	public void end(String meunText) {
		// The where clause is built from shicai's id at the time end runs, so an id of 7 gives
		// contentid=7.
		String where = "contentid=" + mContent.shicai.getId();
		DBHelper.DeleteFav(DBData.getMeishiDb(mContent), where);
		Toast.makeText(mContent, "取消成功", Toast.LENGTH_SHORT).show();
	}
	public String getURL() {
		String url = "http://api.recipes.example/eat_health/fav_remove.php";
		url = MyUtils.setUrlParam(url, "i", delId);
		url = MyUtils.setUrlParam(url, "t", "2");
		url = MyUtils.setUrlParam(url, "source", "android_ec");
		return url;
	}

	@Override
	public void progressbarShow() {
		dialog = ProgressDialog.show(mContent, "", "删除中…");
		// 设置这个progressDialog 可以用“Back”键消除
        dialog.setCancelable(true); 
		// Back dismisses the dialog; returning false keeps the default cancel handling.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return false;
			}
		});
		// 设置这个progressDialog 按“Cancel”键消除
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
	}

	protected void progressEnd() {
		super.progressEnd();
		// progressEnd needs the dialog that progressbarShow created.
		dialog.dismiss();
	}
}
