/*
 * Deferred activity launch that MainActivity posts to its handler after closing the drawer.
 */
package com.brivilia.solberex;

import android.content.Intent;

class StartActivityRunnable implements Runnable {
    final MainActivity activity;
    final Intent intent;

    StartActivityRunnable(MainActivity mainActivity, Intent intent) {
        this.activity = mainActivity;
        this.intent = intent;
    }

    @Override
    public void run() {
        this.activity.startActivity(this.intent);
    }
}
