/*
 * Closes the profile editor without saving when the toolbar's navigation icon is clicked.
 */
package com.brivilia.solberex.profiles;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final EditProfileLollipop activity;

    CloseClickListener(EditProfileLollipop activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.finish();
    }
}
