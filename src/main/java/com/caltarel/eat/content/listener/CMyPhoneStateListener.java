/*
 * Pauses the content screen's speech dialog while a call rings or is active, and resumes it when
 * the line goes idle. Other states change nothing, and each state is also passed to the base
 * listener.
 */
package com.caltarel.eat.content.listener;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.caltarel.eat.content.Content;

public class CMyPhoneStateListener extends PhoneStateListener {
	private Content mActivity;  

	public CMyPhoneStateListener(Content activity) {  
	    mActivity = activity;  
	}  
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {  
		    switch (state) {  
		    case TelephonyManager.CALL_STATE_IDLE:  
		    	mActivity.ttsDialog.resume();  
		        break;  
		    case TelephonyManager.CALL_STATE_OFFHOOK:  
		    	mActivity.ttsDialog.pause(); 
		        break;  
		    case TelephonyManager.CALL_STATE_RINGING:  
		    	mActivity.ttsDialog.pause();  
		        break;  
		    default:  
		        break;  
		    }  
		    super.onCallStateChanged(state, incomingNumber);  
	}  
}
