/*
 * Vertical option group built from a ListAdapter: setAdapter moves the data-set observer to the
 * new adapter and rebuilds, and each later change or invalidation rebuilds again, every adapter
 * view becoming an option through the overridden addView.
 */
package shizhefei.view.tab;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * 一组选项卡，每个选项卡是一个
 * View，适配器中 views 与各选项对应
 * 
 * @see TabGridViewGroup
 * 
 *
 */
public class TabListViewGroup extends TabViewBase<ViewGroup> {

	private ListAdapter adapter;

	public TabListViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
	}

	@Override
	public boolean isChildAccepted(View view) {
		return true;
	}

	/**
	 * 设定适配器
	 * 
	 * @param adapter
	 *            视图适配器
	 */
	public void setAdapter(ListAdapter adapter) {
		// A null adapter is ignored, so the previous adapter, its observer and the current views
		// stay in place.
		if (adapter != null) {
			if (this.adapter != null) {
				this.adapter.unregisterDataSetObserver(observer);
			}
			this.adapter = adapter;
			this.adapter.registerDataSetObserver(observer);
			rebuildViews();
		}
	}

	private void rebuildViews() {
		// Every data change rebuilds all views and options and resets selection to the first item.
		removeAllViews();
		getCustomChildViewList().clear();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				// No view is passed for recycling, so each rebuild asks the adapter for every view
				// again; TabViewBase.addView also records each one as an option.
				addView(adapter.getView(i, null, this));
			}
			select(0);
		}
	}

	/**
	 * Field initializers run before the constructor body, so the observer already exists when
	 * setAdapter registers it.
	 */
	private DataSetObserver observer = new DataSetObserver() {

		@Override
		public void onChanged() {
			rebuildViews();
		}

		@Override
		public void onInvalidated() {
			rebuildViews();
		}
	};

	@Override
	public void onSelectionChanged(int index) {
	}
}
