/*
 * Base preference fragment where a subclass only supplies a resource id, which onCreate inflates.
 */
package com.brivilia.materialpreferences;

import android.os.Bundle;
import android.preference.PreferenceFragment;

/**
 * Preference screen filled from the XML resource that the subclass names.
 */
public abstract class MaterialPreferenceFragment extends PreferenceFragment {

    public abstract int getPreferenceXmlRes();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate so the preference manager exists when the XML is inflated.
        addPreferencesFromResource(getPreferenceXmlRes());
    }
}
