/*
 * Counts calls to showAlert in stored settings and, on each call that brings the count to
 * mNagInterval, resets it and shows a dialog asking the user to rate the app. Choosing OK opens
 * the app's store page and sets the never-again flag. The dialog's check box writes the same flag
 * on every change, and once the flag is true showAlert returns false at once. The listeners are
 * static and read mSharedPrefs and mParentActivity, which showAlert sets before any dialog is
 * built.
 */
package com.ixlevia.safestcallnotifier.UserInterface;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.ixlevia.safestcallnotifier.PersistentSettings;
import com.ixlevia.safestcallnotifier.R;

/**
 * Shows a "rate this app" dialog on every mNagInterval-th call to showAlert, until never-again
 * is set. The call count is stored in PersistentSettings, and all state is static, shared by every
 * caller.
 */
public class RateAppUI {
    private static String DEBUG_TAG = RateAppUI.class.getName();
    private static PersistentSettings mSharedPrefs;
    private static CheckBox mNeverAgainCheck;
    private static AlertDialog mDlg;
    private static FragmentActivity mParentActivity;
    /**
     * With the stored count starting from 0, the dialog appears on the seventh call, then on every
     * seventh call after that.
     */
    private static int mNagInterval = 7;
    private static int mCurrentCount;
    public static String RATE_REQUEST_NAG_INTERVAL = "rate_request_nag_interval";
    public static String RATE_REQUEST_CURRENT_NAG_COUNT = "rate_request_nag_count";
    public static String RATE_NEVER_AGAIN = "rate_never_show_again";

    /**
     * Writes on each change, so the flag holds even when the dialog is then closed with No.
     */
    private static CompoundButton.OnCheckedChangeListener mNeverShowAgainOnCheckedChangeListener = new
                                                CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mSharedPrefs.putBoolean(RATE_NEVER_AGAIN, isChecked);
        }
    };

    private static DialogInterface.OnClickListener mPositiveClickListener =
    		new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            // The market scheme opens the store's page for this package.
		            String urlString = "market://details?id=" + mParentActivity.getPackageName();
		            Intent intent = new Intent();
		            intent.setAction(Intent.ACTION_VIEW);
		            intent.setData(Uri.parse(urlString));
		            mParentActivity.startActivity(intent);
		            mSharedPrefs.putBoolean(RATE_NEVER_AGAIN, true);
		            dialog.dismiss();
		        }
    };
    
    private static DialogInterface.OnClickListener mNegativeClickListener =
    		new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            dialog.dismiss();
		        }
    };

    /**
     *
     * @param parentActivity The parent Activity.
     * @return True if the nag dialog is shown, else false.
     */
    public static boolean showAlert(FragmentActivity parentActivity) {
        boolean retval = false;
        // Both statics are refreshed on every call, even when the flag makes it return early, so
        // the listeners act on the latest activity.
        mSharedPrefs = PersistentSettings.getInstance(parentActivity.getApplicationContext());
        mParentActivity = parentActivity;
        if (mSharedPrefs.getBoolean(RATE_NEVER_AGAIN, false)) {
            return retval;
        }
        mCurrentCount = mSharedPrefs.getInt(RATE_REQUEST_CURRENT_NAG_COUNT, 0);

        if (mCurrentCount == -1) {
        }

        // Example: a stored 5 becomes 6, which is below 7, so 6 is stored and no dialog shows. A
        // stored 6 becomes 7, so the count resets and the dialog shows.
        mCurrentCount++;
        if (mCurrentCount < mNagInterval) {
            Log.d(DEBUG_TAG, "Place Icon Nag Count: " + mCurrentCount);
            mSharedPrefs.putInt(RATE_REQUEST_CURRENT_NAG_COUNT, mCurrentCount);
        } else {
            // The count is reset before the dialog is shown, so the next cycle starts from zero
            // unless the user picks never again.
            mSharedPrefs.putInt(RATE_REQUEST_CURRENT_NAG_COUNT, 0);
            // Inflated with no parent because the builder attaches it as the dialog's content.
            View retView = parentActivity.getLayoutInflater().inflate(R.layout.rate_my_app_dlg, null, false);
            AlertDialog.Builder dlgBuilder = new AlertDialog.Builder(parentActivity);
            mNeverAgainCheck = (CheckBox) retView.findViewById(R.id.neverAgainCheckBox);
            mNeverAgainCheck.setOnCheckedChangeListener(mNeverShowAgainOnCheckedChangeListener);

            String strAcceptButton = mParentActivity.getResources().getString(android.R.string.ok);
            dlgBuilder.setPositiveButton(strAcceptButton, mPositiveClickListener);

            String strRejectButton = mParentActivity.getResources().getString(R.string.no);
            dlgBuilder.setNegativeButton(strRejectButton, mNegativeClickListener);
            
            dlgBuilder.setView(retView);
            dlgBuilder.setIcon(mParentActivity.getResources().getDrawable(R.drawable.ic_launcher));

            dlgBuilder.setTitle(mParentActivity.getResources().getString(R.string.rate));

            dlgBuilder.show();
            retval = true;
        }

        return retval;
    }
}
