/*
 * Shows the settings screen: the feedback, about, software-recommend and clear-data rows get their
 * listeners, the bind row opens the social account center, and a label shows the size of the
 * cached-image directory. buildDataSize sums that size with getSize on a worker thread. It rounds
 * the total up to whole megabytes and posts it as what=1 to mHandler, which sets the label on the
 * main thread. SClearDataListener calls buildDataSize again after deleting, so the label
 * refreshes.
 */
package com.caltarel.eat.other;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.other.listener.SClearDataListener;
import com.caltarel.eat.other.listener.SToAboutListener;
import com.caltarel.eat.other.listener.SToFeedBackListener;
import com.caltarel.eat.other.listener.SToSoftListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;

import java.io.File;

public class Setting extends ActivityBase {

	public static final String DESCRIPTOR = "meishi";
	/**
	 * The bind click configures this controller, and onActivityResult reads its config back.
	 */
	final UMSocialService controller = UMServiceFactory.getUMSocialService(DESCRIPTOR, RequestType.SOCIAL);
	private TextView dataSize;

	/**
	 * Built on the main thread with the activity, so the worker's result is applied here; only
	 * what=1 is handled, and obj becomes the label text.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				dataSize.setText(msg.obj + "");
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		findViewById(R.id.feedback).setOnClickListener(new SToFeedBackListener(this));// 用户反馈
		findViewById(R.id.about).setOnClickListener(new SToAboutListener(this)); // 关于我们
		findViewById(R.id.software_recommend).setOnClickListener(new SToSoftListener(this));// 软件推荐
		findViewById(R.id.bind).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(Setting.this, "setting", "accounts");
				// Each click builds a new config naming Sina, Tencent and Renren with a Sina SSO
				// handler, and onActivityResult later reads that handler from it.
				SocializeConfig config = new SocializeConfig();
				config.setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN);
				config.setSinaSsoHandler(new SinaSsoHandler());
				controller.setConfig(config);
				controller.openUserCenter(Setting.this);
			}
		});
		dataSize = (TextView) findViewById(R.id.data_size);// 设置数据大小
		buildDataSize();
		findViewById(R.id.clear_data).setOnClickListener(new SClearDataListener(this));
	}

	// ////////////////////////lifecycle//////////////////////////////////////////
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		/** 新浪SSO授权回调 */
		UMSsoHandler sinaSsoHandler = controller.getConfig().getSinaSsoHandler();
		// Only request code 64132 is forwarded, and only when the current config holds a Sina
		// handler.
		if (sinaSsoHandler != null && requestCode == 64132) {
			sinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
	/**
	 * Each file is converted on its own, e.g. 3,145,728 bytes gives 3.0, so a directory's total is
	 * already in MB; a missing path gives 0 after the log line.
	 */
	public double getSize(File f) {
		double size = 0;
		if (f.exists()) {// 判断文件是否存在
			if (f.isFile()) {// 判断是否是文件
				size = f.length();
				double cachSize = size / 1024 / 1024;
				System.out.println(f.getName() + " : " + cachSize + "MB");
				return cachSize;
			} else {// 若是文件夹，则递归遍历
				File[] fl = f.listFiles();
				for (File file : fl) {
					size += getSize(file);
				}
			}
		} else {
			System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
		}
		return size;
	}

	public void buildDataSize() {
		new Thread(new Runnable() {
			public void run() {
				File f = new File(CacheUtil.DIR_CACHED_IMG);
				double dataSize = getSize(f);
				// Rounds up, e.g. 0.2 becomes 1.0 and shows as "1.0MB"; an empty or missing
				// directory shows "0.0MB".
				double cleanSize = Math.ceil(dataSize);

				Message msg = new Message();
				msg.what = 1;
				msg.obj = cleanSize + "MB";
				mHandler.sendMessage(msg);
			}
		}).start();

	}
}
