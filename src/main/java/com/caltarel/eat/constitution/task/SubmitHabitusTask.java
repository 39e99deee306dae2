/*
 * Sends a finished constitution test and stores what comes back. getURL builds the request from
 * sex and result, and start copies the id, title, desc and test_time elements into fields. end
 * uses those fields. On success it saves them as the logged-in user's values and onto same-named
 * users in the stored user list, then opens TestResult with the new result id.
 */
package com.caltarel.eat.constitution.task;

import android.app.ProgressDialog;
import android.content.Intent;

import com.caltarel.eat.R;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.constitution.TestHabitus;
import com.caltarel.eat.constitution.TestResult;
import com.caltarel.eat.user.entity.User;

import java.util.List;

import org.dom4j.Element;

/**
 * 提交体质测试的答案,保存测试结果后打开结果页
 */
public class SubmitHabitusTask extends CommonTask {

	private ProgressDialog dialog;
	private TestHabitus mHabitus;
	private String sex;
	private String result;
	/**
	 * Starts as "", so end treats a run where start never set an id as a failure.
	 */
	private String resultId = "";
	private String habitu;
	private String habituDesc;
	private String habituDate;

	public SubmitHabitusTask(TestHabitus habitus, String sex, String result) {
		super(habitus);
		this.mHabitus = habitus;
		this.sex = sex;
		this.result = result;
	}

	@Override
	public void progressbarShow() {
		dialog = ProgressDialog.show(mHabitus, "提示", "正在提交…");
	}

	@Override
	protected void progressEnd() {
		super.progressEnd();
		// dialog is created in progressbarShow, which must have run first or this throws.
		dialog.dismiss();
	}

	@Override
	public String getURL() {
		String url = "http://api.recipes.example/eat_health/test_submit.php";
		// Each call appends one parameter: the first adds ?sex=..., and later ones add &result=...
		// and &source=android_ec.
		url = MyUtils.setUrlParam(url, "sex", sex);
		url = MyUtils.setUrlParam(url, "result", result);
		url = MyUtils.setUrlParam(url, "source", "android_ec");
		return url;
	}

	@Override
	public void start(Element root) {
		resultId = root.elementText("id");
		habitu = root.elementText("title");
		habituDesc = root.elementText("desc");
		habituDate = root.elementText("test_time");
	}

	@Override
	public void end(String params) {
		if (!SUCCESS.equals(params) || resultId == null || "".equals(resultId)) {
			// 提交失败,可以再次提交
			mHabitus.isClick = true;
			return;
		}
		String name = mHabitus.name;
		// 没有指定成员或就是当前登录用户时,保存为当前体质
		if (name == null || "".equals(name) || name.equals(helper.getValue("username"))) {
			helper.putValue("habitu", habitu);
			helper.putValue("habitudate", habituDate);
			helper.putValue("habitudesc", habituDesc);
			helper.putValue("resultid", resultId);
		}
		List<User> users = (List<User>) TreatRom.Reader("/data/data/com.caltarel.eat/userlist.code");
		if (users != null && name != null) {
			// Every user with a matching name is updated, and the list is written back even when
			// none match.
			for (User user : users) {
				if (name.equals(user.getName())) {
					user.setHabitus(habitu);
					user.setResultId(resultId);
					user.setHabituDate(habituDate);
				}
			}
			TreatRom.write(users, "/data/data/com.caltarel.eat/userlist.code");
		}
		Intent intent = new Intent(mHabitus, TestResult.class);
		intent.putExtra("resultId", resultId);
		intent.putExtra("name", name);
		mHabitus.startActivityForResult(intent, 1);
		mHabitus.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
	}
}
