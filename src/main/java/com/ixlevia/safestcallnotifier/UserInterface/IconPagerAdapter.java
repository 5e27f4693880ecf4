package com.ixlevia.safestcallnotifier.UserInterface;

public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    /**
     * Page count; valid indexes for getIconResId run from 0 to this count minus one.
     */
    int getCount();
}
