/*
 * Handles the erase dialog's positive button. It flips the stored boolean (with nothing stored,
 * the default true becomes false) and then erases all data.
 */
package com.brivilia.solberex.settings;

import com.afollestad.materialdialogs.MaterialDialog;

class EraseClickListener extends MaterialDialog.ButtonCallback {

    final DialogErasePreference preference;

    @Override
    public void onPositive(MaterialDialog dialog) {
        preference.persistValue(!preference.getPersistedValue(true));
        preference.eraseAllData();
    }

    EraseClickListener(DialogErasePreference preference) {
        this.preference = preference;
    }

}
