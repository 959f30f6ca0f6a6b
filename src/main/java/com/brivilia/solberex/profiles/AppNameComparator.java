/*
 * Orders App objects by name using the given Collator, so sorting follows locale rules rather than
 * raw character codes.
 */
package com.brivilia.solberex.profiles;

import com.brivilia.solberex.model.App;

import java.text.Collator;
import java.util.Comparator;

class AppNameComparator implements Comparator {
    final EditProfileLollipop activity;
    final Collator collator;

    AppNameComparator(EditProfileLollipop activity, Collator collator) {
        this.activity = activity;
        this.collator = collator;
    }

    public int compareApps(App app1, App app2) {
        return collator
                .compare(app1.getAppName(), app2.getAppName());
    }

    @Override
    public int compare(Object object1, Object object2) {
        // Casting throws ClassCastException for anything that is not an App.
        return compareApps((App)object1, (App)object2);
    }
}
