/*
 * Sends the SMS, WAP push and phone-state broadcasts through the application, so the receivers
 * declared in the manifest handle them, then checks which strobe FlashLightService was started
 * with. setUp stores a message count of 3 and a call count of 5, so the number in the started
 * intent shows which setting a receiver read. strobeAfter runs the main looper so broadcast
 * delivery finishes before the started-service queue is read.
 */
package com.ixlevia.safestcallnotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The broadcasts the manifest registers the receivers for, delivered as the system sends them. */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {
    private Application app;
    private PersistentSettings settings;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        settings = PersistentSettings.getInstance(app);
        // Distinct counts let each check tell a message strobe (3) from a call strobe (5).
        settings.putInt(Constants.MESSAGES_FLASH_COUNT, 3);
        settings.putInt(Constants.CALLS_FLASH_COUNT, 5);
        // CallBroadcastReceiver holds its telephony manager and settings in static fields.
        // Clearing them makes each test start without instances left by an earlier test.
        ReflectionHelpers.setStaticField(CallBroadcastReceiver.class, "mTelephonyManager", null);
        ReflectionHelpers.setStaticField(CallBroadcastReceiver.class, "mSettings", null);
    }

    /** Sends the broadcast and returns the strobe count FlashLightService was started with, or null. */
    private Integer strobeAfter(Intent broadcast) {
        app.sendBroadcast(broadcast);
        // sendBroadcast only queues delivery; idling the main looper runs the receivers before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null) {
            return null;
        }
        // The started intent must name FlashLightService by class and ask for a strobe, not just
        // any start.
        assertEquals(FlashLightService.class.getName(), started.getComponent().getClassName());
        assertEquals(FlashLightService.START_STROBE, started.getAction());
        return started.getIntExtra(FlashLightService.STROBE_VAL, -1);
    }

    @Test
    public void smsStrobesWithMessageCountOnlyWhenMessagesOn() {
        settings.putBoolean(Constants.MESSAGES_FLASH_ON, true);
        assertEquals(Integer.valueOf(3), strobeAfter(new Intent("android.provider.Telephony.SMS_RECEIVED")));
        settings.putBoolean(Constants.MESSAGES_FLASH_ON, false);
        // With messages off the same broadcast starts nothing, so strobeAfter returns null.
        assertNull(strobeAfter(new Intent("android.provider.Telephony.SMS_RECEIVED")));
    }

    @Test
    public void mmsStrobesOnlyForWapPush() {
        settings.putBoolean(Constants.MESSAGES_FLASH_ON, true);
        // Robolectric registers manifest receivers by their actions alone, so the MMS type is left off.
        assertEquals(Integer.valueOf(3), strobeAfter(new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED")));

        // Calling onReceive directly with the SMS action tests the receiver's own action check,
        // which the manifest filter would otherwise hide.
        new MmsBroadcastReceiver().onReceive(app, new Intent("android.provider.Telephony.SMS_RECEIVED"));
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void ringingPhoneStrobesWithCallCountOnlyWhenCallsOn() {
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The ringing state is set on the TelephonyManager as well as in the broadcast extra, so
        // both sources agree.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
        Intent phoneState = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);

        settings.putBoolean(Constants.PHONECALLS_FLASH_ON, true);
        assertEquals(Integer.valueOf(5), strobeAfter(phoneState));
        settings.putBoolean(Constants.PHONECALLS_FLASH_ON, false);
        // The same ringing broadcast is sent again with calls off, and nothing must start.
        assertNull(strobeAfter(phoneState));
    }
}
