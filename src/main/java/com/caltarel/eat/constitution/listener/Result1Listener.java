/*
 * Handles a click on the first answer button of a question row in TestHabitus. The button's tag is
 * an index shared by mHabitus.list and the child rows of mHabitus.content. The handler records
 * answer "1", dims the answered question and highlights the first of its five buttons. On the last
 * question it enables submit and builds the result string. Otherwise it opens the next question
 * and, the first time a question is answered, scrolls toward it. Answering is refused with a toast
 * until a sex is chosen.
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

public class Result1Listener implements View.OnClickListener{

	private static final String TAG = "Listener";
	private TestHabitus mHabitus;
	
	public Result1Listener(TestHabitus mHabitus) {
		this.mHabitus = mHabitus;
	}
	
	@Override
	public void onClick(View v) {
		if(!"".equals(mHabitus.sex)){
			Button button = (Button)v;
			int index = (Integer)button.getTag();
			
			mHabitus.list.get(index).setCorrect_answer("1");
			
			LinearLayout linear_old = (LinearLayout)mHabitus.content.getChildAt(index);
			// A first child tagged "img" means the row starts with an image, which shifts the
			// question text and answer layout down one position.
			String tag = linear_old.getChildAt(0).getTag()+"";
			TextView question_old;
			LinearLayout result_old;
			if("img".equals(tag)){
				question_old = (TextView)linear_old.getChildAt(1);
				result_old = (LinearLayout)linear_old.getChildAt(2);
			}else{
				question_old = (TextView)linear_old.getChildAt(0);
				result_old = (LinearLayout)linear_old.getChildAt(1);
			}
			question_old.setTextColor(Color.argb(255, 153, 153, 153));
			question_old.setTextSize(15.0F);
			
			
			LinearLayout row_old = (LinearLayout)result_old.getChildAt(0);
			int k = 0;
			// Only even child positions hold buttons; k counts them, so with 9 children the
			// positions 0, 2, 4, 6 and 8 get k 0 to 4. The first is painted blue and the other
			// four gray on white.
			for(int i = 0;i<row_old.getChildCount();i++){
				if(i%2==0){
					Button btn = (Button)row_old.getChildAt(i);
					switch (k) {
					case 0:
						btn.setTextColor(Color.WHITE);
						btn.setBackgroundColor(Color.argb(255, 9, 171, 236));
						break;
					case 1:
					case 2:
					case 3:
					case 4:
						btn.setTextColor(Color.argb(255, 153, 153, 153));
						btn.setBackgroundColor(Color.WHITE);
						break;
					}
					k++;
				}
			}
			
			if(index>=mHabitus.list.size()-1){
				// Flag "1" is set at the end of this method, so the counter in the title changes
				// only on a question's first answer.
				if(!"1".equals(mHabitus.list.get(index).getFlag())){
					mHabitus.bigTitle.setText("体质测试("+mHabitus.list.size()+"/"+mHabitus.list.size()+")");
				}
				mHabitus.scrollView.scrollTo(0, mHabitus.content.getBottom());
				
				mHabitus.submit.setTextColor(Color.WHITE);
				mHabitus.submit.setTag("ok");
				mHabitus.submit.setBackgroundResource(R.drawable.button);
				
				mHabitus.result = "";
				// Example: questions numbered 3 and 7, answered "1" and "2", give "3:1;7:2;".
				for(int i=0;i<mHabitus.list.size();i++){
					mHabitus.result+=mHabitus.list.get(i).getNum()+":"+mHabitus.list.get(i).getCorrect_answer()+";";
				}
				
				Log.i(TAG , "result="+mHabitus.result);
				
			}else{
				if(!"1".equals(mHabitus.list.get(index).getFlag())){
					mHabitus.bigTitle.setText("体质测试("+(index+1)+"/"+mHabitus.list.size()+")");
				}
				// A next question that is already answered is left as it is; otherwise flag "2"
				// marks it as shown but unanswered, and its answer row is made visible.
				if(!"1".equals(mHabitus.list.get(index+1).getFlag())){
					mHabitus.list.get(index+1).setFlag("2");
					LinearLayout linear = (LinearLayout)mHabitus.content.getChildAt(index+1);
					
					tag = linear.getChildAt(0).getTag()+"";
					TextView question;
					LinearLayout result;
					if("img".equals(tag)){
						question = (TextView)linear.getChildAt(1);
						result = (LinearLayout)linear.getChildAt(2);
					}else{
						question = (TextView)linear.getChildAt(0);
						result = (LinearLayout)linear.getChildAt(1);
					}
					question.setSingleLine(false);
					question.setTextColor(Color.argb(255, 51, 51, 51));
					question.setTextSize(17.0F);
				
					result.setVisibility(View.VISIBLE);
					
					Log.i(TAG, "question.getLineCount()="+question.getLineCount()+"high"+question.getLineHeight()+"length"+question.getText().length());
					
					// Onclick "1" limits the automatic scroll to the first answer of each
					// question.
					if(!"1".equals(mHabitus.list.get(index).getOnclick())){
						
						// Example: if dip2px gives 20 for 10, 80 for 40 and 34 for 17, and
						// getwidth is 720, then withAll = (720 − 40) / 5 = 136 and oneLineHigh =
						// 80 + 136 + 34 = 250.
						int with = mHabitus.dip2px(mHabitus, 10);
						int withAll = mHabitus.getwidth() - with * 2;
						withAll /= 5;
						
						int questionHigh = mHabitus.dip2px(mHabitus, 40);
						
						int oneLineHigh = questionHigh + withAll;
						oneLineHigh+=mHabitus.dip2px(mHabitus, 17);
						
						switch (question.getLineCount()) {
						// For a two-line question the height becomes 80 + 136 + 7 × 20 = 356 with
						// the numbers above.
						case 2:
							// 两行题目时按固定间距计算高度
							oneLineHigh = questionHigh + withAll + 7*with;
							break;
						}

						// Estimates the next row's top by assuming every earlier row has this same
						// height.
						mHabitus.scrollView.scrollTo(0, (index+1)*oneLineHigh);
						mHabitus.list.get(index).setOnclick("1");
					}
					Log.i(TAG, "getMeasuredHeight"+v.getMeasuredHeight()+"top"+v.getTop()+"linear"+linear.getMeasuredHeight()+"result"+result.getMeasuredHeight());
				}
			}
			// Marking the question last lets the flag checks above still see whether this was its
			// first answer.
			mHabitus.list.get(index).setFlag("1");
		}else{
			Toast.makeText(mHabitus, "请选择性别", Toast.LENGTH_SHORT).show();
		}
	}

}
