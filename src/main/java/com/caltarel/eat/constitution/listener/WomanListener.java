/*
 * Selects female: stores "女" as the activity's sex, highlights the woman control and resets the
 * man control, then calls buildData(true, "2") before buildPage().
 */
package com.caltarel.eat.constitution.listener;

import android.graphics.Color;
import android.view.View;

import com.caltarel.eat.R;
import com.caltarel.eat.constitution.TestHabitus;

public class WomanListener implements View.OnClickListener {

    private TestHabitus mHabitus;

    public WomanListener(TestHabitus mHabitus) {
        super();
        this.mHabitus = mHabitus;
    }

    public void onClick(View v) {

        // 女

        mHabitus.sex = "女";
        mHabitus.linearWoman.setBackgroundResource(R.drawable.blue_full_button);
        mHabitus.iconWoman.setImageResource(R.drawable.icon_woman_down);
        mHabitus.textWoman.setTextColor(Color.WHITE);

        mHabitus.linearMan.setBackgroundResource(R.drawable.drawable_button);
        mHabitus.iconMan.setImageResource(R.drawable.icon_man);
        mHabitus.textMan.setTextColor(Color.argb(255, 153, 153, 153));

        // Called before buildPage so that the page is rebuilt after the data.
        mHabitus.buildData(true, "2");
        mHabitus.buildPage();

    }
}
