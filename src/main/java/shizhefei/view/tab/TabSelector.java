/*
 * Contract for a tab group with one selected child: select by index, optionally marking a user
 * click, read the selection and the child list, and register either listener kind.
 */
package shizhefei.view.tab;

import java.util.List;

/** A group of tabs of which one is selected. */
public interface TabSelector<T> {

	void setOnSelectorChangedListener(OnSelectorChangedListener<T> listener);

	void setOnSelectorChangedListener(OnSelectorChangedWithFlagListener<T> listener);

	boolean select(int index);

	boolean select(int index, boolean clickByUser);

	int getSelected();

	int getCustomChildCount();

	OnSelectorChangedListener<T> getOnSelectorChangedListener();

	List<T> getCustomChildViewList();

	void setCustomChildViewList(List<T> list);
}
