/*
 * Shows one profile's per-app overrides as an expandable list. A collapsed row summarises an app's
 * volume, tone and vibration, and its expanded row holds buttons that toggle settings or open
 * dialogs. The ring-volume and vibrate-pattern dialogs are built once in the constructor and
 * shared by all rows, whose click listeners get this adapter, the App and the holder. insertSorted
 * keeps App rows in name order and refuses a package that is already listed, and getItemId keys
 * those rows by package name. The adapter must be constructed with an Activity as its context.
 */
package ui.profile;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;

import com.brivilia.solberex.SolbeRexApp;
import com.brivilia.solberex.R;
import com.brivilia.solberex.model.App;
import com.brivilia.solberex.model.Profile;
import com.brivilia.solberex.model.TitledListRow;
import expandable.ItemListAdapter;
import ringtone.picker.RingtoneHelper;
import app.ui.VolumeDialogs;

import java.util.ArrayList;
import java.util.List;

/**
 * Expandable list of per-app overrides for one profile. Rows are headers (view type 0) or App
 * items (view type 1), and only App rows expand.
 */
public class PriorityAppListAdapter extends ItemListAdapter {

    /**
     * Created once by createDialogs and reused for every app.
     */
    AlertDialog vibrateDialog;
    AlertDialog ringDialog;

    /**
     * Must be an Activity, because createDialogs casts it.
     */
    Context context;
    androidx.fragment.app.Fragment fragment;
    /**
     * Supplies the inherited volume for App rows whose volume is -1.
     */
    Profile profile;
    /**
     * Decides whether rows that inherit the volume show the profile's notification volume or its
     * ring volume. It is set once, in the constructor.
     */
    boolean notifVolume = false;

    /**
     * Turns an app's tone URI into the title shown in its volume summary.
     */
    private RingtoneHelper ringtoneResolver;
    /**
     * Indexed by App.getVibratePattern to name a custom pattern.
     */
    private String[] vibratePatterns;

    // One item type for App, one for the header.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Ids come from getItemId, which keys App rows by package name, so an id stays the same when
     * rows are reordered.
     */
    public boolean hasStableIds() {
        return true;
    }

    // Return a 0 for the header, 1 for the item.
    public int getItemViewType(int position) {
        // Every row must be a ListItem, either a header or an App, or this cast throws.
        ListItem item = (ListItem) getItem(position);

        // The modulo keeps any non-negative view type inside 0..1, as the list view requires. For
        // example, type 3 maps to 1.
        return item.getViewType() % getViewTypeCount();
    }

    public boolean isEnabled(int position) {
        // Returning false makes the list ignore taps and selection on header rows.
        return getItemViewType(position) != 0; // HEADERS ARE DIVIDERS
    }

    // Construct the adapter.
    public PriorityAppListAdapter(androidx.fragment.app.Fragment fragment, Context context, Profile profile) {
        super(context);
        this.fragment = fragment;
        this.context = context;
        this.profile = profile;
        // Dialogs are built only after context is assigned, because createDialogs casts it to an
        // Activity. The adapter must therefore be created with an Activity context.
        createDialogs();
        ringtoneResolver = new RingtoneHelper(this.context);
        vibratePatterns = this.context.getResources().getStringArray(R.array.vibrate_pattern);
        // Read only here, so a change to the unlinked setting shows up only in an adapter built
        // afterwards.
        if (SolbeRexApp.isNotificationVolumeUnlinked()) notifVolume = true;
    }


    // Get the item view for a specific position, convertView is recycled view.
    @Override
    public View getTitleView(final int position, View convertView, ViewGroup parent) {
        // Prepare the ViewHolder.
        final AppItemHolder holder;

        // this view has NOT been used and is null.
        if (convertView == null) {
            // Service to instantiate layouts from XML.
            LayoutInflater inflater = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE));
            // One holder class serves both layouts. A header fills only headerView, and an app row
            // fills the icon, the title and the two summaries.
            holder = new AppItemHolder(this);
            int typeView = getItemViewType(position);

            // getItemViewType returns only 0 or 1, so one case always runs and convertView is
            // never left null.
            switch (typeView) {
                case 0:
                    // Get the header layout.
                    convertView = inflater.inflate(R.layout.header, parent, false);
                    // Get a reference to the headline TextView in the header layout.
                    holder.headerView = convertView.findViewById(R.id.header_text);
                    // Storing the holder as the tag lets a recycled view skip findViewById.
                    convertView.setTag(holder);
                    break;
                case 1:
                    // Get the item layout.
                    convertView = inflater.inflate(R.layout.app_item_loader, parent, false);
                    // Get references to the image and TextView in the item layout.
                    holder.icon = convertView.findViewById(R.id.icon);
                    holder.titleView = convertView.findViewById(R.id.title);
                    holder.volumeView = convertView.findViewById(R.id.summary_volume);
                    holder.vibrateView = convertView.findViewById(R.id.summary_vibrate);
                    convertView.setTag(holder);
                    break;
            }

