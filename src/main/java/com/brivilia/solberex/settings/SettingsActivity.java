/*
 * An activity that only shows the settings fragment in its content area and closes when the Up
 * arrow is tapped.
 */
package com.brivilia.solberex.settings;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Hosts SettingsFragment, a framework PreferenceFragment, under an action bar with Up.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On a restart the fragment manager brings the fragment back by itself.
        if (savedInstanceState == null) {
            // The framework fragment manager is used, not the support one, because
            // SettingsFragment is a framework fragment.
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up just finishes this activity, which returns to whatever started it instead of
            // building a parent screen.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
