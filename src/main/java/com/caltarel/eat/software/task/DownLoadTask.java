/*
 * Downloads one app's APK into a folder on external storage, reports progress through a dialog and
 * the activity's notification, and opens the package installer. doInBackground returns a code
 * string that onPostExecute branches on. "3" means the file already existed and the installer
 * opens at once; "1" is a finished download; anything else is a failure or cancel that removes the
 * file. The activity's canceled flag is shared: the dialog's cancel button sets it, the copy loop
 * checks it per chunk, and onPostExecute resets it after a failure. For a fresh download, the
 * installer is started from onProgressUpdate when progress reaches 100.
 */
package com.caltarel.eat.software.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.search.entity.Software;
import com.caltarel.eat.software.SoftWareRecommend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownLoadTask extends AsyncTask<String, Integer, String> {
	private static final String TAG = "Task";
	private SoftWareRecommend mRecommend;
	private File file = null;
	private Software soft;
	private ProgressDialog progressDlg = null;

	public DownLoadTask(SoftWareRecommend mRecommend, Software soft) {
		this.mRecommend = mRecommend;
		this.soft = soft;
	}

	@Override
	protected String doInBackground(String... params) {
		// Set on the worker thread; onPostExecute clears it whatever the result.
		mRecommend.isDownLoad = true;
		String result = "1";// 下载标识 0为取消1为成功3为已存在
		// The result of mkdir is not checked. If the folder cannot be made, opening the output
		// stream throws and the IOException path below marks the download canceled.
		File tmpFile = new File(Environment.getExternalStorageDirectory(), "meishi");
		if (!tmpFile.exists())
			tmpFile.mkdir();

		File sfile = apkFile();
		// A null file means the id-based name would land outside the folder, so the task ends with
		// failure code "0".
		if (sfile == null) {
			return "0";
		}
		// An existing file with that name is reused without downloading; its size and content are
		// not checked.
		if (sfile.exists()) {
			Log.i("softInfo", "已经存在的apk=" + soft.getId());
			result = "3";// apk已存在
			file = sfile;
		} else {
			file = sfile;
			Log.v(TAG, file.getName());
			try {
				URL url = new URL(soft.getApk());
				try {
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					InputStream is = conn.getInputStream();
					int length = 0;
					int totalLength = conn.getContentLength();
					// The target file is created before any data arrives, which is why the failure
					// paths below delete it.
					FileOutputStream fos = new FileOutputStream(file);
					int tempint = 0;
					byte buf[] = new byte[1024 * 10];
					conn.connect();
					Message msg = new Message();
					msg.what = 4;
					int bread = 0;
					// If a cancel was raised before this point, the copy is skipped entirely.
					if (!mRecommend.canceled) {
						do {
							bread = is.read(buf);
							// read returns -1 at the end of the stream, which ends the loop.
							if (bread <= 0) {
								break;
							} else if (!mRecommend.canceled) {
								fos.write(buf, 0, bread);
								length += bread;
								// The percent is recomputed for every chunk but published only
								// when its integer value changes. For example, 51200 of 1024000
								// bytes gives 5, so 5 is published once.
								if (tempint != (int) (length * 1.0
										/ (totalLength * 1.0) * 100)) {
									tempint = (int) (length * 1.0
											/ (totalLength * 1.0) * 100);
									mRecommend.progressstate = tempint;
									publishProgress(tempint);
									Log.d(TAG, "handler发送");
								}
							} else {
								// Once the flag is seen, the loop keeps reading without writing
								// until the stream ends.
								mRecommend.canceled = true;
							}
						} while (true);
					}
					conn.disconnect();
					fos.close();
					is.close();
				} catch (IOException e) {
					// An IO failure is handled like a cancel: the flag is set and the partial file
					// removed, so the result below becomes "0".
					e.printStackTrace();
					mRecommend.canceled = true;
					file.delete();
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				mRecommend.canceled = true;
				file.delete();
			}
			// The result follows the shared flag, so a cancel from the dialog also yields "0".
			if (mRecommend.canceled) {
				result = "0";
			} else {
				result = "1";
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		mRecommend.isDownLoad = false;
		// For an APK that is already present, the system installer opens on it right away.
		if ("3".equals(result)) {
			Toast.makeText(mRecommend, "您已下载过该应用", Toast.LENGTH_SHORT).show();
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			Log.i(TAG, "file=" + file);
			intent.setDataAndType(Uri.fromFile(file),
					"application/vnd.android.package-archive");
			mRecommend.startActivity(intent);
			mRecommend.overridePendingTransition(R.anim.push_left_in,
					R.anim.hold);
			// The notification id is the app id parsed as an int, so ids must be numeric.
			mRecommend.manager.cancel(Integer.parseInt(soft.getId()));
		} else if ("1".equals(result)) {
			new AlertDialog.Builder(mRecommend).setTitle("提示")
					.setMessage("文件下载成功")
					.setPositiveButton("确定", null).create()
					.show();
		} else {
			// Resets the shared flag so the next download does not start out canceled, then
			// removes any file stored under this app's name.
			mRecommend.canceled = false;
			new AlertDialog.Builder(mRecommend).setTitle("提示")
					.setMessage("文件下载失败")
					.setPositiveButton("确定", null).create()
					.show();
			File deleteFile = apkFile();
			if (deleteFile != null) {
				deleteFile.delete();
			}
		}
	}

	/**
	 * Builds the path meishi/<id>.apk under external storage. It returns that file only when the
	 * canonical parent is exactly that folder, so an id such as "../x" gives null.
	 */
	private File apkFile() {
		File dir = new File(Environment.getExternalStorageDirectory(), "meishi");
		File apk = new File(dir, soft.getId() + ".apk");
		try {
			File parent = apk.getCanonicalFile().getParentFile();
			if (parent != null && parent.equals(dir.getCanonicalFile())) {
				return apk;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// The dialog is created lazily, so nothing is shown until the first percent change is
		// published.
		if (progressDlg == null) {
			progressDlg = new ProgressDialog(mRecommend);
			progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDlg.setTitle("提示");
			progressDlg.setMessage("正在下载请稍候……");
			// This starting value is overwritten by the setProgress call at the end of this
			// method.
			progressDlg.setProgress(100);
			progressDlg.setCancelable(false);
			// Cancel sets the shared flag that the copy loop checks and deletes the partial file.
			progressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							mRecommend.canceled = true;
							File deleteFile = apkFile();
							if (deleteFile != null) {
								deleteFile.delete();
							}
						}
					});
			progressDlg.show();
		}
		{
			// Below 100 percent, the notification's bar, text and size are refreshed and reposted.
			// At 100, the dialog closes, the installer opens on the downloaded file, and the
			// notification is removed.
			if (100 != values[0]) {
				mRecommend.notification.contentView.setProgressBar(
						R.id.notiprogressbar, 100, values[0], false);
				mRecommend.notification.contentView.setTextViewText(
						R.id.notiprogressstate, "进度" + values[0] + "%");
				mRecommend.notification.contentView.setTextViewText(R.id.notisize,
						formatinstallsize(soft.getSize()));
				mRecommend.manager.notify(Integer.parseInt(soft.getId()),
						mRecommend.notification);
			} else {
				progressDlg.cancel();
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(Intent.ACTION_VIEW);
				Log.i(TAG, "file=" + file);
				intent.setDataAndType(Uri.fromFile(file),
						"application/vnd.android.package-archive");
				mRecommend.startActivity(intent);
				mRecommend.overridePendingTransition(R.anim.push_left_in,
						R.anim.hold);
				mRecommend.manager.cancel(Integer.parseInt(soft.getId()));
			}
			progressDlg.setProgress(values[0]);
		}
	}

	/**
	 * Formats a byte count given as text: below 1 MiB as K, otherwise as M, rounded to two
	 * decimals. For example, "1536" gives 1.5K and "3145728" gives 3.0M.
	 */
	private String formatinstallsize(String installSize) {
		float tempnumber = Float.parseFloat(installSize);
		if (tempnumber < 1024 * 1024) {
			tempnumber = tempnumber / 1024;
			String valueText = String.valueOf(Math.round(tempnumber * 100) / 100f);
			return new StringBuilder(valueText).append("K").toString();
		} else {
			tempnumber = tempnumber / 1024 / 1024;
			String valueText = String.valueOf(Math.round(tempnumber * 100) / 100f);
			return new StringBuilder(valueText).append("M").toString();
		}
	}
}
