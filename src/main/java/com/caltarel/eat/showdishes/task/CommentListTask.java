/*
 * Fetches one page of comments for the photo whose pid the DishesContent holds. getURL builds the
 * request from pid and curPage. start turns the XML root into Comment objects kept in this task,
 * and end copies them into the activity's shared list. end then decides whether the "more" footer
 * stays and creates or refreshes the adapter. end relies on start having filled the buffer first,
 * and the progress bar is shown and hidden around the request.
 */
package com.caltarel.eat.showdishes.task;

import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.comment.entity.Comment;
import com.caltarel.eat.showdishes.DishesContent;
import com.caltarel.eat.showdishes.adapter.DishesContentAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * 解析一张菜谱照片的评论列表
 */
public class CommentListTask extends CommonTask {
	private DishesContent mContent;
	/**
	 * Holds only what this task parsed. The activity's list is the one that accumulates across
	 * pages.
	 */
	private List<Comment> comments = new ArrayList<Comment>();

	public CommentListTask(DishesContent mContent) {
		super(mContent);
		this.mContent = mContent;
	}

	@Override
	public void end(String result) {
		mContent.list.addAll(comments);
		// Fewer than 10 comments is taken as the last page. Example: 7 comments on page 3 remove
		// the footer and show the toast, while 7 on page 1 remove it silently. Exactly 10 keeps
		// the footer, so the end is only noticed when the next page returns fewer.
		if (comments.size() < 10) {
			if (mContent.listView.getFooterViewsCount() > 0) {
				mContent.listView.removeFooterView(mContent.footview);
				if (mContent.curPage > 1)
					Toast.makeText(mContent, "没有数据了", Toast.LENGTH_SHORT).show();
			}
		} else {
			// The count check stops the same footer from being added twice.
			if (mContent.listView.getFooterViewsCount() <= 0) {
				mContent.listView.addFooterView(mContent.footview);
			}
		}
		//首次加载创建适配器，加载更多则修改适配器
		if (mContent.adapter == null) {
			mContent.adapter = new DishesContentAdapter(mContent, mContent.list);
			mContent.listView.setAdapter(mContent.adapter);
		} else {
			// Cleared once a later page is shown, so another load can be started.
			mContent.isMoreLoad = false;
			mContent.adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void start(Element root) {
		// Walks each data element and, inside it, each comment element. A missing child element
		// becomes "" rather than null.
		for (Iterator<?> i_data = root.elementIterator("data"); i_data.hasNext();) {
			Element e_data = (Element) i_data.next();
			for (Iterator<?> i_comment = e_data.elementIterator("comment"); i_comment.hasNext();) {
				Element e_comment = (Element) i_comment.next();
				Comment comment = new Comment();
				comment.setContent(e_comment.element("content") != null ? e_comment.elementText("content") : "");
				comment.setCreateTime(e_comment.element("create_time") != null ? e_comment.elementText("create_time") : "");
				comment.setCreateSource(e_comment.element("create_source") != null ? e_comment.elementText("create_source") : "");
				comment.setFloor(e_comment.element("floor") != null ? e_comment.elementText("floor") : "");
				comment.setUserId(e_comment.element("user_id") != null ? e_comment.elementText("user_id") : "");
				comment.setUserName(e_comment.element("user_name") != null ? e_comment.elementText("user_name") : "");
				comment.setPhoto(e_comment.element("photo") != null ? e_comment.elementText("photo") : "");
				comments.add(comment);
			}
		}
	}

	@Override
	public String getURL() {
		String url = "http://api.cookbook.example/app/get_cook_pl.php";
		// pid and curPage are read when the URL is built, so curPage must already be set to the
		// wanted page.
		url = MyUtils.setUrlParam(url, "pid", mContent.pid);
		url = MyUtils.setUrlParam(url, "page", mContent.curPage + "");
		url = MyUtils.setUrlParam(url, "source", "android_ec");
		return url;
	}

	@Override
	public void progressbarShow() {
		mContent.findViewById(R.id.list_pb).setVisibility(View.VISIBLE);
	}

	@Override
	protected void progressEnd() {
		super.progressEnd();
		// Hides the same progress bar that progressbarShow made visible, after the base class has
		// finished its own step.
		mContent.findViewById(R.id.list_pb).setVisibility(View.GONE);
	}
}
