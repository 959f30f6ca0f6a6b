/*
 * Runs on MainActivity's handler after the chosen delay. It sets the activity title from the menu
 * item and replaces whatever fragment is in frame_container with the prepared one.
 */
package com.brivilia.solberex;

import android.view.MenuItem;

import androidx.fragment.app.Fragment;

class ShowFragmentRunnable implements Runnable {
    final MainActivity activity;
    final MenuItem item;
    final Fragment fragment;

    ShowFragmentRunnable(MainActivity mainActivity, MenuItem menuItem, Fragment fragment) {
        this.activity = mainActivity;
        this.item = menuItem;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.activity.setTitle(this.item.getTitle());
        this.activity.getSupportFragmentManager().beginTransaction().replace(R.id.frame_container, this.fragment).commit();
    }
}
