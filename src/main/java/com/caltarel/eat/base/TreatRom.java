/*
 * Stores one Java-serialized object per file path; Reader and write both resolve the path through
 * getFile first.
 */
package com.caltarel.eat.base;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化保存到文件/从文件读出
 */
public class TreatRom {

	private static File getFile(String path) {
		File file = new File(path);
		// 不在手机上(没有程序的data目录)时放到外部存储目录下
		if (!file.getParentFile().exists())
			file = new File(Environment.getExternalStorageDirectory(), file.getName());
		return file;
	}

	// 读出保存的对象,没有时返回null
	public static Object Reader(String path) {
		try {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(getFile(path)));
			Object obj = ois.readObject();
			ois.close();
			return obj;
		} catch (Exception e) {
			// Any failure, from a missing file to a class that won't deserialize, gives null.
			return null;
		}
	}

	// 保存对象,obj为null即清空
	public static void write(Object obj, String path) {
		try {
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(getFile(path)));
			oos.writeObject(obj);
			oos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
