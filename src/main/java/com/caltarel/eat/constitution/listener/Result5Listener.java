/*
 * Records answer "5" for one questionnaire item and restyles the views held by the TestHabitus
 * activity. The tapped question is dimmed and its fifth button highlighted. The next question is
 * then expanded and scrolled to, or, for the last item, submit is enabled and the "num:answer;"
 * result string is rebuilt. List items carry flag strings ("2" once opened, "1" once answered) and
 * an onclick string, shared with the other answer listeners, which stop repeat taps from redoing
 * the counter, the opening or the scroll.
 */
package com.caltarel.eat.constitution.listener;

import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.constitution.TestHabitus;

public class Result5Listener implements View.OnClickListener {

    private static final String TAG = "Listener";
    private TestHabitus mHabitus;

    public Result5Listener(TestHabitus mHabitus) {
        super();
        this.mHabitus = mHabitus;
    }

    boolean type1 = true;
    boolean type2 = true;
    boolean type3 = true;
    boolean type4 = true;

    public void onClick(View v) {

        // 判断是否选择性别

        if (!"".equals(mHabitus.sex)) {
            // An empty sex string blocks the tap; a null sex does not.
            Button button = (Button) v;
            // The Integer tag is the index into both list and content's children; a null tag fails
            // on unboxing.
            int index = (Integer) button.getTag();
            mHabitus.list.get(index).setCorrect_answer("5");

            LinearLayout linear_old = (LinearLayout) mHabitus.content
                    .getChildAt(index);
            // A first child tagged "img" shifts the question to 1 and the answer row to 2; a null
            // tag becomes "null" and does not.
            String tag = "" + linear_old.getChildAt(0).getTag();
            int questionIndex;
            int resultIndex;
            if ("img".equals(tag)) {
                questionIndex = 1;
                resultIndex = 2;
            } else {
                questionIndex = 0;
                resultIndex = 1;
            }
            TextView question_old = (TextView) linear_old
                    .getChildAt(questionIndex);
            question_old.setTextColor(Color.argb(255, 153, 153, 153));
            question_old.setTextSize(15);
            LinearLayout result_old = (LinearLayout) linear_old
                    .getChildAt(resultIndex);
            LinearLayout row_old = (LinearLayout) result_old.getChildAt(0);

            // Only even child positions are cast to Button, so k runs 0..4 over i = 0, 2, 4, 6, 8.
            int k = 0;
            for (int i = 0; i < row_old.getChildCount(); i++) {
                if (i % 2 == 0) {
                    Button btn = (Button) row_old.getChildAt(i);
                    // Button k = 4 turns blue and the rest white, clearing any earlier pick on
                    // this item.
                    switch (k) {
                    case 0:
                    case 1:
                    case 2:
                    case 3:
                        btn.setTextColor(Color.argb(255, 153, 153, 153));
                        btn.setBackgroundColor(Color.WHITE);
                        break;
                    case 4:
                        btn.setTextColor(Color.WHITE);
                        btn.setBackgroundColor(Color.argb(255, 9, 171, 236));
                        break;
                    default:
                        break;
                    }
                    k++;
                }
            }
            // Only indexes below size - 1 reach the else branch, where index + 1 is used.
            if (index >= mHabitus.list.size() - 1) {
                // Skipped when flag is already "1", so a changed answer on the last item keeps the
                // counter as is.
                if (!"1".equals(mHabitus.list.get(index).getFlag())) {
                    mHabitus.bigTitle.setText("体质测试(" + mHabitus.list.size()
                            + "/" + mHabitus.list.size() + ")");
                }
                mHabitus.scrollView.scrollTo(0, mHabitus.content.getBottom());

                // The "ok" tag is what lets SubmitHabitusListener submit.
                mHabitus.submit.setTag("ok");
                mHabitus.submit.setTextColor(Color.WHITE);
                mHabitus.submit.setBackgroundResource(R.drawable.button);
                // Rebuilt from every item, so numbers 1 and 2 answered "5" and "3" give
                // "1:5;2:3;".
                mHabitus.result = "";
                for (int j = 0; j < mHabitus.list.size(); j++) {
                    mHabitus.result += mHabitus.list.get(j).getNum() + ":"
                            + mHabitus.list.get(j).getCorrect_answer() + ";";
                }
                Log.i(TAG, "result=" + mHabitus.result);

            } else {
                if (!"1".equals(mHabitus.list.get(index).getFlag())) {
                    mHabitus.bigTitle.setText("体质测试(" + (index + 1) + "/"
                            + mHabitus.list.size() + ")");
                }

                // A next item already answered stays dimmed; otherwise it is marked "2" and
                // expanded with its answers visible.
                if (!"1".equals(mHabitus.list.get(index + 1).getFlag())) {
                    mHabitus.list.get(index + 1).setFlag("2");
                    LinearLayout linear = (LinearLayout) mHabitus.content
                            .getChildAt(index + 1);
                    tag = "" + linear.getChildAt(0).getTag();
                    if ("img".equals(tag)) {
                        questionIndex = 1;
                        resultIndex = 2;
                    } else {
                        questionIndex = 0;
                        resultIndex = 1;
                    }
                    TextView question = (TextView) linear
                            .getChildAt(questionIndex);
                    question.setTextSize(17);
                    question.setSingleLine(false);
                    question.setTextColor(Color.argb(255, 51, 51, 51));
                    LinearLayout result = (LinearLayout) linear
                            .getChildAt(resultIndex);
                    result.setVisibility(View.VISIBLE);

                    // After the first scroll, onclick becomes "1", so answering this item again
                    // does not move the view.
                    if (!"1".equals(mHabitus.list.get(index).getOnclick())) {

                        int two = mHabitus.dip2px(mHabitus, 10); // 两边的边距

                        int width = (mHabitus.getwidth() - two * 2) / 5; // button的宽度

                        int question_height = mHabitus.dip2px(mHabitus, 40); // 题目区域的高度

                        int press = mHabitus.dip2px(mHabitus, 17); // 按压紧缩的高度

                        // Example, if dip2px gives 10, 40 and 17 and getwidth gives 1080: width =
                        // (1080 - 20) / 5 = 212, tops = 269. Answering index 2 then scrolls to 3 *
                        // 269 = 807.
                        int tops = width + question_height + press; // 每一个题目区域的高度

                        switch (question.getLineCount()) {
                        case 2:
                            // In the two-line case two * row replaces press: with the example
                            // values tops = 212 + 40 + 70 = 322, and answering index 2 scrolls to
                            // 966.
                            int row = 7; // 一个题目换两行显示所空多余的高度
                            tops = width + question_height + two * row;
                            break;
                        default:
                            break;
                        }

                        mHabitus.scrollView.scrollTo(0, (index + 1) * tops);

                        mHabitus.list.get(index).setOnclick("1");
                    }
                }
            }

            // Kept after the flag checks above, which test whether this item was answered before
            // this tap.
            mHabitus.list.get(index).setFlag("1");
        } else {
            Toast.makeText(mHabitus, "请选择性别", Toast.LENGTH_SHORT).show();
        }
    }

}
