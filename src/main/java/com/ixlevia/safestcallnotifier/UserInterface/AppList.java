/*
 * Shows each installed application as a tickable row, sorted by display name, and keeps each row's
 * tick in step with a per-package flag in PersistentSettings. onCreate builds mApps and a parallel
 * label list in the same order, so one list position indexes both. Ticks are restored from loadApp
 * when the screen opens, and each click writes the row's new state back with saveApp.
 */
package com.ixlevia.safestcallnotifier.UserInterface;

import android.app.ListActivity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixlevia.safestcallnotifier.PersistentSettings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Lists the installed applications by label. A ticked row switches flashing on for that app's
 * notifications, through PersistentSettings.saveApp.
 */
public class AppList extends ListActivity {
    private List<ApplicationInfo> mApps;
    private PersistentSettings mSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = PersistentSettings.getInstance(this);
        PackageManager packageManager = getPackageManager();
        // The package manager's result is copied, and the copy is what gets sorted and indexed by
        // row position.
        mApps = new ArrayList<ApplicationInfo>(packageManager.getInstalledApplications(0));
        Collections.sort(mApps, new ApplicationInfo.DisplayNameComparator(packageManager));

        List<CharSequence> labels = new ArrayList<CharSequence>();
        for (ApplicationInfo app : mApps) {
            // Labels are added in mApps order, so row i of the adapter shows mApps.get(i).
            labels.add(app.loadLabel(packageManager));
        }
        setListAdapter(new ArrayAdapter<CharSequence>(this,
                android.R.layout.simple_list_item_multiple_choice, labels));

        ListView listView = getListView();
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // Restores every row's tick from the stored per-package flag; this works only because rows
        // and mApps share positions.
        for (int i = 0; i < mApps.size(); i++) {
            listView.setItemChecked(i, mSettings.loadApp(mApps.get(i).packageName));
        }
    }

    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        // In CHOICE_MODE_MULTIPLE the ListView toggles the row before calling this, so
        // isItemChecked already gives the new state, and that is what gets saved.
        mSettings.saveApp(mApps.get(position).packageName, listView.isItemChecked(position));
    }
}
