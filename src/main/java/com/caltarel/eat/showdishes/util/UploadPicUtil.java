/*
 * Shares content from an activity through two APIs: TencentOpenAPI.uploadPic for a link or for a
 * picture read from a file, and TAPI.addPic for a microblog post with a picture. Every method
 * except uploadWeboPic shows a progress dialog stored in the static dialog field. The completion
 * code closes that dialog, shows a toast and, on success, hides the keyboard and finishes the
 * activity. Work that touches views is routed through runOnUiThread or a Handler. Because dialog
 * is static, a second share started before the first finishes replaces the reference the first
 * one's callbacks dismiss.
 */
package com.caltarel.eat.showdishes.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.tencent.tauth.TencentOpenAPI;
import com.tencent.tauth.http.Callback;
import com.tencent.weibo.api.TAPI;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UploadPicUtil {
private static final String TAG = "Receiver";
/**
 * Rebuilt from the eatToLiveHealthy preferences on each TencentOpenAPI share, which then reads the
 * access token and openid from it.
 */
private static SharedPreferencesHelper helper=null;
	static ProgressDialog dialog = null;
	
	public static void uploadPic(final ActivityBase mQq,String title,String titleName,String photo,String href) {
		//分享到QQ空间
		Log.i(TAG, "href="+href);
		dialog = ProgressDialog.show(mQq, "提示", "正在分享……");
		helper=new SharedPreferencesHelper(mQq, "eatToLiveHealthy");
		final Bundle bundle = new Bundle();
		bundle.putString("title", titleName);
		bundle.putString("url", href);
		bundle.putString("comment", title);
		bundle.putString("images", photo);
		Log.i(TAG, "openid="+
		helper.getValue("qqRoomOpenId")+"title="+titleName+"photo="+photo);
		// Success hides the keyboard and finishes the activity. Failure keeps the activity open,
		// with two specific return codes getting their own message and any other code a generic
		// one.
		TencentOpenAPI.uploadPic(helper.getValue("qqRoomAccessToken"),"YOUR_QQ_APP_ID",helper.getValue("qqRoomOpenId"),bundle,new Callback() {
					@Override
					public void onSuccess(final Object obj) {
						mQq.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								Toast.makeText(mQq, "分享成功", Toast.LENGTH_SHORT).show();
								if (mQq.getCurrentFocus()!=null) {
									((InputMethodManager) mQq.getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(mQq.getCurrentFocus().getWindowToken(), 
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
								mQq.finish();
								Log.i(TAG, "obj.toString()="+obj.toString());
							}
						});
					}
					@Override
					public void onFail(final int ret, final String msg) {
						mQq.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (ret==3021) {
									Toast.makeText(mQq, "请勿连续分享同一个第三方连接", Toast.LENGTH_SHORT).show();
								}else if(ret==3028){
									Toast.makeText(mQq, "分享的频率太高超过系统设定正常值", Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(mQq, "分享失败", Toast.LENGTH_SHORT).show();
								}
								dialog.dismiss();
								Log.i(TAG, ret+": "+ msg);
							}
						});
					}
				});
	}
	
	public static void uploadWeboPicHaveDialog(final ActivityBase mBase,final OAuthV2 oAuthV2,final String content,String titleName,final String file) {
		dialog = ProgressDialog.show(mBase, "提示", "正在分享……");
		// Created on the calling thread, so that thread needs a Looper. Message 1 only closes the
		// dialog; message 2 also shows success, hides the keyboard and finishes the activity.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(final Message msg) {
				switch (msg.what) {
				case 1:
					dialog.dismiss();
					break;
				case 2:
					Toast.makeText(mBase, "分享成功", Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					if (mBase.getCurrentFocus()!=null) {
						((InputMethodManager) mBase.getSystemService(Context.INPUT_METHOD_SERVICE))
						.hideSoftInputFromWindow(mBase.getCurrentFocus().getWindowToken(), 
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					mBase.finish();
					break;
				default:
					break;
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {
				TAPI tAPI = new TAPI("2.a");
				try {
					Log.i(TAG, file+"");
					String s=tAPI.addPic(oAuthV2, "json", content, "", file);
					JSONTokener jsonParser = new JSONTokener(s);  
			        JSONObject jsonObject = (JSONObject) jsonParser.nextValue();  
			        // An int id joined with "" is never null or empty, so success depends only on
			        // data.id existing as an int. If data or id is missing, getJSONObject or
			        // getInt throws and the catch sends message 1.
			        String data=jsonObject.getJSONObject("data").getInt("id")+"";
			        if(data!=null&&!"".equals(data)){
			        	//成功
			        	handler.sendEmptyMessage(2);
			        	
			        }else{
			        	//失败
			        	handler.sendEmptyMessage(1);
			        }
			        Log.i(TAG, "s"+data);
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
				// Runs after both the success and the failure path, since the catch does not
				// return.
				tAPI.shutdownConnection();
			}
		}).start();
		
	}
	
	public static void uploadWeboPic(final ActivityBase mBase,final OAuthV2 oAuthV2,final String content,String titleName,final String file) {
		// The upload runs off the UI thread; the toast goes back to it.
		new Thread(new Runnable() {
			@Override
			public void run() {
				TAPI tAPI = new TAPI("2.a");
				String images="";
				try {
					Log.i(TAG, file+"");
					String s=tAPI.addPic(oAuthV2, "json", content, images, file);
					JSONTokener jsonParser = new JSONTokener(s);  
			        JSONObject person = (JSONObject) jsonParser.nextValue();  
			        // Success is a non-empty top-level id. A reply without it makes getString
			        // throw, and the catch only prints the error, so a failure shows nothing to
			        // the user.
			        if(person.getString("id")!=null&&!"".equals(person.getString("id"))){
			        	mBase.runOnUiThread(new Runnable() {
			        		@Override
			        		public void run() {
			        			Toast.makeText(mBase, "分享成功", Toast.LENGTH_SHORT).show();
			        		}
			        	});
			        }
			        Log.i(TAG, "s"+s);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * This overload uploads a local picture file rather than a link, reading the whole file into
	 * memory before the call.
	 */
	public static void uploadPic(final ActivityBase mQq,String content,String titleName,String file) {
		Log.i(TAG, "openid"+mQq.helper.getValue("qqRoomOpenId"));
		dialog = ProgressDialog.show(mQq, "提示", "正在分享……");
		dialog.show();
		helper=new SharedPreferencesHelper(mQq, "eatToLiveHealthy");
		
		final Bundle bundle = new Bundle();
		byte[] buff = null;
		try {
			File picFile = new File(file);
			FileInputStream fis = new FileInputStream(picFile);
			ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// Copies the file in 1024-byte chunks until read returns -1. If any IOException
			// occurs, buff stays null and the share is sent with a null picture.
			while ((len = fis.read(buffer)) != -1) {
				outSteam.write(buffer, 0, len);
			}
			outSteam.close();
			fis.close();
			buff = outSteam.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "buff"+buff);
		bundle.putByteArray("picture", buff);
		bundle.putString("photodesc", content);
		// The title is the current time in milliseconds plus ".png", so uploads made in different
		// milliseconds get different names.
		bundle.putString("title", System.currentTimeMillis()+".png");
		bundle.putString("x", "0-360");
		bundle.putString("y", "0-360");
		// Uses the same token, openid and callback handling as the link-sharing overload, but the
		// bundle carries picture bytes and a description instead of a url.
		TencentOpenAPI.uploadPic(helper.getValue("qqRoomAccessToken"),"YOUR_QQ_APP_ID",helper.getValue("qqRoomOpenId"),bundle,new Callback() {
					@Override
					public void onSuccess(final Object obj) {
						mQq.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								Toast.makeText(mQq, "分享成功", Toast.LENGTH_SHORT).show();
								if (mQq.getCurrentFocus()!=null) {
									((InputMethodManager) mQq.getSystemService(Context.INPUT_METHOD_SERVICE))
									.hideSoftInputFromWindow(mQq.getCurrentFocus().getWindowToken(), 
											InputMethodManager.HIDE_NOT_ALWAYS);
								}
								mQq.finish();
							}
						});
					}
					@Override
					public void onFail(final int ret, final String msg) {
						mQq.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								dialog.dismiss();
								Log.i(TAG, ret+": "+ msg);
								if (ret==3021) {
									Toast.makeText(mQq, "请勿连续分享同一个第三方连接", Toast.LENGTH_SHORT).show();
								}else if(ret==3028){
									Toast.makeText(mQq, "分享的频率太高超过系统设定正常值", Toast.LENGTH_SHORT).show();
								}else {
									Toast.makeText(mQq, "分享失败", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				});
	}

}
