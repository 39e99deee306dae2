/*
 * Image option group: only ImageView children become options, and each selection change gives the
 * chosen image the selected background and every other one the unselected background.
 */
package shizhefei.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 
 * 图片选项卡，选中和未选中的图片使用各自的背景
 *
 */
public class TabImageGroup extends TabViewBase<ImageView> {

	public TabImageGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean isChildAccepted(View view) {
		return view instanceof ImageView;
	}

	@Override
	public void onSelectionChanged(int index) {
		for (int i = 0; i < getCustomChildCount(); i++) {
			// Backgrounds change only when both drawables were set in XML; otherwise the images
			// keep their current backgrounds.
			if (selectedDrawable != null && unselectedDrawable != null) {
				if (i == index) {
					getCustomChildViewList().get(i).setBackgroundDrawable(selectedDrawable);
				} else {
					getCustomChildViewList().get(i).setBackgroundDrawable(unselectedDrawable);
				}
			}
		}
	}
}
