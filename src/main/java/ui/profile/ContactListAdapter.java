/*
 * Feeds a ListView with three kinds of rows held in the superclass item list: titled headers, call
 * groups and contacts, told apart by each item's view type. getView inflates a layout for each
 * type once, caches its child views in a ContactHolder stored as the view's tag, and rebinds them
 * on every call, resolving ringtone titles for the summary and loading circular contact photos.
 * addContact keeps contacts in locale-collated name order and refuses duplicate lookup keys.
 * addContacts, clearContacts and removeContact change the item list directly and then notify the
 * view. Row listeners are created with the adapter and the row position.
 */
package ui.profile;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import app.calls.ContactsHelper;
import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.CallItem;
import com.brivilia.solberex.model.Contact;
import com.brivilia.solberex.model.TitledListRow;
import sectioned.SectionedListAdapter;
import ringtone.picker.RingtoneHelper;

import java.text.Collator;
import java.util.List;

public class ContactListAdapter extends SectionedListAdapter {

    Context context;
    ContactsHelper contactsHelper;
    /**
     * Turns ringtone URIs into display titles for the row summaries.
     */
    private RingtoneHelper ringtoneResolver;
    androidx.fragment.app.Fragment fragment;

    // One item type for ContactItem, one for the group header, one for the global header.
    @Override
    public int getViewTypeCount() {
        return 3;
    }

    public boolean hasStableIds() {
        return true;
    }

    // Return a 0 for the global header, 1 for the group header, 2 for the contact...
    @Override
    public int getItemViewType(int position) {
        ListItem item = (ListItem) getItem(position);
        // Reducing modulo the type count keeps the result within 0 to 2, as ListView requires;
        // types 0, 1 and 2 pass through unchanged, while a type of 3 would map to 0.
        return item.getViewType() % getViewTypeCount();
    }

    public boolean isEnabled(int position) {
        return getItemViewType(position) != 0; // HEADERS ARE DIVIDERS
    }

    public boolean areAllItemsEnabled() {
        // Returning false makes ListView consult isEnabled for each position.
        return false;
    }

    // Construct the adapter.
    public ContactListAdapter(Context context, androidx.fragment.app.Fragment fragment) {
        this.context = context;
        // The helper is built from this.context, so context must be assigned before this line.
        this.ringtoneResolver = new RingtoneHelper(this.context);
        contactsHelper = new ContactsHelper(this.context);
        this.fragment = fragment;

    }


    /**
     * Returns the position the contact ends up at, or the position of the matching contact already
     * in the list.
     */
    public int addContact(Contact contact) {
        // Only contact items are checked for duplicates, matched by lookup key; on a match a toast
        // is shown and nothing is inserted.
        if (contact.getViewType() == 2) {
            // Check if contact is already added.
            for (int i = 0; i < getCount(); i++) {
                ListItem item = (ListItem) getItem(i);
                if (item.getViewType() == 2) {
                    if (((Contact) item).getLookupKey().compareTo(contact.getLookupKey()) == 0) {
                        SolbeRexApp.showToast(context.getString(R.string.contact_duplicated));
                        return i;
                    }
                }
            }
        }

        // Not duplicated we add it sorted.
        Collator collator = Collator.getInstance(this.context.getResources().getConfiguration().locale);
        // Inserts before the first contact whose name collates after the new one, so contacts stay
        // sorted while headers and groups keep their places; e.g. with Ana at 1 and Carl at 2, Bea
        // is inserted at 2 and 2 is returned.
        for (int i = 0; i < getCount(); i++) {
            if (((ListItem) getItem(i)).getViewType() == 2) {
                if (collator.compare(contact.getName(), ((Contact) getItem(i)).getName()) < 0) {
                    insertItem(i, contact);
                    return i;
                }
            }
        }
        // No contact sorts after the new one, so it goes at the end and its index is the last one.
        addItem(contact);
        return getCount() - 1;
    }

    @Override
    public long getItemId(int position) {
        // Each kind of item supplies its own id: contact ID, group ID, or the titled row's id,
        // consistent with hasStableIds returning true.
        if (getItemViewType(position) == 2)
            return ((Contact) getItem(position)).getContactID();
        else if (getItemViewType(position) == 1)
            return ((CallItem) getItem(position)).getGroupId();
        else return ((TitledListRow) getItem(position)).getItemId();
    }

    // Get the item view for a specific position, convertView is recycled view.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Prepare the ViewHolder.
        ContactHolder holder;

