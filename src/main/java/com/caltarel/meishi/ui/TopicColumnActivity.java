/*
 * Shows the newest topics of one community, given by the gid extra, in a list. onCreate shows the
 * loading dialog and hands loadTopics to the upload manager's afterSent, so the list is fetched
 * only when that manager runs it. Each response replaces the adapter, and a tap on a row's body
 * opens that topic's detail.
 */
package com.caltarel.meishi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltarel.eat.R;
import com.caltarel.meishi.UILApplication;
import com.caltarel.meishi.adapter.TopicListAdapter;
import com.caltarel.meishi.net.BaseResponseListener;
import com.caltarel.meishi.netresponse.TopicColumnNetResult;
import com.caltarel.meishi.view.SHListItemView;

import java.util.HashMap;

/** The topic column a post went to (gid, topic_type): its newest topics, loaded once the post being sent (mode) is up. */
public class TopicColumnActivity extends BaseActivity {

	ListView listView;
	TopicListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_column);
		listView = (ListView) findViewById(R.id.lv_topic_column);
		showLoading();
		// The dialog stays up until a response or error reaches loadTopics, which closes it in
		// both callbacks.
		UILApplication.getInstance().uploadManager.afterSent(new Runnable() {

			@Override
			public void run() {
				loadTopics();
			}
		});
	}

	private void loadTopics() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", getIntent().getStringExtra("gid"));
		// Only the first page, ordered by newest, is requested; nothing here asks for further
		// pages.
		params.put("order", "new");
		params.put("page", "1");
		UILApplication.netClient.request("http://api.foodapp.example/v5/topic_list4.php?format=json", TopicColumnNetResult.class, params,
				new BaseResponseListener(this, "") {

					@Override
					public void onBaseResponse(Object response) {
						closeLoading();
						TopicColumnNetResult rst = (TopicColumnNetResult) response;
						if (rst.code == 1) {
							// A fresh adapter is built for each successful response, carrying
							// itemClickListener so every row reports its actions here.
							adapter = new TopicListAdapter(TopicColumnActivity.this, rst.topic_list, "TopicColumn", itemClickListener);
							listView.setAdapter(adapter);
						} else {
							Toast.makeText(TopicColumnActivity.this, rst.msg, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						closeLoading();
						Toast.makeText(TopicColumnActivity.this, "吃得太撑，稍后再试吧", Toast.LENGTH_SHORT).show();
					}
				});
	}

	private SHListItemView.ItemClickListener itemClickListener = new SHListItemView.ItemClickListener() {

		@Override
		public void onClick(int action, TopicColumnNetResult.TopicItem item, SHListItemView.ItemViewHolder holder) {
			// Only action 1, a tap on the row itself, is handled, and every other action is
			// ignored. gid is sent as a string because TopicDetailActivity reads it with
			// getStringExtra.
			if (action == 1) {
				startActivity(new Intent(TopicColumnActivity.this, TopicDetailActivity.class).putExtra("gid", String.valueOf(item.gid)).putExtra("tid", item.tid));
			}
		}
	};
}
