/*
 * Clears data for the Setting screen: once the user confirms, a worker thread overwrites the
 * stored search history and deletes the contents of the cached-image directory. mHandler, built on
 * the main thread together with this listener, drives the UI. what=1 shows a cancelable progress
 * dialog; what=2 dismisses it, has Setting recompute the cache size and shows a toast. The worker
 * posts 1 before deleting. Message 2 comes from delete, or straight from the worker when the
 * directory is missing.
 */
package com.caltarel.eat.other.listener;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.other.Setting;

import java.io.File;

public class SClearDataListener implements View.OnClickListener {

	private ProgressDialog dialog;

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Kept in the field so the what=2 case can dismiss it.
				dialog = ProgressDialog.show(mSetting, "", "正在删除…");
				dialog.setCancelable(true);
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {

					}
				});
				break;
			case 2:
				dialog.dismiss();
				// Recomputes the size label so it reflects what was deleted.
				mSetting.buildDataSize();
				Toast.makeText(mSetting, "删除成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	// 清理数据的监听器
	private Setting mSetting;

	public SClearDataListener(Setting mSetting) {
		this.mSetting = mSetting;
	}

	@Override
	public void onClick(View v) {
		// 创建提示框
		new AlertDialog.Builder(mSetting).setTitle("提示").setMessage("是否删除？可能消耗很长时间.").setPositiveButton("确认", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The search history that SearchMain reads under "searchList" is
								// overwritten before the directory is touched.
								System.gc();
								// 清空菜品搜索历史
								mSetting.helper.putValue("searchList", "");
								// 获取文件夹file
								File f = new File(CacheUtil.DIR_CACHED_IMG);
								// 发送删除中消息
								mHandler.sendEmptyMessage(1);
								// 删除缓存,没有缓存文件夹时直接结束
								if (f.exists())
									delete(f);
								else
									mHandler.sendEmptyMessage(2);
							}
						}).start();
					}
				}).start();
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
			}
		}).show();
	}

	/**
	 * The top directory itself is kept. Each child first gets File.delete, which removes files and
	 * empty directories, and then a recursive call that walks into any remaining subdirectory.
	 * what=2 is posted after each directory walked.
	 */
	public void delete(File f) {
		if (f.exists()) {// 判断文件是否存在
			if (f.isFile()) {// 判断是否是一个文件
				f.delete();// 删除文件
			} else {// 若是文件夹，则递归遍历
				File[] fl = f.listFiles();
				for (File file : fl) {
					file.delete();
					delete(file);
				}

				mHandler.sendEmptyMessage(2);
			}
		} else {
			System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
		}
	}
}
