/*
 * Shows a profile's call rules as an expandable list of headers, call items, contacts and contact
 * groups, picking the layout and binding for each row from the item's view type, which is its raw
 * type modulo 4. getTitleView builds each row's summary from volume, vibrate and custom ringtone.
 * getExpandedView adds volume, vibrate and "more" buttons whose listeners change the item. Binding
 * a call row also sets the disabled flag on every group, and group rows read that flag to dim
 * themselves and replace their summary. insertContactSorted keeps contacts in locale collator
 * order and refuses duplicate lookup keys, while the getters return new lists filtered by type.
 */
package ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.calls.ContactsHelper;
import app.ui.VolumeDialogs;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.CallItem;
import com.brivilia.solberex.model.Contact;
import com.brivilia.solberex.model.GroupContact;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.model.TitledListRow;
import ringtone.picker.RingtoneHelper;

import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import expandable.ItemListAdapter;

public class CallListAdapter extends ItemListAdapter {
    /**
     * Built once by createVolumeDialog in the constructor and kept for reuse; its cancel listener
     * is given this adapter.
     */
    AlertDialog dialog;
    Context context;
    /**
     * Supplies the ring volume shown in a row's summary when that item's volume is -1.
     */
    Profile profile;
    androidx.fragment.app.Fragment fragment;
    /**
     * Turns a custom ringtone URI into the title that is appended to a row's summary.
     */
    private RingtoneHelper ringtoneNameResolver;
    /**
     * Loaded once from assets and applied to the size badge of each newly inflated group row.
     */
    private Typeface typeface;

    /**
     * The context must be an Activity, because createVolumeDialog casts it to one to get its
     * inflater.
     */
    public	CallListAdapter(androidx.fragment.app.Fragment fragment, Context c, Profile profile) {
        super( c );

        context=c;
        this.profile=profile;
        this.fragment=fragment;
        ringtoneNameResolver=new RingtoneHelper( context );
        typeface= Typeface.createFromAsset(this.context.getAssets(), "fonts/Roboto-Light.ttf");

        // A ColorStateList whose only state set is empty matches every state, so each badge tint
        // is one fixed color whatever state the button is in.
        tintSmall=new ColorStateList(new int[][]{new int[]{}}, new int[]{context.getResources().getColor(R.color.deep_purple_300)} );
        tintMedium=new ColorStateList(new int[][]{new int[]{}}, new int[]{context.getResources().getColor(R.color.brown_300)} );
        tintLarge=new ColorStateList(new int[][]{new int[]{}}, new int[]{context.getResources().getColor(R.color.red_300)} );

        createVolumeDialog();
    }

    private void createVolumeDialog(){
        LayoutInflater factory = ((Activity)context).getLayoutInflater();
        // Inflated with a null parent because the dialog, not a list, hosts this view.
        View view=factory.inflate(R.layout.seekbar_dialog, null);

        dialog=new AlertDialog.Builder( context ).
                setView( view )
                .setMessage( context.getString( R.string.custom_ring_volume ) )
                .setOnCancelListener( new DialogCancelListener(this ) )
                .create();
    }

    /**
     * Gives every group row (type 3) the same disabled flag, which group rows read the next time
     * they are bound; it does not itself ask the list to redraw.
     */
    private void setGroupsDisabled( boolean state ){
        for ( int i = 0; i < getCount(); i++) {
            if(getItemViewType( i ) == 3)
                ((GroupContact) getItem( i )).setDisabled( state );
        }
    }


