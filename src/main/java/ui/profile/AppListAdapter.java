/*
 * List adapter that shows app entries as rows of icon, app name and package name, reusing inflated
 * rows through a view holder kept in each row's tag. updateApps replaces the whole contents, and
 * row ids come from each App's own id, which the adapter reports as stable.
 */
package ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivilia.solberex.R;
import com.brivilia.solberex.model.App;

import java.util.List;

public class AppListAdapter extends ArrayAdapter {

    public AppListAdapter(Context context, int resId) {
        super(context, resId);
        this.context = context;
    }

    /**
     * The list is cleared first, so a null argument leaves the adapter empty rather than keeping
     * the old rows.
     */
    public void updateApps(List items) {
        this.clear();
        if (items != null)
            this.addAll(items);
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        AppViewHolder viewHolder;

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.app_item, parent, false);
            viewHolder = new AppViewHolder();
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.app_image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.app_title);
            viewHolder.resume = (TextView) convertView.findViewById(R.id.app_resume);
            viewHolder.deleteButton = (ImageView) convertView.findViewById(R.id.delete_app);

            // The holder stored in the tag lets recycled rows skip the findViewById lookups on
            // later binds.
            convertView.setTag(viewHolder);
        } else {
            // View already exists
            viewHolder = (AppViewHolder) convertView.getTag();
        }

        viewHolder.icon.setImageDrawable(((App) getItem(position)).getIcon());
        viewHolder.title.setText(((App) getItem(position)).getAppName());
        viewHolder.resume.setText(((App) getItem(position)).getPackageName());

        viewHolder.resume.setPadding(0, 0, 6, 0);
        // The delete icon in the shared row layout is hidden on every bind of this list.
        viewHolder.deleteButton.setVisibility(View.GONE);

        return convertView;

    }

    @Override
    public long getItemId(int position) {
        // Ids come from the App model rather than the position, so they stay with the item when
        // updateApps clears and re-adds the rows.
        return ((App) getItem(position)).getId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    private Context context;

}
