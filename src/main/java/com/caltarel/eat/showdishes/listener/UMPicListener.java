/*
 * Shows a three-choice dialog on UploadMenus for picking a photo source. The camera choice creates
 * the draft picture directory if it is missing, then sends a capture intent told to write into a
 * file there, with request code 1. The album choice sends a GET_CONTENT request for openable JPEG
 * images with request code 3. Both are started for a result on UploadMenus.
 */
package com.caltarel.eat.showdishes.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.base.DraftManager;
import com.caltarel.eat.showdishes.UploadMenus;

import java.io.File;

public class UMPicListener implements View.OnClickListener{
	private UploadMenus mMenus;
	
	public UMPicListener(UploadMenus menus){
		this.mMenus = menus;
	}

	/**
	 *添加点击事件，显示Dialog，onClick方法选择创建一个具有相机拍照功能的Intent还是创建一个
	 *具有用户相册功能的Intent。
	 */
	@Override
	public void onClick(View arg0) {
		  AlertDialog.Builder builder = new AlertDialog.Builder(mMenus);
          builder.setTitle("操作选项");
          final CharSequence[] items = {"拍照","用户相册","取消"};
          builder.setItems(items, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int item) {
            	  // The index follows the items array: 0 is the camera, 1 is the album, and 2
            	  // (cancel) falls into default, which only lets the dialog close.
            	  switch(item){
            	  case 0:
					   Intent intentBc = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );
					   File dir = new File(DraftManager.getDraftPicDirAbsolutePathOnSDCard()); 
					   // The directory has to exist before the camera app can write the output
					   // file into it.
					   if(!dir.exists()) dir.mkdirs();  
					   // EXTRA_OUTPUT has the camera save the full image at this path instead of
					   // returning a thumbnail in the result data.
					   intentBc.putExtra( MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(DraftManager.getDraftPicDirAbsolutePathOnSDCard(), DraftManager.getNameOfDraftPic())));				 
					   mMenus.startActivityForResult(Intent.createChooser(intentBc, "拍照"), 1);
					   mMenus.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
            		 break;
            	  case 1:
					   Intent getImage = new Intent(Intent.ACTION_GET_CONTENT);  
					   // CATEGORY_OPENABLE limits the results to content that can be opened as a
					   // stream.
					   getImage.addCategory(Intent.CATEGORY_OPENABLE);  
					   getImage.setType("image/jpeg");  
	                   mMenus.startActivityForResult(getImage, 3);
					   mMenus.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
            		  break;
            	  default:
            		  break;
            	  }
            }
         });
           builder.create().show();         		
	}

}
