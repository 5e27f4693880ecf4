/*
 * On a WAP push broadcast, starts a flashlight strobe if message flashing is switched on. Any
 * other action, and any exception inside the try, is ignored.
 */
package com.ixlevia.safestcallnotifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MmsBroadcastReceiver extends BroadcastReceiver{

	String DEBUG_TAG = MmsBroadcastReceiver.class.getSimpleName();
	public MmsBroadcastReceiver(){}
	
	@Override
	public void onReceive(Context context, Intent inIntent) {
		boolean isMMS = inIntent.getAction().equals("android.provider.Telephony.WAP_PUSH_RECEIVED");
		try{
			if(isMMS)
			{
				PersistentSettings settings = PersistentSettings.getInstance(context);
				boolean isOn = settings.getBoolean(Constants.MESSAGES_FLASH_ON, false);
				if(isOn){
					Intent intent = new Intent(context,FlashLightService.class);
					intent.setAction(FlashLightService.START_STROBE);
					// With no saved count this defaults to one blink, the same default as the SMS
					// receiver and NotifierService.
					int flashCount = settings.getInt(Constants.MESSAGES_FLASH_COUNT, 1);
					intent.putExtra(FlashLightService.STROBE_VAL, flashCount);
					context.startService(intent);
				}
			}
		}
		catch(Exception err)
		{
			
		}
	}
	
	
	
}
