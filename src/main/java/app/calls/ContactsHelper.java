/*
 * Bridges the Android contacts provider and the per-profile settings kept in ProfileDatabaseHelper
 * for call handling. It resolves phone numbers to Contact objects, refreshes stored contacts,
 * lists contact groups, and writes ringtone and send-to-voicemail flags back to the provider.
 * Saved settings are keyed by contact lookup key or group id. Methods here join those rows with
 * live provider data and delete saved rows whose contact or group has gone. Static methods take a
 * Context per call, while instance methods use the Context given at construction, and each method
 * closes the cursors it opens.
 */
package app.calls;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.Data;
import android.util.Pair;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.storage.ProfileDatabaseHelper;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.CallItem;
import com.brivilia.solberex.model.Contact;
import com.brivilia.solberex.model.GroupContact;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class ContactsHelper 
{    	
	/**
	 * Context for the instance methods' queries and database access; the static methods do not use
	 * it.
	 */
	private Context con;

	public ContactsHelper(Context contx) {
		con = contx;
	}

	/**
	 * Resolves a number through PhoneLookup and reads only the first match, returning a Contact
	 * with just its lookup key, custom ringtone and reject flag set, or null when nothing matches
	 * or the query returns no cursor.
	 */
	private static Contact findContactByNumber(Context con,String number) {
		Uri contactsUri = Uri.withAppendedPath( ContactsContract.PhoneLookup.CONTENT_FILTER_URI,  Uri.encode(number) );
        Cursor contactLookup = con.getContentResolver().query( contactsUri, new String[] { ContactsContract.PhoneLookup.LOOKUP_KEY, 
        		ContactsContract.PhoneLookup.CUSTOM_RINGTONE, ContactsContract.PhoneLookup.SEND_TO_VOICEMAIL },
                null, null, null );
        if (contactLookup != null) {	  
            try { 	            
                if( contactLookup.getCount() > 0) {  
                    contactLookup.moveToFirst();  
                    String lookupKey = contactLookup.getString(contactLookup.getColumnIndex( ContactsContract.PhoneLookup.LOOKUP_KEY));  	            	  
                    String ringtone = contactLookup.getString(contactLookup.getColumnIndex( ContactsContract.PhoneLookup.CUSTOM_RINGTONE));
                    // SEND_TO_VOICEMAIL comes back as an integer, and only 1 maps to reject=true.
                    int reject = contactLookup.getInt(contactLookup.getColumnIndex( ContactsContract.PhoneLookup.SEND_TO_VOICEMAIL));
                    Contact contact = new Contact();
                    contact.setLookupKey(lookupKey);
                    contact.setCustomRingtone(ringtone);
                    contact.setReject(reject==1);                            
                    return contact;
                }                    
            } finally {    	    	
    	    	if (contactLookup != null) {
    	            contactLookup.close();
    	        }
            }  
        }
        return null;
	}

	/**
	 * Joins the provider contact for the number with its saved settings for the given profile. It
	 * returns null both when the number matches no contact and when the profile has no saved row
	 * for it, so a non-null result means the contact is configured for that profile.
	 */
	public static Contact loadContactProfile(Context con, String number, long profileId){
		Contact c = findContactByNumber(con, number);
		if (c ==null) return null;
		ProfileDatabaseHelper mDbHelper = ProfileDatabaseHelper.getInstance(con);
		Contact db_c = mDbHelper.getContactByLookupKey(c.getLookupKey(), profileId);
		if (db_c !=null){
			c.setVolume(db_c.getVolume());
			c.setVibrate(db_c.isVibrate());
			// A saved ringtone overrides the provider's, and a null saved ringtone keeps the
			// provider value.
			if (db_c.getCustomRingtone()!=null)
				c.setCustomRingtone(db_c.getCustomRingtone());			
		}else{
			return null;
		}
		return c;
	}

	/**
	 * Turns a picked contact Uri into a Pair of (lookup key, contact id as a string), taking the
	 * id from the Uri's last path segment. On an empty or failed query it shows a long toast and
	 * returns null.
	 */
	public static Pair getContactLookupPair(Context con, Uri contactData) {
		Cursor c =  con.getContentResolver().query(contactData, null, null, null, null);
		if(c!=null && c.moveToFirst()) {
			String lookupKey = c.getString(c.getColumnIndex( ContactsContract.Contacts.LOOKUP_KEY ));
			c.close();
			String contactID = contactData.getLastPathSegment();
			return new Pair(lookupKey, contactID);
		}else{
			if (c != null) c.close();
			SolbeRexApp.showToastWithDuration(con.getString(R.string.problem_loading_contacts),Toast.LENGTH_LONG);
			return null;
		}
	}
	
	/**
	 * Returns the first favourites group that has at least one member, flagged as favourite, or
	 * null when none qualifies; only the first cursor row is read.
	 */
	public static GroupContact getFavouriteGroup(Context con){
		String[] projection = new String[] {
	             ContactsContract.Groups._ID,
	             ContactsContract.Groups.TITLE,
	             ContactsContract.Groups.SUMMARY_COUNT
        };
        String selection = ContactsContract.Groups.FAVORITES + "=1";
        String orderBy = null;
        // SUMMARY_COUNT>0 drops empty groups, so an empty favourites group yields null.
        selection +=" AND "+ContactsContract.Groups.SUMMARY_COUNT+">0";
        Cursor cursor = con.getContentResolver().query(ContactsContract.Groups.CONTENT_SUMMARY_URI, projection, selection, null, orderBy);
        GroupContact gc = null;        
        if(cursor!=null && cursor.moveToFirst()) {
        	int groupID = cursor.getInt(cursor.getColumnIndex( ContactsContract.Groups._ID));
        	String title = cursor.getString(cursor.getColumnIndex( ContactsContract.Groups.TITLE));
        	int contactsCount = cursor.getInt(cursor.getColumnIndex( ContactsContract.Groups.SUMMARY_COUNT));            		
    		gc = new GroupContact(groupID,title,contactsCount);
    		gc.setFavourite(true);
    		cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }
        return gc;
     }
    
    /**
     * Builds the selectable group list with the favourites group first when present, then the
     * other groups sorted by title. The list is never null but may be empty.
     */
    public static List getGroupContacts(Context con){
        List resultList = new ArrayList<GroupContact>();
        GroupContact favouriteGroup = getFavouriteGroup(con);
        if (favouriteGroup!=null) resultList.add(favouriteGroup);
        String[] projection = new String[] {
             ContactsContract.Groups._ID,
             ContactsContract.Groups.SYSTEM_ID,
             ContactsContract.Groups.TITLE,
             ContactsContract.Groups.SUMMARY_COUNT,
             ContactsContract.Groups.GROUP_VISIBLE,
             ContactsContract.Groups.FAVORITES
        };
        // Excludes the group titled 'My Contacts', favourites (already added above), groups
        // without an account name, empty groups and deleted ones, and keeps a single fixed account
        // type.
        String selection = ContactsContract.Groups.TITLE+"!='My Contacts' AND "+ContactsContract.Groups.ACCOUNT_TYPE+" = \'com.google\' AND "+ContactsContract.Groups.FAVORITES+"=0 AND "+ContactsContract.Groups.ACCOUNT_NAME+" NOT NULL AND "+ContactsContract.Groups.SUMMARY_COUNT+">0 AND "+ContactsContract.Groups.DELETED+"=0";
        String orderBy = ContactsContract.Groups.TITLE;
        
        Cursor cursor = con.getContentResolver().query(ContactsContract.Groups.CONTENT_SUMMARY_URI, projection, selection, null, orderBy);
        if(cursor!=null) {
            while(cursor.moveToNext()) {
            	long groupID = cursor.getLong(cursor.getColumnIndex( ContactsContract.Groups._ID));
            	String title = cursor.getString(cursor.getColumnIndex( ContactsContract.Groups.TITLE));
            	int contactsCount = cursor.getInt(cursor.getColumnIndex( ContactsContract.Groups.SUMMARY_COUNT));            		
            	resultList.add(new GroupContact(groupID,title,contactsCount));
            }
            cursor.close();
        }
        return resultList;
    }
    
    /**
     * Finds which of the profile's saved groups the contact belongs to. It returns null early when
     * the profile has no saved groups, without querying the provider. For memberships in groups 5
     * and 9 with both saved, whichever membership row the cursor yields first decides the result.
     */
    public static GroupContact findGroupForContact(Context con,String lookupKey, long profileId) {
    	ProfileDatabaseHelper mDbHelper = ProfileDatabaseHelper.getInstance(con);
    	List<GroupContact> lContacts = mDbHelper.getGroupContactsForProfile(profileId);
    	if (lContacts.size()==0) return null;
    	
    	// Selects the contact's GroupMembership data rows, each carrying one group row id.
    	Cursor groupCursor = con.getContentResolver().query(
				Data.CONTENT_URI,
				new String[] {Data.CONTACT_ID, GroupMembership.GROUP_ROW_ID},
                Data.MIMETYPE + "=? AND " + Data.LOOKUP_KEY + "=?",
                new String[] { GroupMembership.CONTENT_ITEM_TYPE, lookupKey }, null
			);
        if (groupCursor!=null){        	     
	        while (groupCursor.moveToNext()) {
	        	long contactGroup = groupCursor.getLong(groupCursor.getColumnIndex(GroupMembership.GROUP_ROW_ID));
	        	for (int i=0;i< lContacts.size();i++) {	        		
	        		GroupContact gc = lContacts.get(i);
	        		if (gc.getGroupId()==contactGroup){
	        			// Closed here because returning from inside the loop skips the close
	        			// further down.
	        			groupCursor.close();
	        			return gc;
	        		}
	        	}
	        }
            groupCursor.close();
        }
        return null;
    }
	    
    /**
     * Public counterpart of findContactByNumber with the same result: a Contact holding only
     * lookup key, ringtone and reject flag for the first match, or null.
     */
    public static Contact findContactByPhone(Context cont, String number){
        Uri contactsUri = Uri.withAppendedPath( ContactsContract.PhoneLookup.CONTENT_FILTER_URI,  Uri.encode(number) );
        if (contactsUri==null) return null;
        Cursor contactLookup = cont.getContentResolver().query( 
        		contactsUri, 
        		new String[] { ContactsContract.PhoneLookup.HAS_PHONE_NUMBER, ContactsContract.PhoneLookup.LOOKUP_KEY, 
        		ContactsContract.PhoneLookup.CUSTOM_RINGTONE,ContactsContract.PhoneLookup.SEND_TO_VOICEMAIL },
                null, null, null );
           
        try 
        { 	            
            if( contactLookup != null && contactLookup.getCount() > 0) {  
                contactLookup.moveToFirst();            	            	  
                String lookupKey = contactLookup.getString(contactLookup.getColumnIndex( ContactsContract.PhoneLookup.LOOKUP_KEY));  	            	  
                String ringtone = contactLookup.getString(contactLookup.getColumnIndex( ContactsContract.PhoneLookup.CUSTOM_RINGTONE));
                int reject = contactLookup.getInt(contactLookup.getColumnIndex( ContactsContract.PhoneLookup.SEND_TO_VOICEMAIL));
                Contact contact = new Contact();
                contact.setLookupKey(lookupKey);
                contact.setCustomRingtone(ringtone);
                contact.setReject(reject==1);                            
                return contact;
            }                    
        } finally {    	    	
	    	if (contactLookup != null) {
	            contactLookup.close();
	        }
        }  		    							
		return null;		
    }
    
    /**
     * Reloads the name and photo thumbnail of a stored contact, plus its ringtone and reject flag
     * when all is true. The contact is resolved from its lookup key together with its last known
     * id, because the provider may assign it a new id. A changed id is saved to the profile
     * database.
     */
    public static void refreshContact(Context cont, Contact contact, boolean all) {
    	String photo_uri;
    	Long newContactID;
    	Uri contactUri = ContactsContract.Contacts.lookupContact(cont.getContentResolver(),
    			ContactsContract.Contacts.getLookupUri(contact.getContactID(), contact.getLookupKey()));
    	// When resolution fails, the name becomes a marker string, a toast is shown, and nothing
    	// else is updated.
    	if (contactUri==null){
    		contact.setName("@Null");
            //Contact unavailable anymore
    		SolbeRexApp.showToast(cont.getString(R.string.problem_loading_contacts)); 
    		return;
    	}else{
    		// The resolved Uri ends with the current id: if it ends in 42 while the stored id is
    		// 17, the contact takes id 42 and is saved.
    		newContactID = Long.valueOf(contactUri.getLastPathSegment());
    		if (newContactID.longValue()!=contact.getContactID()){
    			contact.setContactID(newContactID);
    			ProfileDatabaseHelper mDbHelper = ProfileDatabaseHelper.getInstance(SolbeRexApp.getAppContext());
    			mDbHelper.saveContact(contact);
    		}
    	}
        Cursor phoneLookup = cont.getContentResolver().query( 
        		contactUri, 
        		new String[] { ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                		ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                		ContactsContract.CommonDataKinds.Phone.CUSTOM_RINGTONE,
                		ContactsContract.CommonDataKinds.Phone.SEND_TO_VOICEMAIL
                },
                ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY+"=?",
                new String[] { String.valueOf( contact.getLookupKey() ) }, null );
        // Set before reading, so this marker remains as the name when the query returns no row or
        // no cursor.
        contact.setName("@Deleted contact");
        if (phoneLookup!=null) {
        	if(phoneLookup.moveToFirst()) { 
        		photo_uri = phoneLookup.getString(phoneLookup.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
        		contact.setName(phoneLookup.getString(phoneLookup.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
        		contact.setPhotoData(photo_uri);
        		// loadAndSortContacts passes all=false, which leaves ringtone and reject
        		// untouched.
        		if (all){
	                int sendToVoicemail = phoneLookup.getInt(phoneLookup.getColumnIndex(ContactsContract.PhoneLookup.SEND_TO_VOICEMAIL));             
	                String ringtone = phoneLookup.getString(phoneLookup.getColumnIndex(ContactsContract.PhoneLookup.CUSTOM_RINGTONE));        		
	        		contact.setCustomRingtone(ringtone);
	                contact.setReject(sendToVoicemail==1);
        		}
        	}	
        	phoneLookup.close();  			
        }
    }
    
    /**
     * Decodes a bitmap from a content Uri string. It returns null when the Uri cannot be opened or
     * gives no file descriptor. The descriptor is closed in finally after decoding has run, and
     * close failures are ignored.
     */
    public static Bitmap loadContactPhoto(Context contx, String path) {
    	AssetFileDescriptor afd = null;
		try {
			Uri uri = Uri.parse(path);
	        afd = contx.getContentResolver().openAssetFileDescriptor(uri, "r");
	        FileDescriptor fileDescriptor = afd.getFileDescriptor();
	        if (fileDescriptor != null) {
	            return BitmapFactory.decodeFileDescriptor(fileDescriptor, null, null);
	        }
		} catch (FileNotFoundException ignore) {		
		} finally {
			try {
		        if (afd!=null) afd.close();
			} catch (IOException ignore) {
			} 
		}
		return null;
	}
    
    /**
     * Starts an ACTION_PICK for Phone.CONTENT_TYPE entries with request code 1001, so the result
     * reaches the fragment's onActivityResult under that code.
     */
    public static void pickContact(Fragment fragment) {     
		Intent contact = new Intent(Intent.ACTION_PICK,
			ContactsContract.Contacts.CONTENT_URI);
		contact.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		fragment.startActivityForResult(contact, 1001);
	}

    /**
     * Drops contacts whose lookup key no longer exists in the provider, and deletes their saved
     * row when it has a database id above 0. Walking from the end means removing index i never
     * shifts entries still to be checked. A null cursor leaves that contact in place.
     */
    public void removeMissingContacts(List contacts)
    {
        int size = contacts.size() - 1;
        for(int i = size; i >= 0; i--)
        {
            // "lookup" is the column name behind Contacts.LOOKUP_KEY.
            Cursor c = con.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, new String[] {
                ContactsContract.Contacts.LOOKUP_KEY
            }, "lookup=?", new String[] {
                ((Contact)contacts.get(i)).getLookupKey()
            }, null);
            if(c != null)
            {
                if(c.getCount() <= 0)
                {
                    if(((Contact)contacts.get(i)).getId() > 0L)
                        ProfileDatabaseHelper.getInstance(con).deleteContact(((Contact)contacts.get(i)).getId());
                    contacts.remove(i);
                }
                c.close();
            }
        }
    }

    /**
     * Returns freshly loaded provider groups with saved settings (id, profile, volume, vibrate,
     * ringtone) copied from groupContacts by matching group id. Saved groups that no longer appear
     * are deleted from the database when their id is above 0. Loaded groups without a saved match
     * keep their constructor values, and a null groupContacts returns the loaded list as is.
     */
    public List mergeGroupSettings(List groupContacts)
    {
        ProfileDatabaseHelper mDbHelper = ProfileDatabaseHelper.getInstance(con);
        List loadedGroupContacts = getGroupContacts(con);
        if(groupContacts != null)
        {
            Iterator iterator = groupContacts.iterator();
            while(iterator.hasNext()) 
            {
                CallItem sContact = (GroupContact)iterator.next();
                boolean groupExists = false;
                int i = 0;
                // Linear scan costing saved × loaded comparisons in total; the first loaded group
                // with the same id wins.
                do
                {
                    if(i >= loadedGroupContacts.size())
                        break;
                    if(((GroupContact)loadedGroupContacts.get(i)).getGroupId() == sContact.getGroupId())
                    {
                        GroupContact sgContact = (GroupContact)loadedGroupContacts.get(i);
                        sgContact.setId(sContact.getId());
                        sgContact.setProfileID(sContact.getProfileID());
                        sgContact.setVolume(sContact.getVolume());
                        sgContact.setVibrate(sContact.isVibrate());
                        sgContact.setCustomRingtone(sContact.getCustomRingtone());
                        groupExists = true;
                        break;
                    }
                    i++;
                } while(true);
                if(!groupExists && sContact.getId() > 0L)
                    mDbHelper.deleteGroupContact(sContact.getId());
            }
        }
        return loadedGroupContacts;
    }

    /**
     * Refreshes each contact's name and photo, but not its ringtone or reject flag, then sorts the
     * list in place by name with a Collator for the current locale.
     */
    public void loadAndSortContacts(List contacts)
    {
        Contact sContact;
        // The refresh sits in the for update clause, so it runs right after each element is
        // fetched.
        for(Iterator iterator = contacts.iterator(); iterator.hasNext(); refreshContact(con, sContact, false))
            sContact = (Contact)iterator.next();

        Locale currentLocale = con.getResources().getConfiguration().locale;
        Collator localeCollator = Collator.getInstance(currentLocale);
        Collections.sort(contacts, new ContactNameComparator(this, localeCollator));
    }

    /**
     * Writes send_to_voicemail for the contact's lookup key through a one-operation batch. The
     * value is "1" only when forceReject is false and contact.isReject() is true, so
     * forceReject=true always writes "0".
     */
    public void updateRejectCalls(Contact contact, boolean forceReject)
    {
        ArrayList operations = new ArrayList();
        String where = "lookup=?";
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Contacts.CONTENT_URI);
        builder.withSelection(where, new String[] {
            String.valueOf(contact.getLookupKey())
        });
        builder.withValue("send_to_voicemail", forceReject || !contact.isReject() ? "0" : "1");
        operations.add(builder.build());
        try
        {
            // Uses the application context, not the one given to the constructor, and drops
            // RemoteException and OperationApplicationException without reporting them.
            SolbeRexApp.getAppContext().getContentResolver().applyBatch("com.android.contacts", operations);
        }
        catch(RemoteException e) { }
        catch(OperationApplicationException e) { }
    }

    /**
     * Writes the contact's custom ringtone, or null when reset is true, which removes the custom
     * ringtone; failures are dropped just as in updateRejectCalls.
     */
    public void updateCustomRingtone(Contact contact, boolean reset)
    {
        ArrayList operations = new ArrayList();
        String where = "lookup=?";
        ContentProviderOperation.Builder builder = ContentProviderOperation.newUpdate(ContactsContract.Contacts.CONTENT_URI);
        builder.withSelection(where, new String[] {
            String.valueOf(contact.getLookupKey())
        });
        builder.withValue("custom_ringtone", reset ? null : contact.getCustomRingtone());
        operations.add(builder.build());
        try
        {
            SolbeRexApp.getAppContext().getContentResolver().applyBatch("com.android.contacts", operations);
        }
        catch(RemoteException e) { }
        catch(OperationApplicationException e) { }
    }

}
