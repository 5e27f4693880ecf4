/*
 * Listens to accessibility events and starts a flashlight strobe for notifications from apps the
 * user has switched on. Each event's parcelable data is read as a Notification and its flags are
 * taken, with -10 kept when that read fails. The strobe starts only when message flashing is on,
 * the source package was saved as enabled, and the flags pass isValidFlag. On versions up to Ice
 * Cream Sandwich, onServiceConnected sets the service up to receive notification state changes.
 */
package com.ixlevia.safestcallnotifier;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

public class NotifierService extends AccessibilityService {

	private static final String DEBUG_TAG = NotifierService.class
			.getSimpleName();

	private boolean mIsInit;
	private int flags = -10;
    private Notification notification;
    
	/*
	 * The implementation of this abstract class is required, but it can be left
	 * empty.
	 */
	@Override
	public void onInterrupt() {
	}

	/* The meat of the app */
	@SuppressLint("NewApi")
	@Override
	public void onAccessibilityEvent(AccessibilityEvent eventContent) 
	{
		
		// A null parcelable makes the flags read below throw, which leaves flags at the -10
		// sentinel.
		notification = (Notification) eventContent.getParcelableData();
		PersistentSettings settings = PersistentSettings.getInstance(this); 
		 flags = -10;
		 try
		 {
			    flags = notification.flags;
		 	}
		 catch(Exception err){
		 	err.printStackTrace();
		 }
		 
		if (Constants.LOG) {
			Log.d(DEBUG_TAG, "Got event from: " + eventContent.getPackageName() + " of type: "
							+ AccessibilityEvent.eventTypeToString(eventContent.getEventType()) 
							+ " with notification flag: " + flags);
		}
		boolean isEnabled = settings.getBoolean(Constants.MESSAGES_FLASH_ON, false);
		if (!isEnabled) {
			return;
		}
	   // Per-app switches are booleans keyed by package name, and a package that was never saved
	   // reads as false.
	   boolean isAppOn = settings.loadApp(eventContent.getPackageName().toString());
		
		if(isAppOn && isValidFlag(flags)){
			int flashValue = settings.getInt(Constants.MESSAGES_FLASH_COUNT, 1);
			Intent intent = new Intent(this,FlashLightService.class);
			intent.setAction(FlashLightService.START_STROBE);
			intent.putExtra(FlashLightService.STROBE_VAL, flashValue);
			startService(intent);
		}
	}
	  private boolean isValidFlag(int flags){
		  
		  // -10 is the sentinel for an unreadable notification, and the values 0 and 98 are also
		  // rejected; for example, flags of 16 pass.
		  return (flags != -10 && flags!= 0 && flags!= 98);
	  }
	/** Setup the connection to the accessibility service */
	@Override
	protected void onServiceConnected() {
		Log.d(DEBUG_TAG, "Service connected");
		// mIsInit limits this setup to once per service instance.
		if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			 if (!mIsInit) {
				    AccessibilityServiceInfo info = new AccessibilityServiceInfo();
					info.eventTypes = AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED;
					info.feedbackType = AccessibilityServiceInfo.FEEDBACK_SPOKEN;
					setServiceInfo(info);
					mIsInit = true;
				}
		}

	}
}
