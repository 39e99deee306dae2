/*
 * Selection callback that also says whether a user click caused it.
 */
package shizhefei.view.tab;

public interface OnSelectorChangedWithFlagListener<T> {

	void onSelectorChanged(int position, T view, boolean clickByUser);
}
