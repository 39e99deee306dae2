/*
 * Member picker shown as a dialog. It logs an analytics event, reads the stored user list from a
 * file in the app's private data directory, and shows that list with an add-user footer. The add
 * and complete buttons get listeners that hold this activity, and the list, adapter and views are
 * public fields. When a screen it opened returns result code 2 or 3, the file is read again and a
 * new adapter replaces the old one.
 */
package com.caltarel.eat.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.caltarel.eat.R;
import com.caltarel.eat.base.TreatRom;
import com.caltarel.eat.user.adapter.ChooseUserAdapter;
import com.caltarel.eat.user.entity.User;
import com.caltarel.eat.user.listener.CUAddUserListener;
import com.caltarel.eat.user.listener.CUCompleteListener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ChooseUserDialog extends Activity{
	
	public ListView 	listView;
	public View			addFootView;
	public List<User>	list;
	public ChooseUserAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choose_user);
        MobclickAgent.onEvent(this, "select_member");
        addFootView = LayoutInflater.from(this).inflate(R.layout.cu_bot_add, null);
        listView	= (ListView) findViewById(R.id.list);
        // The footer is added before setAdapter, as older ListView versions require.
        listView.addFooterView(addFootView);
        findViewById(R.id.add_user).setOnClickListener(new CUAddUserListener(this));
        findViewById(R.id.complete).setOnClickListener(new CUCompleteListener(this));
		list	=(List<User>) TreatRom.Reader("/data/data/com.caltarel.eat/userlist.code");
		mAdapter 	= new ChooseUserAdapter(this, list);
		listView.setAdapter(mAdapter);
		
		findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ChooseUserDialog.this.finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Codes 2 and 3 take identical steps; any other result code leaves the current list on
		// screen.
		switch(resultCode){
		case 2:
			list	=(List<User>) TreatRom.Reader("/data/data/com.caltarel.eat/userlist.code");
			mAdapter 	= new ChooseUserAdapter(this, list);
			listView.setAdapter(mAdapter);
			break;
		case 3:
			list	=(List<User>) TreatRom.Reader("/data/data/com.caltarel.eat/userlist.code");
			mAdapter 	= new ChooseUserAdapter(this, list);
			listView.setAdapter(mAdapter);
			break;
		}
	}
}
