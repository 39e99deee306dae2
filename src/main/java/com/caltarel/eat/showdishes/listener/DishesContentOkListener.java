/*
 * Handles the comment submit button on DishesContent. It records an analytics event, rejects an
 * empty comment with a toast, then reads the stored user id. With no id, a dialog offers to open
 * AddUserDialog for a result; with an id, SendCommentImgTask is started to post the comment.
 */
package com.caltarel.eat.showdishes.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.comment.task.SendCommentImgTask;
import com.caltarel.eat.showdishes.DishesContent;
import com.caltarel.eat.user.AddUserDialog;
import com.umeng.analytics.MobclickAgent;

public class DishesContentOkListener implements View.OnClickListener{
	private DishesContent	mContent;
	
	public DishesContentOkListener(DishesContent dishesContent){
		this.mContent = dishesContent;
	}
	
	public void onClick(View v) {
		MobclickAgent.onEvent(mContent, "ViewUploadOnePage","Pinglun");
		// Prefixing an empty string turns the editable text into a String, and trim makes input of
		// only whitespace count as empty.
		String commentStr = (""+ mContent.commentText.getText()).trim();
		if(commentStr == null || "".equals(commentStr)){
			Toast.makeText(mContent, "评论内容不能为空", Toast.LENGTH_SHORT).show();
			return ;
		}
		final String userId = mContent.helper.getValue("userid");
		
		if(userId == null || "".equals(userId)){//用户未登录，弹出提示
			AlertDialog.Builder builder = new AlertDialog.Builder(mContent);
            builder.setTitle("提示")
           .setMessage("未登录，是否登录？")
           .setPositiveButton("确认",new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dlg, int sumthin) {	
          		Intent intent = new Intent(mContent, AddUserDialog.class);
          		// Started with request code 1 so the login outcome comes back to DishesContent.
          		mContent.startActivityForResult(intent,1);
        		mContent.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
              }
           })
           .setNegativeButton("取消",new DialogInterface.OnClickListener() {
              // Cancel does nothing beyond closing the dialog.
              public void onClick(DialogInterface dlg, int sumthin){
              }
          }).show();
		}else{		//用户已登录，发表评论

            new SendCommentImgTask(mContent).execute();
		}
	}

}
