/*
 * Local file cache under Consts.ROOT_DIR, plus a small HTTP fetch. Images are written and read by
 * file name inside a directory, and text goes through cacheStr and getIs. clearCache empties the
 * image directory when it grows too large. Missing files give null instead of an exception.
 */
package com.caltarel.eat.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caltarel.eat.Consts;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 图片、文本的本地缓存
 */
public class CacheUtil {
	// 图片缓存目录
	public static String DIR_CACHED_IMG = Consts.ROOT_DIR + "imgcache";
	// 头像缓存目录
	public static String DIR_CHCHED_HEAD = Consts.ROOT_DIR + "headcache";
	// 图片缓存的上限,超过时clearCache清空
	private static final long MAX_CACHE_SIZE = 50 * 1024 * 1024;

	// 读缓存的图片,没有时返回null
	public static Bitmap readImg(Context context, String id, String dir) throws IOException {
		File file = new File(dir, id);
		if (!file.exists())
			return null;
		// decodeFile also gives null when the file exists but isn't a decodable image.
		return BitmapFactory.decodeFile(file.getPath());
	}

	// 把图片存到缓存目录
	public static void cacheImg(Context context, Bitmap bitmap, String id, String dir) {
		File dirFile = new File(dir);
		if (!dirFile.exists())
			dirFile.mkdirs();
		try {
			FileOutputStream fos = new FileOutputStream(new File(dirFile, id));
			// The format follows the name, case-insensitively: "a.PNG" is stored as PNG, and any
			// other name as JPEG at quality 100.
			bitmap.compress(id.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
					: Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			// Write errors are only printed; the caller gets no signal.
			e.printStackTrace();
		}
	}

	// 网络请求,返回响应的流(非200时null)
	public static InputStream getInputStreamByPath(String path, String method, int timeout,
			Map<String, String> headers, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
		conn.setRequestMethod(method);
		conn.setConnectTimeout(timeout);
		// The same timeout, in milliseconds, bounds both connecting and each read.
		conn.setReadTimeout(timeout);
		if (headers != null)
			for (Map.Entry<String, String> e : headers.entrySet())
				conn.setRequestProperty(e.getKey(), e.getValue());
		if (body != null) {
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("utf-8"));
			os.close();
		}
		// Any status other than 200, including other 2xx codes, yields null. On success the caller
		// owns the stream and must close it.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
			return null;
		return conn.getInputStream();
	}

	// 图片缓存超过上限时清空
	public static void clearCache(Context context) {
		File dir = new File(DIR_CACHED_IMG);
		File[] files = dir.listFiles();
		if (files == null)
			return;
		long size = 0;
		for (File f : files)
			size += f.length();
		// All-or-nothing: with a limit of 52,428,800 bytes, a total of 52,428,801 deletes every
		// file, while a total exactly at the limit keeps them all.
		if (size > MAX_CACHE_SIZE)
			for (File f : files)
				f.delete();
	}

	// 读缓存的文件,没有时返回null
	public static InputStream getIs(String dir, String name) throws FileNotFoundException {
		File file = new File(dir, name);
		if (!file.exists())
			return null;
		return new FileInputStream(file);
	}

	// 文本存到dir/name
	public static void cacheStr(String text, String dir, String name) throws IOException {
		File dirFile = new File(dir);
		if (!dirFile.exists())
			dirFile.mkdirs();
		FileOutputStream fos = new FileOutputStream(new File(dirFile, name));
		fos.write(text.getBytes("utf-8"));
		fos.close();
	}

	public static String InputStreamToString(InputStream is) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int count;
		try {
			while ((count = is.read(buff)) != -1)
				baos.write(buff, 0, count);
			is.close();
			// Decoding only after all chunks are collected keeps UTF-8 characters that are split
			// across 1 KB reads intact; an IOException gives "".
			return baos.toString("utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			return "";
		}
	}
}
