/*
 * Asks the version endpoint whether an update exists. start copies url, size, is_update, version
 * and description into a new CheckApp on Logo. When is_update is "1", end saves these values to
 * preferences. onPostExecute replaces the base completion flow: it runs success, end and
 * progressEnd on success, or it shows a status-specific toast and calls failure.
 */
package com.caltarel.eat.main.task;

import android.widget.Toast;

import com.caltarel.eat.Logo;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.main.entity.CheckApp;

import org.dom4j.Element;

/**
 * 检测更新读取
 * 
 *
 */
public class CheckAppTask extends CommonTask {

	private Logo mMain;

	public CheckAppTask(Logo mMain) {
		super(mMain);
		this.mMain = mMain;
	}

	@Override
	public void start(Element root) {
		mMain.app = new CheckApp();
		String url = "";
		if(root.element("url") != null) {
			url = root.elementText("url");
		}
		mMain.app.setUrl(url);
		String size = "";
		if(root.element("size") != null) {
			size = root.elementText("size");
		}
		mMain.app.setSize(size);
		String is_update = "";
		if(root.element("is_update") != null) {
			is_update = root.elementText("is_update");
		}
		mMain.app.setIsUpdate(is_update);
		String version = "";
		if(root.element("version") != null) {
			version = root.elementText("version");
		}
		mMain.app.setVersion(version);
		String description = "";
		if(root.element("description") != null) {
			description = root.elementText("description");
		}
		mMain.app.setDescription(description);
	}

	@Override
	public void end(String params) {
		// Only an is_update value of exactly "1" writes the update details. Any other value writes
		// nothing, and earlier stored values remain.
		if(mMain.app != null && mMain.app.getIsUpdate() != null && "1".equals(mMain.app.getIsUpdate())){
			helper.putValue("desc", mMain.app.getDescription());
			helper.putValue("is_update", mMain.app.getIsUpdate());
			helper.putValue("size", mMain.app.getSize());
			helper.putValue("url", mMain.app.getUrl());
			helper.putValue("version", mMain.app.getVersion());
		}
	}

	@Override
	public void progressbarShow() {
	}

	@Override
	protected void onPostExecute(String params) {
		setMessage();
		if(SUCCESS.equals(params)) {
			success();
			end(params);
			progressEnd();
		} else {
			progressEnd();
			if(NETWORKBASY.equals(params)) {
				Toast.makeText(mMain, "服务器繁忙,请稍后再试", Toast.LENGTH_SHORT).show();
			} else if(FAIL.equals(params)) {
				if(MESSAGE != null && !"".equals(MESSAGE))
					Toast.makeText(mMain, MESSAGE, Toast.LENGTH_SHORT).show();
			} else if(NONET.equals(params)) {
				// The no-network toast is shown only when isNetWork reports a connection at this
				// point.
				if(isNetWork(mMain)) {
					Toast.makeText(mMain, "您的网络似乎不太通畅,\n请检查您的网络连接.", Toast.LENGTH_SHORT).show();
				}
			} else {
				if(MESSAGE != null && !"".equals(MESSAGE))
					Toast.makeText(mMain, MESSAGE, Toast.LENGTH_SHORT).show();
			}
			failure();
		}
	}

	@Override
	public String getURL() {
		// The version sent is the fixed string "1.0.0" rather than a value read at runtime.
		return MyUtils.setUrlParam("http://api.foodapp.example/eat_health/android_version.php", "version", "1.0.0");
	}

}
