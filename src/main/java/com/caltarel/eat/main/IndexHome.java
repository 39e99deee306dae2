/*
 * Copies the update details stored under the keys is_update, url, desc, version and size from
 * helper into the CheckApp field when the activity is created, then starts LoadMainTask. checkApp
 * offers the update only when that description is non-empty. It clears the stored keys first, and
 * on confirmation starts DnldApkTask if external storage is mounted.
 */
package com.caltarel.eat.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.ActivityBase;
import com.caltarel.eat.main.entity.CheckApp;
import com.caltarel.eat.main.entity.Item;
import com.caltarel.eat.main.task.DnldApkTask;
import com.caltarel.eat.main.task.LoadMainTask;

public class IndexHome extends ActivityBase {
	public Item items;
	public CheckApp app = new CheckApp();
	public boolean canceled;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index_home);

		String isUpdate = helper.getValue("is_update");
		String url = helper.getValue("url");
		String desc = helper.getValue("desc");
		String version = helper.getValue("version");
		String size = helper.getValue("size");
		
		app.setIsUpdate(isUpdate);
		app.setUrl(url);
		app.setVersion(version);
		app.setDescription(desc);
		app.setSize(size);
		
		new LoadMainTask(this).execute();
	}

	/*
	 * 检查app是否更新
	 */
	public void checkApp(){
		// Emptying the stored keys before the dialog opens means a later onCreate copies empty
		// values, so the same prompt is not raised again whichever button is pressed.
		if(app != null && app.getDescription() != null && !"".equals(app.getDescription())){
			helper.putValue("desc", "");
			helper.putValue("is_update", "");
			helper.putValue("url", "");
			helper.putValue("size", "");
			helper.putValue("version", "");
			// The stored text marks line breaks with ||, so "a||b" shows as two lines.
			final String description = app.getDescription().replace("||", "\n");
			AlertDialog dWorkFlow = new AlertDialog.Builder(IndexHome.this)
					.setTitle("发现版本更新，是否通过网络下载并安装更新？")
					.setMessage(description)
					.setPositiveButton(
							"立即更新",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Without mounted external storage nothing is downloaded; the
									// user is told to check the SD card and this activity
									// finishes.
									if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
										new DnldApkTask(IndexHome.this).execute();
									}else{
										Toast.makeText(IndexHome.this, "请检查sd卡是否存在", Toast.LENGTH_SHORT).show();
										IndexHome.this.finish();
									}
								}
							})
					.setNegativeButton(
							"以后再说",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {

								}
							}).create();
			dWorkFlow.show();
		}
	}
}
