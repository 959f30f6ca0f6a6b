/*
 * Mutable holder for a load status and local and remote version numbers, each defaulting to zero.
 */
package app.dynamite;

import com.google.android.gms.common.annotation.KeepForSdk;

public class LoadResult
{
    @KeepForSdk
    public int status = 0;
    @KeepForSdk
    public int localVersion = 0;
    @KeepForSdk
    public int remoteVersion = 0;
}
