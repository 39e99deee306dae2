/*
 * Starts CDelCollectTask for the recipe favourite whose index is in the clicked view's tag, or
 * shows a toast when there is no network.
 */
package com.caltarel.eat.collect.listener;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import com.caltarel.eat.collect.Collect;
import com.caltarel.eat.collect.task.CDelCollectTask;

public class CMDeleteItemListener implements OnClickListener {

	private Collect mCollect;
	
	public CMDeleteItemListener(Collect collect) {
		super();
		this.mCollect = collect;
	}

	@Override
	public void onClick(View v) {
		if (mCollect.isNetWork(mCollect)) {
			// The tag is parsed only after the network check, so an offline click never reads it.
			int position = Integer.parseInt(""+v.getTag());
			new CDelCollectTask(mCollect, position).execute();
		} else {
			Toast.makeText(mCollect, "暂无网络，操作失败", Toast.LENGTH_SHORT).show();
		}
	}

}
