/*
 * Plugs text options into TabHorizontalViewGroupBase: createTabView builds a TabTextGroup from the
 * same context and attributes, so that group supplies the option behavior.
 */
package shizhefei.view.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 水平排列的文本选项卡组
 */
public class TabHorizontalTextGroup extends TabHorizontalViewGroupBase<TextView> {

	public TabHorizontalTextGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public TabViewBase<TextView> createTabView(Context context, AttributeSet attrs) {
		return new TabTextGroup(context, attrs);
	}

}
