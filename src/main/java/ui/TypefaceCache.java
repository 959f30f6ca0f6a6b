/*
 * Loads each font from the assets fonts folder once per name and reuses it afterwards. The shared
 * map is read and filled under its own lock. A failed load returns null without caching anything,
 * so the next call for that name tries again.
 */
package ui;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public class TypefaceCache {

    private static final SimpleArrayMap cache = new SimpleArrayMap();

    public static Typeface loadTypeface(Context context, String font) {

        synchronized (cache) {
            if (!cache.containsKey(font)) {
                try {
                    Typeface typeface = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", font));

                    cache.put(font, typeface);

                } catch (RuntimeException e) {
                    return null;
                }
            }

            return (Typeface) cache.get(font);
        }
    }

}
