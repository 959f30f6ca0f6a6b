/*
 * Adds column reads to DataBufferRef that return the caller's default instead of reading a column
 * that is missing or null in the current row.
 */
package app.photos;

import com.google.android.gms.common.data.DataBufferRef;
import com.google.android.gms.common.data.DataHolder;

public class SafeDataRef extends DataBufferRef {
    public SafeDataRef(DataHolder dataHolder, int dataRow) {
        super(dataHolder, dataRow);
    }

    protected final int getIntOrDefault(String column, int defaultValue) {
        // For example, with no photo_max_width column, getIntOrDefault returns the 0 it was given.
        if (this.hasColumn(column) && !this.hasNull(column)) {
            return this.getInteger(column);
        } else {
            return defaultValue;
        }
    }

    protected final String getStringOrDefault(String column, String defaultValue) {
        if (this.hasColumn(column) && !this.hasNull(column)) {
            return this.getString(column);
        } else {
            return defaultValue;
        }
    }
}
