/*
 * Shows the comments for the item in the id and title extras, one page at a time, and lets the
 * user post a new one. onCreate starts CommentListTask for page 1. Tapping the footer row sets
 * IsMoreLoad, advances curPage and starts another load. Both tasks receive this activity, whose
 * fields are public. Posting repeats the blank-text and login checks, then runs OkCommentTask.
 */
package com.caltarel.eat.comment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ListActivityBase;
import com.caltarel.eat.comment.adapter.CommentAdapter;
import com.caltarel.eat.comment.entity.Comment;
import com.caltarel.eat.comment.task.CommentListTask;
import com.caltarel.eat.comment.task.OkCommentTask;
import com.caltarel.eat.user.AddUserDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表
 */
public class CommentList extends ListActivityBase {
	public String			id;
	public List<Comment>	list		= new ArrayList<Comment>();
	public CommentAdapter	adapter;
	public View				footview;
	public boolean			IsFirstLoad	= true;
	public boolean			IsMoreLoad	= false;
	/**
	 * Starts at 1 and is incremented before each load that the footer starts.
	 */
	public int				curPage		= 1;
	public int				num;
	public EditText			commentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.commentlist);
		id			= getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		commentText	= (EditText) findViewById(R.id.edt_pl);
		// This exact instance is what onListItemClick compares against by identity.
		footview	= LayoutInflater.from(this).inflate(R.layout.list_more, null);
		findViewById(R.id.send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if ("".equals((commentText.getText() + "").trim())) {
					Toast.makeText(CommentList.this, "评论内容不能为空", Toast.LENGTH_SHORT).show();
					return;
				}
				//用户未登录，弹出提示
				String userId = helper.getValue("userid");
				if (userId == null || "".equals(userId)) {
					new AlertDialog.Builder(CommentList.this).setTitle("提示").setMessage("未登录，是否登录？")
							.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dlg, int which) {
									startActivityForResult(new Intent(CommentList.this, AddUserDialog.class), 1);
									overridePendingTransition(R.anim.push_left_in, R.anim.hold);
								}
							}).setNegativeButton("取消", null).show();
					// Stops here; nothing is sent until send is tapped again.
					return;
				}
				new OkCommentTask(CommentList.this).execute();
			}
		});
		new CommentListTask(this).execute();
	}

	/**
	 * Inside this method, id is the clicked row's id parameter, which hides the id field that
	 * holds the item's id.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		//加载更多
		if (v == footview) {
			IsMoreLoad = true;
			curPage++;
			new CommentListTask(this).execute();
		}
	}
}