    @Override
    public View getExpandedView( final int position, View convertView, ViewGroup parent ) {

        CallItemHolder holder = null;
        View row = null;

        // Headers (type 0) have nothing to expand.
        if(getItemViewType( position ) == 0)
            return null;

        if (convertView == null) {

            holder = new CallItemHolder(this);

            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(R.layout.call_item_expand, parent, false);

            holder.volumeButton = row.findViewById(R.id.volume);
            holder.vibrateButton = row.findViewById(R.id.vibrate);
            holder.moreButton = row.findViewById(R.id.more);

            row.setTag(holder);
        } else {
            holder = (CallItemHolder) convertView.getTag();
            row = convertView;
        }

        // Every non-header row is read as a CallItem here and in getTitleView, so contacts and
        // groups also carry volume, vibrate and group id.
        CallItem item = (CallItem) getItem(position);

        VolumeDialogs.tintIconByState(context, item.getVolume() != 0, holder.volumeButton );

        // New listeners on each bind tie the buttons to the item now shown, since a recycled row
        // may have shown another item before.
        holder.volumeButton.setOnClickListener( new VolumeToggleListener( this, item, holder ) );

        VolumeDialogs.tintIconByState(context, item.isVibrate(), holder.vibrateButton );

        holder.vibrateButton.setOnClickListener( new VibrateToggleListener( this, item, holder ) );

        // Entries with group id -4 get no "more" menu; the same id also hides the volume and
        // ringtone text in getTitleView.
        if(item.getGroupId() == -4)
            holder.moreButton.setVisibility(View.GONE);
        else {
            holder.moreButton.setVisibility(View.VISIBLE);
            holder.moreButton.setOnClickListener( new MoreButtonClickListener(this, position, item) );
        }

        return row;
    }

