/*
 * Checked exception for module loading failures; its package-private constructors mean only
 * app.dynamite code can create one.
 */
package app.dynamite;

import com.google.android.gms.common.annotation.KeepForSdk;

@KeepForSdk
public class ModuleLoadException extends Exception
{
    ModuleLoadException(String msg, Throwable cause) {
        super(msg, cause);
    }

    ModuleLoadException(String msg) {
        super(msg);
    }
}
