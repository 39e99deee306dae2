/*
 * TextView option group: only TextView children are accepted, and a selection change recolors
 * every option's text and, when both drawables are configured, swaps their backgrounds.
 */
package shizhefei.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * {@link TextView} 选项卡组
 * 
 * 
 */
public class TabTextGroup extends TabViewBase<TextView> {

	public TabTextGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	public boolean isChildAccepted(View view) {
		return view instanceof TextView;
	}

	@Override
	public void onSelectionChanged(int index) {
		for (int i = 0; i < getCustomChildCount(); i++) {
			TextView view = getCustomChildViewList().get(i);
			// Colors are set on every change; a color missing from XML stays at the field default
			// 0, which is a fully transparent color.
			if (i == index) {
				view.setTextColor(selectedTextColor);
			} else {
				view.setTextColor(unselectedTextColor);
			}
			if (selectedDrawable != null && unselectedDrawable != null) {
				if (i == index) {
					view.setBackgroundDrawable(selectedDrawable);
				} else {
					view.setBackgroundDrawable(unselectedDrawable);
				}
			}
		}
	}
}
