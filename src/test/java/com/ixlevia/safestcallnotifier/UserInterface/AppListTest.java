/*
 * Tests AppList end to end against Robolectric's package manager. Two apps are installed with
 * stored switches, which must show as ticks. Clicks must flip and save those switches, and a
 * notification from the newly ticked app must make NotifierService strobe. Rows are found by
 * label, not position, because the list holds every installed package sorted by display name.
 */
package com.ixlevia.safestcallnotifier.UserInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.robolectric.RuntimeEnvironment;

import com.ixlevia.safestcallnotifier.Constants;
import com.ixlevia.safestcallnotifier.FlashLightService;
import com.ixlevia.safestcallnotifier.NotifierService;
import com.ixlevia.safestcallnotifier.NotifierServiceTest;
import com.ixlevia.safestcallnotifier.PersistentSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppListTest {

    private static void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // loadLabel returns nonLocalizedLabel when it is set, so this becomes the row text that
        // rowOf searches for.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private static int rowOf(ListView list, String label) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Adapter items are the label CharSequences, compared through toString.
            if (label.equals(adapter.getItem(i).toString())) {
                return i;
            }
        }
        // A missing label fails the test at once instead of returning an index.
        throw new AssertionError(label + " is not listed");
    }

    @Test
    public void listsInstalledAppsWithSavedSwitchAndTickSavesIt() {
        install("com.example.chat", "Chat");
        install("com.example.mail", "Mail");
        PersistentSettings settings = PersistentSettings.getInstance(RuntimeEnvironment.getApplication());
        settings.saveApp("com.example.chat", true);
        settings.saveApp("com.example.mail", false);
        settings.putBoolean(Constants.MESSAGES_FLASH_ON, true);

        ListView list = Robolectric.setupActivity(AppList.class).getListView();
        int chat = rowOf(list, "Chat");
        int mail = rowOf(list, "Mail");
        assertTrue(list.isItemChecked(chat));
        assertFalse(list.isItemChecked(mail));

        // Each click toggles its row, so mail goes from off to on and chat from on to off, and
        // AppList saves each new state.
        shadowOf(list).performItemClick(mail);
        shadowOf(list).performItemClick(chat);
        assertTrue(settings.loadApp("com.example.mail"));
        assertFalse(settings.loadApp("com.example.chat"));

        // The service reads the same stored settings. With MESSAGES_FLASH_ON set above, the app
        // switched on through the list must now strobe.
        NotifierService service = Robolectric.setupService(NotifierService.class);
        service.onAccessibilityEvent(NotifierServiceTest.notificationEvent("com.example.mail", Notification.FLAG_AUTO_CANCEL));
        Intent started = shadowOf(service).getNextStartedService();
        assertEquals(FlashLightService.START_STROBE, started.getAction());
    }
}
