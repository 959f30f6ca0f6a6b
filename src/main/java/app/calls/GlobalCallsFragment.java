/*
 * Shows and edits call ringtone settings in one list: a non-selectable header, then on
 * legacy-policy devices a priority title and two group rows (hidden and unknown numbers) whose
 * ringtones are kept in shared preferences, then a title followed by the contacts that have a
 * custom ringtone or are sent to voicemail. Contacts come from a CursorLoader whose cursor
 * populateContacts copies into Contact rows. Tapping a group row opens a ringtone picker (request
 * code 1), and the result is written back to the row and then to preferences or to the contact.
 * The add button picks a contact (result 1001) and inserts it. pickedPosition survives recreation
 * so a late picker result can wait in pendingPick until populateContacts has rebuilt the rows.
 */
package app.calls;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import ui.profile.ContactListAdapter;
import ui.profile.ListItem;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.CallItem;
import com.brivilia.solberex.model.Contact;
import com.brivilia.solberex.model.TitledListRow;

import java.util.ArrayList;
import java.util.List;

import permissions.PermissionChecker;

import app.profiles.ProfileHelper;

import ringtone.picker.RingtoneHelper;
import ringtone.picker.RingtoneSelection;

import fragments.BaseFragment;

public class GlobalCallsFragment extends BaseFragment implements View.OnClickListener, LoaderManager.LoaderCallbacks {

    /**
     * Adapter index of the row whose picker is open, or -1 when none; it is saved in
     * onSaveInstanceState so a result that arrives after recreation still targets the same row.
     */
    private int pickedPosition = -1;
    /** A picker result that arrived before the contacts loader refilled the rows. */
    private Intent pendingPick;
    /**
     * Holds title, group and contact rows; its indexes are list positions minus one, because the
     * list has one header.
     */
    private ContactListAdapter adapter;
    private ListView listView;
    /**
     * Cleared and refilled on every load, then passed to the adapter.
     */
    private List contacts;
    /**
     * Last known grant state; onResume compares it with the current grant and acts only when it
     * changed.
     */
    private boolean hasPhoneStatePermission;
    private boolean hasContactsPermission;
    /**
     * Assigned only when READ_CONTACTS was missing at creation, so onResume skips the toggle when
     * it stays null.
     */
    private TextView warningView;
    /**
     * Assigned only on the legacy-policy path, which is also the only path that adds the group
     * rows that write to it.
     */
    private SharedPreferences preferences;
    /**
     * populateContacts looks up each of these columns by name, so each must stay in this list.
     */
    private static final String[] projection = {
            ContactsContract.Contacts._ID,
            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
            ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.DISPLAY_NAME,
            ContactsContract.Contacts.CUSTOM_RINGTONE,
            ContactsContract.Contacts.SEND_TO_VOICEMAIL,
    };

    public GlobalCallsFragment() {
        super("GlobalCallsFragment");
    }

    /**
     * Preselects the row's stored ringtone, or the system default ringtone when none is stored,
     * and passes request code 1, which onActivityResult routes to onRingtonePicked.
     */
    public void openRingtonePicker(int position) {
        RingtoneSelection selection = new RingtoneSelection(getActivity());
        String savedUri = ((CallItem) adapter.getItem(position)).getCustomRingtone();
        if (savedUri == null)
            selection.setUri(Settings.System.DEFAULT_RINGTONE_URI);
        else
            selection.setUri(Uri.parse(savedUri));
        // Must be set before launching, because the result comes back later through
        // onActivityResult, which reads only this field to find the row.
        pickedPosition = position;
        new RingtoneHelper(getActivity()).launchPicker(this, selection, 1, getString(R.string.ringtone_picker), true, false);
    }

    /**
     * Both a null result and the system default URI are stored as a null custom ringtone, so
     * choosing the default clears the setting instead of saving the default URI.
     */
    private void onRingtonePicked(Intent data) {
        // After recreation the result can arrive before the loader has added the contact rows;
        // populateContacts then applies it.
        if (pickedPosition >= adapter.getCount()) {
            pendingPick = data;
            return;
        }

        // The picker leaves this extra null when silence is chosen.
        Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
        if (uri != null && uri.equals(Settings.System.DEFAULT_RINGTONE_URI))
            uri = null;
        ((CallItem) adapter.getItem(pickedPosition)).setCustomRingtone(uri == null ? null : uri.toString());
        // Refreshes the row first, then persists the value according to the row's view type.
        adapter.notifyDataSetChanged();
        // Type 2 rows are contacts, written through the contacts provider; type 1 rows are groups,
        // saved in preferences.
        if (((ListItem) adapter.getItem(pickedPosition)).getViewType() == 2)
            applyRingtoneToContact(pickedPosition, uri);
        else if (((ListItem) adapter.getItem(pickedPosition)).getViewType() == 1) {
            SharedPreferences.Editor editor = preferences.edit();
            long groupId = ((CallItem) adapter.getItem(pickedPosition)).getGroupId();
            // Only group ids -3 and -2 are saved; any other id commits an empty edit. Passing null
            // to putString removes the key, so the group falls back to no ringtone when
            // preferences are read back in onActivityCreated.
            if (groupId == -3L)
                editor.putString("com.brivilia.solberex.preference.GROUP_HIDDEN_NUMBERS", uri == null ? null : uri.toString());
            else if (groupId == -2L)
                editor.putString("com.brivilia.solberex.preference.GROUP_UNKNOWN_NUMBERS", uri == null ? null : uri.toString());
            editor.apply();
        }
        // Resetting keeps the next onSaveInstanceState from saving a finished pick.
        pickedPosition = -1;
    }

