/*
 * Opens the share panel for the current solar-term page. The constructor creates and registers the
 * WeChat API client that both custom platforms later use. On click, the cached copy of shareImg is
 * read into bytes, and the UMeng share service is set up with the title, SharedWord, four built-in
 * platforms and two custom WeChat entries. The WeChat entries go through sendByWX, which sends a
 * webpage message with a thumbnail either to a chat or to Moments.
 */
package com.caltarel.eat.solar.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.solar.SolarMenu;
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
import java.io.FileNotFoundException;
import java.io.IOException;

public class SMSharedClickListener implements View.OnClickListener {
	private SolarMenu mMenu;
	public SMSharedClickListener(SolarMenu menu) {
		mMenu = menu;
		// The same app id is used to create the client and to register it.
		api = WXAPIFactory.createWXAPI(mMenu, "YOUR_WX_APP_ID");
		api.registerApp("YOUR_WX_APP_ID");
		api.handleIntent(mMenu.getIntent(), new IWXAPIEventHandler() {
			@Override
			public void onResp(BaseResp resp) {
				// Prints the user name carried by the response after casting it to SendAuth.Resp.
				SendAuth.Resp rens = (SendAuth.Resp)resp;
				System.out.println(rens.userName);
			}
			@Override
			public void onReq(BaseReq req) {}
		});
	}
	long downTime = 0;
	long currTime = 0;
	@Override
	public void onClick(View v) {
		// When downTime starts at 0, both fields take the current time, the share block below
		// runs, and it resets both to 0.
		if(downTime==0){
			currTime=System.currentTimeMillis();
		}
		if(downTime==0){
			downTime=System.currentTimeMillis();
		}else{
			if(currTime-downTime>500){
				downTime=System.currentTimeMillis();
			}else{
				downTime=0;
			}
		}
		if(downTime!=0){
			downTime=0;
			currTime=0;
			MobclickAgent.onEvent(mMenu, "Solar_term_food", "share");
			String photo = mMenu.shareImg;
			String curPhoto ="";
			if(photo!=null&&!"".equals(photo)){
				// Keeps only the last path segment, so "a/b/p1.jpg" becomes "p1.jpg". If the only
				// slash is at index 0, or there is no slash, the whole string is kept.
				curPhoto = photo.substring((photo.lastIndexOf("/")>0)?(photo.lastIndexOf("/")+1):0);
			}
	        //获得要分享的图片
	        File picFile = new File(CacheUtil.DIR_CACHED_IMG,curPhoto);
	        FileInputStream fis = null;
			try {
				// A missing file leaves fis null, so the read loop is skipped and bmData ends up
				// as an empty array.
				fis = new FileInputStream(picFile);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			ByteArrayOutputStream baos = null;
	        try {
	            byte[] buf = new byte[1024];
	            int len;
	            baos = new ByteArrayOutputStream();
	            // Copies the file in 1024-byte chunks until read returns -1.
	            while (fis != null && (len = fis.read(buf)) != -1) {
	                try {
	                    baos.write(buf, 0, len);
	                } catch (OutOfMemoryError e) {
	                    e.printStackTrace();
	                }
	            }
	        } catch (IOException e1) {
	            e1.printStackTrace();
	        }
	        byte[] bmData = baos.toByteArray();
			final String title = mMenu.title;
			final String shareContent=mMenu.SharedWord;
			UMSocialService umService;
			// Both umService and controller are obtained with the same title and
			// RequestType.SOCIAL; the config is set through controller.
			umService = UMServiceFactory.getUMSocialService(title,RequestType.SOCIAL);
			umService.setShareContent(shareContent);
			if(bmData!=null){
				umService.setShareMedia(new UMImage(mMenu, bmData));
			}
			SocializeConfig umConfig = new SocializeConfig();
			umConfig.setDefaultShareLocation(false);
			// These are the built-in targets; the two WeChat entries are added to the same config
			// as custom platforms.
			umConfig.setPlatforms(SHARE_MEDIA.SINA,SHARE_MEDIA.TENCENT,SHARE_MEDIA.RENREN,SHARE_MEDIA.QZONE);
			CustomPlatform mWXPlatform = new CustomPlatform("微信", R.drawable.weixin_icon);
			mWXPlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
				@Override
				public void onClick(CustomPlatform arg0,String shareContent,UMediaObject shareImage) {
					// Shows a toast if WeChat is missing, then one if its API level is
					// unsupported; otherwise it shares to a chat (false).
					if(!api.isWXAppInstalled()){
						Toast.makeText(mMenu, "你还没有安装微信", Toast.LENGTH_SHORT).show();
					}else if(!api.isWXAppSupportAPI()){
						Toast.makeText(mMenu, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
					}else{
						sendByWX(api,"",title,shareContent,shareImage,false);
					}
				}
			};

			UMSocialService controller = UMServiceFactory.getUMSocialService(title,RequestType.SOCIAL);
			umConfig.addCustomPlatform(mWXPlatform);
			CustomPlatform mWXCircle = new CustomPlatform("朋友圈", R.drawable.wxcircel);
			mWXCircle.clickListener = new SocializeListeners.OnCustomPlatformClickListener() {
				@Override
				public void onClick(CustomPlatform arg0,String shareContent,UMediaObject shareImage) {
					if(!api.isWXAppInstalled()){
						Toast.makeText(mMenu, "你还没有安装微信", Toast.LENGTH_SHORT).show();
					}else if(!api.isWXAppSupportAPI()){
						Toast.makeText(mMenu, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
					}else{
						// Passing true sends the message to the Moments timeline instead of a
						// single chat.
						sendByWX(api,"",title,shareContent,shareImage,true);
					}
				}
			};
			umConfig.addCustomPlatform(mWXCircle);
			controller.setConfig(umConfig);
			umService.openShare(mMenu, false);//显示分享按钮视图
		}
	}
	
	private static final int THUMB_SIZE = 150;
	private IWXAPI api;
    /**
     * Returns "webpage" followed by the current milliseconds; a null type gives only the
     * milliseconds.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
	private boolean sendByWX(final IWXAPI api,String t,String shareTitle,String shareWord,UMediaObject um,boolean toCircle){
		String url = "http://share.example/?to=eat_health";
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title=shareTitle;
		msg.description=shareWord;
		// A thumbnail is attached only when the shared media is an image that decodes to a bitmap.
		// It is scaled to 150x150 whatever its aspect ratio, and the full bitmap is recycled once
		// the copy exists.
		if (um != null&&um.getMediaType()==UMediaObject.MediaType.IMAGE) {
			byte[] bt = um.toByte();
			Bitmap bmp = bt == null ? null : BitmapFactory.decodeByteArray(bt, 0, bt.length);
			if(bmp!=null){
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			}
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("webpage");
		req.message = msg;
		// true selects WXSceneTimeline (Moments) and false selects WXSceneSession (chat).
		req.scene = toCircle?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
		return api.sendReq(req);
	}
}
