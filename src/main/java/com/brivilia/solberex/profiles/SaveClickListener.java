/*
 * Saves the edited profile through the activity when the toolbar's save button is clicked; the
 * activity stays open if name validation fails.
 */
package com.brivilia.solberex.profiles;

import android.view.View;

class SaveClickListener implements View.OnClickListener {
    final EditProfileLollipop activity;

    SaveClickListener(EditProfileLollipop activity) {
        this.activity = activity;
    }

    public void onClick(View view) {
        activity.saveProfile();
    }
}
