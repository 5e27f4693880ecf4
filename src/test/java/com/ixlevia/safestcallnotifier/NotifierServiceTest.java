/*
 * Feeds hand-built notification accessibility events to NotifierService and checks whether it
 * starts FlashLightService with a strobe. setUp turns message flashing on with a count of 2 and
 * stores one package as on and one as off. Each test then reads the next started-service intent,
 * expecting either a START_STROBE carrying the message count or nothing. notificationEvent is
 * public and static so AppListTest can reuse it.
 */
package com.ixlevia.safestcallnotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.view.accessibility.AccessibilityEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotifierServiceTest {
    private NotifierService service;
    private PersistentSettings settings;

    @Before
    public void setUp() {
        service = Robolectric.setupService(NotifierService.class);
        settings = PersistentSettings.getInstance(service);
        settings.putBoolean(Constants.MESSAGES_FLASH_ON, true);
        settings.putInt(Constants.MESSAGES_FLASH_COUNT, 2);
        settings.saveApp("com.example.on", true);
        // The off package is stored explicitly as false, so a saved off is covered and not only an
        // unknown package.
        settings.saveApp("com.example.off", false);
    }

    /** A notification event as the accessibility framework delivers it; flags null means none. */
    public static AccessibilityEvent notificationEvent(String packageName, Integer flags) {
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(packageName);
        // With flags null no Notification is attached, which gives an event with no parcelable
        // data.
        if (flags != null) {
            Notification notification = new Notification();
            notification.flags = flags;
            event.setParcelableData(notification);
        }
        return event;
    }

    @Test
    public void notificationFromSwitchedOnAppStrobes() {
        service.onAccessibilityEvent(notificationEvent("com.example.on", Notification.FLAG_AUTO_CANCEL));
        Intent started = shadowOf(service).getNextStartedService();
        assertEquals(FlashLightService.START_STROBE, started.getAction());
        // The count 2 comes from MESSAGES_FLASH_COUNT in setUp. The default of -1 makes a missing
        // extra fail the check.
        assertEquals(2, started.getIntExtra(FlashLightService.STROBE_VAL, -1));
    }

    @Test
    public void switchedOffAppInvalidFlagsOrNoNotificationDoNothing() {
        // Each of these four events must be ignored: a switched-off app, flags 0, flags 98, and no
        // Notification at all.
        service.onAccessibilityEvent(notificationEvent("com.example.off", Notification.FLAG_AUTO_CANCEL));
        service.onAccessibilityEvent(notificationEvent("com.example.on", 0));
        service.onAccessibilityEvent(notificationEvent("com.example.on", 98));
        service.onAccessibilityEvent(notificationEvent("com.example.on", null));
        // Null here means none of the four events started any service.
        assertNull(shadowOf(service).getNextStartedService());
    }

    @Test
    public void messagesOffSilencesSwitchedOnApp() {
        // The global message switch must win over the per-app switch stored in setUp.
        settings.putBoolean(Constants.MESSAGES_FLASH_ON, false);
        service.onAccessibilityEvent(notificationEvent("com.example.on", Notification.FLAG_AUTO_CANCEL));
        assertNull(shadowOf(service).getNextStartedService());
    }
}
