/*
 * Base for the tab fragments: supplies a stored title and zero ids by default, which MainFragment
 * and SettingsFragment override.
 */
package com.ixlevia.safestcallnotifier.UserInterface;

import android.support.v4.app.Fragment;

public class TabFragmentBase extends Fragment {

    public String mTitle = "";
    
    public String getTitle() {
        return mTitle;
    }
    
    public int getTitleStringId() {
        return 0;
    }

    public int getIconResourceId() {
        return 0;
    }

    public void tabSelected() {
    }

}
