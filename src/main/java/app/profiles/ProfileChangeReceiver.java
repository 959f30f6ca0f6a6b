/*
 * Broadcast receiver that refreshes a ProfilesFragment's activation text and profile list whenever
 * it receives an intent.
 */
package app.profiles;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by ProfilesFragment while it is resumed: a changed or newly applied profile redraws
 * the activation text and the rows, so the active row is marked.
 */
class ProfileChangeReceiver extends BroadcastReceiver {
    final ProfilesFragment fragment;

    ProfileChangeReceiver(ProfilesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Text first, then the rows, both drawn from the fragment's current state; the intent's
        // content is not read.
        fragment.updateActivationText();
        fragment.profileAdapter.notifyDataSetChanged();
    }
}
