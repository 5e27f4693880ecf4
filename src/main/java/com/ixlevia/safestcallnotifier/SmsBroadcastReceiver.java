/*
 * On any broadcast it receives, starts a flashlight strobe if message flashing is switched on,
 * using the saved message flash count with a default of one blink. The intent's action and
 * contents are never checked.
 */
package com.ixlevia.safestcallnotifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsBroadcastReceiver extends BroadcastReceiver{
	
	
	  static final String TAG = "ReceiveSMSResult"; 
	 
	  @Override
	  public void onReceive(Context context, Intent receivedIntent) { 
		  		PersistentSettings settings = PersistentSettings.getInstance(context);
		  		boolean isOn = settings.getBoolean(Constants.MESSAGES_FLASH_ON, false);
		  		if(isOn){
		  			Intent intent = new Intent(context,FlashLightService.class);
					intent.setAction(FlashLightService.START_STROBE);
					int flashCount = settings.getInt(Constants.MESSAGES_FLASH_COUNT, 1);
					intent.putExtra(FlashLightService.STROBE_VAL, flashCount);
					context.startService(intent);
		  		}
		  	       } 
	
}
