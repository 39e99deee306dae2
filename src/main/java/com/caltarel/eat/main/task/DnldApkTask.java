/*
 * Downloads the app's newer APK in the background, or reuses a copy already on disk, and then
 * opens the package installer for it. doInBackground compares the cached file's size with the size
 * reported by mMain.app. On a match it returns 3; otherwise it streams the file from the app's URL
 * through DownloadTask and turns byte counts into percentages for publishProgress. Both the
 * dialog's cancel button and any failure set the shared mMain.canceled flag, which onPostExecute
 * reads to choose between installing and reporting failure.
 */
package com.caltarel.eat.main.task;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.caltarel.eat.Consts;
import com.caltarel.eat.R;
import com.caltarel.eat.main.IndexHome;
import com.caltarel.eat.main.down.DownloadProgressListener;
import com.caltarel.eat.main.down.DownloadTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 下载最新版本apk的异步任务
 */
public class DnldApkTask extends AsyncTask<Void, Integer, Integer>{
	private static final String TAG = "Task";
	private ProgressDialog  progressDlg = null;
	private IndexHome mMain;
	/**
	 * allLen is the expected total byte count, and percent is the number of bytes that make up one
	 * percent of it.
	 */
	private double allLen=0;
	private double percent = 0;
	private File file = null;
	private int hasRead = 0;
	private int index;
	private static final String encoding ="utf-8";//下载时使用的编码

	public DnldApkTask(IndexHome main) {
		super();
		this.mMain = main;
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		// The first published update only builds and shows the dialog; the values passed in are
		// applied from the second update on.
		if (progressDlg==null) {
			progressDlg = new ProgressDialog(mMain);
			progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);//进度条样式
			progressDlg.setTitle("\u63d0\u793a");
			progressDlg.setMessage("\u6b63\u5728\u4e0b\u8f7d\u8bf7\u7a0d\u5019\u2026\u2026");
			progressDlg.setProgress(100);
			progressDlg.setCancelable(false);  // 设置是否可以通过点击Back键取消
            progressDlg.setButton(ProgressDialog.BUTTON_NEGATIVE, "\u53d6\u6d88", new DialogInterface.OnClickListener() {  
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				mMain.canceled=true;
    			}  
            });
			progressDlg.show();
		}
		else {
			progressDlg.setProgress(values[0]);
		}
	}

	/**
	 * Returns the bytes available from a fresh stream on the file, or 0 when the file is absent.
	 */
	public int getFileSizes(File f) throws Exception {
		int s = 0;
		if (f.exists()) {
			FileInputStream fis = null;
			fis = new FileInputStream(f);
			s = fis.available();
		}
		else {
			System.out.println("\u6587\u4ef6\u4e0d\u5b58\u5728");
		}
		return s;
	}
	@Override
	protected Integer doInBackground(Void... params) {
		int result=0;
		
		File tmpFile = new File("/sdcard/meishi");//目录不存在则创建
		if(!tmpFile.exists()){
			tmpFile.mkdir();
		}
		// This path must match the one rebuilt in onPostExecute, because the installer is pointed
		// there after a download.
		String files = Consts.ROOT_DIR + "Temp/down/" + "eh_" + mMain.app.getVersion() + ".apk";
		File file_files = new File(files);
		try {
			//判断是否已经存在版本
			if (getFileSizes(file_files) == Integer.parseInt(mMain.app.getSize())) {
				// The sizes match, so the file is kept for onPostExecute and the result of 3 skips
				// the download.
				Log.i(TAG, "\u5df2\u7ecf\u5b58\u5728\u7684apk=meishi" + mMain.app.getVersion());
				file = new File(Consts.ROOT_DIR + "Temp/down/" + "eh_" + mMain.app.getVersion() + ".apk");
				result = 3;
			}
			else {
				Log.v(TAG, file_files.getName());
				String url = mMain.app.getUrl();
				DownloadTask downloadManager = new DownloadTask();
				downloadManager.setSleepSeconds(3);
				// The same size string was already parsed with Integer.parseInt above, so a
				// non-numeric size fails there and is caught by the outer handler.
				allLen = Double.parseDouble(mMain.app.getSize());
				percent = allLen/100;
				try {
					downloadManager.download(url,encoding,mMain,new DownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
							hasRead = size;
							// Example: a size of 2,000,000 gives percent 20,000, so 500,000 bytes
							// read publishes 25.
							index = (int)(hasRead/percent);
							publishProgress(index);
							Log.i("DOWNLOAD", "size" + size + "index=" + index + "allLen=" + allLen + "percent=" + percent);
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
					// A failed download keeps the result at 0 and sets canceled, so onPostExecute
					// shows the failure toast instead of opening the installer.
					mMain.canceled=true;
				}
			}
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
			mMain.canceled=true;
		}
		catch (Exception e) {
			e.printStackTrace();
			mMain.canceled=true;
		}
			
		return result;
	}

	@Override
	protected void onPostExecute(Integer result) {
		// The result is checked before canceled, so a cached copy is installed even if canceled
		// was set.
		if(3 == result){
			//已经存在就直接安装
			Toast.makeText(mMain,  "\u60a8\u5df2\u4e0b\u8f7d\u8fc7\u8be5\u5e94\u7528", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setAction(Intent.ACTION_VIEW);
	        Log.i(TAG, "file="+file);
	        // The package-archive MIME type on a file Uri makes ACTION_VIEW open the system
	        // installer.
	        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			mMain.startActivity(intent);  
			mMain.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
		}
		else if(mMain.canceled){
			//下载失败
			Toast.makeText(mMain, "\u4e0b\u8f7d\u5931\u8d25", Toast.LENGTH_SHORT).show();
		}else{
			//下载完成后打开安装界面
			file = new File(Consts.ROOT_DIR + "Temp/down/" + "eh_" + mMain.app.getVersion() + ".apk");//下载后存储在sdcard的文件名
			// The dialog is null when no progress was ever published.
			if (progressDlg!=null) {
				progressDlg.setProgress(100);
				progressDlg.cancel();
			}
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	        intent.setAction(Intent.ACTION_VIEW);
	        Log.i(TAG, "file="+file);
	        intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			mMain.startActivity(intent);
			mMain.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
		}
	}

}
