/*
 * Adds the recipe currently shown to the favourites. getURL builds the fav_add request from the
 * static Content.meishi_id with type t=1. end stores a matching Fav row in the local database and
 * shows a success toast. progressbarShow creates the ProgressDialog held in dialog, and
 * progressEnd dismisses it, so progressEnd depends on progressbarShow having run first.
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
import com.caltarel.eat.content.Content;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Element;

/*
 * 菜谱收藏Task
 */
public class CAddCollectTask extends CommonTask{
	private Content mContent;
	private ProgressDialog dialog;
	public CAddCollectTask(Content mContent) {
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
		// The local row takes its id, title and picture from the loaded content object; the id is
		// turned into text by concatenation with an empty string.
		fav.setContentId(mContent.content.getId() + "");
		fav.setTitle(mContent.content.getTitle());
		fav.setTitlePic(mContent.content.getTitlePic());
		TimeStamp time = new TimeStamp();
		String timeStamp = time.getTimeStamp() + "";
		fav.setTimeStamp(timeStamp);
		// Flag "1" marks a recipe entry and matches t=1 in getURL; the food-item task writes "2".
		fav.setFlag("1");
		list.add(fav);
		// The single favourite is wrapped in a list because insertFav takes a list.
		DBHelper.insertFav(DBData.getMeishiDb(mContent), list);
		Toast.makeText(mContent, "收藏成功", Toast.LENGTH_SHORT).show();
		
	}
	@Override
	public String getURL() {
		String url = "http://api.recipes.example/eat_health/fav_add.php";
		// Each setUrlParam call returns a new URL string, so the result must be reassigned for the
		// next parameter to build on it.
		url = MyUtils.setUrlParam(url, "i", Content.meishi_id);
		url = MyUtils.setUrlParam(url, "t", "1");
		url = MyUtils.setUrlParam(url, "source", "android_ec");		
		return url;
	}

	@Override
	public void progressbarShow() {
        dialog = ProgressDialog.show(mContent, "", "收藏中…");
		// 设置这个progressDialog 可以用“Back”键消除
        dialog.setCancelable(true); 
        // Back dismisses the dialog directly. Returning false still lets the default back handling
        // run, and because the dialog is cancelable that handling cancels it.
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
		// The dialog is dismissed after the parent's own end-of-progress handling.
		dialog.dismiss();
	}
}
