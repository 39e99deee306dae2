/*
 * Handles taps on list rows. Header rows are ignored. App rows log an analytics event and open a
 * confirmation dialog showing the app's description. Confirming starts a DownLoadTask for that
 * entry, unless the activity's isDownLoad flag shows a download has already started. In that case
 * a toast asks the user to wait.
 */
package com.caltarel.eat.software.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.caltarel.eat.software.SoftWareRecommend;
import com.caltarel.eat.software.task.DownLoadTask;
import com.umeng.analytics.MobclickAgent;

/**
 * 选择需要下载的应用
 */
public class SoftWareRecommendItemListener implements AdapterView.OnItemClickListener {
	private SoftWareRecommend mRecommend;

	public SoftWareRecommendItemListener(SoftWareRecommend mRecommend) {
		this.mRecommend = mRecommend;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			final int position, long id) {
		// Header entries are built without a name, so a null name marks a header. App entries
		// built by the task always have a name string, possibly empty.
		if (mRecommend.list.get(position).getName() == null) {
			return;// 标题项
		}
		MobclickAgent.onEvent(mRecommend, "soft_click",
				mRecommend.list.get(position).getName());
		new AlertDialog.Builder(mRecommend)
				.setTitle("是否下载推荐应用")
				.setMessage(mRecommend.list.get(position).getDesc())

				// 设置一个PositiveButton
				.setPositiveButton("确认", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// DownLoadTask sets this flag in its background step and clears it in
						// onPostExecute, so a second confirm during a running download is refused.
						if (mRecommend.isDownLoad) {
							Toast.makeText(mRecommend, "应用下载中，请稍候。",
									Toast.LENGTH_SHORT).show();
						} else {
							DownLoadTask task = new DownLoadTask(mRecommend,
									mRecommend.list.get(position));
							task.execute();
						}
					}
				})
				// 设置一个NegativeButton
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();
	}
}
