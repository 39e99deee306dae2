/*
 * Supplies the request for one page of the general-recipe list, parses the XML reply into Menu
 * items, and appends them to the general list held by ContentMenu. start fills generalList from
 * the reply and end merges it into mMenu.generalMenu, so end expects start to have run first on
 * the same instance. Unlike the item loop in the other list tasks, start drops any item without a
 * non-empty id before it reaches the list. end also decides whether the "load more" footer stays
 * attached and sets the ListView height to cover every row plus the footer.
 */
package com.caltarel.eat.menu.task;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.base.CommonTask;
import com.caltarel.eat.base.MyUtils;
import com.caltarel.eat.menu.ContentMenu;
import com.caltarel.eat.menu.adapter.ContentListAdapter;
import com.caltarel.eat.menu.entity.Menu;
import com.caltarel.eat.util.GetHabituUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Element;

/**
 * 内容列表，一般菜谱
 * Filename:    com.caltarel.eat.menu.task.CMGeneralMenuTask.java
 *
 */
public class CMGeneralMenuTask extends CommonTask {
    private ContentMenu mMenu;
    /**
     * Public list of this response's accepted items; end merges it into mMenu.generalMenu and
     * compares its size with three to decide the footer.
     */
    public List<Menu> generalList = new ArrayList<Menu>();
    /**
     * Captured once from the first entry of mMenu.generalMenu and sent as the rt parameter on
     * every request this task builds.
     */
    private String rt;
    /**
     * Row height, footer height and side margin in pixels, converted from 82, 50 and 10 dp.
     */
    private int high = 0;
    private int botHigh = 0;
    private int sideMargin = 0;

    public CMGeneralMenuTask(ContentMenu menu) {
        super(menu);
        mMenu = menu;
        high = mMenu.dip2px(mMenu, 82);//列表项高度
        botHigh = mMenu.dip2px(mMenu, 50);//显示“加载更多”的View的高度
        sideMargin = mMenu.dip2px(mMenu, 10);//左右边距
        // mMenu.generalMenu must be non-empty when the task is constructed, or get(0) throws
        // IndexOutOfBoundsException.
        rt = mMenu.generalMenu.get(0).getT();
    }

