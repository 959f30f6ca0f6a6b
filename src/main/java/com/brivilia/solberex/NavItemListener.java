/*
 * Forwards each drawer menu tap to MainActivity.navigateToItem with the animated delay. Returning
 * true lets NavigationView show the tapped item as selected.
 */
package com.brivilia.solberex;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

class NavItemListener implements NavigationView.OnNavigationItemSelectedListener {
    final MainActivity activity;

    NavItemListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        this.activity.navigateToItem(item, true);
        return true;
    }
}
