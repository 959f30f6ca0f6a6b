/*
 * Rebuilds a zzau from a safe-parcel stream. It reads field headers until the object's end offset,
 * keeps string fields 1 to 4 and int fields 6 and 7, and skips any other id. Fields absent from
 * the parcel stay null or 0.
 */
package app.photos;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.places.internal.zzau;

public final class FieldsCreator implements Parcelable.Creator {
    public final Object[] newArray(int size) {
        // Typed as zzau[] so that arrays made through this creator hold the type that
        // createFromParcel returns.
        return new zzau[size];
    }

    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.validateObjectHeader(parcel);
        String field1 = null;
        String field2 = null;
        String field3 = null;
        String field4 = null;
        int field6 = 0;
        int field7 = 0;

        // Fields may arrive in any order, and a repeated id overwrites the earlier value.
        while(parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: {
                    field1 = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 2: {
                    field2 = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 3: {
                    field3 = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 4: {
                    field4 = SafeParcelReader.createString(parcel, header);
                    break;
                }
                case 6: {
                    field6 = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                case 7: {
                    field7 = SafeParcelReader.readInt(parcel, header);
                    break;
                }
                default: {
                    SafeParcelReader.skipUnknownField(parcel, header);
                }
            }
        }

        // Throws if reading did not stop exactly at the object's end, so a size mismatch is not
        // silently accepted.
        SafeParcelReader.ensureAtEnd(parcel, end);
        return new zzau(field1, field2, field3, field4, field6, field7);
    }
}
