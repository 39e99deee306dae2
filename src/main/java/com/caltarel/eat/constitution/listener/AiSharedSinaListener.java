/*
 * Opens a share panel for the constitution test result when its view is touched and released. The
 * constructor binds a WeChat API object to the TestResult activity. onTouch tracks press and
 * release times so that a second press within 500 ms of the previous one opens nothing. On a
 * qualifying release it reads the result's title, share text and cached image bytes. It then
 * configures the Umeng social service with the Sina, Tencent and Renren platforms plus two custom
 * WeChat entries and opens the panel. Each WeChat entry checks the installed app before calling
 * sendByWX, which builds a webpage message with an optional 150x150 thumbnail.
 */
package com.caltarel.eat.constitution.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.constitution.TestResult;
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
import java.io.IOException;

public class AiSharedSinaListener implements View.OnTouchListener{

	/**
	 * Edge length in pixels of the square thumbnail attached to WeChat messages.
	 */
	private static final int THUMB_SIZE = 150;

	private static final String TAG = "Listener";
	private static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
	private TestResult mResult;
	private String titleName;
	private IWXAPI api ;
	
	/**
	 * Press timestamp; 0 means the last press was swallowed as a quick repeat, and onTouch then
	 * opens no panel on release.
	 */
	long downTime = 0;
	long currTime = 0;
	/**
	 * 0 means no release has been seen yet (or a swallowed press was just released), 1 means a
	 * swallowed press is pending release, and any other value is the time of the last release.
	 */
	long upTime = 0;

	public AiSharedSinaListener(TestResult mResult) {
		this.mResult = mResult;
		
		// The TestResult activity serves as the Context, and its launching intent is handed to the
		// SDK for any pending WeChat callback.
		api = WXAPIFactory.createWXAPI(this.mResult, WECHAT_APP_ID);
	    api.registerApp(WECHAT_APP_ID);
	    api.handleIntent(this.mResult.getIntent(), new IWXAPIEventHandler() {
	        
	        @Override
	        public void onResp(BaseResp arg0) {
	                SendAuth.Resp resp = (SendAuth.Resp)arg0;
	                System.out.println(resp.userName);
	        }
	        
	        @Override
	        public void onReq(BaseReq arg0) {
	                
	        }
	    });
	}
	
