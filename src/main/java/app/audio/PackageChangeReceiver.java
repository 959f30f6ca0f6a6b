/*
 * Broadcast receiver that tells its InstalledAppsLoader the app list is stale. It registers itself
 * at construction for package changes and for external-storage apps becoming available or
 * unavailable, and each broadcast calls onContentChanged on the loader.
 */
package app.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class PackageChangeReceiver extends BroadcastReceiver {
    
    final InstalledAppsLoader owner;
    
    public PackageChangeReceiver(InstalledAppsLoader owner) {
        super();
        this.owner = owner;
        
        IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
        filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
        // Package broadcasts carry package: URIs, so the filter must declare that scheme to match
        // them; the external-apps actions have no data and need the separate filter below.
        filter.addDataScheme("package");
        owner.getContext().registerReceiver(this, filter);
        
        filter = new IntentFilter();
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_AVAILABLE);
        filter.addAction(Intent.ACTION_EXTERNAL_APPLICATIONS_UNAVAILABLE);
        owner.getContext().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.onContentChanged();
    }

}
