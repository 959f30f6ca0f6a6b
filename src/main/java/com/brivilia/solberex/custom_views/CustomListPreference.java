/*
 * A compound view that inflates preference_material and shows a title line and a summary line.
 * Both are filled first from the CustomPreference styled attributes and later through setTitle and
 * setSummary. setSummary replaces a null summary with the "none" string in the primary colour and
 * records this in summaryHighlighted, so the next non-null summary restores the secondary text
 * colour.
 */
package com.brivilia.solberex.custom_views;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivilia.solberex.R;
import com.brivilia.solberex.StyleableAttrs;

public class CustomListPreference extends RelativeLayout
{

	private String title, summary;

	private TextView titleView, summaryView;

    private Context context;
    private boolean summaryHighlighted = false;


    public CustomListPreference( Context context, AttributeSet attrs )
	{
		super( context, attrs );
        initView( context, attrs );

        // context is stored only after initView has run, and setSummary reads it, so setSummary
        // must not be reached from inside initView.
        this.context = context;
	}

	private void initView( Context context, AttributeSet attrs )
	{
		addView( inflate( context, R.layout.preference_material, null ) );

		// get the attributes specified in attrs.xml using the name we included
		TypedArray array = context.obtainStyledAttributes( attrs, StyleableAttrs.CustomPreference );

		titleView = (TextView)findViewById( R.id.title );
		summaryView = (TextView)findViewById( R.id.summary );

		// getIndexCount covers only the attributes actually set in XML, so a missing title or
		// summary leaves that TextView with its layout default.
		final int count = array.getIndexCount();
		for( int i = 0; i < count; ++i )
		{
			int index = array.getIndex( i );
			switch( index )
			{
				case 0:
					title = array.getString( index );
					titleView.setText( title );
					break;
                case 1:
                    summary = array.getString( index );
                    summaryView.setText( summary );
                    break;
			}
		}
		// Recycling returns the TypedArray to the system, so it must not be read after this point.
		array.recycle();
	}

	public void setTitle( String title )
	{
		this.title = title;
		titleView.setText( title );
	}

	public void setSummary( String summary )
	{
		this.summary = summary;

        if( summary == null )
        {
            summaryView.setText( context.getString( R.string.none ) );
            summaryView.setTextColor( context.getResources().getColor( R.color.colorPrimary ) );
            summaryHighlighted = true;
        }
        else
        {
            summaryView.setText( summary );

            // The flag keeps the colour from being reset on every call: only a summary that was
            // previously shown as "none" gets the secondary colour back.
            if( summaryHighlighted )
            {
                summaryView.setTextColor( context.getResources().getColor( R.color.abc_secondary_text_material_light ) );
                summaryHighlighted = false;
            }
        }
	}
}
