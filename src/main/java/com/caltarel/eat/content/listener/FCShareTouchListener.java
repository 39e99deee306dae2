/*
 * Shares the current food through a social share panel that adds two custom WeChat targets, chat
 * and moments. The constructor creates the WeChat API handle that both custom targets use later.
 * onTouch filters out quick repeat presses, reads the food's cached image from disk, configures
 * the panel and opens it. sendByWX builds a webpage message that links to the food's page, adds an
 * optional 150x150 thumbnail, and sends it to the chosen scene.
 */
package com.caltarel.eat.content.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.content.FooderContent;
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
import com.umeng.analytics.MobclickAgent;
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
import java.io.IOException;

/**
 * <p>
 * 食材分享截访
 * </p>
 */
public class FCShareTouchListener implements View.OnTouchListener {
	private FooderContent mContent;
	private String titleName;
	/**
	 * downTime and upTime form a small state machine that ignores a second press within 500 ms. An
	 * upTime of 1 is a marker meaning "ignore this press", not a time.
	 */
	private long downTime = 0;
	long upTime;
	long currTime = 0;

	public FCShareTouchListener(FooderContent mContent) {
		this.mContent = mContent;
		api = WXAPIFactory.createWXAPI(mContent, "WX_APP_ID_PLACEHOLDER");
		// handleIntent receives the screen's launching intent; its response callback casts the
		// response to an auth response and prints the user name.
		api.handleIntent(mContent.getIntent(), new IWXAPIEventHandler() {
			@Override
			public void onResp(BaseResp baseResp) {
				SendAuth.Resp resp = (SendAuth.Resp) baseResp;
				System.out.println(resp.userName);
			}

			@Override
			public void onReq(BaseReq baseReq) {
			}
		});
	}

