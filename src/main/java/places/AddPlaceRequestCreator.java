/*
 * Rebuilds an AddPlaceRequest from a Parcel in the SafeParcel layout: a header gives the object's
 * end position, then tagged fields are read one at a time until that position is reached. Fields 1
 * to 6 fill the name, location, address, integer type list, phone number and website. Any field
 * absent from the parcel stays null in the constructed request.
 */
package places;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.location.places.AddPlaceRequest;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class AddPlaceRequestCreator implements Parcelable.Creator {

    @Override
    public final Object[] newArray(int size) {
        return new AddPlaceRequest[size];
    }

    @Override
    public final Object createFromParcel(Parcel p) {
        // objectEnd is the absolute data position where this object's fields stop, and the loop
        // below reads only up to it.
        int objectEnd = SafeParcelReader.validateObjectHeader(p);
        String name = null;
        LatLng latLng = null;
        String address = null;
        ArrayList types = null;
        String phoneNumber = null;
        Uri websiteUri = null;

        while (p.dataPosition() < objectEnd) {
            int header = SafeParcelReader.readHeader(p);

            switch (SafeParcelReader.getFieldId(header)) {
                case 1:
                    name = SafeParcelReader.createString(p, header);
                    continue;
                case 2:
                    latLng = (LatLng) SafeParcelReader.createParcelable(p, header, LatLng.CREATOR);
                    continue;
                case 3:
                    address = SafeParcelReader.createString(p, header);
                    continue;
                case 4:
                    types = SafeParcelReader.createIntegerList(p, header);
                    continue;
                case 5:
                    phoneNumber = SafeParcelReader.createString(p, header);
                    continue;
                case 6:
                    websiteUri = (Uri) SafeParcelReader.createParcelable(p, header, Uri.CREATOR);
                    continue;
                default:
                    // Unknown ids are skipped by their encoded size, so a parcel that carries
                    // extra fields still decodes the six known ones.
                    SafeParcelReader.skipUnknownField(p, header);
            }
        }

        SafeParcelReader.ensureAtEnd(p, objectEnd);
        return new AddPlaceRequest(name, latLng, address, types, phoneNumber, websiteUri);
    }
}