        // this view has NOT been used and is null.
        if (convertView == null) {
            // Service to instantiate layouts from XML.
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // Each new row gets its own holder, and only the fields its type uses are set;
            // ListView recycles views per view type, so the tag read back later fits the row.
            holder = new ContactHolder(this);
            int typeView = getItemViewType(position);

            switch (typeView) {
                case 0:
                    // Get the header layout.
                    convertView = inflater.inflate(R.layout.header, parent, false);
                    // Get a reference to the headline TextView in the header layout.
                    holder.headerText = convertView.findViewById(R.id.header_text);
                    convertView.setTag(holder);
                    break;
                case 1:
                    // Get the group layout.
                    convertView = inflater.inflate(R.layout.group_item_global, parent, false);
                    // Get references to the TextViews in the group layout.
                    holder.title = convertView.findViewById(R.id.title);
                    holder.summary = convertView.findViewById(R.id.summary);
                    convertView.setTag(holder);
                    break;
                case 2:
                    // Get the contact item layout.
                    convertView = inflater.inflate(R.layout.contact_item_global, parent, false);
                    // contactRow is the target of the row click listener and is disabled for
                    // rejected contacts.
                    holder.contactRow = convertView.findViewById(R.id.contact_row);

                    // Get references to the image and TextView in the item layout.
                    holder.icon = convertView.findViewById(R.id.contact_image);
                    holder.title = convertView.findViewById(R.id.contact_nickame);
                    holder.summary = convertView.findViewById(R.id.contact_resume);
                    holder.moreButton = convertView.findViewById(R.id.more);

                    convertView.setTag(holder);
                    break;
            }

            // This view has been used and not null.
        } else {
            // Reuse the views in the layout.
            // that have not changed.
            holder = (ContactHolder) convertView.getTag();
        }

        // Set the values of the views in the layout for our item and header.
        int typeView = getItemViewType(position);

        // Binding runs for new and recycled rows alike, so every value a row shows must be set
        // here, or stale values from a previous item would remain.
        switch (typeView) {
            case 0:
                TitledListRow item = (TitledListRow) getItem(position);
                holder.headerText.setText(item.getTitle());
                break;
            // Group and contact rows share this branch because both are CallItems with a name and
            // a custom ringtone.
            default:
                CallItem contactItem = (CallItem) getItem(position);
                holder.title.setText(contactItem.getName());
                String customRingtone = contactItem.getCustomRingtone();
                String defaultSummary = null;
                // Summary falls back in order: the custom ringtone's title, then the system
                // default ringtone's title, then the none string.
                if (customRingtone != null) {
                    Uri uri = Uri.parse(customRingtone);
                    defaultSummary = this.ringtoneResolver.getTitleOrNull(uri);
                    if (defaultSummary != null) {
                        holder.summary.setText(defaultSummary);
                    }
                }

                if (defaultSummary == null) {
                    defaultSummary = this.ringtoneResolver.resolveDefaultTitle(Settings.System.DEFAULT_RINGTONE_URI);
                    if (defaultSummary != null) {
                        holder.summary.setText(defaultSummary);
                    } else {
                        holder.summary.setText(context.getString(R.string.none));
                    }
                }

                int viewType = ((ListItem) getItem(position)).getViewType();
                // Only contacts have the row, photo and more button, so group rows stop here.
                if (viewType == 2) {
                    // Rejected contacts show the reject text in place of the ringtone summary and
                    // get a disabled row with no click listener.
                    if (((Contact) getItem(position)).isReject()) {
                        holder.summary.setText(context.getString(R.string.reject_text));
                        holder.contactRow.setOnClickListener(null);
                        holder.contactRow.setEnabled(false);
                    } else {
                        // Re-enabling is needed because a recycled row may have been disabled for
                        // a rejected contact.
                        holder.contactRow.setEnabled(true);
                        holder.contactRow.setOnClickListener(new ItemClickListener(this, position));
                    }

                    String imageString = ((Contact) getItem(position)).getPhotoData();
                    // Without photo data, or when the photo can't be loaded, the default avatar is
                    // shown; a loaded bitmap is shown cropped to a circle.
                    if (imageString == null) {
                        holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_avatar));
                    } else {
                        Bitmap bitmap = ContactsHelper.loadContactPhoto(context, imageString);
                        if (bitmap != null) {
                            RoundedBitmapDrawable roundDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
                            roundDrawable.setCircular(true);
                            holder.icon.setImageDrawable(roundDrawable);
                        } else {
                            holder.icon.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_avatar));
                        }
                    }

                    // Listeners are created on every bind so they carry the row's current
                    // position.
                    holder.moreButton.setOnClickListener(new ContactMoreClickListener(this, position));
                }
        }
        return convertView;
    }

    public void clearContacts() {
        // Walking backwards keeps the unvisited indices valid after each removal; e.g. with
        // header, A, B, B is removed at 2, then A at 1, and the header at 0 stays.
        for (int i = super.items.size() - 1; i >= 0; i--) {
            if (getItemViewType(i) == 2)
                super.items.remove(i);
        }
        // One notification after all removals refreshes the list once.
        notifyDataSetChanged();
    }

    /**
     * The contacts come already sorted by the loader, so they are appended after the existing rows.
     */
    public void addContacts(List contacts) {
        // Items are appended as given, with no duplicate check or sorting.
        super.items.addAll(contacts);
        notifyDataSetChanged();
    }

    public void removeContact(int position) {
        // Non-contact positions are ignored and cause no refresh.
        if (getItemViewType(position) == 2) {
            super.items.remove(position);
            notifyDataSetChanged();
        }
    }
}
