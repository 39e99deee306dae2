/*
 * Adds the food item shown (FooderContent.shicai) to the favourites. getURL builds the fav_add
 * request with t=2 and the item's id. end writes a Fav row built from the item's id, title and
 * image into the same database that the recipe favourites use, then shows a toast. The progress
 * dialog is created in progressbarShow and dismissed in progressEnd.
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
import com.caltarel.eat.collect.entity.Fav;
import com.caltarel.eat.collect.util.TimeStamp;
import com.caltarel.eat.content.FooderContent;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/*
 * 食材收藏
 */
public class FCAddCollectTask extends CommonTask{
	private FooderContent mContent;
	private ProgressDialog dialog;
	public FCAddCollectTask(FooderContent mContent) {
		super(mContent);
		this.mContent = mContent;
	}

	@Override
	public void start(Element e) {		
	}
	@Override
	public void end(String meunText) {
		List<Fav> list = new ArrayList<Fav>();
		Fav fav = new Fav();
		// The id is stored as text; FCDelCollectTask later matches contentid against the same
		// shicai id.
		fav.setContentId(mContent.shicai.getId() + "");
		fav.setTitle(mContent.shicai.getTitle());
		fav.setTitlePic(mContent.shicai.getImg());
		TimeStamp time = new TimeStamp();
		// The TimeStamp value is stored as text in the Fav row.
		String timeStamp = time.getTimeStamp() + "";
		fav.setTimeStamp(timeStamp);
		// Flag "2" is the type t sent below; the recipe task writes "1".
		fav.setFlag("2");
		list.add(fav);
		// The row is passed as a one-element list, which is the form insertFav takes.
		DBHelper.insertFav(DBData.getMeishiDb(mContent), list);
		Toast.makeText(mContent, "收藏成功", Toast.LENGTH_SHORT).show();
	}
	@Override
	public String getURL() {
		String url = "http://api.recipes.example/eat_health/fav_add.php";
		// Unlike the recipe task, the id comes from the loaded shicai object rather than a static
		// field, so shicai must be set before getURL runs.
		url = MyUtils.setUrlParam(url, "t", "2");
		url = MyUtils.setUrlParam(url, "i", mContent.shicai.getId());
		url = MyUtils.setUrlParam(url, "source", "android_ec");		
		return url;
	}

	@Override
	public void progressbarShow() {
        dialog = ProgressDialog.show(mContent, "", "收藏中…");
		// 设置这个progressDialog 可以用“Back”键消除
        dialog.setCancelable(true); 
		// Back dismisses the dialog, and returning false lets the default cancel handling still
		// run.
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
		// The dismiss relies on progressbarShow having created the dialog.
		dialog.dismiss();
	}
}
