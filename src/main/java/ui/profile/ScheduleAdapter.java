/*
 * List adapter for schedules kept in start order: add goes through insertSorted, so each added
 * schedule lands before the first one it starts before. Each row shows a category icon, a title,
 * the start time and optional end time, an HTML description naming the start and end profiles, the
 * active days and an on/off switch. Click, long-click, time and switch listeners are rebuilt on
 * each bind with that row's schedule and position, and profile names are read from
 * ProfileDatabaseHelper each time.
 */
package ui.profile;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.brivilia.solberex.R;
import com.brivilia.solberex.model.Schedule;

import app.scheduler.SchedulerFragment;
import app.scheduler.ScheduleText;
import app.storage.ProfileDatabaseHelper;

import java.util.ArrayList;

public class ScheduleAdapter extends ArrayAdapter {

    public ScheduleAdapter(Context context, ArrayList data, SchedulerFragment listener) {
        super(context, R.layout.schedule_item, data);
        this.context = context;
        this.listener = listener;
        // Both arrays are indexed by schedule.getType(), so a type must be a valid index into
        // each; the icon table has five entries, for types 0 to 4.
        this.categoryNames = context.getResources().getStringArray(R.array.scheduler_category);
        this.categoryIcons = new int[]{
                R.drawable.ic_schedule_category_0,
                R.drawable.ic_schedule_category_1,
                R.drawable.ic_schedule_category_2,
                R.drawable.ic_schedule_category_3,
                R.drawable.ic_schedule_category_4};

        scheduleRepository = ProfileDatabaseHelper.getInstance(this.context);
    }

    Context context;
    private String[] categoryNames;
    private int[] categoryIcons;
    private ProfileDatabaseHelper scheduleRepository;
    SchedulerFragment listener;

