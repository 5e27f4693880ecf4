/*
 * Drives the auto shut-off checkbox on MainActivity through its time picker, then checks the
 * AlarmManager alarm it schedules, its cancellation, and what firing it does. pickTime clicks the
 * box, sets a time a few minutes from now in the latest TimePickerDialog, confirms it and returns
 * the next scheduled alarm. A time already past today is expected to land on the next day. Firing
 * is simulated by sending the alarm's PendingIntent, both with the activity alive and after it is
 * destroyed, and each case expects both flash settings turned off.
 */
package com.ixlevia.safestcallnotifier.UserInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ToggleButton;

import com.ixlevia.safestcallnotifier.AlarmReceiver;
import com.ixlevia.safestcallnotifier.Constants;
import com.ixlevia.safestcallnotifier.PersistentSettings;
import com.ixlevia.safestcallnotifier.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AutoShutOffTest {
    /**
     * One minute in milliseconds, used for the trigger-time windows.
     */
    private static final long MINUTE = 60 * 1000;
    private PersistentSettings settings;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        settings = PersistentSettings.getInstance(app);
        // Keeps the rating prompt from appearing over the screen under test.
        settings.putBoolean(RateAppUI.RATE_NEVER_AGAIN, true);
        settings.putBoolean(Constants.MESSAGES_FLASH_ON, true);
        // Both switches start on so the alarm can be seen turning them off.
        settings.putBoolean(Constants.PHONECALLS_FLASH_ON, true);
        alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
    }

    /** Checks the pick-time box and picks the time minutesFromNow away in the time dialog. */
    private ScheduledAlarm pickTime(CheckBox pickTime, int minutesFromNow) {
        pickTime.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        Calendar picked = Calendar.getInstance();
        picked.add(Calendar.MINUTE, minutesFromNow);
        // Only hour and minute reach the dialog, so the picked time carries no date; the code
        // under test decides whether it means today or tomorrow.
        dialog.updateTime(picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets work posted by the positive button run before the alarm is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(alarms).getNextScheduledAlarm();
    }

    @Test
    public void pickedTimeSetsAlarmForTodayOrTomorrowAndUncheckingCancelsIt() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        CheckBox pickTime = (CheckBox) activity.findViewById(R.id.checkbox_pick_time);
        // The checkbox text also shows the chosen time, or "not set".
        assertEquals("Auto shut-off: not set", pickTime.getText().toString());

        ScheduledAlarm alarm = pickTime(pickTime, 2);
        long now = System.currentTimeMillis();
        // Seconds are dropped by the picker. With now at 10:15:40, picking 10:17 gives 10:17:00,
        // 80 seconds ahead, which falls inside the window of after now and at most two minutes
        // away.
        assertTrue(alarm.getTriggerAtMs() > now && alarm.getTriggerAtMs() <= now + 2 * MINUTE);
        assertEquals(AlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(pickTime.isChecked());
        assertTrue(pickTime.getText().toString().startsWith("Auto shut-off: ")
                && !pickTime.getText().toString().endsWith("not set"));

        // A second click unchecks the box; the alarm must be cancelled and the label must return
        // to "not set".
        pickTime.performClick();
        assertNull(shadowOf(alarms).getNextScheduledAlarm());
        assertEquals("Auto shut-off: not set", pickTime.getText().toString());

        // One minute back: with now at 10:15:40 the pick is 10:14, so the alarm becomes tomorrow
        // at 10:14:00, 23 h 58 min 20 s away, inside the window checked below.
        alarm = pickTime(pickTime, -1);
        now = System.currentTimeMillis();
        assertTrue(alarm.getTriggerAtMs() > now + 23 * 60 * MINUTE && alarm.getTriggerAtMs() <= now + 24 * 60 * MINUTE);
    }

    @Test
    public void alarmTurnsFlashingOffUnchecksMainTabAndCancelsNotifications() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ToggleButton messages = (ToggleButton) activity.findViewById(R.id.togglebutton_messages);
        ToggleButton calls = (ToggleButton) activity.findViewById(R.id.togglebutton_phonecalls);
        CheckBox pickTime = (CheckBox) activity.findViewById(R.id.checkbox_pick_time);
        assertTrue(messages.isChecked() && calls.isChecked());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // A posted notification that the alarm must clear.
        notifications.notify(1, new Notification());

        // send() fires the PendingIntent as the alarm would, delivering it to AlarmReceiver;
        // idling then lets that broadcast run.
        pickTime(pickTime, 5).operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(settings.getBoolean(Constants.MESSAGES_FLASH_ON, true));
        assertFalse(settings.getBoolean(Constants.PHONECALLS_FLASH_ON, true));
        // The visible toggles and checkbox must follow the change, not only the stored settings.
        assertFalse(messages.isChecked() || calls.isChecked() || pickTime.isChecked());
        assertEquals("Auto shut-off: not set", pickTime.getText().toString());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void alarmAfterTheScreenIsGoneStillTurnsFlashingOff() throws Exception {
        // setup() runs create through resume. After the pick, the activity is paused, stopped and
        // destroyed, so the alarm fires with no screen.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ScheduledAlarm alarm = pickTime((CheckBox) controller.get().findViewById(R.id.checkbox_pick_time), 5);
        controller.pause().stop().destroy();

        // Only stored settings are checked here, since no views remain.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(settings.getBoolean(Constants.MESSAGES_FLASH_ON, true));
        assertFalse(settings.getBoolean(Constants.PHONECALLS_FLASH_ON, true));
    }
}
