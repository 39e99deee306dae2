/*
 * Handles touches on the share control of a Content screen: a single press, once released, opens a
 * social share panel for the current dish, while a second press within 500 ms of the previous one
 * opens nothing. The release path needs the dish photo already in the image cache under
 * CacheUtil.DIR_CACHED_IMG and a network connection. It reads that photo into bytes, sets them and
 * the share text on a UMSocialService, and adds two custom WeChat entries to the panel. Those
 * entries call sendByWX, which wraps the dish link, title, text and a thumbnail into a WeChat
 * request through the api object created once in the constructor.
 */
package com.caltarel.eat.content.listener;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.content.Content;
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

//炫耀之后的点击监听
public class CShareTouchListener implements View.OnTouchListener {
	private Content mContent;
	private static final String TAG = "Listener";
	private String titleName;
	/**
	 * Time of the last press that may lead to a share; 0 means the current press was judged a
	 * quick second press, and its release must not share.
	 */
	private long downTime=0;
	private IWXAPI api;
	/**
	 * Time of the last release; 0 before any release or after a quick second press is released,
	 * and the marker 1 while such a second press is still down.
	 */
	long upTime=0;  
	 /**
	  * Edge length in pixels of the square WeChat thumbnail.
	  */
	 private static final int THUMB_SIZE = 150;

