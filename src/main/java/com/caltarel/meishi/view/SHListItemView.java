/*
 * Inflates one topic row and keeps its child views in an ItemViewHolder. bind fills the views from
 * a TopicItem and hides parts that have no data. It wires seven clickable parts to one
 * ItemClickListener by action number, passing the holder along so the listener can refresh the
 * counts through bindCounts without rebinding the row.
 */
package com.caltarel.meishi.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.meishi.netresponse.TopicColumnNetResult;
import com.nostra13.universalimageloader.core.ImageLoader;

/** One topic of a list: author, text, first picture, recipe source, comment and praise counts. */
public class SHListItemView extends LinearLayout {

	/** Actions: 1 open, 2 author, 3 delete, 4 send again, 5 recipe source, 6 comment, 7 praise. */
	public interface ItemClickListener {
		void onClick(int action, TopicColumnNetResult.TopicItem item, ItemViewHolder holder);
	}

	public static class ItemViewHolder {
		public ImageView avatarView;
		public TextView nameView;
		public TextView timeView;
		public TextView deleteView;
		public TextView repostView;
		public TextView contentView;
		public ImageView imageView;
		public TextView fromView;
		public TextView commentView;
		public TextView praiseView;

		/** Shows the counts, which a comment or praise changes. */
		public void bindCounts(TopicColumnNetResult.TopicItem item) {
			commentView.setText("评论 " + item.comment_num);
			praiseView.setText("赞 " + item.ding_num);
			// Only is_ding 1 selects the view; any other value clears a selection left by an
			// earlier item.
			praiseView.setSelected(item.is_ding == 1);
		}
	}

	/**
	 * One holder per view, created with it and filled once in the constructor.
	 */
	private final ItemViewHolder holder = new ItemViewHolder();

	public SHListItemView(Context context) {
		super(context);
		inflate(context, R.layout.item_topic, this);
		holder.avatarView = (ImageView) findViewById(R.id.item_topic_avatar);
		holder.nameView = (TextView) findViewById(R.id.item_topic_name);
		holder.timeView = (TextView) findViewById(R.id.item_topic_time);
		holder.deleteView = (TextView) findViewById(R.id.item_topic_delete);
		holder.repostView = (TextView) findViewById(R.id.item_topic_repost);
		holder.contentView = (TextView) findViewById(R.id.item_topic_content);
		holder.imageView = (ImageView) findViewById(R.id.item_topic_image);
		holder.fromView = (TextView) findViewById(R.id.item_topic_from);
		holder.commentView = (TextView) findViewById(R.id.item_topic_comment);
		holder.praiseView = (TextView) findViewById(R.id.item_topic_praise);
	}

	public void bind(final TopicColumnNetResult.TopicItem item, final ItemClickListener listener) {
		if (item.user_info != null) {
			holder.nameView.setText(item.user_info.user_name);
			ImageLoader.getInstance().displayImage(item.user_info.avatar, holder.avatarView);
		}
		holder.timeView.setText(item.time);
		holder.contentView.setText(item.summary);
		// The picture view shows only the first image's small URL and is hidden when imgs is null
		// or empty.
		holder.imageView.setVisibility(item.imgs != null && item.imgs.length > 0 ? VISIBLE : GONE);
		if (item.imgs != null && item.imgs.length > 0) {
			ImageLoader.getInstance().displayImage(item.imgs[0].small, holder.imageView);
		}
		// Delete shows for items the server allows deleting or items with a mode set; resend shows
		// only when a mode is set.
		holder.deleteView.setVisibility(item.can_delete == 1 || item.mode != null ? VISIBLE : GONE);
		holder.repostView.setVisibility(item.mode != null ? VISIBLE : GONE);
		// The source line needs both recipe_info and a non-empty title to show; its text is still
		// set when the title is empty, but the view stays hidden.
		holder.fromView.setVisibility(item.recipe_info != null && !TextUtils.isEmpty(item.recipe_info.title) ? VISIBLE : GONE);
		if (item.recipe_info != null) {
			holder.fromView.setText("来自 " + item.recipe_info.title);
		}
		holder.bindCounts(item);

		// actions[i] pairs with views[i]: row 1, avatar 2, delete 3, resend 4, source 5, comment
		// 6, praise 7. Each bind replaces the earlier listeners, so a view bound again reports the
		// newly bound item.
		int[] actions = { 1, 2, 3, 4, 5, 6, 7 };
		View[] views = { this, holder.avatarView, holder.deleteView, holder.repostView, holder.fromView, holder.commentView, holder.praiseView };
		for (int i = 0; i < views.length; i++) {
			final int action = actions[i];
			views[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onClick(action, item, holder);
				}
			});
		}
	}
}
