/*
 * Exercises MainActivity as a user would. It covers the two tabs and their link with the pager,
 * the Main tab's toggles and done button, the Settings tab's seek bars and buttons, and the rating
 * prompt on repeated starts. setUp resets the rating counters and the flash switches and counts,
 * so each test begins from known stored values. start() idles the main looper after creating the
 * activity so posted work has run. Outgoing intents are read from the shadow's queues, and
 * started() reduces an activity intent to a class name or to its action and data.
 */
package com.ixlevia.safestcallnotifier.UserInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ixlevia.safestcallnotifier.Constants;
import com.ixlevia.safestcallnotifier.FlashLightService;
import com.ixlevia.safestcallnotifier.PersistentSettings;
import com.ixlevia.safestcallnotifier.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private PersistentSettings settings;

    @Before
    public void setUp() {
        settings = PersistentSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.putBoolean(RateAppUI.RATE_NEVER_AGAIN, false);
        // Stored settings persist across starts, so the nag count is reset to 0 here; the first
        // start below then only bumps it.
        settings.putInt(RateAppUI.RATE_REQUEST_CURRENT_NAG_COUNT, 0);
        settings.putBoolean(Constants.MESSAGES_FLASH_ON, false);
        settings.putBoolean(Constants.PHONECALLS_FLASH_ON, false);
        settings.putInt(Constants.MESSAGES_FLASH_COUNT, 1);
        settings.putInt(Constants.CALLS_FLASH_COUNT, 1);
    }

    private static MainActivity start() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void opensWithMainAndSettingsTabsAndSwitchesBetweenThem() {
        MainActivity activity = start();
        ActionBar actionBar = activity.getActionBar();
        assertEquals(2, actionBar.getTabCount());
        // Expected titles are the resolved text of each fragment's title string.
        assertEquals("Main", actionBar.getTabAt(0).getText());
        assertEquals("Settings", actionBar.getTabAt(1).getText());
        // Each tab icon must be the drawable created from its fragment's own icon resource id.
        assertEquals(new MainFragment().getIconResourceId(),
                shadowOf(actionBar.getTabAt(0).getIcon()).getCreatedFromResId());
        assertEquals(new SettingsFragment().getIconResourceId(),
                shadowOf(actionBar.getTabAt(1).getIcon()).getCreatedFromResId());

        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Tab to pager, then pager to tab, checking both directions of the link set up in
        // onCreate.
        actionBar.selectTab(actionBar.getTabAt(1));
        assertEquals(1, pager.getCurrentItem());
        pager.setCurrentItem(0);
        assertEquals(0, actionBar.getSelectedNavigationIndex());
    }

    /** Clicks the toggle on, then off, checking the saved setting and the toast each time. */
    private void toggleOnAndOff(MainActivity activity, int toggleId, String key, int onToast, int offToast) {
        ToggleButton toggle = (ToggleButton) activity.findViewById(toggleId);
        // Starting from off as set in setUp, the first click turns the toggle on and the second
        // turns it off. Each click must update the stored value and show the matching toast.
        for (boolean on : new boolean[] { true, false }) {
            toggle.performClick();
            assertEquals(on, toggle.isChecked());
            // The default is the opposite of the expected value, so an unsaved key fails the
            // check.
            assertEquals(on, settings.getBoolean(key, !on));
            assertEquals(activity.getString(on ? onToast : offToast), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void mainTabTogglesSaveAndToastAdLoadsAndDoneFinishes() {
        MainActivity activity = start();
        toggleOnAndOff(activity, R.id.togglebutton_messages, Constants.MESSAGES_FLASH_ON,
                R.string.togglebutton_message_on, R.string.togglebutton_message_off);
        toggleOnAndOff(activity, R.id.togglebutton_phonecalls, Constants.PHONECALLS_FLASH_ON,
                R.string.togglebutton_phonecall_on, R.string.togglebutton_phonecall_off);

        // The ad's loading is seen only through log output tagged AdView.
        assertFalse(ShadowLog.getLogsForTag("AdView").isEmpty());

        activity.findViewById(R.id.done).performClick();
        assertTrue(activity.isFinishing());
    }

    private static void release(SeekBar seekBar, int progress) {
        seekBar.setProgress(progress);
        // onStopTrackingTouch is called by hand to stand for the user letting go after
        // setProgress.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
    }

    private static String started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents reduce to a class name; implicit ones reduce to action, a space and
        // data, such as ACTION_VIEW followed by a URL.
        return intent.getComponent() != null ? intent.getComponent().getClassName()
                : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void settingsTabCountsTestFlashAndOpensScreens() {
        MainActivity activity = start();
        release((SeekBar) activity.findViewById(R.id.seekbar_message_flash_count), 4);
        assertEquals(4, settings.getInt(Constants.MESSAGES_FLASH_COUNT, 0));
        assertEquals("Flash count: 4", ((TextView) activity.findViewById(R.id.textview_message_flashcount)).getText().toString());
        release((SeekBar) activity.findViewById(R.id.seekbar_call_flash_count), 6);
        assertEquals(6, settings.getInt(Constants.CALLS_FLASH_COUNT, 0));
        assertEquals("Flash count: 6", ((TextView) activity.findViewById(R.id.textview_call_flashcount)).getText().toString());

        // The test button must strobe with the message count just set, 4, and not the call count
        // 6.
        activity.findViewById(R.id.button_test_apps).performClick();
        Intent strobe = shadowOf(activity).getNextStartedService();
        assertEquals(FlashLightService.START_STROBE, strobe.getAction());
        assertEquals(4, strobe.getIntExtra(FlashLightService.STROBE_VAL, -1));

        activity.findViewById(R.id.button_show_apps).performClick();
        assertEquals(AppList.class.getName(), started(activity));

        activity.findViewById(R.id.button_enable_notifications).performClick();
        Intent accessibility = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, accessibility.getAction());
        // Cancelling the accessibility settings screen must lead on to the app list, the same
        // screen button_show_apps opens.
        shadowOf(activity).receiveResult(accessibility, Activity.RESULT_CANCELED, null);
        assertEquals(AppList.class.getName(), started(activity));

        activity.findViewById(R.id.button_show_other_apps).performClick();
        // The other-apps button opens a store search as a plain ACTION_VIEW with a URL.
        assertEquals(Intent.ACTION_VIEW + " http://market.android.com/search?q=pub:\"Sample Apps Studio\"", started(activity));
    }

    @Test
    public void seventhStartNagsAndOkStopsItForGood() {
        start();
        // The first start moves the nag count from 0 to 1 without a prompt.
        assertEquals(1, settings.getInt(RateAppUI.RATE_REQUEST_CURRENT_NAG_COUNT, 0));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // With the count at 6, the next start is the seventh, which must show the prompt.
        settings.putInt(RateAppUI.RATE_REQUEST_CURRENT_NAG_COUNT, 6);
        MainActivity activity = start();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // OK must open the store page for this package and set RATE_NEVER_AGAIN.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_VIEW + " market://details?id=com.ixlevia.safestcallnotifier", started(activity));
        assertTrue(settings.getBoolean(RateAppUI.RATE_NEVER_AGAIN, false));

        // Clears the latest dialog so the final null check sees only what the third start shows.
        ShadowAlertDialog.reset();
        // The count is put back to 6, so only RATE_NEVER_AGAIN can stop this start from prompting.
        settings.putInt(RateAppUI.RATE_REQUEST_CURRENT_NAG_COUNT, 6);
        start();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
