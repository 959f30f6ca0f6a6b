package solberex.listener;

/**
 * Callback pair signalled when the profile set is loaded or cleared.
 */
public interface ProfileListener {

    void onProfilesLoaded();

    void onProfilesCleared();
}