	public CShareTouchListener(Content content) {
		mContent = content;
		// The same app id is given to creation and to registration, so later sendReq calls on api
		// go out under that id.
		api = WXAPIFactory.createWXAPI(mContent, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		// Hands the screen's launch intent to the WeChat SDK; a response it delivers is cast to an
		// auth response and only its user name is printed.
		api.handleIntent(mContent.getIntent(), new IWXAPIEventHandler() {

			@Override
			public void onReq(BaseReq arg0) {
			}

			@Override
			public void onResp(BaseResp arg0) {
				SendAuth.Resp resp = (SendAuth.Resp) arg0;
				System.out.println(resp.userName);
			}
		});
	}


	/**
	 * Builds a WeChat webpage message that links to href, titled titleName and described by
	 * shareContent, adds a thumbnail when shareImage is an image, and returns the result of
	 * api.sendReq.
	 */
	private boolean sendByWX(IWXAPI api,String type,String titleName,String shareContent,  
	        UMediaObject shareImage,boolean toCircle,String href) {  
        WXWebpageObject webpage = new WXWebpageObject();  
        webpage.webpageUrl = href;  
        WXMediaMessage msg = new WXMediaMessage(webpage);  
        msg.title = titleName;  
        msg.description = shareContent;    
        // 压缩图片  
        if ((shareImage != null)  
                && (shareImage.getMediaType() == UMediaObject.MediaType.IMAGE)) {  
            byte[] b = shareImage.toByte();  
            android.graphics.Bitmap bmp = b != null ? android.graphics.BitmapFactory.decodeByteArray(b, 0,  
                    b.length) : null;  
            // Bytes that decode to no bitmap (empty or unreadable) leave out the thumbnail.
            if (bmp != null) {  
                // Scales to exactly 150 by 150 whatever the source shape, so a 600 by 300 photo is
                // stretched into a square.
                android.graphics.Bitmap thumbBmp = android.graphics.Bitmap  
                        .createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);  
                // The full-size bitmap is recycled here, unless scaling returned it unchanged, so
                // only thumbBmp may be used after this line.
                if (thumbBmp != bmp)
                    bmp.recycle();  
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  
            }  
        }  
        SendMessageToWX.Req req = new SendMessageToWX.Req();  
        // The transaction id is "img" followed by the current millisecond count, so requests sent
        // in different milliseconds get distinct ids.
        req.transaction = buildTransaction("img");  
        req.message = msg;  
        // Timeline posts to WeChat moments; Session sends to a single chat.
        req.scene = toCircle ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;  
		return api.sendReq(req);  
	
	}
	/**
	 * Appends the current time in milliseconds to type, or returns the time alone when type is
	 * null.
	 */
	private String buildTransaction(final String type) {  
		return type == null ? String.valueOf(System.currentTimeMillis()) : type  
				+ String.valueOf(System.currentTimeMillis());  
	}  
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Presses decide whether the matching release may share; releases update upTime and then
		// share if downTime is still nonzero.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			long currTime;  
			currTime = System.currentTimeMillis();  
			Log.i(TAG, "upTime"+upTime+"downTime"+downTime+"currtme"+currTime);
			// No release is recorded yet, or the last quick pair has been released, so this press
			// is a fresh candidate.
			if (upTime == 0) {
				downTime = System.currentTimeMillis();
				break;
			}else if (currTime - downTime > 500 && downTime!=0 ) {
				downTime = System.currentTimeMillis();
				break;
			} else if (currTime - downTime == 0) {
				downTime = System.currentTimeMillis();
				break;
			} else {
				downTime = 0;  
				upTime = 1;  
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			// The release of a quick second press clears the marker; any other release records its
			// time.
			if (upTime==1) {
				upTime=0;
			}else {
				upTime=System.currentTimeMillis();
			}
			// Only a release whose press left downTime nonzero goes on to open the share panel.
			if (downTime!=0 ) {
				String photo = mContent.content.getNewsPhoto();
				String curPhoto = "";
				if (null != photo && !"".equals(photo)) {
					int index = 0;
					// Keeps the text after the last slash as the cached file name, so
					// "img/dish.jpg" becomes "dish.jpg"; a name with no slash is used whole.
					if (photo.lastIndexOf("/") > 0) {
						index = photo.lastIndexOf("/") + 1;
					}
					curPhoto = photo.substring(index);
				}
				String filePhoto = CacheUtil.DIR_CACHED_IMG + "/"
						+ curPhoto;
				File file = new File(filePhoto);
				// Sharing starts only when the dish photo is already in the image cache; without
				// the file the touch does nothing more.
				if (file.exists()) {
					MobclickAgent.onEvent(mContent,"ContentPage","Share");
					if (mContent.isNetWork(mContent)) {
						titleName = mContent.content.getShareTitle();
						String desc = mContent.content.getShareWord();
						// Stays null if reading the cached file throws, and is handed to UMImage
						// either way.
						byte[] buff = null;
						try {
							File picFile = new File(filePhoto);// 要分享的图片文件
							FileInputStream fis = new FileInputStream(picFile);
							ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
							byte[] buffer = new byte[1024];
							int len = 0;
							// Copies the file in 1024-byte chunks until read returns -1 at end of
							// file.
							while ((len = fis.read(buffer)) != -1) {
								outSteam.write(buffer, 0, len);
							}
							outSteam.close();
							fis.close();
							buff = outSteam.toByteArray();// 获取到图片的二进制数据

						} catch (IOException e) {
							e.printStackTrace();
						}
						// The share service is looked up with the share title as its descriptor.
						final UMSocialService controller = UMServiceFactory.getUMSocialService(titleName, RequestType.SOCIAL);
						// 设置分享内容
						controller.setShareContent(desc);
					
						// 设置分享图片
						controller.setShareMedia(new UMImage(mContent,buff));
					
						final SocializeConfig config = new SocializeConfig();
						config.setDefaultShareLocation(false);  
						
						// 设置分享列表的平台优先级
						config.setPlatforms(SHARE_MEDIA.SINA,
						SHARE_MEDIA.TENCENT,SHARE_MEDIA.RENREN);
						// 添加微信平台
						String des = "微信";
						final CustomPlatform mWXPlatform = new CustomPlatform(des, R.drawable.weixin_icon);  
						// titleName is read from the field when the entry is tapped, so it holds
						// the title set by the most recent share touch.
						mWXPlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener(){
							@Override
							public void onClick(CustomPlatform customPlatform, String shareContent, UMediaObject shareImage){
								// Checks run in order: WeChat not installed, then an API level it
								// does not support, and only then a send to a single chat with the
								// tagged dish link.
								if (!api.isWXAppInstalled()) {  
									//提醒用户没有安装微信  
									Toast.makeText(mContent, "你还没有安装微信", Toast.LENGTH_SHORT)  
									.show();  
								} else if (!api.isWXAppSupportAPI()) {  
									//提醒用户微信版本不支持
									Toast.makeText(mContent, "你安装的微信版本不支持当前API",Toast.LENGTH_SHORT)  
									.show();  
								} else {  
									sendByWX(api, "", titleName, shareContent, shareImage,false, mContent.content.getHref()+"?msjfrom=ccjsweixin");
								}  
							}
						  };
						  // A second lookup with the same title receives the config holding both
						  // WeChat entries, while the panel itself is opened through controller.
						  final UMSocialService umService = UMServiceFactory.getUMSocialService(
									titleName, RequestType.SOCIAL);
						config.addCustomPlatform(mWXPlatform);
						// 添加微信朋友圈平台
						CustomPlatform mWXCircle = new CustomPlatform("朋友圈", R.drawable.wxcircel);
						// Same checks as the chat entry, but the message is sent to WeChat
						// moments.
						mWXCircle.clickListener = new SocializeListeners.OnCustomPlatformClickListener(){
							@Override
							public void onClick(CustomPlatform customPlatform,String shareContent, UMediaObject shareImage){
								if (!api.isWXAppInstalled()) {  
									//提醒用户没有安装微信  
									Toast.makeText(mContent, "你还没有安装微信", Toast.LENGTH_SHORT)  
									.show();  
								} else if (!api.isWXAppSupportAPI()) {  
									//提醒用户微信版本不支持
									Toast.makeText(mContent, "你安装的微信版本不支持当前API",Toast.LENGTH_SHORT)  
									.show();  
								} else {  
									sendByWX(api, "", titleName, shareContent, shareImage,true, mContent.content.getHref()+"?msjfrom=ccjsweixin");
								}  
							}
						  };
						config.addCustomPlatform(mWXCircle);
						umService.setConfig(config);
					    controller.openShare(mContent, false);
					} else {
						Toast.makeText(mContent, "您的网络似乎不太通畅,\n请检查您的网络连接.", Toast.LENGTH_SHORT).show();
					}
				} 
			}
			break;
		}
		// Returning true consumes every event, so the view's own touch and click handling never
		// run.
		return true;
	}

}
