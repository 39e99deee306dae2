/*
 * Loads the order detail for the order_id extra and fills two text views with the latest express
 * message and its time. The request runs once, from onCreate. A server error code, or a detail
 * without express information, shows the server's message. A network failure shows a fixed toast
 * instead.
 */
package com.caltarel.meishi.ui;

import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltarel.eat.R;
import com.caltarel.meishi.UILApplication;
import com.caltarel.meishi.net.BaseResponseListener;
import com.caltarel.meishi.netresponse.OrderDetailResult;
import com.caltarel.meishi.util.StringUtils;

import java.util.HashMap;

/** The delivery of an order (order_id): the express information of the order's detail. */
public class ExpressDetailActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Falls back to a fixed default label when no pre_title extra is given.
		setTitle(StringUtils.getPreTitle(getIntent()));
		setContentView(R.layout.activity_express_detail);
		final TextView expressInfoText = (TextView) findViewById(R.id.tv_express_info);
		final TextView checkInTimeText = (TextView) findViewById(R.id.tv_check_in_time);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_id", getIntent().getStringExtra("order_id"));
		UILApplication.netClient.request("http://api.app.example/v5/order_detail2.php?format=json", OrderDetailResult.class, params,
				new BaseResponseListener(this, "") {

					@Override
					public void onBaseResponse(Object response) {
						OrderDetailResult rst = (OrderDetailResult) response;
						// Needs both a code of 1 and a non-null express_info; otherwise rst.msg is
						// shown, even when the code was 1.
						if (rst.code == 1 && rst.obj.express_info != null) {
							expressInfoText.setText(rst.obj.express_info.last_message);
							checkInTimeText.setText(rst.obj.express_info.time);
						} else {
							Toast.makeText(ExpressDetailActivity.this, rst.msg, Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ExpressDetailActivity.this, "吃得太撑，稍后再试吧", Toast.LENGTH_SHORT).show();
					}
				});
	}
}
