/*
 * Reacts to any broadcast it receives. It joins two string resources with a space to form the
 * auto-shutoff label and passes that label to the main fragment's alarm refresh. It then cancels
 * every notification this app has posted.
 */
package com.ixlevia.safestcallnotifier;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlevia.safestcallnotifier.UserInterface.MainFragment;

public class AlarmReceiver extends BroadcastReceiver
{

 @Override
    public void onReceive(Context context, Intent intent) 
    {
        CharSequence shutOffString = " " + context.getResources().getString(R.string.autoshutoffNotSet);
        shutOffString = context.getResources().getString(R.string.autoshutoff) + shutOffString;
        MainFragment.refreshForAlarm(context, shutOffString);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);	
	 	nm.cancelAll();
    }
}
