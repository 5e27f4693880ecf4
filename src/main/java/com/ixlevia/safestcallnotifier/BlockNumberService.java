/*
 * Runs as a started service that cannot be bound, and offers a static helper that ends the current
 * phone call through reflection. killCall finds the telephony manager's declared getITelephony
 * method, makes it accessible and calls it, then calls endCall on the object it returns. If any
 * step throws, it reports false. onStartCommand sets up the shared preference handles once and
 * asks to be restarted if the system stops the service.
 */
package com.ixlevia.safestcallnotifier;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.lang.reflect.Method;

public class BlockNumberService extends Service {

		private static String DEBUG_TAG = BlockNumberService.class.getName();
		private Resources mResources;
		private static SharedPreferences appSharedPrefs;
		private static SharedPreferences.Editor prefsEditor;

		/**
		 * Both preference fields are static and shared by every instance, and onStartCommand
		 * checks the editor so this runs once per process.
		 */
		private static void initSharedPrefs(Context context) {
			appSharedPrefs = PreferenceManager
					.getDefaultSharedPreferences(context.getApplicationContext());
			prefsEditor = appSharedPrefs.edit();
		}

		@Override
		public IBinder onBind(Intent intent) {
			return null;
		}

		/*Uses reflection to end the current call*/
		public static boolean killCall(Context context) {
			boolean bRet = true;
			try {
				// Get the boring old TelephonyManager
				TelephonyManager telephonyManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);

				// Get the getITelephony() method
				Class<?> classTelephony = Class.forName(telephonyManager
						.getClass().getName());
				Method methodGetITelephony = classTelephony
						.getDeclaredMethod("getITelephony");

				// Ignore that the method is supposed to be private
				methodGetITelephony.setAccessible(true);

				// Invoke getITelephony() to get the ITelephony interface
				Object telephonyInterface = methodGetITelephony
						.invoke(telephonyManager);

				// Get the endCall method from ITelephony
				Class<?> telephonyInterfaceClass = Class
						.forName(telephonyInterface.getClass().getName());
				Method methodEndCall = telephonyInterfaceClass
						.getDeclaredMethod("endCall");

				// Invoke endCall()
				methodEndCall.invoke(telephonyInterface);

			} catch (Exception ex) // Many things can go wrong with reflection
									// calls
			{
				Log.d(DEBUG_TAG, "PhoneStateReceiver **" + ex.toString());
				// Every reflection failure ends here and becomes a false result rather than an
				// exception, including a missing method, denied access, or a null interface whose
				// getClass throws.
				bRet = false;
			}
			return bRet;
		}

		@Override
		public int onStartCommand(Intent intent, int flags, int startId) {

			if (prefsEditor == null) {
				initSharedPrefs(this);
			}

			// START_STICKY lets the system restart the service with a null intent, so the intent
			// and its extras are checked before they are read.
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					mResources = this.getResources();
					String state = bundle.getString("state");
					String incomingNumber = bundle.getString("incoming_number");
				}
			}
			return Service.START_STICKY;
		}
	}
