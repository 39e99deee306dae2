/*
 * Runs a paged network recipe search for SearchMain: getURL builds the request from the search
 * text, the current page and a habitus name, start parses the XML reply into this task's Menu
 * list, and end merges that list into the activity's shared list and adapter. State is shared
 * through SearchMain's public fields: IsNewLoad and IsLoadMore decide whether the adapter is
 * rebuilt or only refreshed, and curPage together with the footer view drives "load more" paging.
 * A page with fewer than 10 items is treated as the last one.
 */
package com.caltarel.eat.search.task;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.base.SharedPreferencesHelper;
import com.caltarel.eat.menu.entity.Menu;
import com.caltarel.eat.search.SearchMain;
import com.caltarel.eat.search.adapter.ContentSearchAdapter;
import com.caltarel.eat.util.GetHabituUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/** 搜索联网Search */
public class ContentNetSearchTask extends CommonTask {
    /**
     * The activity whose list, adapter, flags, views and page counter this task reads and changes.
     */
    private SearchMain mSearch;
    private SharedPreferencesHelper helper = null;
    /**
     * Holds only the page parsed by the latest start call, because start clears it first; end
     * copies it into mSearch.list rather than handing over this instance.
     */
    private List<Menu> list = new ArrayList<Menu>();

    public ContentNetSearchTask(SearchMain mSearch) {
        super(mSearch);
        this.mSearch = mSearch;
        helper = new SharedPreferencesHelper(mSearch, "eatToLiveHealthy");
    }

    @Override
    protected void progressEnd() {
        super.progressEnd();
        (mSearch.findViewById(R.id.list_pb))
                .setVisibility(View.GONE);
    }

