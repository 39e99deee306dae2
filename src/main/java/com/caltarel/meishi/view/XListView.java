/*
 * Wraps the list in a header row and a footer row. The header refreshes on a tap or on a downward
 * drag that starts at the top, and the footer asks for more on a tap. Each acts only while enabled
 * and while a PullListener is set. The owner calls stopRefresh and stopLoadMore to restore the
 * idle labels, and stopRefresh also notifies the RefreshTimeListener.
 */
package com.caltarel.meishi.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/** A list with a refresh row on top (pull down or tap) and a load-more row at the bottom (tap). */
public class XListView extends ListView {

	public interface RefreshTimeListener {
		void onRefreshTimeChanged();
	}

	public interface PullListener {
		void onRefresh();

		void onLoadMore();
	}

	private final TextView headerText;
	private final TextView footerText;
	private PullListener pullListener;
	private RefreshTimeListener refreshTimeListener;
	private boolean pullRefresh;
	private boolean pullLoad;
	private String refreshTime = "";
	/**
	 * The Y of the last ACTION_DOWN made while the first row was visible, or -1 when no pull is
	 * being tracked.
	 */
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerText = row(context);
		footerText = row(context);
		headerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		});
		footerText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (pullLoad && pullListener != null) {
					footerText.setText("正在加载...");
					pullListener.onLoadMore();
				}
			}
		});
		addHeaderView(wrap(headerText));
		addFooterView(wrap(footerText));
		// Both rows start hidden and disabled; stopRefresh runs here before any
		// RefreshTimeListener can be set.
		setPullRefreshEnable(false);
		setPullLoadEnable(false);
	}

	private static TextView row(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		text.setPadding(0, padding, 0, padding);
		return text;
	}

	private View wrap(View row) {
		LinearLayout layout = new LinearLayout(getContext());
		layout.addView(row, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return layout;
	}

	private void refresh() {
		if (pullRefresh && pullListener != null) {
			headerText.setText("正在刷新...");
			pullListener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
		} else if (ev.getAction() == MotionEvent.ACTION_UP && downY >= 0) {
			// A pull counts when the finger lifts more than twice the header's height below where
			// it went down: with a 40 px header, a 90 px drag counts. Moves in between are not
			// examined.
			if (ev.getY() - downY > headerText.getHeight() * 2) {
				refresh();
			}
			downY = -1;
		}
		return super.onTouchEvent(ev);
	}

	public void setLoadOptions(boolean pullRefresh, boolean pullLoad) {
		setPullRefreshEnable(pullRefresh);
		setPullLoadEnable(pullLoad);
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		headerText.setVisibility(enable ? VISIBLE : GONE);
		// Also resets the header label, so toggling ends any refreshing text.
		stopRefresh();
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		footerText.setVisibility(enable ? VISIBLE : GONE);
		stopLoadMore();
	}

	public void setIXListViewListenerExtend(RefreshTimeListener listener) {
		refreshTimeListener = listener;
	}

	public void setRefreshTime(String time) {
		refreshTime = time;
		// Kept so that later stopRefresh calls show the same time.
		headerText.setText("下拉刷新 " + refreshTime);
	}

	public void setXListViewListener(PullListener listener) {
		pullListener = listener;
	}

	public void stopRefresh() {
		headerText.setText("下拉刷新 " + refreshTime);
		// Runs on every stopRefresh, including those from setPullRefreshEnable.
		if (refreshTimeListener != null) {
			refreshTimeListener.onRefreshTimeChanged();
		}
	}

	public void stopLoadMore() {
		footerText.setText("加载更多");
	}
}