	/**
	 * Builds a transaction id from the type prefix plus the millisecond clock, such as "img"
	 * followed by the current millis; a null type gives the millis alone.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private IWXAPI api;
	private static final int THUMB_SIZE = 150;

	private boolean sendByWX(IWXAPI api, String targetText,
			String shareImageTitle, String shareContent,
			UMediaObject shareImage, boolean needCircle) {
		WXWebpageObject webpage = new WXWebpageObject();
		// A missing link becomes an empty URL rather than null.
		String href = mContent.shicai.getHref();
		if (href == null) {
			href = "";
		}
		webpage.webpageUrl = href;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareImageTitle;
		msg.description = shareContent;

		// A null or non-image media object sends the message without a thumbnail.
		if (shareImage != null) {
			UMediaObject.MediaType mediaType = shareImage.getMediaType();
			if (UMediaObject.MediaType.IMAGE.equals(mediaType)) {
				byte[] b = shareImage.toByte();
				if (b != null) {
					Bitmap bmp = BitmapFactory.decodeByteArray(b, 0, b.length);
					// The thumbnail is forced to 150x150 regardless of the source aspect ratio,
					// and the full-size bitmap is recycled after scaling unless scaling returned
					// it unchanged. Bytes that decode to no bitmap leave out the thumbnail.
					Bitmap thumbBmp = bmp == null ? null : Bitmap.createScaledBitmap(bmp,
							THUMB_SIZE, THUMB_SIZE, true);
					if (bmp != null && bmp != thumbBmp) {
						bmp.recycle();
					}
					if (thumbBmp != null) {
						msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
					}
				}
			}
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");
		req.message = msg;
		// needCircle selects the timeline (moments) scene instead of a one-to-one chat.
		req.scene = needCircle ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			long currTime = System.currentTimeMillis();
			// Trace: a first press at 1000 stores downTime 1000, and its release shares. A press
			// at 1300 is within 500 ms, so downTime becomes 0 and upTime 1; its release resets
			// upTime to 0 and, because downTime is 0, shares nothing. The next press goes through
			// the first branch again.
			if (upTime == 0) {
				downTime = System.currentTimeMillis();
				break;
			} else if ((currTime - downTime > 500 && downTime != 0)
					|| (currTime == downTime)) {
				downTime = System.currentTimeMillis();
				break;
			} else {
				downTime = 0;
				upTime = 1;
				break;
			}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			// A release either clears the ignore marker or records the release time; the share
			// only goes ahead when downTime is nonzero.
			if (upTime == 1) {
				upTime = 0;
			} else {
				upTime = System.currentTimeMillis();
			}
			if (downTime != 0) {
				MobclickAgent.onEvent(mContent, "ContentPage", "Share");
				// Without a network, only a toast is shown.
				if (mContent.isNetWork(mContent)) {
					titleName = mContent.shicai.getShareTitle();
					String shareContent = mContent.shicai.getShareWord();
					String photo = mContent.shicai.getImg();
					// Keeps only the file name after the last slash ("a/b/c.jpg" becomes "c.jpg")
					// and looks it up under the image cache directory.
					if (photo != null && !"".equals(photo)) {
						photo = photo.substring(photo.lastIndexOf("/") > 0 ? photo
								.lastIndexOf("/") + 1 : 0);
					} else {
						photo = "";
					}
					byte[] buff = null;
					String filePhoto = CacheUtil.DIR_CACHED_IMG + "/" + photo;
					File file = new File(filePhoto);
					// The panel opens only when the cached file exists; otherwise the touch does
					// nothing more. If reading fails, buff stays null and the panel still opens
					// with it.
					if (file.exists()) {
						try {
							File picFile = new File(filePhoto);
							FileInputStream fis = new FileInputStream(picFile);
							ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
							byte[] buffer = new byte[1024];
							int len = 0;
							while ((len = fis.read(buffer)) != -1) {
								outSteam.write(buffer, 0, len);
							}
							outSteam.close();
							fis.close();
							buff = outSteam.toByteArray();
						} catch (IOException e1) {
							e1.printStackTrace();
						}
						UMSocialService controller = UMServiceFactory
								.getUMSocialService(titleName,
										RequestType.SOCIAL);
						controller.setShareContent(shareContent);
						controller.setShareMedia(new UMImage(mContent, buff));
						// Configures only the three listed platforms plus the two custom targets
						// added below, and turns off the default share location.
						SocializeConfig config = new SocializeConfig();
						config.setDefaultShareLocation(false);
						config.setPlatforms(SHARE_MEDIA.SINA,
								SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN);
						final String des = "微信";
						final CustomPlatform mWXPlatform = new CustomPlatform(
								des, R.drawable.weixin_icon);
						mWXPlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
							@Override
							public void onClick(
									CustomPlatform customPlatform,
									String shareContent, UMediaObject shareImage) {
								// Both custom targets check that WeChat is installed and supports
								// the API, showing a toast for each failure, and only then call
								// sendByWX; they differ only in needCircle.
								if (!api.isWXAppInstalled()) {
									Toast.makeText(mContent, "你还没有安装微信",
											Toast.LENGTH_SHORT).show();
								} else {
									if (!api.isWXAppSupportAPI()) {
										Toast.makeText(mContent,
												"你安装的微信版本不支持当前API",
												Toast.LENGTH_SHORT).show();
									} else {
										sendByWX(api, "", titleName, shareContent,
												shareImage, false);
									}
								}
							}
						};
						// The config is applied to a service fetched with the same descriptor and
						// request type as controller, while openShare is called on controller.
						UMSocialService umService = UMServiceFactory.getUMSocialService(titleName,
								RequestType.SOCIAL);
						config.addCustomPlatform(mWXPlatform);
						final CustomPlatform mWXCircle = new CustomPlatform(
								"朋友圈", R.drawable.wxcircel);
						mWXCircle.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
							@Override
							public void onClick(
									CustomPlatform customPlatform,
									String shareContent, UMediaObject shareImage) {
								if (!api.isWXAppInstalled()) {
									Toast.makeText(mContent, "你还没有安装微信",
											Toast.LENGTH_SHORT).show();
								} else {
									if (!api.isWXAppSupportAPI()) {
										Toast.makeText(mContent,
												"你安装的微信版本不支持当前API",
												Toast.LENGTH_SHORT).show();
									} else {
										sendByWX(api, "", titleName, shareContent,
												shareImage, true);
									}
								}
							}
						};
						config.addCustomPlatform(mWXCircle);
						umService.setConfig(config);
						controller.openShare(mContent, false);
					}
				} else {
					Toast.makeText(mContent,
							"您的网络似乎不太通畅,\n请检查您的网络连接.",
							Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
		return true;
	}

}
