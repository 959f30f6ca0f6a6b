/*
 * Supplies local and remote version numbers for a name; the remote lookup also takes a
 * support-signature flag.
 */
package app.dynamite;

import android.content.Context;

public interface VersionSource
{
    int getLocalVersion(final Context ctx, final String name);
    int getRemoteVersion(final Context ctx, final String name, final boolean isSupportSignature);
}
