package shizhefei.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 一组选项卡，内容显示在一个 GridView 中
 * 
 * 通过 {@link #setAdapter(ListAdapter)} 注册视图适配器，适配器中的 views 作为各个选项
 */
public class TabGridViewGroup extends TabViewBase<ViewGroup> {

	private ListAdapter adapter;
	private GridView gridView;

	public TabGridViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		gridView = new GridView(context, attrs);
	}

	@Override
	public boolean isChildAccepted(View view) {
		return true;
	}

	/**
	 * 设定适配器，每个选项使用的{@link ViewGroup}都是适配器返回的视图
	 * 
	 * @param adapter
	 *            视图适配器
	 */
	public void setAdapter(ListAdapter adapter) {
		// Clears the old grid and options first. A null adapter leaves the group empty.
		removeAllViews();
		getCustomChildViewList().clear();
		if (adapter != null) {
			this.adapter = adapter;
			// This addView overload is not the overridden one, so the grid itself never becomes an
			// option.
			addView(gridView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			for (int i = 0; i < this.adapter.getCount(); i++) {
				// Adapter views become options; the grid shows these same views as its cells, so a
				// tap on a cell selects its option.
				addChildView((ViewGroup) this.adapter.getView(i, null, this));
			}
			this.gridView.setAdapter(new ArrayAdapter<ViewGroup>(getContext(), 0, getCustomChildViewList()) {

				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					return getItem(position);
				}
			});
			select(0);
		}
	}

	@Override
	public void onSelectionChanged(int index) {

	}

}
