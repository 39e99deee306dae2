/*
 * Loads one test result into the TestResult screen. getURL picks the result id, and start copies
 * the XML elements into the activity's Result object and downloads the habitu_img picture into the
 * image cache. end shows three of the fields.
 */
package com.caltarel.eat.constitution.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.caltarel.eat.base.CacheUtil;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.constitution.TestResult;
import com.caltarel.eat.constitution.entity.Result;

import java.io.IOException;
import java.io.InputStream;

import org.dom4j.Element;

/**
 * 读取一次体质测试的结果
 */
public class TestResultTask extends CommonTask {

	private TestResult mResult;

	public TestResultTask(TestResult result) {
		super(result);
		this.mResult = result;
	}

	@Override
	public void progressbarShow() {
	}

	@Override
	public String getURL() {
		String id = mResult.resultId;
		// 没有传入结果时显示当前用户的结果
		if (id == null || "".equals(id)) {
			id = helper.getValue("resultid");
		}
		String url = "http://api.recipes.example/eat_health/test_result.php";
		url = MyUtils.setUrlParam(url, "id", id);
		url = MyUtils.setUrlParam(url, "source", "android_ec");
		return url;
	}

	@Override
	public void start(Element root) {
		Result result = mResult.result;
		result.setHabitus(root.elementText("habitus"));
		result.setHabitusDesc(root.elementText("habitus_desc"));
		result.setHabtiusNum(root.elementText("habitus_num"));
		result.setHabitusDate(root.elementText("habitus_date"));
		result.setShareWord(root.elementText("share_word"));
		result.setHref(root.elementText("href"));
		result.setHabituImg(root.elementText("habitu_img"));
		// 分享时从缓存读取这张图
		String img = result.getHabituImg();
		if (img != null && !"".equals(img)) {
			try {
				InputStream is = CacheUtil.getInputStreamByPath(img, "GET", 10000, null, null);
				Bitmap bitmap = is != null ? BitmapFactory.decodeStream(is) : null;
				if (bitmap != null) {
					// Saved under its last path segment in DIR_CACHED_IMG, where CacheUtil.readImg
					// can find it by that name.
					CacheUtil.cacheImg(mResult, bitmap, img.substring(img.lastIndexOf("/") + 1), CacheUtil.DIR_CACHED_IMG);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * params isn't checked, so after a failed load the views show whatever Result already held.
	 */
	@Override
	public void end(String params) {
		Result result = mResult.result;
		mResult.myHabitus.setText(result.getHabitus());
		mResult.habitusDesc.setText(result.getHabitusDesc());
		mResult.habituNum.setText(result.getHabtiusNum());
	}
}