    @Override
    public void end(String str) {
        // A first load replaces the list contents instead of appending, so only this page is shown
        // afterwards.
        if (mMenu.generalIsFirstLoad) {
            mMenu.generalMenu.clear();
        }
        mMenu.generalMenu.addAll(generalList);
        int i = mMenu.generalMenu.size() * high;//高度值
        // Three or more new items keep or attach the footer; one or two items, or none, detach it
        // and show the toast, but only when a footer was present.
        if (generalList != null && generalList.size() > 0) {
            if (generalList.size() >= 3) {
                // For example, 8 rows after merging give about 8×82 + 50 = 706 dp; with only 2 new
                // items the footer space is left out.
                i = mMenu.generalMenu.size() * high + botHigh;//列表的高度
                if (mMenu.generalList.getFooterViewsCount() <= 0) {//检测是否需要添加底部“加载更多”的View
                    mMenu.generalList.addFooterView(mMenu.generalFootView);//添加底部“加载更多”的View
                }
            } else {
                i = mMenu.generalMenu.size() * high;//列表的高度
                if (mMenu.generalList.getFooterViewsCount() > 0) {//检测是否需要删除底部“加载更多”的View
                    Toast.makeText(mMenu, "没有数据了", Toast.LENGTH_SHORT).show();
                    mMenu.generalList.removeFooterView(mMenu.generalFootView);//删除底部“加载更多”的View
                }
            }
        } else {//没有数据
            i = mMenu.generalMenu.size() * high;//列表的高度
            if (mMenu.generalList.getFooterViewsCount() > 0) {//检测是否需要删除底部“加载更多”的View
                mMenu.generalList.removeFooterView(mMenu.generalFootView);//删除底部“加载更多”的View
                Toast.makeText(mMenu, "没有数据了", Toast.LENGTH_SHORT).show();
            }
        }
        //如果是第一次加载，就需要给列表设置Adapter，否则就直接刷新数据
        if (mMenu.generalIsFirstLoad) {
            // The adapter is built around mMenu.generalMenu, the same list later pages are
            // appended to, so a notify is enough to show new rows.
            mMenu.generalAdapter = new ContentListAdapter(mMenu.generalMenu, mMenu, 2);
            mMenu.generalList.setAdapter(mMenu.generalAdapter);//设置数据源
            // Clearing the flag here makes the next call to end append to the list and refresh the
            // adapter instead of replacing it.
            mMenu.generalIsFirstLoad = false;
        } else if (mMenu.generalLoadMore && !mMenu.generalIsFirstLoad) {//如果是加载更多且不是第一次加载
            mMenu.generalAdapter.notifyDataSetChanged();//通知Adapter更新数据
        }
        // The height is fixed to the whole content, so every row is laid out
        // at once.
        LinearLayout.LayoutParams generalListLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, i);
        generalListLP.setMargins(sideMargin, 0, sideMargin, 0);
        mMenu.generalList.setLayoutParams(generalListLP);//指定列表的宽和高
    }

    @Override
    public void start(Element document) {
        // Child elements that are absent leave the matching field as an empty string.
        Iterator<?> i_childitem = document.elementIterator("item");
        while (i_childitem.hasNext()) {
            Element e_childitem = (Element) i_childitem.next();
            Menu menu = new Menu();
            String idchild = "";
            String t = "";
            String title = "";
            String titlePic = "";
            String habitus = "";
            String habituFlag = "";
            if (e_childitem.element("id") != null) {
                idchild = e_childitem.elementText("id");//id
            }
            if (e_childitem.element("t") != null) {
                t = e_childitem.elementText("t");
            }
            if (e_childitem.element("title") != null) {
                title = e_childitem.elementText("title");//名称
            }
            if (e_childitem.element("titlepic") != null) {
                titlePic = e_childitem.elementText("titlepic");//图片链接地址
            }

            menu.setId(idchild);
            menu.setIsMenu(t);
            menu.setTitle(title);
            menu.setTitlePic(titlePic);
            // Entries from all tizhi elements join into two parallel strings, each entry followed
            // by ";": two entries titled A and B with tags x and y give "A;B;" and "x;y;".
            Iterator<?> i_tizhi = e_childitem.elementIterator("tizhi");
            while (i_tizhi.hasNext()) {
                Element e_tizhi = (Element) i_tizhi.next();
                Iterator<?> i_tizhiitem = e_tizhi.elementIterator("item");
                while (i_tizhiitem.hasNext()) {
                    Element e_tizhiitem = (Element) i_tizhiitem.next();
                    String gTag = "";
                    String gh = "";
                    if (e_tizhiitem.element("t") != null) {
                        gTag = e_tizhiitem.elementText("t");
                    }
                    if (e_tizhiitem.element("title") != null) {
                        gh = e_tizhiitem.elementText("title");
                    }
                    habitus += gh + ";";
                    habituFlag += gTag + ";";
                }
            }
            menu.setHabitus(habitus);
            menu.setHabituFlag(habituFlag);
            // Items whose id element is missing or empty are dropped, which also lowers
            // generalList.size(); a page where most items lack ids can therefore fall under three
            // and detach the footer.
            if (menu.getId() != null
                    && !"".equals(menu.getId())) {

                generalList.add(menu);
            }
        }
    }

    @Override
    public String getURL() {
        String url = "http://api.menu-service.example/eat_health/list.php";
        url = MyUtils.setUrlParam(url, "tzs", GetHabituUtil.getHabituName());//体质标签
        url = MyUtils.setUrlParam(url, "st", mMenu.st);//排除标签
        url = MyUtils.setUrlParam(url, "rt", rt);//类型标签
        // The page number is read from mMenu.generalPage each time the address is built, after the
        // habitus, exclusion and type parameters.
        url = MyUtils.setUrlParam(url, "page", mMenu.generalPage + "");//分页标识
        url = MyUtils.setUrlParam(url, "format", "xml");
        url = MyUtils.setUrlParam(url, "source", "android_ec");
        return url;
    }

    @Override
    public void progressbarShow() {
        mMenu.findViewById(R.id.list_pb).setVisibility(View.VISIBLE);//显示进度界面
    }

    @Override
    protected void progressEnd() {
        // Base class handling runs before the list_pb indicator is hidden again.
        super.progressEnd();
        mMenu.findViewById(R.id.list_pb).setVisibility(View.GONE);
    }
}