            // This view has been used and not null.
        } else {
            // Reuse the views in the layout.
            // that have not changed.
            holder = (AppItemHolder) convertView.getTag();
        }

        // Set the values of the views in the layout for our item and header.
        int typeView = getItemViewType(position);

        // Every field is rewritten on each bind, because a recycled view still holds the text of
        // the row it showed last.
        switch (typeView) {
            case 0:
                TitledListRow item = (TitledListRow) getItem(position);
                holder.headerView.setText(item.getTitle());
                break;
            case 1:
                App app = (App) getItem(position);
                holder.icon.setImageDrawable(app.getIcon());
                // The app name, followed by the screen_off text in brackets when the app turns the
                // screen off.
                holder.titleView.setText(app.getAppName() + (app.isScreenOff() ? " (" + context.getString(R.string.screen_off) + ")" : ""));
                // A volume of -1 means the app inherits the profile volume. A volume of 0 means
                // silent, and then no tone is shown.
                if (app.getVolume() == -1) {
                    // With notifVolume false and a profile ring volume of 5, the text becomes the
                    // volume label, a space and 5.
                    holder.volumeView.setText(context.getString(R.string.volume) + " " + (notifVolume ? profile.getNotif_vol() : profile.getRing_vol()));
                } else holder.volumeView.setText(context.getString(R.string.volume) + " " + app
                        .getVolume());
                // The default-tone suffix and the custom-tone suffix exclude each other. A null
                // tone with a nonzero volume adds nothing.
                if (app.isDefaultTone() && app.getVolume() != 0) {
                    // A default tone at volume 3 gives the volume label with 3, then " - " and the
                    // default_app_tone text.
                    holder.volumeView.setText(holder.volumeView.getText() + " - " + context.getString(R.string.default_app_tone));
                } else {
                    // Volume 0 hides the tone even when one is stored.
                    if (app.getVolume() != 0 && app.getTone() != null) {
                        Uri uri = Uri.parse(app.getTone());
                        String ringtoneTitle = ringtoneResolver.getTitleOrNone(uri);
                        holder.volumeView.setText(holder.volumeView.getText() + " - " + ringtoneTitle);
                    }
                }

                if (app.isVibrate()) {
                    holder.vibrateView.setText(context.getString(R.string.vibrate));
                } else {
                    holder.vibrateView.setText(context.getString(R.string.no_vibrate));
                }

                // The pattern suffix is added only for apps that vibrate.
                if (app.isVibrate()) {
                    if (app.isDefaultVibrate()) {
                        // A default vibration shows the app_pattern text and skips the array
                        // lookup, so getVibratePattern is not read.
                        holder.vibrateView.setText(holder.vibrateView.getText() + " - " + context.getString(R.string.app_pattern));
                    } else {
                        // getVibratePattern must be a valid index into the vibrate_pattern array,
                        // or this line throws.
                        holder.vibrateView.setText(holder.vibrateView.getText() + " - " + vibratePatterns[app.getVibratePattern()]);
                    }
                }

                // The full stop is added once, here, after all suffixes. This relies on both texts
                // having been reset above.
                holder.volumeView.setText(holder.volumeView.getText() + ".");
                // With volume -1, ring volume 4, no tone, vibration on and pattern 1, the texts
                // end as the volume label with "4." and the vibrate label with " - ",
                // vibratePatterns[1] and ".".
                holder.vibrateView.setText(holder.vibrateView.getText() + ".");
                break;
        }
        return convertView;
    }

    @Override
    public View getExpandedView(final int position, View convertView, ViewGroup parent) {
        // Headers never expand, so they get no expanded view.
        if (getItemViewType(position) != 1) return null;
        final AppItemHolder holder;

        // The expanded layout gets its own holder, filled only with the four buttons.
        if (convertView == null) {
            holder = new AppItemHolder(this);

            convertView = LayoutInflater.from(context).inflate(R.layout.app_item_expand, parent, false);
            holder.volumeButton = convertView.findViewById(R.id.volume);
            holder.vibrateButton = convertView.findViewById(R.id.vibrate);
            holder.moreButton = convertView.findViewById(R.id.more);
            holder.screenOffButton = convertView.findViewById(R.id.screen_off);

            convertView.setTag(holder);
        } else {
            holder = (AppItemHolder) convertView.getTag();
        }
        // This App drives both the icon tints and the listeners below, and any volume other than 0
        // counts as on.
        App app = (App) getItem(position);
        // Listeners are recreated on each bind, so a recycled view acts on the current app and not
        // on the one it last showed.
        VolumeDialogs.tintIconByState(context, app.getVolume() != 0, holder.volumeButton);
        holder.volumeButton.setOnClickListener(new VolumeClickListener(this, app, holder));
        VolumeDialogs.tintIconByState(context, app.isVibrate(), holder.vibrateButton);
        holder.vibrateButton.setOnClickListener(new VibrateClickListener(this, app, holder));
        VolumeDialogs.tintIconByState(context, app.isScreenOff(), holder.screenOffButton);
        holder.screenOffButton.setOnClickListener(new ScreenOffToggleListener(this, app, holder));
        // The more button gets the row position rather than the holder.
        holder.moreButton.setOnClickListener(new AppMoreClickListener(this, app, position));
        return convertView;
    }

    // Add a row to the adapter.
    public int insertSorted(App app) {
        // Duplicates are detected by package name. The index of the existing row is returned and
        // nothing is added.
        if (app.getViewType() == 1) {
            // Check if app is already added.
            for (int i = 0; i < getCount(); i++) {
                // Only App rows are compared, since headers fail the view type test.
                ListItem item = (ListItem) getItem(i);
                if (item.getViewType() == 1) {
                    // An exact, case-sensitive match on the package name.
                    if (((App) item).getPackageName().compareTo(app.getPackageName()) == 0) {
                        SolbeRexApp.showToast(context.getString(R.string.app_duplicated));
                        // The returned index alone does not tell a duplicate from a new insert;
                        // only the toast does.
                        return i;
                    }
                }
            }
        }
        // Not duplicated we add it sorted.
        for (int i = 0; i < getCount(); i++) {
            // Headers are skipped, so a new app never lands before a header that precedes the
            // apps.
            if (((ListItem) getItem(i)).getViewType() == 1) {
                // compareTo is case-sensitive, so upper-case names sort before lower-case ones.
                // With "Chat" at 1 and "Mail" at 2, "Dial" is inserted at 2 and 2 is returned.
                if (app.getAppName().compareTo(((App) getItem(i)).getAppName()) < 0) {
                    insertItem(i, app);
                    return i;
                }
            }
        }
        // No App row sorts after this one, so it is appended, and its index is taken after the
        // add.
        addItem(app);
        return getCount() - 1;
    }

    /**
     * Appends the profile's apps after the header row.
     */
    public void setApps(List apps) {
        // Unlike insertSorted, this neither sorts nor checks for duplicates. insertSorted's scan
        // keeps the list in name order only if these apps already arrive sorted.
        addItems(apps);
    }

    /**
     * Either dialog may be null or hidden, and only a showing dialog is dismissed.
     */
    public void dismissDialogs() {
        if (ringDialog != null && ringDialog.isShowing()) {
            ringDialog.dismiss();
        }
        if (vibrateDialog != null && vibrateDialog.isShowing()) {
            vibrateDialog.dismiss();
        }
    }

    /**
     * Returns a new list that holds only the App rows, in list order. Headers are left out.
     */
    public List getApps() {
        List<App> apps = new ArrayList<>();
        // Reads the backing list directly, so every element must be a ListItem.
        for (ListItem item : (List<ListItem>) super.items) {
            if (item.getViewType() == 1) {
                App app = (App) item;
                apps.add(app);
            }

        }
        return apps;
    }

    @Override
    public long getItemId(int position) {
        // Header ids come from the row itself, and App ids are the hash of the package name.
        if (getItemViewType(position) == 0)
            return ((TitledListRow) getItem(position)).getItemId();
        else return ((App) getItem(position)).getPackageName().hashCode();
    }

    public void removeApp(int position) {
        // Positions that hold a header are ignored, so headers are never removed here.
        if (getItemViewType(position) == 1) {
            // Later rows shift up by one. The redraw rebinds them, so positions captured by row
            // listeners are renewed.
            super.items.remove(position);
            notifyDataSetChanged();
        }
    }

    private void createDialogs() {
        // Throws ClassCastException unless the context is an Activity. Layouts are inflated with
        // no parent, because the dialog supplies its own.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        View ringtoneDialogLayout = inflater.inflate(R.layout.seekbar_dialog, null);
        // Cancelling the ring dialog calls DialogDismissListener with this adapter; the vibrate
        // dialog has no such listener.
        ringDialog = new AlertDialog.Builder(context).setView(ringtoneDialogLayout).setMessage(context.getString(R.string.custom_ring_volume))
                .setOnCancelListener(new DialogDismissListener(this)).create();

        View vibrateDialogLayout = inflater.inflate(R.layout.vibrate_pattern_dialog, null);
        vibrateDialog = new AlertDialog.Builder(context).setView(vibrateDialogLayout).setMessage(context.getString(R.string.custom_vibrate_pattern)).create();
    }

    final void showVibrateDialog(App app) {
        // The dialog is shown before the lookup so that its content view is installed and
        // findViewById can find the radio group.
        vibrateDialog.show();
        RadioGroup radioGroup = vibrateDialog.findViewById(R.id.vibrate_pattern);
        // The listener is detached while the check state is set, so this programmatic change is
        // not reported as a user choice. It is attached again at the end.
        radioGroup.setOnCheckedChangeListener(null);
        // The order of the child radio buttons must match the pattern index. A default vibration
        // leaves nothing checked.
        if (!app.isDefaultVibrate()) {
            ((RadioButton) radioGroup.getChildAt(app.getVibratePattern())).setChecked(true);
        } else {
            // Clears any check left over from the app the dialog showed last.
            radioGroup.clearCheck();
        }
        // A new listener is bound to this app, so a choice applies to the app the dialog was
        // opened for.
        radioGroup.setOnCheckedChangeListener(new VibratePatternListener(this, app));
    }
}
