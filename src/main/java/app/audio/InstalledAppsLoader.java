/*
 * Loads the launchable apps on the device, other than this one, on a background thread and
 * delivers them sorted by name. Starting the loader creates a PackageChangeReceiver, whose
 * broadcasts mark the content changed. A pending change, a configuration change or having no
 * cached list then triggers a fresh load. The last delivered list is cached in apps and handed
 * back on restart, and onAppsChanged, empty here, is called for lists that are replaced, canceled
 * or dropped on reset.
 */
package app.audio;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.brivilia.solberex.model.App;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import androidx.loader.content.AsyncTaskLoader;

public class InstalledAppsLoader extends AsyncTaskLoader {
    
    /**
     * Sorts the loaded list by display name.
     */
    public static final Comparator nameComparator = new AppNameComparator();
    
    private final ConfigChangeTracker configChangeTracker = new ConfigChangeTracker();
    private final PackageManager packageManager;
    private List apps;
    private PackageChangeReceiver receiver;
    
    InstalledAppsLoader(Context c) {
        super(c);
        packageManager = getContext().getPackageManager();
    }
    
    public void setApps(List<App> apps) {
        // A list that arrives after reset is first passed to onAppsChanged; the lines below still
        // store it.
        if (isReset() && apps != null) {
            onAppsChanged(apps);
        }
        
        List old = this.apps;
        this.apps = apps;
        
        if (isStarted()) {
            super.deliverResult(apps);
        }
        
        // The replaced list goes to onAppsChanged only after the new one has been delivered.
        if (old != null) {
            onAppsChanged(old);
        }
    }

    @Override
    public List loadInBackground() {
        Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Only activities in the launcher category are returned, so apps without a launchable
        // entry never appear.
        List<ResolveInfo> items = packageManager.queryIntentActivities(intent, PackageManager.GET_META_DATA);
        Context c = getContext();
        
        List<App> apps = new ArrayList<App>(items.size());
        
        for (ResolveInfo item : items) {
            // filtro para remover o proprio app
            if (!item.activityInfo.applicationInfo.packageName.equals(getContext().getPackageName())) {
                App app = new App(item.activityInfo.applicationInfo);
                app.setPackageName(item.activityInfo.applicationInfo.packageName);
                app.loadLabel(packageManager);
                app.loadIcon(c, packageManager);
                apps.add(app);
            }
        }
        
        Collections.sort(apps, nameComparator);
        
        return apps;
    }
    
    public void publishApps(List list) {
        super.onCanceled(list);
        onAppsChanged(list);
    }

    @Override
    protected void onReset() {
        super.onReset();
        // Cancels any running load before the cached list and receiver are dropped.
        onStopLoading();
        
        if (apps != null) {
            onAppsChanged(apps);
            apps = null;
        }
        
        if (receiver != null) {
            // Unregistering the receiver once removes both filters registered in its constructor.
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    @Override
    protected void onStartLoading() {
        if (apps != null) {
            setApps(apps);
        }
        
        if (receiver == null) {
            receiver = new PackageChangeReceiver(this);
        }
        
        boolean configChanged = configChangeTracker.hasConfigChanged(
                getContext().getResources());
        
        // Example: a package broadcast while stopped leaves takeContentChanged true at the next
        // start, so the list reloads even though the cached one was just redelivered.
        if (takeContentChanged() || apps == null || configChanged) {
            forceLoad();
        }
    }

    @Override
    public void onCanceled(Object data) {
        // Canceled results are not delivered; they go to onAppsChanged through publishApps.
        publishApps((List) data);
    }

    protected void onAppsChanged(List list) {
    }

    @Override
    public void deliverResult(Object data) {
        setApps((List) data);
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }
    
}
