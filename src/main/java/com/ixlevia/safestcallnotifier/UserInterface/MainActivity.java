/*
 * Sets up the launcher screen: a ViewPager filled by TabsAdapter, with one action bar tab per
 * adapter page. The two are linked both ways. Selecting a tab moves the pager and calls the
 * fragment's tabSelected(). Swiping reaches the same path through onPageSelected, which selects
 * the tab and so triggers onTabSelected. Tab titles and icons come from the fragments themselves,
 * and RateAppUI.showAlert runs once after the tabs exist.
 */
package com.ixlevia.safestcallnotifier.UserInterface;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.ixlevia.safestcallnotifier.R;

/**
 * The launcher: the Main and Settings tabs as action bar tabs over a ViewPager. Choosing a tab, or
 * swiping to its page, selects it and calls its tabSelected().
 */
public class MainActivity extends FragmentActivity implements ActionBar.TabListener {
    private ViewPager mViewPager;
    private TabsAdapter mTabsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        final ActionBar actionBar = getActionBar();
        // Tabs navigation mode must be set before tabs are added, or the action bar shows none.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

        mTabsAdapter = new TabsAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.pager);
        mViewPager.setAdapter(mTabsAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting the tab fires onTabSelected, whose setCurrentItem on the page already
                // shown does not fire onPageSelected again, so the two listeners do not loop.
                actionBar.setSelectedNavigationItem(position);
            }
        });

        // One tab per adapter page, in adapter order. In tabs mode, adding the first tab selects
        // it, so onTabSelected runs for position 0 during this loop.
        for (int i = 0; i < mTabsAdapter.getCount(); i++) {
            actionBar.addTab(actionBar.newTab()
                    .setText(mTabsAdapter.getPageTitle(i))
                    .setIcon(mTabsAdapter.getIconResId(i))
                    .setTabListener(this));
        }

        RateAppUI.showAlert(this);
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
        mViewPager.setCurrentItem(tab.getPosition());
        // getItem returns the instance kept in mTabs, so tabSelected reaches the fragment this
        // adapter created.
        mTabsAdapter.getItem(tab.getPosition()).tabSelected();
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
    }

    /** The two tabs, MainFragment then SettingsFragment, with their titles and icons. */
    private class TabsAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
        /**
         * The array order fixes both tab and page positions: 0 is MainFragment and 1 is
         * SettingsFragment.
         */
        private final TabFragmentBase[] mTabs = { new MainFragment(), new SettingsFragment() };

        TabsAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public TabFragmentBase getItem(int position) {
            return mTabs[position];
        }

        @Override
        public int getCount() {
            return mTabs.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Each fragment supplies a string resource id, which the outer activity's getString
            // resolves.
            return getString(mTabs[position].getTitleStringId());
        }

        @Override
        public int getIconResId(int index) {
            return mTabs[index].getIconResourceId();
        }
    }
}
