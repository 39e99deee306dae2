/*
 * Passes sendContent to an SMS app through ACTION_SENDTO with a bare "smsto:" URI, so no recipient
 * is set, and puts the text in sms_body. If there is no list text, it shows a toast instead.
 */
package com.caltarel.eat.shoplist.listener;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.caltarel.eat.R;
import com.caltarel.eat.shoplist.ShoppingList;
import com.umeng.analytics.MobclickAgent;

public class SendListListener implements View.OnClickListener {
	private ShoppingList mList;
	
	public SendListListener(ShoppingList mList) {
		this.mList = mList;
	}
	@Override
	public void onClick(View v) {
		MobclickAgent.onEvent(mList,"shopping","sms");
		// Whitespace-only content counts as no list.
		if(mList.sendContent==null || "".equals((mList.sendContent+"").trim())){
			Toast.makeText(mList, "没有清单", Toast.LENGTH_SHORT).show();
		}else{
			Uri smsToUri = Uri.parse("smsto:");
			Intent mIntent = new Intent( android.content.Intent.ACTION_SENDTO, smsToUri );
			mIntent.putExtra("sms_body", mList.sendContent); 
			mList.startActivity(mIntent); 
			mList.overridePendingTransition(R.anim.push_left_in, R.anim.hold);
		}
	}

}
