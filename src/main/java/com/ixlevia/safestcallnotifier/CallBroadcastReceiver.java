/*
 * On each broadcast, it creates the listener and the audio, telephony and settings handles once
 * per process in static fields, then registers the listener for call-state changes. When the
 * listener later sees the phone ringing and the call flash switch is on, it starts the flashlight
 * service in strobe mode with the saved call flash count. All other call states are ignored.
 */
package com.ixlevia.safestcallnotifier;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

public class CallBroadcastReceiver extends BroadcastReceiver 
{
	private static RingingFlashListener mPhoneStateListener;
	private static AudioManager mAudioManager;
	private static TelephonyManager mTelephonyManager;
	private static PersistentSettings mSettings;
	private static String DEBUG_TAG = CallBroadcastReceiver.class.getName();
	
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		// Because the listener is static, every later broadcast passes the same object to listen,
		// and it keeps the context from the first broadcast.
		if (mPhoneStateListener == null) {
			mPhoneStateListener = new RingingFlashListener(context);
		}
		if(mAudioManager == null){
			mAudioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);	
		}
		if(mTelephonyManager == null){
			mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		if(mSettings == null){
			mSettings = PersistentSettings.getInstance(context);
		}
		mTelephonyManager.listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_CALL_STATE);
	}
	public class RingingFlashListener extends PhoneStateListener 
	{
		Context context;
		public RingingFlashListener(Context context) {
			this.context = context;
		}

		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING: {
				// Calls are gated by their own switch and take the call flash count, which
				// defaults to 1 blink.
				boolean isOn = mSettings.getBoolean(Constants.PHONECALLS_FLASH_ON, false);
				if(isOn){
					Intent serviceIntent = new Intent(context,FlashLightService.class);
					serviceIntent.setAction(FlashLightService.START_STROBE);
					int flashCount = mSettings.getInt(Constants.CALLS_FLASH_COUNT, 1);
					// The service stores this as mStrobeMax, so a count of 1 gives one torch-on
					// phase and one torch-off phase.
					serviceIntent.putExtra(FlashLightService.STROBE_VAL, flashCount);
					context.startService(serviceIntent);
				}
				break;
			}
			default: {
			}
			}
		}
	}
}
