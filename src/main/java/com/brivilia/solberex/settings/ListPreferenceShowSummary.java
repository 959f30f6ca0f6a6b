/*
 * A ListPreference that shows its chosen entry as the summary and can be restricted to a minimum
 * API level read from the CustomPreference attributes. On an older device the preference is
 * disabled. For a Jelly Bean or Lollipop threshold, the summary becomes a message naming the
 * required version. A PreferenceChangeListener built with this preference is attached only by the
 * XML constructor.
 */
package com.brivilia.solberex.settings;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.preference.ListPreference;
import android.util.AttributeSet;

import com.brivilia.solberex.R;
import com.brivilia.solberex.StyleableAttrs;

public class ListPreferenceShowSummary extends ListPreference
{
    /**
     * -1 means no minimum was given, and both getSummary and isEnabled then treat the preference
     * as available on every device.
     */
    private int minSdkVersion = -1;

    private static final String className = ListPreferenceShowSummary.class.getName();

    public ListPreferenceShowSummary( Context context )
    {
        super( context );
    }

    public ListPreferenceShowSummary( final Context context, final AttributeSet attrs )
    {
        super( context, attrs );

        readAttributes( context, attrs );
    }

    private void readAttributes( final Context context, final AttributeSet attrs )
    {
        final TypedArray array = context.obtainStyledAttributes( attrs, StyleableAttrs.CustomPreference );

        final int length = array.getIndexCount();
        for( int i = 0; i < length; i++ )
        {
            final int id = array.getIndex( i );

            switch( id )
            {
                case 8: // minimum SDK attribute
                    // This falls back to -1 if the attribute has no value, which leaves the
                    // preference unrestricted.
                    minSdkVersion = array.getInt( id, -1 );
                    break;
                default:
                    break;
            }
        }
        array.recycle();

        setOnPreferenceChangeListener( new PreferenceChangeListener( this ) );
    }

    @Override
    public CharSequence getSummary()
    {
        if( minSdkVersion != -1 && Build.VERSION.SDK_INT < minSdkVersion )
        {
            // A minimum other than these two values still disables the preference, but the summary
            // falls through to showing the selected entry.
            switch( minSdkVersion )
            {
                case Build.VERSION_CODES.JELLY_BEAN:
                    return getContext().getString( R.string.only_jelly_bean );
                case Build.VERSION_CODES.LOLLIPOP:
                    return getContext().getString( R.string.only_lollipop );
                default:
                    break;
            }
        }

        // getEntry returns the label for the current value, or null when nothing is selected.
        return getEntry();
    }

    @Override
    public boolean isEnabled()
    {
        return minSdkVersion == -1 || Build.VERSION.SDK_INT >= minSdkVersion;
    }
}
