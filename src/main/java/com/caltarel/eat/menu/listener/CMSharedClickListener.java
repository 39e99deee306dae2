/*
 * Turns a touch on the share control into a share panel for the activity's SharedTitle and
 * SharedWord, with a cached image attached. The constructor registers a WeChat API handle. The
 * touch handler filters presses using upTime and downTime, then sets up a Umeng share service
 * offering Sina, Tencent, Renren and two custom WeChat entries. Those entries call sendByWX to
 * post a web page card to a chat or to Moments.
 */
package com.caltarel.eat.menu.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.menu.ContentMenu;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;
import com.tencent.mm.sdk.platformtools.Util;
import com.umeng.socialize.bean.CustomPlatform;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMediaObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * 分享监听器
 * 
 * 
 */
public class CMSharedClickListener implements View.OnTouchListener {

	/**
	 * Press-filter state shared across events. downTime 0 means no pending press, upTime 1 marks a
	 * swallowed press, and other values are millisecond timestamps.
	 */
	long upTime = 0;
	long downTime = 0;
	long currTime = 0;
	private static final String TAG = "Listener";
	/**
	 * Kept in a field so the WeChat click listeners read the title of the latest share at the
	 * moment the user picks them.
	 */
	private String titleName = "";
	
	//第三方微信支持 S
	private static final int THUMB_SIZE = 150;
	private IWXAPI api;
	// 第三方微信支持 E
	private ContentMenu mMenu;
	public CMSharedClickListener(final ContentMenu menu) {
		mMenu = menu;
		
		// 第三方微信支持 S
		api = WXAPIFactory.createWXAPI(mMenu, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		api.handleIntent(mMenu.getIntent(), new IWXAPIEventHandler() {

			@Override
			public void onReq(BaseReq arg0) {

			}

			@Override
			public void onResp(BaseResp baseResult) {
				SendAuth.Resp resp = (SendAuth.Resp) baseResult;
				System.out.println(resp.userName);
			}
		});
		// 第三方微信支持 E
	}

	/**
	 * 点击分享事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 第一个触点按下
			long currTime = System.currentTimeMillis();
			Log.i(TAG, "upTime" + upTime + "downTime" + downTime + "currtme"
					+ currTime);
			if (upTime == 0) {
				downTime = System.currentTimeMillis();
			} else {
				// A press is swallowed (downTime 0, upTime 1) once a release has been seen and
				// either the previous press was at most 500 ms ago or a share has just cleared
				// downTime. So after a share the next tap is swallowed and the tap after it shares
				// again. Likewise, when a tap finds no share text, a second tap within 500 ms is
				// swallowed.
				if ((currTime - downTime <= 500 || downTime == 0) && currTime != downTime) {
					downTime = 0;
					upTime = 1;
				} else {
					downTime = System.currentTimeMillis();
				}
			}

			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// 第二个触点按下
			break;
		case MotionEvent.ACTION_MOVE:// 触点移动

			break;
		case MotionEvent.ACTION_UP:// 唯一的触点松开
		case MotionEvent.ACTION_CANCEL:// 触点被取消
		case MotionEvent.ACTION_POINTER_UP:// 非主要的触点松开
			// Releasing a swallowed press only clears the marker. Otherwise the release time is
			// stored, and the next press goes through the check above.
			if (upTime == 1) {
				upTime = 0;
			} else {
				upTime = System.currentTimeMillis();
			}

			// No panel opens while downTime is 0 or the share text is null or empty. In that case
			// downTime keeps its value for the next press's 500 ms check.
			if (downTime == 0 || mMenu.SharedWord == null || "".equals(mMenu.SharedWord)) {
			} else {
				// A missing cached image leaves fis null, so the copy loop is skipped and bmData
				// ends up as an empty array.
				File picFile = new File(CacheUtil.DIR_CACHED_IMG, "appimg.jpg");
				FileInputStream fis = null;
				try {
					fis = new FileInputStream(picFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				ByteArrayOutputStream baos = null;
				try {
					byte[] buf = new byte[1024];
					int len;
					baos = new ByteArrayOutputStream();
					while (fis != null && (len = fis.read(buf)) != -1) {
						try {
							baos.write(buf, 0, len);
						} catch (OutOfMemoryError e) {
							e.printStackTrace();
						}
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				byte[] bmData = baos.toByteArray();
				
				titleName = mMenu.SharedTitle;
				String desc = mMenu.SharedWord;
				UMSocialService controller = UMServiceFactory
						.getUMSocialService(titleName,
								RequestType.SOCIAL);

				controller.setShareContent(desc);
				if(bmData != null)
					controller.setShareMedia(new UMImage(mMenu, bmData));

				// 第三方平台新浪、腾讯、人人打开数据获取
				SocializeConfig config = new SocializeConfig();
				config.setDefaultShareLocation(false);
				config.setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT,
						SHARE_MEDIA.RENREN);
				String des = "微信";
				CustomPlatform mWXPlatform = new CustomPlatform(des,
						R.drawable.weixin_icon);

				mWXPlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {

					@Override
					public void onClick(CustomPlatform p, String s,
							UMediaObject mediaObject) {
						// Each WeChat check shows a toast and returns before anything is sent.
						if (!api.isWXAppInstalled()) {
							Toast.makeText(mMenu, "你还没有安装微信",
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (!api.isWXAppSupportAPI()) {
							Toast.makeText(mMenu, "你安装的微信版本不支持当前API",
									Toast.LENGTH_SHORT).show();
							return;
						}
						sendByWX(api, "", titleName, s, mediaObject, false);
					}

				};
				UMSocialService umService = UMServiceFactory
						.getUMSocialService(titleName,
								RequestType.SOCIAL);

				config.addCustomPlatform(mWXPlatform);
				CustomPlatform mWXCircle = new CustomPlatform("朋友圈",
						R.drawable.wxcircel);
				mWXCircle.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
					@Override
					public void onClick(CustomPlatform p, String s,
							UMediaObject mediaObject) {
						if (!api.isWXAppInstalled()) {
							Toast.makeText(mMenu, "你还没有安装微信",
									Toast.LENGTH_SHORT).show();
							return;
						}

						if (!api.isWXAppSupportAPI()) {
							Toast.makeText(mMenu, "你安装的微信版本不支持当前API",
									Toast.LENGTH_SHORT).show();
							return;
						}
						sendByWX(api, "", titleName,s, mediaObject, true);
					}

				};
				config.addCustomPlatform(mWXCircle);
				// The config holding the custom entries is set through a second service lookup by
				// the same titleName descriptor, and then the panel opens from controller.
				umService.setConfig(config);
				controller.openShare(mMenu, false);
				// 第三方平台新浪、腾讯、人人打开数据获取end
				downTime = 0;
			}
			break;
		default:
			break;
		}
		return true;
	}
	/**
	 * Builds a request id from the prefix and the current milliseconds, for example "img" followed
	 * by the millisecond count. A null prefix gives the bare count, and two calls in the same
	 * millisecond give the same id.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}
	
	/**
	 * Posts a web page card with a fixed link, the given title and the panel's text as
	 * description. A thumbnail is added only for image media, and isCircle picks Moments over a
	 * single chat. Returns what sendReq reports.
	 */
	private boolean sendByWX(final IWXAPI api, final String url,
			final String title, final String detail,
			final UMediaObject mediaObject, final boolean isCircle) {
		WXWebpageObject webpage = new WXWebpageObject();
		String href = "http://app.example/?to=eat_health";
		webpage.webpageUrl = href;
		WXMediaMessage msg = new WXMediaMessage(webpage);

		msg.title = title;
		msg.description = detail;

		if (mediaObject != null
				&& mediaObject.getMediaType() == UMediaObject.MediaType.IMAGE) {
			final byte[] b = mediaObject.toByte();
			Bitmap bmp = b != null ? BitmapFactory.decodeByteArray(b, 0, b.length) : null;
			if (bmp != null) {
				// Bytes that decode to no bitmap (empty or unreadable) leave out the thumbnail. The
				// result is squeezed to 150 by 150 whatever its aspect ratio, then the source is
				// recycled unless scaling returned it unchanged.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE,
						THUMB_SIZE, true);

				if (thumbBmp != bmp)
					bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		req.scene = isCircle ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}
}
