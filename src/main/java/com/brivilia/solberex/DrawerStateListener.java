package com.brivilia.solberex;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

class DrawerStateListener implements DrawerLayout.DrawerListener {
    final MainActivity activity;

    DrawerStateListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public void onDrawerSlide(View view, float slideOffset) {
    }

    @Override
    public void onDrawerOpened(View view) {
    }

    /**
     * onDrawerSettled is also called from onDrawerStateChanged when the state returns to idle.
     */
    @Override
    public void onDrawerClosed(View view) {
        if (this.activity.pendingCallback != null) {
            this.activity.pendingCallback.onDrawerSettled();
        }
    }

    /**
     * Acts only when both drawerLayout checks are false. The first state other than idle sets
     * isDrawerDragging and calls onDrawerMoveStarted once. Later such states are ignored until
     * the idle state resets the flag and calls onDrawerSettled.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
        boolean isOpen = this.activity.drawerLayout.isDrawerOpen(GravityCompat.START);
        boolean isVisible = this.activity.drawerLayout.isDrawerVisible(GravityCompat.START);
        if (!isOpen && !isVisible) {
            if (newState != DrawerLayout.STATE_IDLE) {
                if (!this.activity.isDrawerDragging) {
                    this.activity.isDrawerDragging = true;
                    if (this.activity.pendingCallback != null) {
                        this.activity.pendingCallback.onDrawerMoveStarted();
                        return;
                    }
                    return;
                }
                return;
            }
            this.activity.isDrawerDragging = false;
            if (this.activity.pendingCallback != null) {
                this.activity.pendingCallback.onDrawerSettled();
            }
        }
    }
}
