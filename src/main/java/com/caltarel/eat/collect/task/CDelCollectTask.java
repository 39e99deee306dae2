/*
 * Deletes one favourite, a recipe or an ingredient, from the Collect screen. The constructor
 * captures the chosen Fav and its content id, and getURL sends that id to the removal endpoint.
 * When the request finishes, end removes the entry from the matching in-memory list, refreshes
 * that list's adapter, deletes the local database row and shows a toast. progressbarShow opens a
 * cancelable dialog, and progressEnd closes it.
 */
package com.caltarel.eat.collect.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.DBData;
import com.caltarel.eat.base.DBHelper;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.collect.Collect;
import com.caltarel.eat.collect.entity.Fav;

import org.dom4j.Element;

public class CDelCollectTask  extends CommonTask {
	private Collect mCollect;
	private int position;
	private String delId;
	private Fav fav;
	private ProgressDialog dialog;
	
	public CDelCollectTask(Collect base,int position) {
		super(base);
		mCollect = base;
		this.position = position;
		// The entry is taken here while position still points at it. Position must be a valid
		// index into the list for the current type.
		if("menu".equals(mCollect.type)){
			fav = mCollect.menuFav.get(position);
		}else{
			fav = mCollect.fooderFav.get(position);
		}
		delId = fav.getContentId();
	}

	/**
	 * Nothing is read from the response; end works only from the fields set in the constructor.
	 */
	@Override
	public void start(Element root) {

	}
	

	@Override
	public void end(String params) {
		// The entry itself is removed, as the list may have changed while the request ran; a
		// reloaded list no longer holds it.
		if("menu".equals(mCollect.type)){
			mCollect.menuFav.remove(fav);
			mCollect.mMenuAdapter.notifyDataSetChanged();
		}else{
			mCollect.fooderFav.remove(fav);
			mCollect.mFooderAdapter.notifyDataSetChanged();
		}
		
		
		// sqlEscapeString wraps the id in single quotes and doubles any quote inside it, so id 12
		// gives the clause contentid='12'.
		DBHelper.DeleteFav(DBData.getMeishiDb(mCollect), "contentid=" + DatabaseUtils.sqlEscapeString(delId));

		Toast.makeText(mCollect, "删除成功", Toast.LENGTH_SHORT).show();
	}

	@Override
	public String getURL() {
		String url = "http://api.recipe-service.example/eat_health/fav_remove.php";
		url = MyUtils.setUrlParam(url, "i", delId);
		// A type of "menu" sends t=1, and any other type sends t=2, matching the flags the two
		// list tasks request.
		if("menu".equals(mCollect.type)){
			url = MyUtils.setUrlParam(url, "t", "1");
		}else{
			url = MyUtils.setUrlParam(url, "t", "2");
		}
		url = MyUtils.setUrlParam(url, "source", "android_ec");
		return url;
	}

	@Override
	public void progressbarShow() {
		dialog = ProgressDialog.show(mCollect, "", "删除中…");
		dialog.setCancelable(true);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Returning false leaves the key unconsumed, so other handling of the back key
				// still happens after the dismiss.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
				}
				return false;
			}
		});
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void progressEnd() {
		super.progressEnd();
		// The dialog is the one progressbarShow created, so this throws if progressbarShow has not
		// run first.
		dialog.dismiss();
	}



}
