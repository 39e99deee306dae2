/*
 * Lets the user take or pick a photo for the recipe given by the "id" extra, preview it, add text
 * and submit it. Both photo sources end in the single draft file that DraftManager manages.
 * imageUrl is set only after a bitmap decodes, and the submit button refuses to run until it has
 * been set. The submission is a NewsContent that holds the recipe id, the text and the draft path,
 * and it is handed to UMSubmitTask.
 */
package com.caltarel.eat.showdishes;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.base.DraftManager;
import com.caltarel.eat.content.entity.NewsContent;
import com.caltarel.eat.showdishes.listener.UMBackListener;
import com.caltarel.eat.showdishes.listener.UMOnTouchListener;
import com.caltarel.eat.showdishes.listener.UMPicListener;
import com.caltarel.eat.showdishes.task.UMSubmitTask;
import com.tencent.weibo.oauthv2.OAuthV2;

import java.io.FileNotFoundException;

/**
 * 上传自己做的菜谱照片
 */
public class UploadMenus extends ActivityBase {
	public String		id;
	public String		title;
	public String		imageUrl;//选择的照片在本地的路径
	public View			sharedQzone;
	public OAuthV2		oAuthV2;
	private ImageView	pic;
	private EditText	text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_menus);
		id		= getIntent().getStringExtra("id");
		title	= getIntent().getStringExtra("title");
		pic		= (ImageView) findViewById(R.id.pic);
		text	= (EditText) findViewById(R.id.text);
		pic.setOnClickListener(new UMPicListener(this));
		findViewById(R.id.back).setOnClickListener(new UMBackListener(this));
		findViewById(R.id.main).setOnTouchListener(new UMOnTouchListener(this));
		findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Blocks a submit that has no photo and shows a toast instead.
				if (imageUrl == null) {
					Toast.makeText(UploadMenus.this, "请选择照片", Toast.LENGTH_SHORT).show();
					return;
				}
				NewsContent nc = new NewsContent();
				// Throws NumberFormatException when the "id" extra is missing or is not a whole
				// number.
				nc.setId(Integer.parseInt(id));
				// Appending "" turns the Editable into a String. An empty field gives "".
				nc.setSmallText(text.getText() + "");
				nc.setTitlePic(imageUrl);
				new UMSubmitTask(UploadMenus.this).execute(nc);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled camera or gallery pick keeps the previous preview and imageUrl.
		if (resultCode != RESULT_OK)
			return;
		Bitmap bm = null;
		if (requestCode == 1) {//拍照，照片在草稿文件中
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Decodes at half the width and half the height, a quarter of the pixels. For example,
			// 3264x2448 becomes 1632x1224. Only the preview bitmap is scaled; the file on disk is
			// not changed.
			options.inSampleSize = 2;
			bm = BitmapFactory.decodeFile(DraftManager.getNameOfDraftPicWithAbsolutePath(), options);
		} else if (requestCode == 3 && data != null && data.getData() != null) {//相册，存入草稿文件
			try {
				bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} catch (FileNotFoundException e) {
				// A stream that cannot be opened leaves bm null, so nothing changes.
				e.printStackTrace();
			}
			if (bm != null)
				DraftManager.draftPic(bm);
		}
		if (bm != null) {
			// Reached on either path only when decoding worked, so imageUrl always points at the
			// draft file.
			imageUrl = DraftManager.getNameOfDraftPicWithAbsolutePath();
			pic.setImageBitmap(bm);
		}
	}
}
