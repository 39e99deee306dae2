/*
 * Starts submission of the finished test. When the tapped view's tag reads "ok", it clears the
 * activity's isClick guard. If a sex is also set, it runs SubmitHabitusTask with the activity, the
 * sex and the result string; otherwise it shows a toast.
 */
package com.caltarel.eat.constitution.listener;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.constitution.TestHabitus;
import com.caltarel.eat.constitution.task.SubmitHabitusTask;

public class SubmitHabitusListener implements View.OnClickListener {

    private static final String TAG = "Listener";
    private TestHabitus mHabitus;

    public SubmitHabitusListener(TestHabitus mHabitus) {
        super();
        this.mHabitus = mHabitus;
    }

    public void onClick(View v) {

        // 判断是否已经完整测试体质

        if (("ok".equals("" + v.getTag()))) {
            // Cleared before the sex check so that a repeated tap cannot start a second task; this
            // listener never sets it back.
            if (mHabitus.isClick) {
                mHabitus.isClick = false;
                Log.i(TAG,
                        "sex=" + mHabitus.sex + "result="
                                + mHabitus.result);

                if (mHabitus.sex != null && !"".equals(mHabitus.sex)) {
                    // 提交体质测试结果

                    SubmitHabitusTask task = new SubmitHabitusTask(mHabitus,
                            mHabitus.sex, mHabitus.result);
                    task.execute();
                } else {
                    Toast.makeText(mHabitus, "请选择您的性别", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        } else {
            Toast.makeText(mHabitus, "您还未完成测试。", Toast.LENGTH_SHORT).show();
        }
    }

}
