/*
 * Lets the user write a comment on the item passed in the id and title extras. Send rejects blank
 * text and asks a user with no saved userid to log in through AddUserDialog. Otherwise it starts
 * SendCommentTask with this activity.
 */
package com.caltarel.eat.comment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.comment.task.SendCommentTask;
import com.caltarel.eat.user.AddUserDialog;

/**
 * 发表评论
 */
public class Comment extends ActivityBase {
	public String	id;
	public EditText	text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		id		= getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		text	= (EditText) findViewById(R.id.text);
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Appending "" turns the Editable into a String, and trim makes whitespace-only
				// input count as empty.
				if ("".equals((text.getText() + "").trim())) {
					Toast.makeText(Comment.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				//用户未登录，弹出提示
				String userId = helper.getValue("userid");
				// getValue returns "" for a key that was never saved, so the empty check is the
				// one that catches a user who never logged in.
				if (userId == null || "".equals(userId)) {
					new AlertDialog.Builder(Comment.this).setTitle("提示").setMessage("未登录，是否登录？")
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dlg, int which) {
									startActivityForResult(new Intent(Comment.this, AddUserDialog.class), 1);
									overridePendingTransition(R.anim.push_left_in, R.anim.hold);
								}
							}).setNegativeButton("取消", null).show();
					// The comment is not sent on this tap; send must be pressed again after
					// logging in.
					return;
				}
				new SendCommentTask(Comment.this).execute();
			}
		});
	}
}
