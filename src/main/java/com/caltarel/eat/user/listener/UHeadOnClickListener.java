/*
 * Lets the user replace a list member's avatar by taking a photo or choosing one from the album.
 * The row position comes from the clicked view's tag. That position and the target file name are
 * stored on the Users activity as pos and picId before the options dialog opens. Each option then
 * starts a chooser for result on that activity.
 */
package com.caltarel.eat.user.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.caltarel.eat.base.DraftManager;
import com.caltarel.eat.user.Users;

import java.io.File;

public class UHeadOnClickListener implements View.OnClickListener {
	private Users mUsers;
	public UHeadOnClickListener(Users users){
		mUsers=users;
	}
	public void onClick(final View view) {
		//拉去相册或者拍照
		int pos=Integer.parseInt(""+view.getTag());
		String headurl=mUsers.list.get(pos).getHead();
		
		final String picId;	
		if(headurl!=null&&!"".equals(headurl)){
			// An existing avatar keeps its file name: for a head URL ending in "/img/42.jpg" picId
			// is "42.jpg". A URL without "/" is used whole, since lastIndexOf gives -1 and
			// substring starts at 0.
			picId=headurl.substring(headurl.lastIndexOf("/")+1);
		}else{
			// No avatar yet: the new one gets a file name of its own.
			picId=mUsers.list.get(pos).getUserid()+".jpg";
		}
		
		mUsers.pos=pos;
		mUsers.picId=picId;
		
		AlertDialog.Builder builder=new AlertDialog.Builder(mUsers);
		builder.setTitle("操作选项");
		// The item index drives the switch below: 0 is the camera and 1 the album. Index 2,
		// cancel, matches no case, so the dialog just closes.
		final CharSequence[] items={"拍照","用户相册","取消"};
		builder.setItems(items,new DialogInterface.OnClickListener(){

			public void onClick(DialogInterface dialog, int item) {
				switch(item)
				{
				case 0:												
					//用户拍照
					Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					File dir = new File(DraftManager.getDraftPicDirAbsolutePathOnSDCard());
					// The draft picture directory is created when absent so the capture has
					// somewhere to write its output file.
					if(!dir.exists()){
						dir.mkdirs();
					}
					// EXTRA_OUTPUT names the file picId inside the draft directory, so the photo
					// is saved under the chosen name.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(DraftManager.getDraftPicDirAbsolutePathOnSDCard(),picId)));
					
					intent.putExtra("pos", view.getTag()+"");
					
					mUsers.startActivityForResult(Intent.createChooser(intent,"拍照"), 1);
					break;
				case 1:
					//用户相册
					Intent i=Intent.createChooser(mUsers.getCropImageIntent(MediaStore.Images.Media.INTERNAL_CONTENT_URI,picId), "选择图片");
					// The camera uses request code 1 and the album request code 2, which lets the
					// activity tell the two results apart.
					mUsers.startActivityForResult(i,2);
					
					break;
				}
			}
			
		});
		builder.create().show();
	
	}

}
