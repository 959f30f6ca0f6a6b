/*
 * Base for fragments that edit one profile, reading their data from the host activity. onAttach
 * stores the host context as the NotificationHandler callback. onActivityCreated then pulls the
 * profile, call items, contacts, groups, default notification and apps from the host, which must
 * implement ProfileHost. Subclasses see these fields filled only after onActivityCreated has run.
 */
package app.profiles;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivilia.solberex.model.DefaultNotification;
import com.brivilia.solberex.model.Profile;

import solberex.listener.NotificationHandler;

import java.util.List;

public abstract class BaseProfileFragment extends Fragment {
    protected NotificationHandler callback;

    /**
     * Current profile from main activity
     */
    public Profile profile;

    /**
     * Call items from the host activity
     */
    protected List callItems;
    protected List contacts;
    protected List groups;
    protected DefaultNotification defaultNotification;
    protected List apps;

    /**
     * The host's lists are raw List types, hence the suppressed unchecked warning.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException when the host activity does not implement ProfileHost.
        ProfileHost activity = (ProfileHost)
                getActivity();
        profile = activity.getProfile();
        callItems = activity.getCallItems();
        contacts = activity.getContacts();
        groups = activity.getGroups();
        defaultNotification = activity.getDefaultNotification();
        apps = activity.getApps();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a NotificationHandler fails here; the rethrown exception's
            // message joins the context's string with the original exception.
            callback = (NotificationHandler) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + e);
        }
    }

}
