/*
 * Loads one page of comments for the comment list screen and shows them. getURL builds the request
 * from the screen's id and current page, start walks the parsed XML response and collects each
 * comment into a private list, and end merges that list into the screen's shared list. end also
 * attaches or refreshes the adapter and toggles the load-more footer and the empty-list view. The
 * screen's IsFirstLoad and IsMoreLoad flags decide between replacing and appending, and this task
 * resets them once they have been used.
 */
package com.caltarel.eat.comment.task;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.comment.CommentList;
import com.caltarel.eat.comment.adapter.CommentAdapter;
import com.caltarel.eat.comment.entity.Comment;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class CommentListTask extends CommonTask {
	private CommentList mComment;
	/**
	 * Filled by start and then copied into the screen's list by end.
	 */
	private List<Comment> comments = new ArrayList<Comment>();

	public CommentListTask(CommentList mComment) {
		super(mComment);
		this.mComment = mComment;
	}

	@Override
	public void end(String result) {
		Log.i("Task", "IsMoreLoad=" + mComment.IsMoreLoad);
		// A fresh load replaces the screen's list, while a load-more appends to it.
		if (!mComment.IsMoreLoad) {
			mComment.list.clear();
		}
		mComment.list.addAll(comments);
		Log.i("Task", "list.size=" + mComment.list.size());
		// Only the first load that is not an append creates the adapter and binds it to the
		// ListView. Later loads reuse that adapter and only notify it, which also ends append
		// mode.
		if (mComment.IsFirstLoad && !mComment.IsMoreLoad) {
			mComment.adapter = new CommentAdapter(mComment.list, mComment);
			mComment.getListView().setAdapter(mComment.adapter);
			mComment.IsFirstLoad = false;
		} else {
			mComment.adapter.notifyDataSetChanged();
			mComment.IsMoreLoad = false;
		}
		// With 7 parsed comments and the footer showing, a toast appears and the footer is
		// removed. With 10 or more, the footer is added if it is absent. An empty batch also
		// removes any footer.
		if (comments != null && comments.size() > 0) {
			if (comments.size() < 10) {
				if (mComment.getListView().getFooterViewsCount() > 0) {
					Toast.makeText(mComment, "没有数据了", Toast.LENGTH_SHORT).show();
					mComment.getListView().removeFooterView(mComment.footview);
				}
			} else {
				if (mComment.getListView().getFooterViewsCount() <= 0) {
					mComment.getListView().addFooterView(mComment.footview);
				}
			}
		} else {
			if (mComment.getListView().getFooterViewsCount() > 0) {
				Toast.makeText(mComment, "没有数据了", Toast.LENGTH_SHORT).show();
				mComment.getListView().removeFooterView(mComment.footview);
			}
		}
		// The empty-list placeholder is shown only when the merged list has no rows.
		if (mComment.list != null && mComment.list.size() > 0) {
			mComment.findViewById(R.id.null_list).setVisibility(View.GONE);
		} else {
			mComment.findViewById(R.id.null_list).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void start(Element root) {
		String total = "";
		// If total is missing or is not a number, parseInt throws and the exception is logged. In
		// that case num keeps its previous value.
		if (root.element("total") != null)
			total = root.elementText("total");
		Log.i("Task", "total=" + total);
		try {
			mComment.num = Integer.parseInt(total);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		// Comments are read from every comment child of every data element, in document order. Any
		// missing field becomes an empty string.
		for (Iterator<?> i_data = root.elementIterator("data"); i_data
				.hasNext();) {
			Element e_data = (Element) i_data.next();
			for (Iterator<?> i_comment = e_data.elementIterator("comment"); i_comment
					.hasNext();) {
				Comment comment = new Comment();
				Element e_comment = (Element) i_comment.next();
				comment.setContent(e_comment.element("content") != null ? e_comment
						.elementText("content") : "");
				comment.setCreateTime(e_comment.element("create_time") != null ? e_comment
						.elementText("create_time") : "");
				comment.setCreateSource(e_comment.element("create_source") != null ? e_comment
						.elementText("create_source") : "");
				comment.setFloor(e_comment.element("floor") != null ? e_comment
						.elementText("floor") : "");
				comment.setUserId(e_comment.element("user_id") != null ? e_comment
						.elementText("user_id") : "");
				comment.setUserName(e_comment.element("user_name") != null ? e_comment
						.elementText("user_name") : "");
				comment.setPhoto(e_comment.element("photo") != null ? e_comment
						.elementText("photo") : "");
				comments.add(comment);
			}
		}
	}

	/**
	 * Adds the id, page and source parameters through MyUtils.setUrlParam. curPage becomes text
	 * through string concatenation.
	 */
	@Override
	public String getURL() {
		String url = "http://api.cookbook.example/app/get_pl.php";
		url = MyUtils.setUrlParam(url, "id", mComment.id);
		url = MyUtils.setUrlParam(url, "page", mComment.curPage + "");
		url = MyUtils.setUrlParam(url, "source", "android_ec");
		return url;
	}

	@Override
	public void progressbarShow() {
		mComment.findViewById(R.id.list_pb).setVisibility(View.VISIBLE);
	}

	/**
	 * Hides the list spinner that progressbarShow made visible, after the base class has done its
	 * own handling.
	 */
	@Override
	protected void progressEnd() {
		super.progressEnd();
		mComment.findViewById(R.id.list_pb).setVisibility(View.GONE);
	}

}
