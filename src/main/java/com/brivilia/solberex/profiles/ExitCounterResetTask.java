/*
 * Undoes one counted back press, so both exit presses must fall within the posting delay.
 */
package com.brivilia.solberex.profiles;

class ExitCounterResetTask implements Runnable {
    final EditProfileLollipop activity;

    ExitCounterResetTask(EditProfileLollipop activity) {
        this.activity = activity;
    }

    public void run() {
        activity.backPressCount--;
    }
}
