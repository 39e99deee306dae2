/*
 * Downloads an update package to a fixed file under ROOT_DIR, named after the version main.app
 * reports. The connection is tried twice, with a pause of sleepSeconds between; a second failure
 * throws to the caller. Bytes are copied in 10 KB chunks while main.canceled stays false, and the
 * running total goes to the listener. A canceled download's partial file is deleted.
 */
package com.caltarel.eat.main.down;

import android.util.Log;

import com.caltarel.eat.Consts;
import com.caltarel.eat.main.IndexHome;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk到 ROOT_DIR/Temp/down/eh_版本.apk
 */
public class DownloadTask {
	private static final String TAG = "Task";
	private int sleepSeconds;

	/**
	 * 连接失败后等待多少秒再试一次
	 */
	public void setSleepSeconds(int sleepSeconds) {
		this.sleepSeconds = sleepSeconds;
	}

	public void download(String url, String encoding, IndexHome main, DownloadProgressListener listener) throws IOException {
		File dir = new File(Consts.ROOT_DIR + "Temp/down/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File file = new File(dir, "eh_" + main.app.getVersion() + ".apk");
		HttpURLConnection conn;
		try {
			conn = open(url, encoding);
		} catch (IOException e) {
			Log.i(TAG, "retry after " + sleepSeconds + "s: " + e);
			try {
				Thread.sleep(sleepSeconds * 1000L);
			} catch (InterruptedException ie) {
			}
			conn = open(url, encoding);
		}
		InputStream is = conn.getInputStream();
		FileOutputStream fos = new FileOutputStream(file);
		byte[] buf = new byte[1024 * 10];
		int size = 0;
		int len;
		try {
			// canceled is checked before each read; read returns -1 at end of stream, which ends
			// the loop.
			while (!main.canceled && (len = is.read(buf)) > 0) {
				fos.write(buf, 0, len);
				size += len;
				listener.onDownloadSize(size);
			}
		} finally {
			fos.close();
			is.close();
			conn.disconnect();
		}
		if (main.canceled) {
			file.delete();
		}
	}

	private HttpURLConnection open(String url, String encoding) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setRequestProperty("Accept-Charset", encoding);
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		// Any code other than 200 becomes an IOException, which counts as a failed attempt.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
		}
		return conn;
	}
}
