/*
 * Builds the Main tab: two toggles that store whether messages and phone calls should flash, a
 * check box that schedules or cancels a one-shot alarm at a picked time, an ad, and a button that
 * finishes the activity. The toggles and the time box are also kept in static fields so that
 * refreshForAlarm, a static method, can reach the live views without a fragment instance.
 * onDestroyView nulls those fields, and refreshForAlarm checks for that before touching them. The
 * alarm's PendingIntent is rebuilt the same way each time, so the one passed to cancel matches the
 * one that was set.
 */
package com.ixlevia.safestcallnotifier.UserInterface;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.ixlevia.safestcallnotifier.AlarmReceiver;
import com.ixlevia.safestcallnotifier.Constants;
import com.ixlevia.safestcallnotifier.PersistentSettings;
import com.ixlevia.safestcallnotifier.R;

import java.util.Calendar;

/**
 * Main tab. Lets the user turn flashlight flashing on or off for incoming
 * messages and phone calls, and pick a time when both turn off.
 *
 */
public class MainFragment extends TabFragmentBase {
    /**
     * Public and static so the camera surface's holder is reachable without a reference to this
     * fragment; it is replaced each time the view is created.
     */
    public static SurfaceHolder mHolder;
    private static CheckBox mPickTimeCheckBox;
    private static ToggleButton mTurnOnTextResponseCheckBox;
    private static ToggleButton mTurnOnCallResponseCheckBox;
    private static PersistentSettings mPersistentVals;
    private static SurfaceView mSurfaceView;
    public AdView mAdView;
    
    @Override
    public String getTitle() {
        return "Main";
    }
    
    @Override
    public int getTitleStringId() {
        return R.string.main;
    }

    @Override
    public int getIconResourceId() {
        return android.R.drawable.ic_input_get;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main, container, false);
        
        // Read here for each toggle's starting state and captured by the listeners below, which
        // write each change back under the same key.
        final PersistentSettings settings = PersistentSettings.getInstance(getActivity());

        SurfaceView surfaceView = (SurfaceView) rootView.findViewById(R.id.surface_view_camera);
        mHolder = surfaceView.getHolder();

