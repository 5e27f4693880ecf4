// Stand-in for the crash-report service (not served on any registry here): logException writes the
// exception to the log instead of reporting it.
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        Log.e("Crashlytics", "logException", throwable);
    }
}