    /**
     * Sets the ringtone on the in-memory Contact, then pushes that contact to ContactsHelper for
     * storage.
     */
    private void applyRingtoneToContact(int position, Uri uri) {
        String sUri = uri != null ? uri.toString() : null;
        Contact contact = (Contact) adapter.getItem(position);
        contact.setCustomRingtone(sUri);
        new ContactsHelper(getActivity()).updateCustomRingtone(contact, false);
    }

    /**
     * Only group rows (view type 1) react. The picker opens only when the permission call returns
     * true; if it requests READ_PHONE_STATE instead, code 1 in onRequestPermissionsResult
     * refreshes the list but does not open the picker.
     */
    private void onListItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter().getItemViewType(position) == 1
                && PermissionChecker.checkAndRequestPermissions(getActivity(), this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1)) {
            // the list has one header view
            openRingtonePicker(position - 1);
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Loads only contacts that have a custom ringtone or send_to_voicemail=1, sorted by
        // display name with localized collation; the id argument is ignored because only loader 0
        // is used.
        return new CursorLoader(getActivity(),
                ContactsContract.Contacts.CONTENT_URI,
                projection,
                "custom_ringtone IS NOT NULL OR send_to_voicemail=1",
                null,
                ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC"
        );
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        populateContacts(loader, (Cursor) data);
    }

    /**
     * Nothing to release here, since populateContacts closes the cursor and destroys the loader
     * itself.
     */
    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public void onActivityCreated(Bundle saved) {
        // Builds the adapter rows in display order before setAdapter; listView already exists
        // because onCreateView ran first.
        super.onActivityCreated(saved);

        // Restores the row of a picker that was still open when the fragment was recreated.
        if (saved != null)
            pickedPosition = saved.getInt("lastPositionRingtonePicker", -1);

        adapter = new ContactListAdapter(getActivity(), this);

        // Checked once here; it decides both the warning and whether the first load starts.
        final boolean hasContacts = PermissionChecker.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS);

        LinearLayout header = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.header_start_text, null);
        ((TextView) header.findViewById(R.id.start)).setText(R.string.message_global_calls);
        if (!hasContacts) {
            warningView = header.findViewById(R.id.start_warning_text);
            warningView.setText(R.string.permission_require_contacts);
            warningView.setVisibility(View.VISIBLE);
        }

        // Passing false for selectable keeps the header from being clicked, so list position 1 is
        // adapter index 0.
        listView.addHeaderView(header, null, false);

        // Row ids here are -100 (title), -3 (hidden numbers) and -2 (unknown numbers). With all
        // four legacy rows in place, contacts start at adapter index 4.
        if (ProfileHelper.isLegacyPolicyApi()) {
            TitledListRow priorityTitle = new TitledListRow(getString(R.string.only_in_priority));
            priorityTitle.setItemId(-100L);
            adapter.addItem(priorityTitle);

            preferences = SolbeRexApp.getPreferences();

            CallItem hiddenNumbers = new CallItem(-3L, getString(R.string.hidden_numbers));
            hiddenNumbers.setCustomRingtone(preferences.getString("com.brivilia.solberex.preference.GROUP_HIDDEN_NUMBERS", null));
            adapter.addItem(hiddenNumbers);

            CallItem unknownNumbers = new CallItem(-2L, getString(R.string.unknown_numbers));
            unknownNumbers.setCustomRingtone(preferences.getString("com.brivilia.solberex.preference.GROUP_UNKNOWN_NUMBERS", null));
            adapter.addItem(unknownNumbers);
        }

        TitledListRow contactsTitle = new TitledListRow(getString(R.string.default_contact_ringtone));
        contactsTitle.setItemId(-101L);

        contacts = new ArrayList();

        adapter.addItem(contactsTitle);

        listView.setAdapter(adapter);

        // Without the legacy rows there are no group rows, so no click listener is set.
        if (ProfileHelper.isLegacyPolicyApi())
            listView.setOnItemClickListener((parent, view, position, id) -> onListItemClick(parent, view, position, id));

        // The add button is looked up in the activity's layout, not in this fragment's view.
        getActivity().findViewById(R.id.add_contact).setOnClickListener(this);

        // Before Android M both flags stay false here, and onResume skips its checks as well.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ProfileHelper.isLegacyPolicyApi())
                hasPhoneStatePermission = PermissionChecker.hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
            hasContactsPermission = PermissionChecker.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS) &&
                    PermissionChecker.hasPermission(getActivity(), Manifest.permission.WRITE_CONTACTS);
        }

        // Without READ_CONTACTS no load starts now; contacts appear once onResume or the add
        // button's permission grant restarts loader 0.
        if (hasContacts) {
            getLoaderManager().initLoader(0, null, this);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Code 1 comes from tapping a group row and code 2 from the add button. Neither case
        // repeats the action, so the user has to tap again after granting.
        switch (requestCode) {
            case 1:
                if (PermissionChecker.verifyGrantResults(getActivity(),
                        new String[]{Manifest.permission.READ_PHONE_STATE},
                        R.string.permission_require_phone,
                        grantResults
                )) {
                    hasPhoneStatePermission = true;
                    adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                if (PermissionChecker.verifyGrantResults(getActivity(),
                        new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                        R.string.permission_require_contacts,
                        grantResults
                ))
                    getLoaderManager().restartLoader(0, null, this);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled result leaves pickedPosition unchanged.
        if (resultCode == Activity.RESULT_OK)
            switch (requestCode) {
                case 1:
                    onRingtonePicked(data);
                    break;
                // Carries the URI of a picked contact.
                case 1001:
                    Uri uri = data.getData();
                    if (uri != null) {
                        // The pair holds the lookup key first and the contact id second, both as
                        // strings; a null pair ends handling without adding anything.
                        Pair pair = ContactsHelper.getContactLookupPair(getActivity(), uri);
                        if (pair == null) break;
                        String lookupKey = (String) pair.first, contactId = (String) pair.second;

                        Contact c = new Contact();
                        c.setContactID(Long.valueOf(contactId));
                        c.setLookupKey(lookupKey);
                        ContactsHelper.refreshContact(getActivity(), c, false);

                        // addContact returns the position of the new row, which is then used for
                        // scrolling.
                        int pos = adapter.addContact(c);
                        listView.smoothScrollToPosition(pos);
                    }
                    break;
            }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Saved even when it is -1, so a restore never holds an outdated value.
        savedInstanceState.putInt("lastPositionRingtonePicker", pickedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.global_calls_fragment, container, false);
        // Kept for onActivityCreated, which adds the header and adapter to it.
        listView = v.findViewById(R.id.calls_list);
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ProfileHelper.isLegacyPolicyApi()) {
                boolean phoneStateGranted = PermissionChecker.hasPermission(getActivity(), Manifest.permission.READ_PHONE_STATE);
                if (hasPhoneStatePermission != phoneStateGranted) {
                    hasPhoneStatePermission = phoneStateGranted;
                    adapter.notifyDataSetChanged();
                }
            }
            boolean contactsGranted = PermissionChecker.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS) &&
                    PermissionChecker.hasPermission(getActivity(), Manifest.permission.WRITE_CONTACTS);
            if (hasContactsPermission != contactsGranted) {
                hasContactsPermission = contactsGranted;
                // Reloads only when contacts access has just been granted; revoking it leaves the
                // rows already shown.
                if (hasContactsPermission)
                    getLoaderManager().restartLoader(0, null, this);
            }
            if (warningView != null) {
                if (PermissionChecker.hasPermission(getActivity(), Manifest.permission.READ_CONTACTS))
                    warningView.setVisibility(View.GONE);
                else
                    warningView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Asks for both contacts permissions with code 2 and starts the contact pick only when the
     * check returns true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_contact:
                if (PermissionChecker.checkAndRequestPermissions(getActivity(),
                        this,
                        new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS},
                        2
                ))
                    ContactsHelper.pickContact(this);
        }
    }

    /**
     * Populates the contact list view.
     */
    public void populateContacts(Loader loader, Cursor data) {
        // A null cursor leaves the rows unchanged.
        if (data != null) {
            contacts.clear();
            while (data.moveToNext()) {
                String photoUri = data.getString(data.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
                // The id is read as an int and widened to long.
                long id = data.getInt(data.getColumnIndex(ContactsContract.Contacts._ID));
                String lookupKey = data.getString(data.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
                String name = data.getString(data.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String customRingtone = data.getString(data.getColumnIndex(ContactsContract.Contacts.CUSTOM_RINGTONE));
                int sendToVoicemail = data.getInt(data.getColumnIndex(ContactsContract.Contacts.SEND_TO_VOICEMAIL));

                Contact c = new Contact();
                c.setPhotoData(photoUri);
                c.setContactID(id);
                c.setLookupKey(lookupKey);
                c.setName(name);
                c.setCustomRingtone(customRingtone);
                // A send_to_voicemail value of 1 marks the contact as rejected; any other value
                // leaves it unmarked.
                c.setReject(sendToVoicemail == 1);

                contacts.add(c);
            }
            data.close();
            // Destroying loader 0 stops it from watching the provider, which is why onResume and
            // the permission result call restartLoader to load again.
            getLoaderManager().destroyLoader(0);
            adapter.clearContacts();
            adapter.addContacts(contacts);
            // Runs after addContacts so the deferred row index now exists. With the legacy layout,
            // a saved index of 4 is deferred while only the four fixed rows exist, and it is
            // applied here once the contact rows are added.
            if (pendingPick != null) {
                onRingtonePicked(pendingPick);
                pendingPick = null;
            }
        }
    }
}
