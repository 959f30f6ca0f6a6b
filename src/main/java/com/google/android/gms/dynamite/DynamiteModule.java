/*
 * Holds static, class-wide objects: five public constants of type g, one private h and one private
 * map.
 */
package com.google.android.gms.dynamite;

import java.util.HashMap;

public final class DynamiteModule {
    private static final h g = new a_2();
    /**
     * Raw map with no key or value types, created once when the class loads.
     */
    private static final HashMap f = new HashMap();

    public static final g a = new b();
    public static final g b = new c();
    public static final g c = new d();
    public static final g d = new e();
    public static final g e = new f();
}
