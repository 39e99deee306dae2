/*
 * Removes the recipe currently shown from the favourites. getURL builds the fav_remove request
 * with type t=1. end deletes the local Fav rows whose contentid equals Content.meishi_id, then
 * shows a toast. The progress dialog is created in progressbarShow and dismissed in progressEnd,
 * which relies on it having been created.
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
import com.caltarel.eat.content.Content;

import org.dom4j.Element;

public class CDelCollectTask extends CommonTask {

	private ProgressDialog dialog;
	private String delId;
	private Content mContent;
	public CDelCollectTask(Content mCollect) {
		super(mCollect);
		this.mContent = mCollect;
		// The id is captured once here and used for the URL; end reads Content.meishi_id again at
		// the time it runs.
		delId = Content.meishi_id;
	}

	@Override
	public void start(Element e) {
	}
	public void end(String meunText) {
		// The id is joined straight into the clause, so a meishi_id of 42 gives contentid=42.
		String where = "contentid=" + Content.meishi_id;
		DBHelper.DeleteFav(DBData.getMeishiDb(mContent), where);
		Toast.makeText(mContent, "取消成功", Toast.LENGTH_SHORT).show();
	}
	public String getURL() {
		String url = "http://api.recipes.example/eat_health/fav_remove.php";
		url = MyUtils.setUrlParam(url, "i", delId);
		url = MyUtils.setUrlParam(url, "t", "1");
		url = MyUtils.setUrlParam(url, "source", "android_ec");
		return url;
	}

	@Override
	public void progressbarShow() {
		dialog = ProgressDialog.show(mContent, "", "删除中…");
		// 设置这个progressDialog 可以用“Back”键消除
        dialog.setCancelable(true); 
        // Back dismisses the dialog, and returning false leaves the default cancel handling in
        // place.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener(){  
            public boolean onKey(DialogInterface dialog,  
                    int keyCode, KeyEvent event){  
            if (keyCode == KeyEvent.KEYCODE_BACK){
            	dialog.dismiss();
            }
            return false;  
            }  
        }); 
        // 设置这个progressDialog 按“Cancel”键消除
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
        	public void onCancel(DialogInterface dialog){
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
