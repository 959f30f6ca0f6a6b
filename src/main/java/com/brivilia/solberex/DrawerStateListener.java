package com.brivilia.solberex;

import android.view.View;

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
     * onDrawerSettled is also called from onDrawerStateChanged when the state returns to 0.
     */
    @Override
    public void onDrawerClosed(View view) {
        if (this.activity.pendingCallback != null) {
            this.activity.pendingCallback.onDrawerSettled();
        }
    }

    /**
     * Acts only when both drawerLayout checks are false. The first nonzero state sets
     * isDrawerDragging and calls onDrawerMoveStarted once. Later nonzero states are ignored until
     * state 0 resets the flag and calls onDrawerSettled.
     */
    @Override
    public void onDrawerStateChanged(int newState) {
        boolean isOpen = this.activity.drawerLayout.isDrawerOpen(8388611);
        boolean isOpening = this.activity.drawerLayout.isDrawerVisible(8388611);
        if (!isOpen && !isOpening) {
            if (newState != 0) {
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
