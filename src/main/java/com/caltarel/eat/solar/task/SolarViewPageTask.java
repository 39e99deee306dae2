/*
 * Fetches one item's data by id and shows its text entries in a ViewPager under a title. start()
 * parses the reply into a local list and the share text, and end() copies the list into the page's
 * list and binds a new adapter.
 */
package com.caltarel.eat.solar.task;

import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.solar.SolarViewPage;
import com.caltarel.eat.solar.adapter.SolarViewPageAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

public class SolarViewPageTask extends CommonTask{
	
	private SolarViewPage mPage;
	private List<String> list = new ArrayList<String>();
	private String title;
	
	public SolarViewPageTask(SolarViewPage solarViewPage) {
		super(solarViewPage);
		this.mPage = solarViewPage;
	}

	@Override
	public void end(String param) {
		// Replaces rather than appends, and builds a new adapter on each run.
		mPage.list.clear();
		mPage.list.addAll(list);
		mPage.bigTitle.setText(title);
		mPage.mAdapter = new SolarViewPageAdapter(mPage, mPage.list);
		mPage.viewPager.setAdapter(mPage.mAdapter);
	}

	@Override
	public void start(Element root) {
		title = root.element("title")!=null ? root.elementText("title") : "";
		mPage.shareWord = root.element("share_w")!=null ? root.elementText("share_w") : "";
		Iterator<?> i_data = root.elementIterator("data");
		while (i_data.hasNext()) {
			// Clearing inside the loop keeps only the last data element's items.
			list.clear();
			Element e_data = (Element) i_data.next();
			Iterator<?> i_item = e_data.elementIterator("item");
			while (i_item.hasNext()) {
				Element e_item = (Element) i_item.next();
				// Each item's text becomes one page entry.
				String item = e_item.getText();
				list.add(item);
			}
		}
	}

	@Override
	public String getURL() {
		String url = "http://api.recipes.example/eat_health/solar_term.php";
        url = MyUtils.setUrlParam(url, "i", mPage.id);
        url = MyUtils.setUrlParam(url, "source", "android_ec");
		return url;
	}

	@Override
	public void progressbarShow() {
	}

	@Override
	protected void progressEnd() {
		super.progressEnd();
	}

}
