/*
 * Orders apps by display name using the default locale's Collator, so sorting follows locale
 * rules, not raw character codes.
 */
package app.audio;

import com.brivilia.solberex.model.App;

import java.text.Collator;
import java.util.Comparator;

class AppNameComparator implements Comparator<App> {
    private final Collator collator;

    public AppNameComparator() {
        this.collator = Collator.getInstance();
    }

    public final int compare(App a, App b) {
        return this.collator.compare(a.getAppName(), b.getAppName());
    }
}
