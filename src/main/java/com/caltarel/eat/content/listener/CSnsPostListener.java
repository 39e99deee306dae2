package com.caltarel.eat.content.listener;

import android.widget.Toast;

import com.caltarel.eat.content.Content;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

//友盟监听
public class CSnsPostListener implements SocializeListeners.SnsPostListener {
	private Content mContent;

	public CSnsPostListener(Content c) {
		mContent = c;
	}

	@Override
	public void onStart() {
	}

	/**
	 * Reports success only for eCode 200, the SDK's success code; any other code is a failure.
	 */
	@Override
	public void onComplete(SHARE_MEDIA media, int eCode, SocializeEntity entity) {
		Toast.makeText(mContent, eCode == 200 ? "分享成功" : "分享失败", Toast.LENGTH_SHORT).show();
	}
}
