/*
 * Shows another user's profile read-only from intent extras: name, avatar with its verified mark,
 * and signature. The name field is made unfocusable and the sign arrow is hidden. Tapping the
 * avatar opens it alone in the image viewer.
 */
package com.caltarel.meishi.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.meishi.imageloader.view.CircleRecyclingImageView;
import com.caltarel.meishi.ImageViewerLauncher;
import com.caltarel.meishi.util.StringUtils;
import com.caltarel.meishi.util.ImageUtil;
import com.caltarel.meishi.mode.TopicImageModel;

import java.util.ArrayList;
import java.util.List;

public class OtherUesrActivity extends BaseActivity {

	String userName;
	String avatar;
	String isVerified;
	String signature;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_user);
		userName = getIntent().getStringExtra("user_name");
		avatar = getIntent().getStringExtra("avatar");
		isVerified = getIntent().getStringExtra("if_v");
		signature = getIntent().getStringExtra("signature");

		// A missing user name shows an error toast and backs out of the screen.
		if (StringUtils.isEmpty(userName)) {
			Toast.makeText(this, "数据出错", Toast.LENGTH_SHORT).show();
			onBackPressed();
		}
		initViews();

	}

	private void initViews() {

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("个人信息");

		findViewById(R.id.ll_title_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		findViewById(R.id.iv_arrow_sign).setVisibility(View.GONE);

		CircleRecyclingImageView avatarView = (CircleRecyclingImageView) findViewById(R.id.iv_head);
		EditText nameView = (EditText) findViewById(R.id.et_name);
		// Both focus flags are turned off so the name cannot be edited and the keyboard never
		// opens.
		nameView.setFocusable(false);
		nameView.setFocusableInTouchMode(false);

		TextView signView = (TextView) findViewById(R.id.tv_sign);
		imageLoader.displayImage(avatar, avatarView);
		
		ImageUtil.showVerifiedMark(avatarView, isVerified);
		nameView.setText(userName);
		signView.setText(signature);
		
		// tapping the avatar opens it in the image viewer
		avatarView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The single image uses the same avatar url for both the big and small sizes, and
				// the viewer opens at index 0.
				List<TopicImageModel> images = new ArrayList<TopicImageModel>();
				TopicImageModel image= new TopicImageModel();
				image.big = avatar;
				image.small = avatar;
				images.add(image);
				
				ImageViewerLauncher launcher = new ImageViewerLauncher(OtherUesrActivity.this);
				launcher.show(images, 0);
			}
		});

	}

}