    @Override
    public boolean areAllItemsEnabled() {
        // False because isEnabled turns header rows off.
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) != 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Reducing modulo the view type count keeps the result within 0–3; for example, a raw type
        // of 5 gives 1.
        return ((ListItem)getItem(position)).getViewType()% getViewTypeCount();
    }

    // View types: 0 header, 1 call item, 2 contact, 3 contact group
    @Override
    public int getViewTypeCount() {
        return 4;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public long getItemId(int position) {
        // Contacts are keyed by contact id, call items and groups by group id, and headers by
        // their own row id, which backs the stable ids reported above.
        if(getItemViewType( position ) == 2)
            return ((Contact)getItem( position )).getContactID();

        if(getItemViewType( position ) == 3 || getItemViewType( position ) == 1)
            return ((CallItem)getItem( position )).getGroupId();

        return ((TitledListRow)getItem( position )).getItemId();
    }


    @Override
    public View getTitleView(int position, View convertView, ViewGroup parent) {


        CallItemHolder holder = null;

        View row = null;
        if (convertView == null)
        {

            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            holder = new CallItemHolder(this);

            // The layout and holder fields are chosen only when a row is inflated; a recycled row
            // keeps the holder of the type it was built for.
            int type=getItemViewType( position );
            switch (type) {
                case 0:
                    row = inflater.inflate(R.layout.header, parent, false);
                    holder.headerText = row.findViewById( R.id.header_text );
                    row.setTag(holder);
                    break;

                case 1:
                    row = inflater.inflate(R.layout.call_item, parent, false);
                    holder.nameText = row.findViewById( R.id.title );
                    holder.detailText = row.findViewById( R.id.summary );
                    row.setTag(holder);
                    break;

                case 2:
                    row = inflater.inflate(R.layout.contact_item, parent, false);
                    holder.icon = row.findViewById( R.id.contact_image );
                    holder.nameText = row.findViewById( R.id.title );
                    holder.detailText = row.findViewById( R.id.summary );
                    row.setTag(holder);
                    break;

                case 3:
                    row = inflater.inflate(R.layout.group_item, parent, false );
                    holder.container = row.findViewById( R.id.groupLayout );
                    holder.nameText = row.findViewById( R.id.title );
                    holder.detailText = row.findViewById( R.id.summary );
                    holder.groupSizeText = row.findViewById( R.id.group_size );
                    holder.groupSizeText.setTypeface( typeface );
                    row.setTag(holder);
                    break;
            }

        } else {
            holder = (CallItemHolder) convertView.getTag();
            row = convertView;
        }

        // Checks the raw, unreduced view type to skip the summary for header items.
        if(((ListItem)getItem( position )).getViewType() != 0)
        {
            CallItem item = (CallItem) getItem( position );

            holder.nameText.setText( item.getName() );

            // Cleared first so each part below can tell whether it is the first one and needs no "
            // - " separator.
            holder.detailText.setText( "" );
            // A volume of -1 means the profile's ring volume is used
            if (item.getVolume() == -1)
                holder.detailText.setText( context.getString( R.string.ring_volume ) + " (" + profile.getRing_vol() + ")" );
            else if (item.getVolume() > 0 && item.getGroupId() != -4)
                holder.detailText.setText( context.getString( R.string.volume ) + " " + item.getVolume() );

            // For example, volume -1 with ring volume 5, vibrate on and a custom ringtone titled
            // Bell gives the ring-volume text with "(5)", then " - " and the vibrate text, then "
            // - Bell", and finally a period.
            if (item.isVibrate()) {
                if (holder.detailText.getText().length() == 0)
                    holder.detailText.setText( context.getString( R.string.vibrate ) );
                else
                    holder.detailText.setText( holder.detailText.getText() + " - " + context.getString( R.string.vibrate ) );
            }

            // A ringtone is listed only when the volume is not 0 and the group id is not -4.
            if (item.getVolume() != 0 && item.getCustomRingtone() != null && item.getGroupId() != -4) {
                Uri uri = Uri.parse( item.getCustomRingtone() );
                String name = ringtoneNameResolver.getTitleOrNone( uri );
                if (holder.detailText.getText().length() == 0)
                    holder.detailText.setText( name );
                else
                    holder.detailText.setText( holder.detailText.getText() + " - " + name );
            }

            // An empty summary becomes the no-priority text; otherwise a period is appended unless
            // the text already ends with one.
            if (holder.detailText.getText().length() == 0)
                holder.detailText.setText( context.getString( R.string.no_priority ) );
            else if (holder.detailText.getText().charAt( holder.detailText.getText().length() - 1 ) != '.')
                holder.detailText.setText( holder.detailText.getText() + "." );

            // A disabled group replaces the whole summary and stays fully opaque; otherwise only
            // the no-priority text is dimmed to half alpha.
            if(getItemViewType( position ) == 3 && ((GroupContact) getItem( position )).isDisabled()) {
                holder.detailText.setText( context.getString( R.string.all_contacts_are_enabled ) );
                holder.detailText.setAlpha( 1 );
            }
            else
            if(holder.detailText.getText().equals( context.getString( R.string.no_priority ) ) )
                holder.detailText.setAlpha( 0.5f );
            else
                holder.detailText.setAlpha( 1 );
        }

        switch(getItemViewType( position )){
            case 0:
                TitledListRow header=(TitledListRow)getItem( position );
                holder.headerText.setText( header.getTitle() );

                break;
            case 1:
                CallItem callItem=(CallItem)getItem( position );

                // All groups are enabled only while this row has group id -4, volume 0 and no
                // vibrate, and any other call row disables them, so their state follows the last
                // call row drawn.
                if(callItem.getGroupId() == -4 && callItem.getVolume() == 0 && !callItem.isVibrate( )) {
                    setGroupsDisabled( false );
                } else
                    setGroupsDisabled( true );

                break;

            case 2:
                Contact contact=(Contact)getItem( position );
                String picturePath=contact.getPhotoData();
                // Without a photo path, or when the photo can't be loaded into a bitmap, the
                // placeholder person image is shown; otherwise the photo is drawn as a circle.
                if(picturePath == null)
                    holder.icon.setImageDrawable( ContextCompat.getDrawable( context, R.drawable.image_person ) );
                else {
                    Bitmap bm=ContactsHelper.loadContactPhoto( context, picturePath );
                    if(bm != null) {
                        RoundedBitmapDrawable rounded=RoundedBitmapDrawableFactory.create( context.getResources(), bm );
                        rounded.setCircular( true );
                        holder.icon.setImageDrawable( rounded );

                    }
                    else
                        holder.icon.setImageDrawable( ContextCompat.getDrawable( context, R.drawable.image_person ) );
                }

                break;

            case 3:
                GroupContact groupContact=(GroupContact)getItem( position );
                holder.nameText.setText( holder.nameText.getText() );
                // Sizes below 10 show the count, and 10 or more show "+9". The tint is small for
                // 2–5, medium for 6–9 and large for 10+; sizes 0–1 have the layout's (none). Both
                // are set on every bind, as a recycled row shows another group's.
                if(groupContact.getSize() < 10)
                    holder.groupSizeText.setText( String.valueOf( groupContact.getSize() ) );
                else
                    holder.groupSizeText.setText( "+9" );

                ((AppCompatButton) holder.groupSizeText).setSupportBackgroundTintList( null );

                if(groupContact.getSize() >= 2 && groupContact.getSize() < 6)
                    ((AppCompatButton) holder.groupSizeText).setSupportBackgroundTintList( tintSmall );

                if(groupContact.getSize() >= 6 && groupContact.getSize() < 10)
                    ((AppCompatButton) holder.groupSizeText).setSupportBackgroundTintList( tintMedium );

                if(groupContact.getSize() >= 10 )
                    ((AppCompatButton) holder.groupSizeText).setSupportBackgroundTintList( tintLarge );

                // Dims the whole group row to half alpha while the group is disabled; alpha is set
                // both ways because rows are recycled.
                if(groupContact.isDisabled())
                    holder.container.setAlpha( 0.5f );
                else
                    holder.container.setAlpha( 1f );

                break;
        }
        return row;
    }

    /**
     * Badge tints for group sizes, built in the constructor from color resources.
     */
    private ColorStateList tintSmall, tintMedium, tintLarge;


    /**
     * Expects contacts already in collator order and inserts the new one before the first contact
     * whose name sorts after it, returning the index where it lands or, for a duplicate, the index
     * of the existing row.
     */
    public int insertContactSorted( Contact contact){
        if(contact.getViewType()==2)
            for ( int i = 0; i < getCount(); i++)
            {
                ListItem item=((ListItem)getItem( i ));

                // A contact with the same lookup key is not added again: a toast is shown and the
                // existing row's index is returned.
                if(item.getViewType() == 2 && ((Contact )item).getLookupKey().compareTo(contact.getLookupKey()) == 0) {
                    SolbeRexApp.showToast( context.getString( R.string.contact_duplicated ) );
                    return i;
                }
            }

        // Uses the locale from the resource configuration, so the order follows that locale's
        // rules rather than raw character codes.
        Collator collator = Collator.getInstance( context.getResources().getConfiguration().locale );


        // Refreshed before its name is read for ordering below.
        ContactsHelper.refreshContact( context, contact, false) ;

        for ( int i = 0; i < getCount(); i++)
        {
            ListItem item=((ListItem)getItem( i ));

            // Only contact rows are compared, and the strict < 0 puts a new contact after existing
            // ones with an equal name; for example, inserting Bea among Ana and Carlos stops at
            // Carlos and returns his index.
            if(item.getViewType()==2)
                if(collator.compare( contact.getName(), ((Contact) getItem( i )).getName()) < 0)
                {
                    super.insertItem(  i,contact );
                    return i;
                }
        }

        // When no contact sorts after it, or there are no contacts, it is appended at the very end
        // of the list, after rows of any other type, and gets index count - 1.
        super.addItem(contact);
        return getCount()-1;
    }

    public List getCallItems() {
        // Filters on raw view type 1 into a new list, so changing the returned list leaves the
        // adapter's list alone, though the items themselves are shared.
        List items = new ArrayList<>();
        for (ListItem item : (List<ListItem>) super.items) {
            if(item.getViewType() == 1)
                items.add( (CallItem)item );
        }

        return items;
    }

    public List getGroupContacts() {
        // Same filtering as getCallItems, for raw view type 3.
        List items = new ArrayList<>();
        for (ListItem item : (List<ListItem>) super.items) {
            if(item.getViewType() == 3)
                items.add( (GroupContact)item );
        }

        return items;
    }

    public List getContacts(){
        // Same filtering as getCallItems, for raw view type 2.
        List items= new ArrayList<>();
        for (ListItem item : (List<ListItem>) super.items) {
            if(item.getViewType() == 2)
                items.add( (Contact)item );
        }

        return items;
    }
    public void removeContact( int index ){
        // Only a contact row is removed, and any other index is ignored; after a removal the list
        // is told to redraw.
        if(getItemViewType( index ) == 2) {
            items.remove( index );
            notifyDataSetChanged();
        }
    }
}
