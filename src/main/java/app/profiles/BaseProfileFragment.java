package app.profiles;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.brivilia.solberex.model.DefaultNotification;
import com.brivilia.solberex.model.Profile;

import solberex.listener.NotificationHandler;

import java.util.List;

/**
 * The host activity must implement ProfileHost, and the attaching context must implement
 * NotificationHandler.
 */
public abstract class BaseProfileFragment extends Fragment {
    protected NotificationHandler callback;

    /**
     * Current profile from main activity
     */
    public Profile profile;

    /**
     * Profile lists from main activity
     */
    protected List profileList;
    /**
     * Like profile, these fields are null until onActivityCreated has run.
     */
    protected List scheduleList;
    protected List timerProfileList;
    protected DefaultNotification defaultNotification;
    protected List allProfiles;

    @SuppressWarnings("unchecked")
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Throws ClassCastException if the activity does not implement ProfileHost.
        ProfileHost activity = (ProfileHost)
                getActivity();
        profile = activity.getProfile();
        profileList = activity.getProfileList();
        scheduleList = activity.getScheduleProfiles();
        timerProfileList = activity.getTimerProfiles();
        defaultNotification = activity.getDefaultNotification();
        allProfiles = activity.getAllProfiles();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callback = (NotificationHandler) context;
        } catch (ClassCastException e) {
            // Rethrown with the context's text to show which host is missing NotificationHandler.
            throw new ClassCastException(context.toString() + e);
        }
    }

}
