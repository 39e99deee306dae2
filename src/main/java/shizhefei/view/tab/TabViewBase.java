/*
 * Shared base for option groups: a LinearLayout that keeps its own option list, separate from its
 * layout children, plus one selected index. Options enter through addChildView, the overridden
 * addView, addChildViews, or onFinishInflate filtered by isChildAccepted; each addition rebinds a
 * click listener on every option so a tap calls select(index, true). select stores the index, lets
 * the subclass restyle through onSelectionChanged, sets each option's selected state, then
 * notifies both listeners. Backgrounds and text colors read from XML are public fields the
 * subclasses use when restyling.
 */
package shizhefei.view.tab;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.caltarel.eat.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项卡基类。所有选项卡类型继承于 {@link TabViewBase}，包括 {@link TabTextGroup}。
 */
public abstract class TabViewBase<T extends View> extends LinearLayout
		implements TabSelector<T> {

	/**
	 * Starts at 0 even when no option exists; -1 means a negative index cleared the selection.
	 */
	private int selectedIndex = 0;

	private OnSelectorChangedListener<T> selectedListener;
	private OnSelectorChangedWithFlagListener<T> selectedListenerWithFlag;

	private List<T> childViewList = new ArrayList<T>();
	public Drawable selectedDrawable, unselectedDrawable;
	public int selectedTextColor, unselectedTextColor;

	public TabViewBase(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TabViewBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TabViewGroup);

		// 属性下标：0 选中背景，1 未选中背景，2 选中文字颜色，3 未选中文字颜色
		if (array.hasValue(R.styleable.TabViewGroup_tab_bg_selected)) {
			selectedDrawable = array.getDrawable(R.styleable.TabViewGroup_tab_bg_selected);
		}
		if (array.hasValue(R.styleable.TabViewGroup_tab_bg_unselected)) {
			unselectedDrawable = array.getDrawable(R.styleable.TabViewGroup_tab_bg_unselected);
		}

		// The black fallback is given to getInteger, but this branch only runs when hasValue found
		// the attribute, so an absent color leaves the field at 0.
		if (array.hasValue(R.styleable.TabViewGroup_tab_text_selected)) {
			selectedTextColor = array.getInteger(
					R.styleable.TabViewGroup_tab_text_selected,
					getResources().getColor(android.R.color.black));
		}
		if (array.hasValue(R.styleable.TabViewGroup_tab_text_unselected)) {
			unselectedTextColor = array.getInteger(
					R.styleable.TabViewGroup_tab_text_unselected,
					getResources().getColor(android.R.color.black));
		}

		array.recycle();

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// XML children become options only after inflation; rejected children stay in the layout
		// but can't be selected, and select(0) returns false when none was accepted.
		if (getChildCount() > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				if (isChildAccepted(view)) {
					addChildView((T) view);
				}
			}
			select(0);
		}
	}

	@Override
	public void setOnSelectorChangedListener(OnSelectorChangedListener<T> listener) {
		this.selectedListener = listener;
	}

	@Override
	public void setOnSelectorChangedListener(OnSelectorChangedWithFlagListener<T> listener) {
		this.selectedListenerWithFlag = listener;
	}

	@Override
	public boolean select(int index) {
		return select(index, false);
	}

	@Override
	public boolean select(int index, boolean clickByUser) {
		// A negative index clears every option and records -1 without calling onSelectionChanged
		// or either listener.
		if (index < 0) {
			for (int i = 0; i < getCustomChildViewList().size(); i++) {
				getCustomChildViewList().get(i).setSelected(false);
			}
			this.selectedIndex = -1;
			return true;
		}
		// An out-of-range index returns false and changes nothing: with 3 options, select(3) fails
		// while select(2) proceeds.
		if (getCustomChildViewList().size() > index) {
			this.selectedIndex = index;
			onSelectionChanged(index);
			for (int i = 0; i < getCustomChildViewList().size(); i++) {
				getCustomChildViewList().get(i).setSelected(i == index);
			}
			// The flagged listener also learns whether a tap (true) or code (false) caused the
			// change.
			if (selectedListener != null) {
				selectedListener.onSelectorChanged(index, getCustomChildViewList().get(index));
			}
			if (selectedListenerWithFlag != null) {
				selectedListenerWithFlag.onSelectorChanged(index,
						getCustomChildViewList().get(index), clickByUser);
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 当选项改变时调用。此时 {@link #getSelected()} 已是新的选项，子项的选中状态尚未更新，监听器也尚未收到通知。
	 */
	public abstract void onSelectionChanged(int index);

	@Override
	public int getSelected() {
		return selectedIndex;
	}

	/**
	 * 获取子项的个数
	 * 
	 * @return 子项个数
	 */
	@Override
	public int getCustomChildCount() {
		return childViewList.size();
	}

	@Override
	public OnSelectorChangedListener<T> getOnSelectorChangedListener() {
		return selectedListener;
	}

	public List<T> getChildViews() {
		return childViewList;
	}

	@Override
	public List<T> getCustomChildViewList() {
		return childViewList;
	}

	/**
	 * 设定选项的视图
	 */
	@Override
	public void setCustomChildViewList(List<T> list) {
		this.childViewList = list;
	}

	/**
	 * 添加一个选项
	 */
	public void addChildView(T view) {
		childViewList.add(view);
		updateClickListeners();
	}

	@Override
	public void addView(View view) {
		// The view is placed in the layout first and then recorded as an option, which
		// TabListViewGroup relies on when rebuilding.
		super.addView(view);
		addChildView((T) view);
	}

	/**
	 * 添加子项。子项必须是<T extends View>类型
	 * 
	 */
	public void addChildViews(List<T> list) {
		childViewList.addAll(list);
		for (int i = 0; i < list.size(); i++) {
			// Already options from the line above; the overridden addView would register them again.
			super.addView(list.get(i));
		}
		updateClickListeners();
	}

	/**
	 * Every option gets a new listener capturing its own position, so a tap selects the index the
	 * view had at the last rebind.
	 */
	private void updateClickListeners() {
		for (int i = 0; i < childViewList.size(); i++) {
			final int index = i;
			childViewList.get(i).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					select(index, true);
				}
			});
		}
	}

	/**
	 * 是否接受view作为子项，{@link #onFinishInflate()}调用
	 * {@link #addChildView(View)}之前会使用这个方法判断view是否接受为子项
	 *
	 * @param view
	 *            准备添加为子项的view
	 * @return true接受 false 不接受
	 */
	public abstract boolean isChildAccepted(View view);
}
