/*
 * Checks pieces of logic that need no screen: package matching in PersistentSettings, the ordering
 * of BlockedContact, the relative-time text from Constants.millisToDate, and what
 * BlockNumberService.killCall returns under Robolectric.
 */
package com.ixlevia.safestcallnotifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlainLogicTest {

    @Test
    public void isInPackagesIsASubstringTest() {
        PersistentSettings settings = PersistentSettings.getInstance(RuntimeEnvironment.getApplication());
        assertTrue(settings.isInPackages("com.whatsapp"));
        // Only a leading part of the previous name is passed and it still matches, while an
        // unrelated package does not.
        assertTrue(settings.isInPackages("com.whats"));
        assertFalse(settings.isInPackages("org.example.mail"));
    }

    private static BlockedContact blocked(String name, long timeBlocked) {
        BlockedContact contact = new BlockedContact();
        contact.name = name;
        contact.timeBlocked = timeBlocked;
        return contact;
    }

    @Test
    public void blockedContactsSortMostRecentFirst() {
        List<BlockedContact> contacts = new ArrayList<BlockedContact>();
        contacts.add(blocked("old", 100));
        contacts.add(blocked("new", 300));
        contacts.add(blocked("middle", 200));
        // compareTo is expected to put the larger timeBlocked first, so the times 100, 300, 200
        // sort to 300, 200, 100.
        Collections.sort(contacts);
        assertEquals("new", contacts.get(0).name);
        assertEquals("middle", contacts.get(1).name);
        assertEquals("old", contacts.get(2).name);
        // Equal times compare as 0 even with different names, so names play no part in the order.
        assertEquals(0, blocked("a", 5).compareTo(blocked("b", 5)));
    }

    @Test
    public void millisToDateGivesAbbreviatedTimeAgo() {
        // Five minutes before now must read in the abbreviated minutes form; the clock only moves
        // a few milliseconds between the two calls.
        assertEquals("5 min. ago", Constants.millisToDate(System.currentTimeMillis() - 5 * 60 * 1000));
    }

    @Test
    public void killCallReturnsFalseWhereThePlatformRefuses() {
        Context context = RuntimeEnvironment.getApplication();
        // Where the platform does not let the call be ended, killCall is expected to return false
        // rather than throw.
        assertFalse(BlockNumberService.killCall(context));
    }
}