    /**
     * HTML naming the start profile, then the end profile and a next-day note when an end is set.
     * The profile lookups use getStartProfileId() and getEndProfileId() as ids.
     */
    private Spanned buildDescription(Schedule schedule) {
        String html = "";
        // Masking off alpha turns the color into a hex RGB string, so an opaque 0xFF202020 gives
        // #202020; toHexString adds no leading zeros, so 0xFF001122 gives #1122.
        String profileNameColor = "#"
                + Integer.toHexString(ContextCompat.getColor(context, android.R.color.primary_text_light) & 0x00FFFFFF);
        html += context.getString(R.string.scheduler_start_description) + " ";
        html += "<font color=\"" + profileNameColor + "\">"
                + this.scheduleRepository.getProfile(schedule.getStartProfileId()).getName() + "</font>";
        // An end profile id of -1 marks a schedule with no end, and only the start profile is
        // named.
        if (schedule.getEndProfileId() != -1) {
            html += " " + context.getString(R.string.scheduler_start_end_description) + " ";
            html += "<font color=\"" + profileNameColor + "\">"
                    + this.scheduleRepository.getProfile(schedule.getEndProfileId()).getName() + "</font>";
            if (ScheduleText.spansMidnight(schedule)) {
                html += " (" + context.getString(R.string.next_day) + ")";
            }
        }
        // From API 24 on, FROM_HTML_MODE_LEGACY gives the same parsing as the one-argument
        // fromHtml used on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            //noinspection deprecation
            return Html.fromHtml(html);
        }
    }

    /**
     * Scans in order and inserts before the first item that the new schedule starts before, or
     * appends when there is none; if it starts before the second item but not the first, it lands
     * at index 1. It calls super.insert and super.add, because this class's add calls back into
     * insertSorted.
     */
    public void insertSorted(Schedule item) {
        boolean isInserted = false;
        for (int i = 0; i < this.getCount(); i++) {
            if (item.startsBefore((Schedule) this.getItem(i))) {
                super.insert(item, i);
                isInserted = true;
                break;
            }
        }
        if (!isInserted) {
            super.add(item);
        }
    }

    /**
     * Linear search that returns the first position whose item id equals scheduleId, or -1 if no
     * item matches.
     */
    public int positionOfId(long scheduleId) {
        for (int i = 0; i < this.getCount(); i++) {
            if (this.getItemId(i) == scheduleId)
                return i;
        }
        return -1;
    }

    /**
     * Builds a new list in display order, so adding or removing entries in it leaves the adapter
     * unchanged, though the Schedule objects are the same ones the adapter holds.
     */
    public ArrayList getSchedules() {
        ArrayList items = new ArrayList();
        for (int i = 0; i < this.getCount(); i++) {
            items.add((Schedule) this.getItem(i));
        }
        return items;
    }

    /**
     * A null item yields -1, the same value positionOfId returns for no match.
     */
    public long getItemId(int position) {
        Schedule schedule = (Schedule) this.getItem(position);
        if (schedule != null) {
            return schedule.getId();
        }
        return -1;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        final ScheduleRowHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.schedule_item, parent, false);
            viewHolder = new ScheduleRowHolder();
            viewHolder.cardView = (CardView) convertView.findViewById(R.id.schedule_card_view);
            viewHolder.categoryIconView = (ImageView) convertView.findViewById(R.id.category_icon);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.category_label);
            viewHolder.startTimeView = (TextView) convertView.findViewById(R.id.start_time);
            viewHolder.separatorView = (TextView) convertView.findViewById(R.id.separator);
            viewHolder.endTimeView = (TextView) convertView.findViewById(R.id.end_time);
            viewHolder.descriptionView = (TextView) convertView.findViewById(R.id.summary);
            viewHolder.datesView = (TextView) convertView.findViewById(R.id.dates);
            viewHolder.switchView = (SwitchCompat) convertView.findViewById(R.id.schedule_state);
            convertView.setTag(viewHolder);
        } else {
            // View already exists
            viewHolder = (ScheduleRowHolder) convertView.getTag();
        }

        // A null item leaves the row's views as they were last bound.
        final Schedule schedule = (Schedule) this.getItem(position);
        if (schedule != null) {
            viewHolder.startTimeView.setText(schedule.formatStartTime());

            // The end time text is set only when an end hour exists; whether it is shown is
            // decided below from the end profile id.
            if (schedule.getEndHour() != -1) {
                viewHolder.endTimeView.setText(schedule.formatEndTime());
            }

            viewHolder.descriptionView.setText(buildDescription(schedule));
            viewHolder.datesView.setText(ScheduleText.describeDays(context, schedule));

            // The old switch listener is removed before setChecked below, so rebinding a recycled
            // row does not fire the listener for the schedule it showed before.
            viewHolder.switchView.setOnCheckedChangeListener(null);
            viewHolder.categoryIconView.setImageDrawable(ContextCompat.getDrawable(context, this.categoryIcons[schedule.getType()]));

            // A null or empty name falls back to the category name for the schedule's type.
            if (schedule.getName() != null && !schedule.getName().equals("")) {
                viewHolder.titleView.setText(schedule.getName());
            } else {
                viewHolder.titleView.setText(this.categoryNames[schedule.getType()]);
            }

            if (schedule.getEndProfileId() == -1) {
                viewHolder.separatorView.setVisibility(View.GONE);
                viewHolder.endTimeView.setVisibility(View.GONE);
            } else {
                viewHolder.separatorView.setVisibility(View.VISIBLE);
                viewHolder.endTimeView.setVisibility(View.VISIBLE);
            }

            // Any repeat value other than 1 is reset to 0 on the model itself, and the card is
            // drawn at half opacity to show it is off.
            if (schedule.getRepeat() == 1) {
                viewHolder.switchView.setChecked(true);
                viewHolder.cardView.setAlpha(1f);
            } else {
                schedule.setRepeat(0);
                viewHolder.switchView.setChecked(false);
                viewHolder.cardView.setAlpha(0.5f);
            }

            // New listeners are attached on every bind so they hold this row's schedule and
            // position, not those of the row the view was recycled from.
            viewHolder.startTimeView.setOnClickListener(new ScheduleStartClickListener(this, schedule, position));
            viewHolder.endTimeView.setOnClickListener(new ScheduleEndClickListener(this, schedule, position));
            viewHolder.switchView.setOnCheckedChangeListener(new ScheduleCheckedListener(this, schedule, viewHolder));
            viewHolder.cardView.setOnLongClickListener(new ScheduleLongClickListener(this, position));
            viewHolder.cardView.setOnClickListener(new ScheduleClickListener(this, schedule));
        }
        return convertView;
    }

    /**
     * add goes through insertSorted to keep each addition in start order; insert and addAll are
     * not overridden here.
     */
    @Override
    public void add(Object object) {
        insertSorted((Schedule) object);
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