	/**
	 * Builds a per-request id from the type followed by the current millisecond count, or from the
	 * count alone when the type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}
	
	/**
	 * Returns what api.sendReq reports. The image thumbnail is optional: an OutOfMemoryError while
	 * reading bytes, or bytes that do not decode, just sends the message without one.
	 */
	private boolean sendByWX(IWXAPI api, String id, String titleName, String shareContent, UMediaObject shareImage, boolean toCircle) {
		WXWebpageObject webpage = new WXWebpageObject();
		String href = mResult.result.getHref();
		webpage.webpageUrl = href+id;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = titleName;
		msg.description = shareContent;
		if(shareImage != null && shareImage.getMediaType() == UMediaObject.MediaType.IMAGE){
			byte[] b = null;
			try {
				b = shareImage.toByte();
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
			Bitmap bmp = b!=null ? BitmapFactory.decodeByteArray(b, 0, b.length) : null;
			// Bytes that decode to no bitmap (empty or unreadable) leave out the thumbnail.
			if(bmp!=null){
			    // The image is forced to a 150x150 square whatever its aspect ratio. The full-size
			    // bitmap is recycled at once to free its memory, unless scaling returned it unchanged.
			    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			    if(thumbBmp!=bmp) bmp.recycle();
			    msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			  }
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The "img" prefix plus the current millisecond count makes each request id distinct.
		req.transaction = buildTransaction("img");
		req.message = msg;
		// toCircle true posts to the WeChat timeline (Moments); false sends to a single chat
		// session.
		req.scene = toCircle?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
		
		return api.sendReq(req);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		
		// 按下的时候
		case MotionEvent.ACTION_DOWN:
			long currTime = System.currentTimeMillis();
			Log.i(TAG , "upTime"+upTime+"downTime"+downTime+"currtme"+currTime);
			// Example: press at 1000 with upTime 0 stores downTime 1000, and the release then
			// opens the panel. A press at 1300 takes the next branch (300 ≤ 500), so downTime
			// becomes 0 and upTime 1, and its release only resets upTime to 0.
			if(upTime == 0){
				downTime = System.currentTimeMillis();
			}else if((currTime-downTime<=500||downTime==0) && currTime !=downTime){
				downTime = 0;
				upTime = 1;
			}else{
				downTime = System.currentTimeMillis();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;

		// 抬起或取消的时候
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_POINTER_UP:
			if(upTime == 1){
				upTime = 0;
			}else{
				upTime = System.currentTimeMillis();
			}
			
			// Only a release whose press was not swallowed as a quick repeat builds and opens the
			// share panel.
			if(downTime!=0){
				
				titleName = "我的中医体质测试结果为："  + mResult.result.getHabitus();
				mResult.result.getHabtiusNum();
				String desc = mResult.result.getShareWord();
				String photo = mResult.result.getHabituImg();
				String curPhoto = "";
				if(photo!=null&&!"".equals(photo)){
					// Keeps the text after the last slash, so "a/b/c.png" gives "c.png". A slash
					// only at position 0 is not stripped.
					int curPhotoIndex = photo.lastIndexOf("/")>0?photo.lastIndexOf("/")+1:0;
					curPhoto = photo.substring(curPhotoIndex);
				}
				
				// With no photo name, the path names the cache directory itself; opening it throws
				// FileNotFoundException, and the panel opens without an image.
				String filePhoto = CacheUtil.DIR_CACHED_IMG + "/" + curPhoto;
				byte[] buff = null;
				FileInputStream fis = null;
				try {
					File picFile = new File(filePhoto);
					fis = new FileInputStream(picFile);
					ByteArrayOutputStream outSteam = new ByteArrayOutputStream();  
				    byte[] buffer = new byte[1024];  
				    int len = 0;  
				    // Copies the cached file into memory in 1 KB chunks until read returns -1.
				    while(fis!=null&&(len = fis.read(buffer)) != -1){   
				        outSteam.write(buffer, 0, len);  
				    }  
				    outSteam.close();  
				    fis.close();  
				    buff = outSteam.toByteArray();  
				} catch (IOException e) {
					e.printStackTrace();
				}
				UMSocialService controller = UMServiceFactory.getUMSocialService(titleName, RequestType.SOCIAL);
				//设置分享内容
				controller.setShareContent(desc);
				
				// An image is attached only when the cached file was read without an IOException.
				if(buff!=null){
					controller.setShareMedia(new UMImage(mResult, buff));
				}
				
				//增加自定义微信平台、微信朋友圈
				SocializeConfig config =new SocializeConfig();   
				config.setDefaultShareLocation(false);
				config.setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN);
				
				String des = "微信";
				CustomPlatform mWXPlatform = new CustomPlatform(des, R.drawable.weixin_icon);
				// Shares to a WeChat chat. It shows a toast and stops when WeChat is missing or
				// too old for the API. The empty id makes the link the result's href unchanged.
				mWXPlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
					@Override
					public void onClick(CustomPlatform customPlatform, String shareContent, UMediaObject shareImage) {
						if(!api.isWXAppInstalled()) {
							Toast.makeText(mResult, "你还没有安装微信", Toast.LENGTH_SHORT).show();
							return;	
						} else if(!api.isWXAppSupportAPI()) {
							Toast.makeText(mResult, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
							return;	
						} else {
							sendByWX(api, "", titleName, shareContent, shareImage, false);
						}
					}	
				};
				UMSocialService umService = UMServiceFactory.getUMSocialService(titleName, RequestType.SOCIAL);
				// The custom platforms are registered on the config, and the config is applied to
				// the service obtained under the same titleName descriptor.
				config.addCustomPlatform(mWXPlatform);
				
				CustomPlatform mWXCircle = new CustomPlatform("朋友圈", R.drawable.wxcircel);
				// Same checks as the chat entry, but passes toCircle true so the message goes to
				// Moments.
				mWXCircle.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
					@Override
					public void onClick(CustomPlatform customPlatform, String shareContent, UMediaObject shareImage) {
						if(!api.isWXAppInstalled()) {
							Toast.makeText(mResult, "你还没有安装微信", Toast.LENGTH_SHORT).show();
							return;	
						} else if(!api.isWXAppSupportAPI()) {
							Toast.makeText(mResult, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
							return;	
						} else {
							sendByWX(api, "", titleName, shareContent, shareImage, true);
						}
					}
				};
				config.addCustomPlatform(mWXCircle);
				umService.setConfig(config);
				//调出分享
				controller.openShare(mResult, false);
			}
			break;
		}
		// Returning true for every event, including ACTION_DOWN, keeps the view delivering the
		// later move and up events this handler depends on.
		return true;
	}

}
