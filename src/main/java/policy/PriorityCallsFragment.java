/*
 * Builds the priority calls screen from call items, an optional groups section and a contact
 * exceptions section, all held by one CallListAdapter. onCreateView finds the list view first, and
 * onActivityCreated then creates and fills the adapter. Contact and ringtone picks go out as
 * activity requests and return through onActivityResult, while pendingPosition remembers which row
 * the ringtone is for, even across recreation. On detach, the adapter's three lists go to the
 * callback for merging.
 */
package policy;

import android.app.Activity;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import ui.profile.CallListAdapter;

import com.brivilia.solberex.R;
import com.brivilia.solberex.model.CallItem;
import com.brivilia.solberex.model.Contact;
import com.brivilia.solberex.model.TitledListRow;

import java.util.ArrayList;
import java.util.List;

import app.profiles.BaseProfileFragment;
import app.calls.ContactsHelper;
import solberex.listener.SubtitleProvider;
import ringtone.picker.RingtoneHelper;
import ringtone.picker.RingtoneSelection;

public class PriorityCallsFragment extends BaseProfileFragment implements View.OnClickListener, SubtitleProvider {

    private ListView listView;
    private RingtoneHelper ringtonePicker;
    /**
     * Row waiting for a ringtone pick result, or -1 when none; it is saved in onSaveInstanceState
     * and restored in onActivityCreated.
     */
    private int pendingPosition = -1;

    /**
     * Package-visible so the long-click listener can read row view types.
     */
    CallListAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private void scrollToContact(Contact contact) {
        // insertContactSorted returns the row index where the new contact landed, and the list
        // scrolls to that row.
        int position = adapter.insertContactSorted(contact);
        listView.smoothScrollToPosition(position);
    }

    /**
     * The exceptions header is added even with no contacts; a null contacts list becomes an empty
     * list first.
     */
    private void addExceptionGroup() {

        TitledListRow item = new TitledListRow(getString(R.string.contact_exception));
        item.setItemId(-101L);
        adapter.addHeader(item);

        if (contacts == null) {
            contacts = new ArrayList<>();
        }
        ContactsHelper contactsHelper = new ContactsHelper(getActivity());

        // The list is loaded and sorted in place, then pruned by removeMissingContacts, before the
        // adapter receives it.
        contactsHelper.loadAndSortContacts(contacts);
        contactsHelper.removeMissingContacts(contacts);

        adapter.addItems(contacts);
    }

    /**
     * Call item rows go in first; the groups header appears only when the merged group list is
     * non-empty.
     */
    private void addGoogleGroups() {

        adapter.addItems(callItems);


        ContactsHelper contactsHelper = new ContactsHelper(getActivity());
        // The merged result replaces the groups field; a null or empty result leaves out both the
        // groups header and its rows.
        groups = contactsHelper.mergeGroupSettings(groups);

        if (groups != null && groups.size() > 0) {
            TitledListRow item = new TitledListRow(getString(R.string.google_groups));
            item.setItemId(-100L);
            adapter.addHeader(item);
            adapter.addItems(groups);
        }
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ringtonePicker = new RingtoneHelper(getActivity());

        if (savedInstanceState != null) {
            // Restores the pending ringtone row so that a pick result arriving after recreation
            // still updates the right item.
            pendingPosition = savedInstanceState.getInt("lastPositionRingtonePicker", -1);
        }

        adapter = new CallListAdapter(this, getActivity(), profile);
        adapter.setMode(1);
        adapter.setListView(listView);
        // This order fixes the row layout: call items, then groups, then the exceptions header and
        // contacts.
        addGoogleGroups();
        addExceptionGroup();

        listView.setAdapter(adapter);
        getActivity().findViewById(R.id.add_contact).setOnClickListener(this);

        // The long-click listener keeps this fragment so it can reach the adapter when deciding
        // whether a row can be deleted.
        listView.setOnItemLongClickListener(new ContactLongClickListener(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Request code 1 is the one pickRingtone passes to the picker; the chosen URI is
                // stored on the pending row as a string.
                case 1:
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
                    if (uri != null) {
                        CallItem callItem = (CallItem) adapter.getItem(pendingPosition);
                        callItem.setCustomRingtone(uri.toString());
                        adapter.notifyDataSetChanged();
                    }
                    // Cleared even when no URI came back, so an old position is not reused.
                    pendingPosition = -1;
                    break;
                case 1001:
                    Uri contactData = data.getData();
                    if (contactData != null) {
                        Pair<String, String> lookupPair = ContactsHelper.getContactLookupPair(getActivity(), contactData);
                        if (lookupPair != null) {

                            final String lookupKey = lookupPair.first;

                            final String contactId = lookupPair.second;

                            // The id string from the lookup pair is parsed to a long. A new
                            // exception contact starts with volume -1, vibrate off and reject off
                            // before it is inserted in sorted order.
                            Contact contact = new Contact(Long.valueOf(contactId));
                            contact.setVolume(-1);
                            contact.setVibrate(false);
                            contact.setReject(false);
                            contact.setLookupKey(lookupKey);

                            scrollToContact(contact);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_contact:
                ContactsHelper.pickContact(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.priority_calls_fragment, container, false);
        listView = view.findViewById(R.id.calls_list);
        return view;
    }

    @Override
    public void onDetach() {
        // Hands the adapter's call items, contacts and group contacts to the callback, in that
        // order, before detaching.
        callback.mergeLists(getPriorityList(),
                getExceptionList(),
                getGroupList());

        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save ringtone picker state
        outState.putInt("lastPositionRingtonePicker", pendingPosition);
    }

    public void pickRingtone(int position) {
        RingtoneSelection selection = new RingtoneSelection(getActivity());
        CallItem item = (CallItem) adapter.getItem(position);
        String uriStr = item.getCustomRingtone();
        // A row with no custom ringtone opens the picker on the system default ringtone.
        Uri uri = uriStr == null ? Settings.System.DEFAULT_RINGTONE_URI : Uri.parse(uriStr);
        selection.setUri(uri);
        // Set before launching so onActivityResult knows which row to update.
        pendingPosition = position;
        ringtonePicker.launchPicker(this, selection, 1,
                getString(R.string.ringtone_picker), false, false);
    }

    @Override
    public int getSubtitleRes() {
        return R.string.priority_calls;
    }

    public List getPriorityList() {
        return adapter.getCallItems();
    }

    public List getExceptionList() {
        return adapter.getContacts();
    }

    public List getGroupList() {
        return adapter.getGroupContacts();
    }
}
