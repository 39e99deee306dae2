/*
 * Sends the typed text for the oid extra when the title bar's right button is tapped. Each tap
 * shows the loading dialog and posts oid, type and content. Both callbacks close the dialog, and
 * the screen finishes only when the server answers with code 1.
 */
package com.caltarel.meishi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltarel.eat.R;
import com.caltarel.meishi.UILApplication;
import com.caltarel.meishi.net.BaseResponseListener;
import com.caltarel.meishi.netresponse.BaseResult;
import com.caltarel.meishi.util.StringUtils;

import java.util.HashMap;

/** Reviewing ("晒单") the goods of an order (type, oid). */
public class ReleasePinLunActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(StringUtils.getPreTitle(getIntent()));
		setContentView(R.layout.activity_release_pinlun);
		final EditText contentEdit = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.tv_title_right).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showLoading();
				HashMap<String, String> params = new HashMap<String, String>();
				params.put("oid", getIntent().getStringExtra("oid"));
				// type defaults to 11 when the extra is missing and is sent as its decimal string.
				params.put("type", String.valueOf(getIntent().getIntExtra("type", 11)));
				params.put("content", contentEdit.getText().toString());
				UILApplication.netClient.request("http://api.app.example/v5/order_pinglun.php?format=json", BaseResult.class, params,
						new BaseResponseListener(ReleasePinLunActivity.this, "") {

							@Override
							public void onBaseResponse(Object response) {
								closeLoading();
								BaseResult rst = (BaseResult) response;
								// The server's message shows for success and failure alike; on any
								// other code the screen stays open so the text can be sent again.
								Toast.makeText(ReleasePinLunActivity.this, rst.msg, Toast.LENGTH_SHORT).show();
								if (rst.code == 1) {
									finish();
								}
							}
						}, new Response.ErrorListener() {

							@Override
							public void onErrorResponse(VolleyError error) {
								closeLoading();
								Toast.makeText(ReleasePinLunActivity.this, "吃得太撑，稍后再试吧", Toast.LENGTH_SHORT).show();
							}
						});
			}
		});
	}
}