    @Override
    public void end(String str) {
        // A new search replaces earlier results, so the shared list is emptied before this page is
        // added; a load-more keeps the earlier pages.
        if (mSearch.IsNewLoad) {
            mSearch.list.clear();
        }

        if ((list != null) && (list.size() > 0)) {
            mSearch.searchListView.setVisibility(View.GONE);
            mSearch.findViewById(R.id.null_data).setVisibility(View.GONE);
            mSearch.list.addAll(list);
        }

        // 如果当前页面返回的list的数据不少于10条，则显示加载更多
        if ((list != null) && (list.size() >= 10)
                && (mSearch.listview.getFooterViewsCount() <= 0)) {
            // The footer-count check keeps a second full page of 10 from adding the same footer
            // again.
            mSearch.listview.addFooterView(mSearch.footview);
        }

        // A new load builds a fresh adapter over the shared list; a load-more only notifies the
        // existing adapter, because addAll has already put the rows into mSearch.list.
        if (mSearch.IsNewLoad) {
            mSearch.adapter = new ContentSearchAdapter(mSearch, mSearch.list);
            mSearch.listview.setAdapter(mSearch.adapter);
            mSearch.IsNewLoad = false;
        } else if (mSearch.IsLoadMore) {
            mSearch.adapter.notifyDataSetChanged();
            mSearch.IsLoadMore = false;
        }

        // A short page means there is no next page. For example, page 2 returning 4 items with the
        // footer present removes the footer and shows the toast; page 1 with 4 items never had a
        // footer, so nothing happens here.
        if (((list == null) || (list.size() < 10))
                && (mSearch.listview.getFooterViewsCount() > 0)) {
            mSearch.listview.removeFooterView(mSearch.footview);

            if (mSearch.curPage > 1) {
                Toast.makeText(mSearch, "没有数据了", Toast.LENGTH_SHORT)
                        .show();
            }
        }

        Log.i("Task", "list=" + list);

        // The branch runs for a null or empty page. The text switches to the network message when
        // isNetWork reports no connection, and both buttons only close the dialog.
        if ((list != null) && (list.size() > 0)) {
        } else {
            // 弹出提示框
            String desc = "没有相关信息，换个词试试吧！";
            if (!mSearch.isNetWork(mSearch))
                desc = "您的网络似乎不太通畅,\n请检查您的网络连接.";
            new AlertDialog.Builder(mSearch)
                    .setTitle("提示")
                    .setMessage(desc)
                    .setPositiveButton("确认",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            })
                    .setNegativeButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                }
                            }).show();

            // Removes the footer here as well, so an empty page never leaves "load more" showing.
            if (mSearch.listview.getFooterViewsCount() > 0)
                mSearch.listview.removeFooterView(mSearch.footview);
        }
    }

    @Override
    public void start(Element root) {
        // With a null root nothing is parsed, and list keeps whatever the previous call left in
        // it.
        if (root != null) {
            list.clear();
            // The expected shape is root > data > item, where each item has optional id, t, title
            // and titlepic children plus a tizhi > item list. Any missing child becomes an empty
            // string.
            Iterator i = root.elementIterator("data");
            Element eledata;
            while (i.hasNext()) {
                eledata = (Element) i.next();
                Iterator ichildli = eledata.elementIterator("item");
                while (ichildli.hasNext()) {
                    Element elechildli = (Element) ichildli.next();
                    Menu menu = new Menu();
                    String childid, childt, childtitle, childtitlepic;

                    if (elechildli.element("id") != null)
                        childid = elechildli.elementText("id");
                    else
                        childid = "";

                    if (elechildli.element("t") != null)
                        childt = elechildli.elementText("t");
                    else
                        childt = "";

                    if (elechildli.element("title") != null)
                        childtitle = elechildli.elementText("title");
                    else
                        childtitle = "";

                    if (elechildli.element("titlepic") != null)
                        childtitlepic = elechildli.elementText("titlepic");
                    else
                        childtitlepic = "";

                    menu.setId(childid);
                    menu.setIsMenu(childt);
                    menu.setTitle(childtitle);
                    menu.setTitlePic(childtitlepic);

                    // Each tizhi item appends its title and its t value, each followed by ';'. For
                    // example, two entries give "A;B;" and "1;0;". With no tizhi entries, both
                    // strings stay empty.
                    String childtizhititle = "";
                    String childTizhiT = "";
                    Element eletizhi;
                    Iterator itizhi = elechildli.elementIterator("tizhi");
                    while (itizhi.hasNext()) {
                        eletizhi = (Element) itizhi.next();
                        Iterator itizhiItem = eletizhi.elementIterator("item");

                        while (itizhiItem.hasNext()) {
                            Element eletizhiItem = (Element) itizhiItem.next();

                            String title;
                            if (eletizhiItem.element("t") != null)
                                childt = eletizhiItem.elementText("t");
                            else
                                childt = "";

                            if (eletizhiItem.element("title") != null)
                                title = eletizhiItem.elementText("title");
                            else
                                title = "";

                            childtizhititle += (title + ";");
                            childTizhiT += (childt + ";");
                        }

                    }

                    menu.setHabitus(childtizhititle);
                    menu.setHabituFlag(childTizhiT);
                    list.add(menu);
                }
            }
        }
        Log.i("Task", "list=" + list.size());
    }

    @Override
    public void progressbarShow() {
        (mSearch.findViewById(R.id.list_pb)).setVisibility(View.VISIBLE);
    }

    @Override
    public String getURL() {
        // Parameters are appended one at a time with MyUtils.setUrlParam. If one of them throws,
        // the URL is returned as far as it was built.
        String url = "http://api.recipes.example/eat_health/s.php";
        try {
            helper.getValue("username");

            url = MyUtils.setUrlParam(url, "tzs", GetHabituUtil.getHabituName());
            url = MyUtils.setUrlParam(url, "q", "" + mSearch.searchText.getText());
            url = MyUtils.setUrlParam(url, "page", "" + mSearch.curPage);
            url = MyUtils.setUrlParam(url, "source", "android_ec");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }
}
