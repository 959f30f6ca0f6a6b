/*
 * Shows the drawables listed in an icon array resource as white-tinted image views, one per array
 * entry. Resource IDs are read once in the constructor, and each bind only sets the image for its
 * position from that list.
 */
package ui.profile;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;

import com.brivilia.solberex.R;

import java.util.ArrayList;

public class IconListAdapter extends BaseAdapter {
    private Context context;
    private ArrayList iconIds;

    public IconListAdapter(Context c) {
        context = c;
        iconIds = loadIconIds();
    }

    public Object getItem(int i) {
        // Rows carry no item object; getItemId gives the position instead.
        return null;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    public long getItemId(int i) {
        return i;
    }

    public int getCount() {
        return iconIds.size();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        if (convertView == null) {
            imageView = new ImageView(context);
            // Padding is set only on newly created views; recycled ones already have it.
            imageView.setPadding(8, 8, 8, 8);
        } else {
            imageView = (ImageView) convertView;
        }
        // Tint is applied on every bind, for new and recycled views alike.
        ImageViewCompat.setImageTintList(imageView, ColorStateList.valueOf(ContextCompat.getColor(context,
                android.R.color.white)));
        imageView.setImageResource((Integer) iconIds.get(position));
        return imageView;
    }

    private ArrayList loadIconIds() {
        ArrayList ids = new ArrayList();

        TypedArray icons = context.getResources().obtainTypedArray(R.array.icons_stat_notify);
        for (int i = 0; i < icons.length(); i++) {
            // Entries that aren't resources are stored as -1.
            ids.add(icons.getResourceId(i, -1));
        }
        // A TypedArray must be recycled after use, so the IDs are copied out first.
        icons.recycle();

        return ids;
    }
}
