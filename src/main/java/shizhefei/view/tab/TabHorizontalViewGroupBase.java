package shizhefei.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

/** A tab group that scrolls sideways; the group itself comes from {@link #createTabView}. */
public abstract class TabHorizontalViewGroupBase<T extends View> extends HorizontalScrollView {

	public TabHorizontalViewGroupBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		addView(createTabView(context, attrs));
	}

	public abstract TabViewBase<T> createTabView(Context context, AttributeSet attrs);
}
