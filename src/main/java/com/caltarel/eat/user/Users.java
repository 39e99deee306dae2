/*
 * Manages the user list and each user's avatar. onCreate reads the stored users from a file,
 * clears each user's delete flag and shows them with an add footer, and a return with result code
 * 3 repeats that read. An avatar change runs through shared fields: getCropImageIntent stores
 * picId, pos names the row, and onActivityResult decodes the picked image into mBitmap. ModifyPic
 * then writes a cropped copy to the draft folder, mBitmap is shown in that row, and saveUserInfo
 * writes it to the head cache, records the path and starts ModifyUserInfoTask. getCropImageIntent
 * must therefore run before the picker returns.
 */
package com.caltarel.eat.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.base.DraftManager;
import com.caltarel.eat.base.ListActivityBase;
import com.caltarel.eat.base.PicManager;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.user.adapter.UsersAdapter;
import com.caltarel.eat.user.entity.User;
import com.caltarel.eat.user.listener.UEditListener;
import com.caltarel.eat.user.listener.UOnItemListener;
import com.caltarel.eat.user.listener.UOnTouchListener;
import com.caltarel.eat.user.task.ModifyUserInfoTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户管理类
 */
public class Users extends ListActivityBase{
	
	public ImageView		edit;
	private Bitmap			mBitmap;
	/**
	 * AddUserDialog sends this code back from finish, and here it triggers a reload of the user
	 * list.
	 */
	public static final int ADD_RESULTCODE		= 3; 
	public View				footView;
	public List<User>		list			= new ArrayList<User>();
	/**
	 * The index into list; the new avatar is shown in the ListView child at this position less
	 * the first visible one.
	 */
	public int				pos				= 0 ;//记录用户修改头像的位置
	public UsersAdapter		mAdapter;
	public String			picId ;//用户修改头像后保存的名字
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.users);
		edit		= (ImageView) findViewById(R.id.edit);
		list		= (List<User>) TreatRom.Reader("/data/data/com.caltarel.eat/userlist.code");
		
		// len is fixed before the loop and is 0 when the file gave null, so the loop is skipped
		// then. Otherwise every user starts outside delete mode.
		for(int i = 0,len = list != null ? list.size() : 0 ; i<len ; i++){
			list.get(i).setShowDelete(false);
		}
		footView	= LayoutInflater.from(this).inflate(R.layout.user_add_item, null);
		// The footer goes in before setAdapter, as older ListView versions require.
		getListView().addFooterView(footView);
		mAdapter	= new UsersAdapter(this, list);
		getListView().setAdapter(mAdapter);
		edit.setOnClickListener(new UEditListener(this));
		getListView().setOnItemClickListener(new UOnItemListener(this));
		getListView().setOnTouchListener(new UOnTouchListener(this));
		
		//清除缓存
		CacheUtil.clearCache(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * 获取图片裁剪Intent
	 * @param picUri
	 * @param picId
	 * @return
	 */
	public Intent getCropImageIntent(Uri picUri, String picId){
        Intent picIntent = new Intent(Intent.ACTION_PICK, picUri);
       
        // The folder is created first so that the output file named below has a directory to live
        // in.
        File	dirFile = new File(DraftManager.getDraftPicDirAbsolutePathOnSDCard());
        if(!dirFile.exists())
        	dirFile.mkdirs();
       
        // The result Intent does not carry picId, so it is kept in a field for onActivityResult to
        // read back. For picId "a.jpg" the output file is a.jpg inside the draft folder.
        this.picId	= picId;
        
        //设置裁剪的输出路径
        picIntent.putExtra(MediaStore.EXTRA_OUTPUT, 
			Uri.fromFile(new File(DraftManager.getDraftPicDirAbsolutePathOnSDCard(),
            picId)));
        
        return picIntent;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("Activity", "resultCode="+resultCode+"result_ok="+ RESULT_OK+"requestCode="+requestCode);
		String picId	= this.picId ;
		if(data != null){
			data.getStringExtra("pos");
			Log.i("Activity", "pos"+pos);
		}
		// Only a picture returned with RESULT_OK (camera, request 1, or gallery, request 2) is
		// decoded; the other screens opened from here never return RESULT_OK.
		if(1 == requestCode && resultCode == RESULT_OK){
			Uri uri	= null;
			if(data != null){
	        	uri = data.getData();
			}

			// The previous avatar bitmap is let go before a new one is decoded. It is not recycled,
			// as a row may still show it.
			mBitmap = null;
			
			BitmapFactory.Options 	options	= new BitmapFactory.Options();
			// inSampleSize 2 halves each side, so a 1000x800 file decodes as 500x400, a quarter of
			// the pixels. Only the file branch passes these options; the stream branch decodes at
			// full size.
			options.inSampleSize	= 2;
	        //判断返回图片是否有Url，如果有则是相册中已有的，如果没有则在本地文件路径中
	        if(uri != null){
	        	try {
					// If the stream cannot be opened, mBitmap stays null and the rest of this
					// request does nothing.
					mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
	        	if(mBitmap != null)
	        		ModifyPic(picId);
	        } else {
	        	//对图片进行压缩，避免在使用ImageView的时候出现异常
				try {
					mBitmap = BitmapFactory.decodeFile(DraftManager.getDraftPicDirAbsolutePathOnSDCard()+picId, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(mBitmap != null)
	        		ModifyPic(picId);
	        }
			
			if(mBitmap != null){
				// For pos 7 with row 5 first on screen, this is child 2. The row must be a
				// RelativeLayout whose first child is a LinearLayout whose first child is the
				// avatar ImageView, or the casts throw.
				ImageView 		head	= (ImageView) ((LinearLayout) ((RelativeLayout)getListView().getChildAt(pos - getListView().getFirstVisiblePosition())).getChildAt(0)).getChildAt(0);
				head.setImageBitmap(mBitmap);
				saveUserInfo(pos);
			}
		} else if(resultCode == RESULT_OK){
			Uri uri	= null;
			if(data != null){
	        	uri = data.getData();
			}
			mBitmap = null;
			Log.i("Activity", "uri="+uri);
			BitmapFactory.Options 	options	= new BitmapFactory.Options();
			options.inSampleSize	= 2;
	        //判断返回图片是否有Url，如果有则是相册中已有的，如果没有则在本地文件路径中
	        if(uri == null){
	        	//对图片进行压缩，避免在使用ImageView的时候出现异常
				try {
					mBitmap = BitmapFactory.decodeFile(DraftManager.getDraftPicDirAbsolutePathOnSDCard()+picId, options);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if(mBitmap != null)
	        		ModifyPic(picId);
	        } else {
	        	try {
					mBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
	        	if(mBitmap != null)
	        		ModifyPic(picId);
	        }
			
			if(mBitmap != null){
				ImageView 		head	= (ImageView) ((LinearLayout) ((RelativeLayout)getListView().getChildAt(pos - getListView().getFirstVisiblePosition())).getChildAt(0)).getChildAt(0);
				head.setImageBitmap(mBitmap);
				saveUserInfo(pos);
			}
		} else {
			// The file is read again so that a user added by AddUserDialog appears, again with
			// delete flags cleared.
			if(resultCode == ADD_RESULTCODE){
				list	= (List<User>) TreatRom.Reader("/data/data/com.caltarel.eat/userlist.code");
				
				for(int i = 0,len = list != null ? list.size() : 0 ; i<len ; i++){
					list.get(i).setShowDelete(false);
				}
				mAdapter	= new UsersAdapter(this, list);
				getListView().setAdapter(mAdapter);
			} else if(resultCode == 4){
				Toast.makeText(this, "您已经登陆过，不能重复登陆", Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	/**
	 * 保存用户信息
	 * @param pos
	 */
	private void saveUserInfo(int pos){
		//保存图片到指定的磁盘上
		savePic();
		//保存头像到缓存中
		list.get(pos).setModiPath(CacheUtil.DIR_CHCHED_HEAD+"/"+picId);
		mAdapter	= new UsersAdapter(this, list);
		mAdapter.notifyDataSetChanged();
		
		//尝试修改用户头像
		new ModifyUserInfoTask(this, pos).execute();
	}
	
	/**
	 * 将图片保存在本地磁盘上
	 */
	private void savePic(){
		File	dirFile	= new File(CacheUtil.DIR_CHCHED_HEAD);
		        if(!dirFile.exists())
		        	dirFile.mkdirs();
		        
		// Any older file with this name is deleted and replaced by mBitmap's bytes. Write errors
		// are only printed, and saveUserInfo records the path either way.
		File picFile	= new File(dirFile,picId);
		if(picFile.exists()) 
			picFile.delete();
		try {
			FileOutputStream fos = new FileOutputStream(picFile);
			fos.write(PicManager.bitmapToByteArray(mBitmap));
			fos.close();
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes a copy of mBitmap, cropped to half of getwidth() and gethigh(), over the draft file
	 * named picId. mBitmap itself stays uncropped, so the row and the head cache still get the
	 * full image.
	 */
	@SuppressWarnings("deprecation")
	private void ModifyPic(String picId){
		if(mBitmap != null){
			Bitmap			newBit	= PicManager.cropBitmap(mBitmap, getwidth()/2, gethigh()/2);
			File	dirFile	= new File(DraftManager.getDraftPicDirAbsolutePathOnSDCard());
			        if(!dirFile.exists())
			        	dirFile.mkdirs();
			        
			File picFile	= new File(dirFile,picId);
			if(picFile.exists()) 
				picFile.delete();
			try {
				FileOutputStream fos = new FileOutputStream(picFile);
				fos.write(PicManager.bitmapToByteArray(newBit));
				fos.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
