/*
 * Option group for container views: only ViewGroup children are accepted, and selection needs no
 * restyling beyond the selected state the base class sets.
 */
package shizhefei.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 一组选项卡，每个选项卡是一个 ViewGroup
 * 
 *
 */
public class TabViewGroup extends TabViewBase<ViewGroup> {

	public TabViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChildAccepted(View view) {
		return view instanceof ViewGroup;
	}

	@Override
	public void onSelectionChanged(int index) {

	}

}
