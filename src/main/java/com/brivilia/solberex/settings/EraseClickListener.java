package com.brivilia.solberex.settings;

import dialogs.DialogButtonCallback;
import dialogs.ThemedDialog;

/**
 * Handles the erase dialog buttons. Only the positive button does anything here.
 */
class EraseClickListener extends DialogButtonCallback {

    final DialogErasePreference preference;

    @Override
    public void onPositive(ThemedDialog dialog) {
        // Each confirm flips the stored boolean, defaulting to true, before the data is erased.
        preference.persistBoolean(!preference.getPersistedBoolean(true));
        preference.eraseAllData();
    }

    EraseClickListener(DialogErasePreference preference) {
        this.preference = preference;
    }

}
