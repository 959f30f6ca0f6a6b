/*
 * Callbacks to merge call, contact and group lists, apply a default notification to apps, and show
 * a tagged fragment.
 */
package solberex.listener;

import com.brivilia.solberex.model.DefaultNotification;

import java.util.List;

public interface NotificationHandler {
    void mergeLists(List callItems, List contacts, List groups);

    void applyNotification(DefaultNotification defaultNotification, List apps);

    void showFragment(SubtitleProvider fragment, String tag);
}
