/*
 * Turns a tap on the share view into a share sheet for the page. The touch listener drops a second
 * press that comes within 500 ms of the previous one. On release it reads the page's cached share
 * image into bytes and puts the text and image on a social share service keyed by the page title.
 * It then adds two WeChat targets beside Sina, Tencent and Renren. Picking a WeChat target calls
 * sendByWX, which posts a link with a thumbnail through the IWXAPI set up in the constructor.
 */
package com.caltarel.eat.solar.listener;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.solar.SolarViewPage;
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

public class SVSharedClickListener implements View.OnTouchListener{
	
	private SolarViewPage mPage;
	
	private static final int THUMB_SIZE = 150;
	/**
	 * Set on every share and read later by the WeChat click listeners, so those listeners send the
	 * title of the most recent share.
	 */
	private String titleName =""; 
	private IWXAPI api;
	
public SVSharedClickListener(SolarViewPage page) {
		
		this.mPage =page;
		
        // Registers the WeChat API for the page and lets it handle the page's launch intent; the
        // handler casts every response to an auth response and prints its user name.
        api = WXAPIFactory.createWXAPI(page, "YOUR_WX_APP_ID");
        api.registerApp("YOUR_WX_APP_ID");
        api.handleIntent(page.getIntent(), new IWXAPIEventHandler() {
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
	 * Tap filter state: downTime is the press that may share, with 0 meaning suppressed; upTime is
	 * the last release time, with 1 marking a swallowed press.
	 */
	long downTime = 0;
	long upTime;
	long currTime = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			long currTime = System.currentTimeMillis();

			// Trace: a press at 1000 ms shares on release. A press at 1300 is within 500 ms, so
			// downTime becomes 0 and upTime 1; its release shares nothing and resets upTime to 0,
			// and the next press starts fresh. A press at 1600 instead would share.
			if (upTime == 0) {
				downTime = System.currentTimeMillis();
			} else if ((currTime - downTime) > 500 && downTime != 0) {
				downTime = System.currentTimeMillis();
			} else if (currTime == downTime) {
				downTime = System.currentTimeMillis();
			} else {
				downTime = 0;
				upTime = 1;
			}

			break;

		// Release, pointer release and cancel fall through to one branch, so a cancelled gesture
		// also opens the sheet.
		case MotionEvent.ACTION_UP:

		case MotionEvent.ACTION_POINTER_UP:

		case MotionEvent.ACTION_CANCEL:
			if (upTime == 1) {
				upTime = 0;
			} else {
				upTime = System.currentTimeMillis();
			}

			if (downTime != 0) {

				String photo = this.mPage.shareImg;

				String curPhoto = null;

				if (photo != null && !"".equals(photo)) {

					// Keeps the text after the last slash, e.g. "img/dish/p.jpg" gives "p.jpg",
					// and looks it up in the image cache directory; a null or empty name gives the
					// directory itself.
					curPhoto = photo.substring(photo.lastIndexOf("/") > 0 ? photo.lastIndexOf("/") + 1 : 0);

				} else {
					curPhoto = "";
				}

				File picFile = new File(CacheUtil.DIR_CACHED_IMG, curPhoto);

				FileInputStream fis = null;

				ByteArrayOutputStream baos = null;
				// If the file cannot be opened, fis stays null, the read loop is skipped and
				// bmData is an empty array.
				try {
					fis = new FileInputStream(picFile);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				try {
					byte[] buf = new byte[1024];
					int len = -1;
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
				
				titleName = ""+mPage.bigTitle.getText();
				String desc = mPage.shareWord;

				UMSocialService controller = UMServiceFactory.getUMSocialService(titleName, RequestType.SOCIAL);

				controller.setShareContent(desc);

				if (bmData != null) {
					UMImage mUMImgBitmapimage = new UMImage(mPage, bmData);
					controller.setShareMedia(mUMImgBitmapimage);
				}

				// The config hides the location option and gets both WeChat entries; it is set on
				// the service fetched with the same title key before the sheet opens.
				SocializeConfig config = new SocializeConfig();
				config.setDefaultShareLocation(false);
				config.setPlatforms(SHARE_MEDIA.SINA, SHARE_MEDIA.TENCENT, SHARE_MEDIA.RENREN);
				
				String des = "微信";
		    	CustomPlatform mWXPlatform =  new CustomPlatform(des, R.drawable.weixin_icon);
		    	// Both WeChat entries check that the app is installed and supports the API,
		    	// showing a toast otherwise. They differ only in isCircle: false sends to a chat,
		    	// true to the timeline.
		    	mWXPlatform.clickListener = new SocializeListeners.OnCustomPlatformClickListener(){

					@Override
					public void onClick(CustomPlatform customPlatform, String content,UMediaObject img) {
						
						if (!api.isWXAppInstalled()) {
			                Toast.makeText(mPage, "你还没有安装微信", Toast.LENGTH_SHORT).show();
						}else if (!api.isWXAppSupportAPI()) {
			                Toast.makeText(mPage, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
						}else{
							sendByWX(api,"",titleName,content,img,false);
						}
					}
		    	};
		    	
		    	UMSocialService umService = UMServiceFactory.getUMSocialService(titleName, RequestType.SOCIAL);    	
		    	config.addCustomPlatform(mWXPlatform);
		    	/**微信朋友圈**/
		    	CustomPlatform mWXCircle =  new CustomPlatform("朋友圈", R.drawable.wxcircel);
		    	mWXCircle.clickListener = new SocializeListeners.OnCustomPlatformClickListener(){

					@Override
					public void onClick(CustomPlatform customPlatform, String content,UMediaObject img) {
						if (!api.isWXAppInstalled()) {
			                Toast.makeText(mPage, "你还没有安装微信", Toast.LENGTH_SHORT).show();
						}else if (!api.isWXAppSupportAPI()) {
			                Toast.makeText(mPage, "你安装的微信版本不支持当前API", Toast.LENGTH_SHORT).show();
						}else{
							
							sendByWX(api,"",titleName,content,img,true);
						}
					}
		    	};
		    	config.addCustomPlatform(mWXCircle);
		    	umService.setConfig(config);
		    	controller.openShare(mPage, false);
			}
			break;
		default:
			break;
		}
		// Returning true consumes every event, so the view's own touch handling never runs.
		return true;
	}
    
	/**
	 * Appends the current millisecond time to the type, e.g. "webpage" and 12345 give
	 * "webpage12345"; a null type gives the time alone.
	 */
	private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }
    
	private boolean sendByWX(IWXAPI api, String platform, String titleName, String content, UMediaObject img,boolean isCircle) {
    	
    	final WXWebpageObject webpage = new WXWebpageObject();
        String url = "http://sj.foodsite.example/?to=eat_health";
        webpage.webpageUrl = url ;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title =titleName;
        msg.description = content;
        
        // Only image media gets a thumbnail. It is decoded, scaled to a THUMB_SIZE square whatever
        // its aspect, and the full bitmap is recycled once the scaled copy exists; undecodable
        // bytes leave the message without one.
        if (img != null && img.getMediaType() == UMediaObject.MediaType.IMAGE) {
            byte[] b = img.toByte();
            Bitmap bmp = b == null ? null : BitmapFactory.decodeByteArray(b, 0, b.length);
            if (bmp != null) {
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                bmp.recycle();
                msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
            }
        }
        
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = isCircle?SendMessageToWX.Req.WXSceneTimeline:SendMessageToWX.Req.WXSceneSession;
        return api.sendReq(req);
        
    }
	

}