        ToggleButton messagesCheckBox = (ToggleButton) rootView.findViewById(R.id.togglebutton_messages);
        // The state is restored before the listener is attached, so restoring it writes nothing
        // and shows no toast.
        messagesCheckBox.setChecked(settings.getBoolean(Constants.MESSAGES_FLASH_ON, false));
        messagesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.putBoolean(Constants.MESSAGES_FLASH_ON, isChecked);
                String toastMessage = getActivity().getString(R.string.togglebutton_message_off);
                if (isChecked) {
                    toastMessage = getActivity().getString(R.string.togglebutton_message_on);
                }
                Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_SHORT).show();
            }
        });
        
        final ToggleButton phonecallsCheckBox = (ToggleButton) rootView.findViewById(R.id.togglebutton_phonecalls);
        phonecallsCheckBox.setChecked(settings.getBoolean(Constants.PHONECALLS_FLASH_ON, false));
        phonecallsCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.putBoolean(Constants.PHONECALLS_FLASH_ON, isChecked);
                String toastMessage = getActivity().getString(R.string.togglebutton_phonecall_off);
                if (isChecked) {
                    toastMessage = getActivity().getString(R.string.togglebutton_phonecall_on);
                }
                Toast.makeText(getActivity(), toastMessage, Toast.LENGTH_SHORT).show();
            }
        });
        
        // Kept statically together with the pick-time box. All three are set here and cleared
        // together in onDestroyView, which lets refreshForAlarm test only one of them for null.
        mTurnOnTextResponseCheckBox = messagesCheckBox;
        mTurnOnCallResponseCheckBox = phonecallsCheckBox;

        mPickTimeCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox_pick_time);
        // Starts as the not-set label whenever the view is built.
        mPickTimeCheckBox.setText(notSetLabel(getActivity()));
        mPickTimeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking opens the time picker. Unchecking, whether by the user, by a cancelled
                // dialog or by refreshForAlarm, cancels any pending shut-off alarm and restores
                // the not-set label.
                if (isChecked) {
                    pickShutOffTime((CheckBox) buttonView);
                } else {
                    Context context = buttonView.getContext();
                    alarmManager(context).cancel(shutOffIntent(context));
                    buttonView.setText(notSetLabel(context));
                }
            }
        });

        loadAdView(rootView);
        
        Button okButton = (Button) rootView.findViewById(R.id.done);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done closes the whole host activity, not just this tab.
                getActivity().finish();
            }
        });
        
        return rootView;
    }
    
    public void loadAdView(View parentView) {
        AdView adLayout = (AdView) parentView.findViewById(R.id.adLayout);
        
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adLayout.loadAd(adRequest);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // An alarm that fires after this view is gone only turns the settings off.
        mPickTimeCheckBox = null;
        mTurnOnTextResponseCheckBox = null;
        mTurnOnCallResponseCheckBox = null;
    }

    private static String notSetLabel(Context context) {
        // Used both at view creation and when the box is unchecked, so the two labels stay
        // identical.
        return context.getString(R.string.autoshutoff) + " " + context.getString(R.string.autoshutoffNotSet);
    }

    private static AlarmManager alarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Request code 0 and an explicit intent for AlarmReceiver with no extras make every call
     * return a matching PendingIntent, so a new set replaces an earlier alarm and cancel finds it.
     */
    private static PendingIntent shutOffIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, new Intent(context, AlarmReceiver.class),
                PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Asks for the shut-off time and sets the alarm for it, the next day when that time has passed
     * today. Cancelling the dialog unchecks the box.
     */
    private static void pickShutOffTime(final CheckBox pickTimeCheckBox) {
        final Context context = pickTimeCheckBox.getContext();
        Calendar now = Calendar.getInstance();
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // Starts from the current date and overwrites only the time of day. Seconds and
                // milliseconds are zeroed so the alarm fires at the start of the picked minute.
                Calendar shutOff = Calendar.getInstance();
                shutOff.set(Calendar.HOUR_OF_DAY, hourOfDay);
                shutOff.set(Calendar.MINUTE, minute);
                shutOff.set(Calendar.SECOND, 0);
                shutOff.set(Calendar.MILLISECOND, 0);
                // A time not strictly after now moves to the next day. At 14:05:30, picking 14:05
                // gives 14:05:00 today, which has passed, so the alarm is set for 14:05 tomorrow;
                // picking 14:06 stays today.
                if (!shutOff.after(Calendar.getInstance())) {
                    shutOff.add(Calendar.DAY_OF_MONTH, 1);
                }
                // RTC_WAKEUP uses wall-clock time and wakes the device when it fires.
                alarmManager(context).set(AlarmManager.RTC_WAKEUP, shutOff.getTimeInMillis(), shutOffIntent(context));
                // Shows the chosen time in the device's 12- or 24-hour format; the same flag
                // decided the picker's format.
                pickTimeCheckBox.setText(context.getString(R.string.autoshutoff) + " "
                        + DateFormat.getTimeFormat(context).format(shutOff.getTime()));
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), DateFormat.is24HourFormat(context));
        // Without this, the box would stay checked with no alarm set when the user backs out of
        // the dialog.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                pickTimeCheckBox.setChecked(false);
            }
        });
        dialog.show();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Turns both flash settings off in storage, unchecks the three static check boxes where the
     * Main tab shows them and sets shutOffString as the pick-time box's label. The context is used
     * only when no settings are cached yet.
     */
    public static void refreshForAlarm(final Context context, CharSequence shutOffString) {
        // Unchecking the pick-time box first runs its listener, which cancels the alarm and sets
        // the not-set label. The label is then overwritten with shutOffString, so this order
        // matters. Unchecking the toggles runs their listeners too, which store false and show
        // their off toast when they were on.
        if (mPickTimeCheckBox != null) {
            mPickTimeCheckBox.setChecked(false);
            mTurnOnTextResponseCheckBox.setChecked(false);
            mTurnOnCallResponseCheckBox.setChecked(false);
            mPickTimeCheckBox.setText(shutOffString);
        }
        // Cached on first use from the application context, so no activity is held. The writes
        // below run whether or not the views exist.
        if (mPersistentVals == null) {
            mPersistentVals = PersistentSettings.getInstance(context.getApplicationContext());
        }

        mPersistentVals.putBoolean(Constants.MESSAGES_FLASH_ON, false);
        mPersistentVals.putBoolean(Constants.PHONECALLS_FLASH_ON, false);
    }

    
}
