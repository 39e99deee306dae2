/*
 * Fetches one topic by the gid and tid extras and shows it in a header above a list of its
 * comments. The header is inflated and attached before the request is sent. On success the header
 * gets the author, text, counts and one image view per picture, and the comments become two-line
 * rows. A code other than 1, or a network failure, leaves the header unfilled and shows a toast.
 */
package com.caltarel.meishi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltarel.eat.R;
import com.caltarel.meishi.UILApplication;
import com.caltarel.meishi.mode.TopicImageModel;
import com.caltarel.meishi.net.BaseResponseListener;
import com.caltarel.meishi.netresponse.TopicDetailNetResult;

import java.util.ArrayList;
import java.util.HashMap;

/** A topic of a community (gid, tid): author, text, pictures, praise and comment counts, and its comments. */
public class TopicDetailActivity extends BaseActivity {

	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_detail);
		listView = (ListView) findViewById(R.id.lv_topic_detail);
		final View headerView = View.inflate(this, R.layout.activity_topic_detail_header, null);
		// Added before any adapter is set, because older ListView versions reject a header added
		// after setAdapter.
		listView.addHeaderView(headerView);
		showLoading();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", getIntent().getStringExtra("gid"));
		params.put("tid", getIntent().getStringExtra("tid"));
		UILApplication.netClient.request("http://api.foodapp.example/v5/topic_detail.php?format=json", TopicDetailNetResult.class, params,
				new BaseResponseListener(this, "") {

					@Override
					public void onBaseResponse(Object response) {
						closeLoading();
						TopicDetailNetResult rst = (TopicDetailNetResult) response;
						if (rst.code != 1) {
							Toast.makeText(TopicDetailActivity.this, rst.msg, Toast.LENGTH_SHORT).show();
							return;
						}
						// The avatar and pictures load through the ImageLoader set up in
						// BaseActivity, so they arrive asynchronously after the text.
						imageLoader.displayImage(rst.topic.user_info.avatar, (ImageView) headerView.findViewById(R.id.item_topic_avatar));
						((TextView) headerView.findViewById(R.id.item_topic_name)).setText(rst.topic.user_info.user_name);
						((TextView) headerView.findViewById(R.id.item_topic_time)).setText(rst.topic.time);
						((TextView) headerView.findViewById(R.id.item_topic_content)).setText(rst.topic.content);
						((TextView) headerView.findViewById(R.id.item_topic_praise)).setText("赞 " + rst.topic.ding_num);
						((TextView) headerView.findViewById(R.id.item_topic_comment)).setText("评论 " + rst.topic.comment_num);
						LinearLayout imagesLayout = (LinearLayout) headerView.findViewById(R.id.ll_topic_imgs);
						// Each picture gets its own ImageView with adjusted bounds, so it keeps
						// its aspect ratio; the big URL is used here, not small.
						for (TopicImageModel img : rst.topic.imgs) {
							ImageView imageView = new ImageView(TopicDetailActivity.this);
							imageView.setAdjustViewBounds(true);
							imagesLayout.addView(imageView);
							imageLoader.displayImage(img.big, imageView);
						}
						ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
						for (TopicDetailNetResult.Comment comment : rst.comment_list) {
							HashMap<String, String> row = new HashMap<String, String>();
							// The first line joins floor, user name and creation time with two
							// spaces, such as "3  name  time"; the second line is the comment
							// text.
							row.put("user", comment.floors + "  " + comment.user_info.user_name + "  " + comment.create_time);
							row.put("content", comment.content);
							rows.add(row);
						}
						// Keys user and content map to text1 and text2 of the platform's two-line
						// item layout.
						listView.setAdapter(new SimpleAdapter(TopicDetailActivity.this, rows, android.R.layout.simple_list_item_2,
								new String[] { "user", "content" }, new int[] { android.R.id.text1, android.R.id.text2 }));
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoading();
						Toast.makeText(TopicDetailActivity.this, "吃得太撑，稍后再试吧", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
