/*
 * Loads one page of recommended apps into the activity's list. getURL builds the request with page
 * and source parameters. start flattens the parsed XML root into a local list: one header entry
 * per result group, followed by that group's app entries. end merges the local list into the
 * activity's shared list and either creates the adapter on the first load or notifies the existing
 * one. progressbarShow and progressEnd toggle the list's progress bar around the request.
 */
package com.caltarel.eat.software.task;

import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.search.entity.Software;
import com.caltarel.eat.software.SoftWareRecommend;
import com.caltarel.eat.software.adapter.SoftWareRecommendAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class SoftWareRecommendTask extends CommonTask {
	private SoftWareRecommend mRecommend;
	private List<Software> list = new ArrayList<Software>();

	public SoftWareRecommendTask(SoftWareRecommend mRecommend) {
		super(mRecommend);
		this.mRecommend = mRecommend;
	}

	@Override
	public void end(String result) {
		// On the first load, the shared list is emptied so the fetched entries replace any earlier
		// contents.
		if (mRecommend.IsFirstLoad) {
			mRecommend.list.clear();
		}
		if (null != list && list.size() > 0) {
			mRecommend.list.addAll(list);
		}
		// The adapter is created once and keeps a reference to the shared list. Later calls reset
		// IsLoadMore and only refresh that adapter.
		if (mRecommend.IsFirstLoad && !mRecommend.IsLoadMore) {
			mRecommend.mAdapter = new SoftWareRecommendAdapter(mRecommend,
					mRecommend.list);
			mRecommend.listview.setAdapter(mRecommend.mAdapter);
			mRecommend.IsFirstLoad = false;
		} else {
			mRecommend.IsLoadMore = false;
			mRecommend.mAdapter.notifyDataSetChanged();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void start(Element rootElement) {
		// Cleared so that a second parse does not keep entries from an earlier one.
		list.clear();
		for (Iterator<Element> i_result = rootElement.elementIterator("result"); i_result
				.hasNext();) {
			Element e_result = i_result.next();
			// A group without a title element gets "" as its title.
			String title = "";
			if (null != e_result.element("title")) {
				title = e_result.elementText("title");
			}
			// The header entry carries only the title. No name is set on it, which is how the item
			// listener tells headers apart and ignores taps on them.
			Software software = new Software();
			software.setTitle(title);
			list.add(software);
			// Expected shape is result > data > result, where each inner result describes one app.
			for (Iterator<Element> i_data = e_result.elementIterator("data"); i_data
					.hasNext();) {
				Element e_data = i_data.next();
				for (Iterator<Element> i_childResult = e_data
						.elementIterator("result"); i_childResult.hasNext();) {
					Element e_childResult = i_childResult.next();
					// A missing child element leaves its field as "". No title is set on these app
					// entries, unlike headers.
					String id = "", name = "", icon = "", desc = "", apk = "", size = "";
					if (null != e_childResult.element("id")) {
						id = e_childResult.elementText("id");
					}
					if (null != e_childResult.element("name")) {
						name = e_childResult.elementText("name");
					}
					if (null != e_childResult.element("icon")) {
						icon = e_childResult.elementText("icon");
					}
					if (null != e_childResult.element("desc")) {
						desc = e_childResult.elementText("desc");
					}
					if (null != e_childResult.element("apk")) {
						apk = e_childResult.elementText("apk");
					}
					if (null != e_childResult.element("size")) {
						size = e_childResult.elementText("size");
					}
					software = new Software();
					software.setId(id);
					software.setName(name);
					software.setIcon(icon);
					software.setDesc(desc);
					software.setApk(apk);
					software.setSize(size);
					list.add(software);
				}
			}
		}
	}

	@Override
	public String getURL() {
		// The page number comes from the activity's curPage, which starts at 1.
		String url = "http://api.recipes.example/recipes/softs.php";
		url = MyUtils.setUrlParam(url, "page", mRecommend.curPage + "");
		url = MyUtils.setUrlParam(url, "source", "android_ec");
		return url;
	}

	@Override
	public void progressbarShow() {
		mRecommend.findViewById(R.id.list_pb).setVisibility(View.VISIBLE);
	}

	@Override
	protected void progressEnd() {
		super.progressEnd();
		// 隐藏进度条
		mRecommend.findViewById(R.id.list_pb).setVisibility(View.INVISIBLE);
	}
}
