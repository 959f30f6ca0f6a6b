/*
 * Contract a host activity implements so BaseProfileFragment can read the current profile and its
 * related lists.
 */
package app.profiles;

import com.brivilia.solberex.model.DefaultNotification;
import com.brivilia.solberex.model.Profile;

import java.util.List;

public interface ProfileHost {

    Profile getProfile();

    List getCallItems();

    List getGroups();

    List getContacts();

    DefaultNotification getDefaultNotification();

    List getApps();

}
