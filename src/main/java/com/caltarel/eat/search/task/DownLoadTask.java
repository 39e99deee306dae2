/*
 * Downloads one fixed APK into /sdcard/meishi in the background. It shows progress in a dialog and
 * in SearchMain's notification, and opens the package installer when the download finishes or when
 * the file already exists. doInBackground streams the data into a ".part" file and returns a
 * status string: "3" means the file was already present, "1" means it finished, and "0" means it
 * was canceled or failed; onPostExecute branches on that value. Cancellation is shared through
 * mMain.canceled, which the dialog's Cancel button sets and the read loop checks before and after
 * each read.
 */
package com.caltarel.eat.search.task;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.search.SearchMain;
import com.caltarel.eat.search.entity.Software;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/** 在线下载Task */
public class DownLoadTask extends AsyncTask<String, Integer, String> {
    private static final String TAG = "Task";

    private SearchMain mMain;
    private File file = null;
    private ProgressDialog progressDlg = null;
    /**
     * The download target is fixed in the constructor. Its id doubles as the notification id
     * through Integer.parseInt, and its size is filled in later from the response's
     * Content-Length.
     */
    private Software soft = new Software();

    public DownLoadTask(SearchMain mMain) {
        this.mMain = mMain;

        soft.setId("1");
        soft.setName("googleVoice");
        soft.setApk("http://dl.recipes.example/GoogleVoiceSearch.apk");
    }

