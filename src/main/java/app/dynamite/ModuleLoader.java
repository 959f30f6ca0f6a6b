/*
 * Contract for loading a named module, given a VersionSource, with the outcome returned as a
 * LoadResult.
 */
package app.dynamite;

import android.content.Context;

import com.google.android.gms.common.annotation.KeepForSdk;

public interface ModuleLoader
{
    @KeepForSdk
    LoadResult loadModule(final Context ctx, final String name, final VersionSource source);
}
