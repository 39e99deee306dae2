/*
 * Callback told the position and view of a newly selected tab.
 */
package shizhefei.view.tab;

public interface OnSelectorChangedListener<T> {

	void onSelectorChanged(int position, T view);
}
