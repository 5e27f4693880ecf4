/*
 * Starts MainActivity under Robolectric and drains the main looper. Then, for each action bar tab,
 * it prints the view tree of the pager child at the same index through the recursive print.
 */
package com.ixlevia.safestcallnotifier.UserInterface;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.ixlevia.safestcallnotifier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start, outside the default test run: Robolectric, the device, starts MainActivity as
 * the launcher does, and this prints what the screen shows. Run: mvn -B -q test -Dtest=ShowApp
 */
@RunWith(RobolectricTestRunner.class)
public class ShowApp {

    @Test
    public void show() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Runs posted tasks so work queued during setup is done before tabs and pages are counted.
        shadowOf(Looper.getMainLooper()).idle();
        ActionBar actionBar = activity.getActionBar();
        ViewGroup pager = (ViewGroup) activity.findViewById(R.id.pager);
        for (int i = 0; i < actionBar.getTabCount(); i++) {
            boolean selected = i == actionBar.getSelectedNavigationIndex();
            System.out.println("== Tab " + actionBar.getTabAt(i).getText() + (selected ? " (selected)" : ""));
            // Tabs and pages are paired by index alone; a tab without a child at that index prints
            // only its heading.
            if (i < pager.getChildCount()) {
                print(pager.getChildAt(i));
            }
        }
    }

    /**
     * Containers print nothing themselves; only leaves of the listed kinds make a line, and other
     * views are skipped.
     */
    private static void print(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        } else if (view instanceof SeekBar) {
            SeekBar seekBar = (SeekBar) view;
            System.out.println("  [seek bar " + seekBar.getProgress() + " of " + seekBar.getMax() + "]");
        } else if (view instanceof CompoundButton) {
            CompoundButton button = (CompoundButton) view;
            System.out.println("  [" + (button.isChecked() ? "x" : " ") + "] " + button.getText());
        } else if (view instanceof TextView) {
            System.out.println("  " + ((TextView) view).getText());
        } else if (view instanceof AdView) {
            System.out.println("  (ad)");
        }
    }
}