    @Override
    protected String doInBackground(String... params) {
        mMain.isDownLoad = false;
        File tmpFile = new File("/sdcard/meishi");
        String res = "";

        // mkdir creates only the last directory, so /sdcard must already exist.
        if (!tmpFile.exists())
            tmpFile.mkdir();

        // Only the final ".apk" name is checked, and a file gets that name only by being renamed
        // from ".part".
        if ((new File("/sdcard/meishi/" + soft.getName() + ".apk"))
                .exists()) {
            Log.i("softInfo", "已经存在的apk=" + soft.getName());
            this.file = new File("/sdcard/meishi/" + soft.getName() + ".apk");

            res = "3"; // 已下载过状态
        } else {
            this.file = new File("/sdcard/meishi/" + soft.getName() + ".apk");
            Log.v(TAG, this.file.getName());
            // 先下载到.part文件，下完才改名为apk，被中断的下载不会被当成已下载
            File part = new File(this.file.getPath() + ".part");

            FileOutputStream outputStream = null;
            URL url = null;
            HttpURLConnection conn = null;
            try {
                url = new URL(soft.getApk());
                try {
                    conn = (HttpURLConnection) url.openConnection();
                    InputStream is = conn.getInputStream();
                    int length = 0, tempint = 0;
                    byte[] buf = null;

                    // Used both as the 100% target for the rename and as the divisor of the
                    // percentage; it is stored as a string so formatinstallsize can show it.
                    int totalLength = conn.getContentLength();
                    soft.setSize(totalLength + "");
                    outputStream = new FileOutputStream(part);
                    buf = new byte[10240];
                    conn.connect(); // 连接网络
                    Message msg = new Message();
                    msg.what = 4;
                    while (!mMain.canceled) { // 如果用户取消下载任务,则不循环读取，直接断开连接
                        int readCount = is.read(buf);
                        if (readCount > 0) {
                            if (mMain.canceled) {
                                mMain.canceled = true;
                                break;
                            }
                            outputStream.write(buf, 0, readCount);
                            length = length + readCount;
                            // Renaming once every byte has been counted lets the 100% progress
                            // update open the installer on the final file name while the loop
                            // winds down.
                            if (length == totalLength)
                                part.renameTo(this.file); // 进度100%时就要安装
                            // publishProgress fires only when the whole percent changes, so there
                            // are at most about 100 updates. For example, with totalLength
                            // 2,000,000 and 500,000 bytes read, tempint becomes 25.
                            if (tempint != (int) ((length * 1.0 / (totalLength * 1.0)) * 100)) {
                                tempint = (int) ((length * 1.0 / (totalLength * 1.0)) * 100);
                                mMain.progressstate = tempint;

                                publishProgress(tempint);
                                Log.d("Task", "handler发送");
                            }
                        } else
                            break;
                    }
                    conn.disconnect();
                    outputStream.close();
                    is.close();
                    // A second rename attempt after the streams are closed; when the 100% rename
                    // already happened, the ".part" file no longer exists.
                    if (!mMain.canceled)
                        part.renameTo(this.file);
                } catch (IOException e) {
                    e.printStackTrace();
                    mMain.canceled = true;
                    // 删除文件
                    File deletefile = new File("/sdcard/meishi/" + soft.getName() + ".apk");
                    deletefile.delete();
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mMain.canceled = true;
                File deletefile = new File("/sdcard/meishi/" + soft.getName() + ".apk");
                deletefile.delete();
            }

            // A canceled flag, set by the user or by either exception handler, maps to "0";
            // otherwise the result is "1".
            if (mMain.canceled) {
                res = "0";
            } else
                res = "1";
        }

        return res;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // "3" reopens the installer for the existing file and clears the notification, and "1"
        // shows a success dialog. Any other result resets canceled so a later download can run,
        // reports failure and deletes the ".apk".
        if ("3".equals(result)) {
            Toast.makeText(mMain, "您已下载过该应用", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(android.content.Intent.ACTION_VIEW);
            Log.i("Task", "file=" + this.file);
            intent.setDataAndType(Uri.fromFile(this.file),
                    "application/vnd.android.package-archive");
            mMain.startActivity(intent);
            mMain.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
            mMain.manager.cancel(Integer.parseInt(soft.getId()));
        } else if ("1".equals(result)) {
            new AlertDialog.Builder(mMain).setTitle("提示")
                    .setMessage("文件下载成功").setPositiveButton("确定", null).create()
                    .show();
        } else {
            mMain.canceled = false;
            new AlertDialog.Builder(mMain).setTitle("提示")
                    .setMessage("文件下载失败").setPositiveButton("确定", null).create()
                    .show();
            // 删除相关文件
            File deletefile = new File("/sdcard/meishi/" + soft.getName() + ".apk");
            deletefile.delete();
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // The first update only builds and shows the dialog with its bar set to 100; the value
        // passed with that first call is not applied. Later updates move the bar.
        if (progressDlg == null) {
            progressDlg = new ProgressDialog(mMain);
            progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDlg.setTitle("提示");
            progressDlg.setMessage("正在下载请稍候……");
            progressDlg.setProgress(100);
            progressDlg.setCancelable(false);
            // Cancel sets the shared flag that the read loop polls, so downloading stops at the
            // next check, and it deletes any ".apk" already in place.
            progressDlg.setButton(DialogInterface.BUTTON_NEGATIVE, "取消",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mMain.canceled = true;
                            File deletefile = new File("/sdcard/meishi/"
                                    + soft.getName() + ".apk");
                            deletefile.delete();
                        }
                    });
            progressDlg.show();
        } else {
            // Below 100, the notification's bar, percentage text and formatted size are refreshed.
            // At 100, the dialog closes, the installer intent is started for file and the
            // notification is cleared.
            if (100 != values[0]) {
                mMain.notification.contentView.setProgressBar(
                        R.id.notiprogressbar, 100, values[0], false);
                mMain.notification.contentView.setTextViewText(
                        R.id.notiprogressstate, "进度" + values[0] + "%");
                mMain.notification.contentView.setTextViewText(R.id.notisize,
                        formatinstallsize(soft.getSize()));
                mMain.manager.notify(Integer.parseInt(soft.getId()),
                        mMain.notification);
            } else {
                progressDlg.cancel();
                Intent intent = new Intent();
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setAction(android.content.Intent.ACTION_VIEW);
                Log.i("Task", "file=" + file);
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
                mMain.startActivity(intent);
                mMain.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
                mMain.manager.cancel(Integer.parseInt(soft.getId()));
            }
            progressDlg.setProgress(values[0]);
        }
    }

    /**
     * 对大小进行格式化
     */
    private String formatinstallsize(String installSize) {
        // Sizes below 1 MiB are shown in kilobytes and larger ones in megabytes, both rounded to
        // two decimals. For example, 500000 gives 488.28125, which becomes "488.28K", and 1572864
        // gives "1.5M".
        float tempnumber = Float.parseFloat(installSize);
        String size = "";

        if (tempnumber < 1024 * 1024) {
            tempnumber = tempnumber / 1024.0f;
            tempnumber = Math.round(tempnumber * 100) / 100.0f;
            size = String.valueOf(tempnumber);
            size += "K";
        } else {
            tempnumber = tempnumber / 1024.0f / 1024.0f;
            tempnumber = Math.round(tempnumber * 100) / 100.0f;
            size = String.valueOf(tempnumber);
            size += "M";
        }

        return size;
    }
}
