package com.brivilia.solberex;

import android.view.MenuItem;

class NavItemListener implements com.google.android.material.navigation.e_2 {
    final MainActivity activity;

    NavItemListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * Drawer taps always navigate with the animated delay and report the item as handled.
     */
    @Override
    public boolean a(MenuItem item) {
        this.activity.navigateToItem(item, true);
        return true;
    }
}
