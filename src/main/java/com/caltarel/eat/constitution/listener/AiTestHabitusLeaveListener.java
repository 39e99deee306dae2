/*
 * Handles a click on the leave control of the TestHabitus question screen by showing a dialog
 * titled with a give-up question and two items. Item 0 ("give up") finishes the activity. Item 1
 * ("keep answering") has no case, so choosing it only closes the dialog and leaves the answers in
 * place.
 */
package com.caltarel.eat.constitution.listener;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

import com.caltarel.eat.constitution.TestHabitus;

public class AiTestHabitusLeaveListener implements View.OnClickListener{

	private TestHabitus mHabitus;
	
	public AiTestHabitusLeaveListener(TestHabitus mHabitus) {
		this.mHabitus = mHabitus;
	}
	
	@Override
	public void onClick(View v) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mHabitus); 
        builder.setTitle("确定要放弃吗？"); 
        CharSequence[] items = {"我放弃", "继续答题"};
        builder.setItems(items,  
                    new DialogInterface.OnClickListener() { 
                         public void onClick(DialogInterface dialog, int item) { 
                             switch (item) {
								case 0:
									mHabitus.finish();
									break;
								}
                         } 
                    });
         AlertDialog alert = builder.create(); 
         alert.show();
	}

}
