/*
 * Keeps one draft post (text and title) and one draft reply text in two SharedPreferences files.
 * It also keeps one draft picture, the fixed file draft_pic.jpg, under a Temp/PicToSend folder on
 * external storage. Both text kinds use the same key and are kept apart only by their preference
 * file. Each save overwrites the previous draft, and a clear empties its whole preference file, so
 * clearing the post draft drops both text and title. The picture path getters create the folder as
 * a side effect, so calling them also prepares the place where a picture is written.
 */
package com.caltarel.eat.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 草稿箱管理
 */
public class DraftManager {
	private static final String NAME_OF_DRAFT_DIR = "/healthy/";
	/**
	 * Computed once, at class load, from the storage directory reported at that moment.
	 */
	private static String ROOT_DIR_ON_SD_CARD = Environment.getExternalStorageDirectory()+ NAME_OF_DRAFT_DIR;// SD卡根目录
	/**
	 * Same folder built from getAbsolutePath; the picture is both written and read through this
	 * form.
	 */
	private static String ROOT_DIR_ABSOLUTE_PATH_ON_SD_CARD = Environment.getExternalStorageDirectory().getAbsolutePath()+NAME_OF_DRAFT_DIR;// SD卡根目录

	private static String DRAFT_DIR_ON_SD_CARD = ROOT_DIR_ON_SD_CARD + "Temp/";// 草稿根目录
	private static String DRAFT_DIR_ABSOLUTE_PATH_ON_SD_CARD = ROOT_DIR_ABSOLUTE_PATH_ON_SD_CARD + "Temp/";// 草稿根目录

	private static String DRAFT_PIC_DIR_ON_SD_CARD = DRAFT_DIR_ON_SD_CARD + "PicToSend/";// 草稿图片目录
	private static String DRAFT_PIC_DIR_ABSOLUTE_PATH_ON_SD_CARD = DRAFT_DIR_ABSOLUTE_PATH_ON_SD_CARD + "PicToSend/";

	private static String SPREFS_NAME_DRAFT_POST = "sprefs_name_draft_post";
	private static String SPREFS_NAME_DRAFT_REPLY = "sprefs_name_draft_reply";
	private static String KEY_DRAFT_LAST_TEXT = "key_draft_last_text";
	private static String KEY_DRAFT_LAST_TITLE = "key_draft_last_title";

	// 保存最近的草稿
	public static void draftLastText(Context context, String text) {
		// commit writes synchronously and returns only after the value is stored.
		context.getSharedPreferences(SPREFS_NAME_DRAFT_POST, Context.MODE_PRIVATE).edit().putString(KEY_DRAFT_LAST_TEXT, text).commit();
	}

	public static void draftLastReplyText(Context context, String text) {
		context.getSharedPreferences(SPREFS_NAME_DRAFT_REPLY, Context.MODE_PRIVATE).edit().putString(KEY_DRAFT_LAST_TEXT, text).commit();
	}

	// 保存最近的草稿
	public static void draftLastTitle(Context context, String text) {
		context.getSharedPreferences(SPREFS_NAME_DRAFT_POST, Context.MODE_PRIVATE).edit().putString(KEY_DRAFT_LAST_TITLE, text).commit();
	}

	//清除保留的草稿
	public static void clearLastText(Context context) {
		// Empties the whole post file, removing the title along with the text.
		context.getSharedPreferences(SPREFS_NAME_DRAFT_POST, Context.MODE_PRIVATE).edit().clear().commit();
	}

	public static void clearLastReplyText(Context context) {
		context.getSharedPreferences(SPREFS_NAME_DRAFT_REPLY, Context.MODE_PRIVATE).edit().clear().commit();
	}

	//获取保存的草稿
	public static String getDraftLastText(Context context) {
		return context.getSharedPreferences(SPREFS_NAME_DRAFT_POST, Context.MODE_PRIVATE).getString(KEY_DRAFT_LAST_TEXT, null);
	}

	public static String getDraftLastReplyText(Context context) {
		return context.getSharedPreferences(SPREFS_NAME_DRAFT_REPLY, Context.MODE_PRIVATE).getString(KEY_DRAFT_LAST_TEXT, null);
	}

	//获取保存的草稿
	public static String getDraftLastTitle(Context context) {
		return context.getSharedPreferences(SPREFS_NAME_DRAFT_POST, Context.MODE_PRIVATE).getString(KEY_DRAFT_LAST_TITLE, null);
	}

	/**
	 * 存储草稿图片
	 */
	public static void draftPic(Bitmap bm) {
		FileOutputStream fos = null;

		try {
			// When external storage is not mounted, nothing is written and no error is raised.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				// getDraftPicDirAbsolutePathOnSDCard creates the PicToSend folder if needed.
				fos = new FileOutputStream(getDraftPicDirAbsolutePathOnSDCard() + getNameOfDraftPic());
				fos.write(PicManager.bitmapToByteArray(bm));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取存储的草稿图
	 */
	public static Bitmap getDraftPic(Context context) {
		// decodeFile gives null when no draft picture has been saved or the file cannot be
		// decoded.
		return BitmapFactory.decodeFile(getNameOfDraftPicWithAbsolutePath());
	}

	/**
	 * 清空存储的草稿图
	 */
	public static void clearDraftPic() {
		// Deletes draft_pic.jpg through the non-absolute folder form without creating the folder;
		// a missing file is left as it is.
		new File(DRAFT_PIC_DIR_ON_SD_CARD, getNameOfDraftPic()).delete();
	}

	/**
	 * 获取草稿根目录，当目录不存在时则创建
	 */
	public static String getDraftDirOnSDCard() {
		File dir = new File(DRAFT_DIR_ON_SD_CARD);

		if (!dir.exists())
			dir.mkdirs();
		return DRAFT_DIR_ON_SD_CARD;
	}

	/**
	 * 获取草稿图片目录，当目录不存在时则创建
	 */
	public static String getDraftPicDirOnSDCard() {
		File dir = new File(DRAFT_PIC_DIR_ON_SD_CARD);

		if (!dir.exists())
			dir.mkdirs();
		return DRAFT_PIC_DIR_ON_SD_CARD;
	}

	/**
	 * 获取草稿图片绝对路径目录，当目录不存在时则创建
	 */
	public static String getDraftPicDirAbsolutePathOnSDCard() {
		File dir = new File(DRAFT_PIC_DIR_ABSOLUTE_PATH_ON_SD_CARD);

		if (!dir.exists())
			dir.mkdirs();
		return DRAFT_PIC_DIR_ABSOLUTE_PATH_ON_SD_CARD;
	}

	/**
	 * 获取草稿图片名称
	 */
	public static String getNameOfDraftPic() {
		// A single fixed name, so each saved draft picture replaces the last one.
		return "draft_pic.jpg";
	}

	/**
	 * 获取草稿图片带路径的名称
	 */
	public static String getNameOfDraftPicWithPath() {
		// Calling this creates the folder if needed, because the getter it uses does.
		return getDraftPicDirOnSDCard() + getNameOfDraftPic();
	}

	/**
	 * 获取草稿图片带绝对路径的名称
	 */
	public static String getNameOfDraftPicWithAbsolutePath() {
		return getDraftPicDirAbsolutePathOnSDCard() + getNameOfDraftPic();
	}

}
